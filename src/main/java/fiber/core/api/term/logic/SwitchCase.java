/*
 * One entry of a SwitchTerm: a selector value term and a body term.
 */
package fiber.core.api.term.logic;

import fiber.core.api.term.Term;

public interface SwitchCase {
    Term getSelectorValue();

    Term getBody();
}
