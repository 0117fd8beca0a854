/*
 * Boolean disjunction term. Operand checking and the boolean result come from
 * AbstractLogicBinaryTerm; this class only dispatches to visitOrTerm.
 */
package fiber.core.impl.term.logic;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.logic.OrTerm;

public class OrTermImpl extends AbstractLogicBinaryTerm implements OrTerm {

    public OrTermImpl(Location location, Term left, Term right) {
        super(location, left, right);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitOrTerm(this);
    }
}
