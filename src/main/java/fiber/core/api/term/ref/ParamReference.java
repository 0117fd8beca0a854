/*
 * A reference exposing a parameter name; TermFactory builds it with a MethodType.
 */
package fiber.core.api.term.ref;

public interface ParamReference extends Reference {
    String getParameterName();
}
