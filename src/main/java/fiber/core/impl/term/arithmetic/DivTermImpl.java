/*
 * Division node: typing is inherited from the arithmetic binary base, and accept routes visitors
 * to visitDivTerm, where TermDumper prints "(left / right)".
 */
package fiber.core.impl.term.arithmetic;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.arithmetic.DivTerm;

public class DivTermImpl extends AbstractArithmeticBinaryTerm implements DivTerm {

    public DivTermImpl(Location location, Term left, Term right) {
        super(location, left, right);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitDivTerm(this);
    }
}
