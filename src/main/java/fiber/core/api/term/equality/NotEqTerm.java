/*
 * BinaryTerm subtype with no added methods; TermFactory.newNotEqTerm creates it.
 */
package fiber.core.api.term.equality;

import fiber.core.api.term.BinaryTerm;

public interface NotEqTerm extends BinaryTerm {
}
