/*
 * Addition node: typing is inherited from the arithmetic binary base, and accept routes visitors
 * to visitPlusTerm, where TermDumper prints "(left + right)".
 */
package fiber.core.impl.term.arithmetic;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.arithmetic.PlusTerm;

public class PlusTermImpl extends AbstractArithmeticBinaryTerm implements PlusTerm {

    public PlusTermImpl(Location location, Term left, Term right) {
        super(location, left, right);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitPlusTerm(this);
    }
}
