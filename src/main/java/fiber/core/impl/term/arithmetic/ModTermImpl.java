/*
 * Remainder node: typing is inherited from the arithmetic binary base, and accept routes visitors
 * to visitModTerm, where TermDumper prints "(left % right)".
 */
package fiber.core.impl.term.arithmetic;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.arithmetic.ModTerm;

public class ModTermImpl extends AbstractArithmeticBinaryTerm implements ModTerm {

    public ModTermImpl(Location location, Term left, Term right) {
        super(location, left, right);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitModTerm(this);
    }
}
