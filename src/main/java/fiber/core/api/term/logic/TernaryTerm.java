/*
 * A term made of a condition term and one term for each outcome.
 */
package fiber.core.api.term.logic;

import fiber.core.api.term.Term;

public interface TernaryTerm extends Term {
    Term getConditionTerm();

    Term getIfTrueTerm();

    Term getIfFalseTerm();
}
