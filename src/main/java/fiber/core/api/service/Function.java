/*
 * A named function with argument names, argument types and a return type.
 */
package fiber.core.api.service;

import fiber.core.api.type.Type;

import java.util.List;

public interface Function {
    String getName();

    List<String> getArgumentNames();

    List<Type> getArgumentTypes();

    Type getReturnType();
}
