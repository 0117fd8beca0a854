/*
 * Shared base of equality and inequality; it turns a successful operand check into a boolean
 * result.
 */
package fiber.core.impl.term.equality;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;
import fiber.core.impl.term.AbstractBinaryTerm;

/**
 * Compares operands of one type; the result is boolean.
 */
abstract class AbstractEqualityBinaryTerm extends AbstractBinaryTerm {

    public AbstractEqualityBinaryTerm(Location location, Term left, Term right) {
        super(location, left, right);
    }

    @Override
    protected Type checkOperands(Resolver resolver, BuildContext buildContext) {
        // Errors come from the base check. When the operand types coerce, the common type is
        // dropped and boolean is returned instead.
        return super.checkOperands(resolver, buildContext) != null ? resolver.getBaseTypes().getBooleanType() : null;
    }

}
