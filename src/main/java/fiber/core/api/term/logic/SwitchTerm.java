/*
 * A term with a selector term, an ordered list of SwitchCase entries and a default term.
 */
package fiber.core.api.term.logic;

import fiber.core.api.term.Term;

import java.util.List;

public interface SwitchTerm extends Term {
    Term getSelectorTerm();

    List<SwitchCase> getCases();

    Term getDefaultTerm();
}
