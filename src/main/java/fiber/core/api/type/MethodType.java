/*
 * A Type that looks up a parameter's Type by parameter name.
 */
package fiber.core.api.type;

public interface MethodType extends Type {
    Type getParameterType(String name);
}
