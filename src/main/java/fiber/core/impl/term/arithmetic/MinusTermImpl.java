/*
 * Subtraction node: typing is inherited from the arithmetic binary base, and accept routes
 * visitors to visitMinusTerm, where TermDumper prints "(left - right)".
 */
package fiber.core.impl.term.arithmetic;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.arithmetic.MinusTerm;

public class MinusTermImpl extends AbstractArithmeticBinaryTerm implements MinusTerm {

    public MinusTermImpl(Location location, Term left, Term right) {
        super(location, left, right);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitMinusTerm(this);
    }
}
