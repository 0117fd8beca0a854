/*
 * Reference with no added methods; TermFactory builds it from a base term and a name.
 */
package fiber.core.api.term.ref;

public interface LateBoundDotReference extends Reference {
}
