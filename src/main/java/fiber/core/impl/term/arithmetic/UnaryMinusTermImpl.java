/*
 * Negation of a numeric term, typed as the operand's own type.
 */
package fiber.core.impl.term.arithmetic;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.arithmetic.UnaryMinusTerm;
import fiber.core.impl.term.AbstractUnaryTerm;

public class UnaryMinusTermImpl extends AbstractUnaryTerm implements UnaryMinusTerm {

    public UnaryMinusTermImpl(Location location, Term operand) {
        super(location, operand);
    }

    /**
     * An operand that fails returns false without a second error, and an operand that types but is
     * not numeric reports one error; neither path assigns type.
     */
    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        if (operand.calculateType(resolver, buildContext)) {
            if (operand.getType().isNumericType()) {
                // There is no widening: the result type is whatever numeric type the operand has.
                type = operand.getType();
                return true;
            }
            buildContext.error(location, "operand of \"-\" must be a numeric value");
        }
        return false;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitUnaryMinusTerm(this);
    }
}
