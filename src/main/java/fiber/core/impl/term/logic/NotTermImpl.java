/*
 * Unary boolean negation term. It types its single operand first, then requires that operand's
 * type to coerce to the boolean base type.
 */
package fiber.core.impl.term.logic;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.logic.NotTerm;
import fiber.core.impl.term.AbstractUnaryTerm;

public class NotTermImpl extends AbstractUnaryTerm implements NotTerm {

    public NotTermImpl(Location location, Term operand) {
        super(location, operand);
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        // If the operand fails to type, false is returned with no message from this method, and
        // type is not assigned.
        if (operand.calculateType(resolver, buildContext)) {
            if (operand.getType().canCoerceTo(resolver.getBaseTypes().getBooleanType())) {
                type = resolver.getBaseTypes().getBooleanType();
                return true;
            }
            // Reached only when the operand typed but cannot coerce to boolean. The error is
            // reported, type is not assigned, and the method falls through to return false.
            buildContext.error(location, "operand of \"!\" must be a boolean value");
        }
        return false;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitNotTerm(this);
    }
}
