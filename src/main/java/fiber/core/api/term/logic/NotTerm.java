/*
 * UnaryTerm subtype with no added methods; TermFactory.newNotTerm creates it.
 */
package fiber.core.api.term.logic;

import fiber.core.api.term.UnaryTerm;

public interface NotTerm extends UnaryTerm {
}
