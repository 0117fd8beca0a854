/*
 * Boolean conjunction term. Operand checking and the boolean result come from
 * AbstractLogicBinaryTerm; this class only dispatches to visitAndTerm.
 */
package fiber.core.impl.term.logic;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.logic.AndTerm;

public class AndTermImpl extends AbstractLogicBinaryTerm implements AndTerm {

    public AndTermImpl(Location location, Term left, Term right) {
        super(location, left, right);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitAndTerm(this);
    }
}
