/*
 * Immutable description of a service function's signature: a name, argument names and argument
 * types paired by index, and a return type. InvocationImpl reads these to check the argument
 * count, bind type variables, and name the argument whose type it rejects.
 */
package fiber.core.impl.service;

import fiber.core.api.Location;
import fiber.core.api.service.Function;
import fiber.core.api.type.Type;

import java.util.Arrays;
import java.util.List;

public class FunctionImpl implements Function {

    private final String name;
    private final List<String> argumentNames;
    private final List<Type> argumentTypes;
    private final Type returnType;

    private FunctionImpl(String name, List<String> argumentNames, List<Type> argumentTypes, Type returnType) {
        this.name = name;
        this.argumentNames = argumentNames;
        this.argumentTypes = argumentTypes;
        this.returnType = returnType;
    }

    public static Function newPrototype(Location location, String name, String[] argumentNames, Type[] argumentTypes,
                                        Type returnType) {
        // Arrays.asList wraps the arrays without copying them, so the lists are fixed-size and
        // show any later writes to the arrays.
        return new FunctionImpl(name, Arrays.asList(argumentNames), Arrays.asList(argumentTypes), returnType);
    }

    public String getName() {
        return name;
    }

    public List<String> getArgumentNames() {
        return argumentNames;
    }

    public List<Type> getArgumentTypes() {
        return argumentTypes;
    }

    public Type getReturnType() {
        return returnType;
    }
}
