/*
 * A term holding an ordered list of element terms; it does not extend Literal.
 */
package fiber.core.api.term.literal;

import fiber.core.api.term.Term;

import java.util.List;

public interface CollectionLiteral extends Term {
    List<Term> getElements();
}
