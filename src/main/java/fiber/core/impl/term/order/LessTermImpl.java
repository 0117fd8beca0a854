/*
 * The "less than" comparison term. Its ordered-operand check and boolean result are inherited, and
 * it dispatches to visitLessTerm.
 */
package fiber.core.impl.term.order;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.order.LessTerm;

public class LessTermImpl extends AbstractOrderBinaryTerm implements LessTerm {

    public LessTermImpl(Location location, Term left, Term right) {
        super(location, left, right);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitLessTerm(this);
    }
}
