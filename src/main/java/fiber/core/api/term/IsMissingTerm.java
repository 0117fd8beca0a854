/*
 * A term wrapping a single Reference; TermFactory builds it from a location and a reference.
 */
package fiber.core.api.term;

import fiber.core.api.term.ref.Reference;

public interface IsMissingTerm extends Term {
    Reference getReference();
}
