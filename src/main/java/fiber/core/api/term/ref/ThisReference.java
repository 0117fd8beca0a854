/*
 * Reference with no added methods; TermFactory builds it from a StructuredType.
 */
package fiber.core.api.term.ref;

public interface ThisReference extends Reference {
}
