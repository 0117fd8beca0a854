/*
 * BinaryTerm subtype with no added methods; TermFactory.newPlusTerm creates it.
 */
package fiber.core.api.term.arithmetic;

import fiber.core.api.term.BinaryTerm;

public interface PlusTerm extends BinaryTerm {
}
