/*
 * Inequality node: typing to boolean comes from the equality base, and TermDumper prints it as
 * "(left != right)" through visitNotEqTerm.
 */
package fiber.core.impl.term.equality;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.equality.NotEqTerm;

public class NotEqTermImpl extends AbstractEqualityBinaryTerm implements NotEqTerm {

    public NotEqTermImpl(Location location, Term left, Term right) {
        super(location, left, right);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitNotEqTerm(this);
    }
}
