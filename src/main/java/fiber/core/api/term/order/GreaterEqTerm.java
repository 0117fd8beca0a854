/*
 * BinaryTerm subtype with no added methods; TermFactory.newGreaterEqTerm creates it.
 */
package fiber.core.api.term.order;

import fiber.core.api.term.BinaryTerm;

public interface GreaterEqTerm extends BinaryTerm {
}
