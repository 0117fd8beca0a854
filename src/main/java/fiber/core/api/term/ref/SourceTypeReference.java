/*
 * Reference with no added methods; TermFactory builds it from a Source.
 */
package fiber.core.api.term.ref;

public interface SourceTypeReference extends Reference {
}
