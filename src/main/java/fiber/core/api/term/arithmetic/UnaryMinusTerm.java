/*
 * UnaryTerm subtype with no added methods; TermFactory.newUnaryMinusTerm creates it.
 */
package fiber.core.api.term.arithmetic;

import fiber.core.api.term.UnaryTerm;

public interface UnaryMinusTerm extends UnaryTerm {
}
