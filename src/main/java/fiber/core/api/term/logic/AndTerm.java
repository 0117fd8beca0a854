/*
 * BinaryTerm subtype with no added methods; TermFactory.newAndTerm creates it.
 */
package fiber.core.api.term.logic;

import fiber.core.api.term.BinaryTerm;

public interface AndTerm extends BinaryTerm {
}
