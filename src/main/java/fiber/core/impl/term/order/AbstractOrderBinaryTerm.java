/*
 * Shared operand check for the comparison operators. The base check must yield an operand type,
 * that type must report isOrderedType, and the comparison then yields boolean.
 */
package fiber.core.impl.term.order;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;
import fiber.core.impl.term.AbstractBinaryTerm;

/**
 * Narrows the shared binary operand check to ordered operands; the result is boolean.
 */
abstract class AbstractOrderBinaryTerm extends AbstractBinaryTerm {

    public AbstractOrderBinaryTerm(Location location, Term left, Term right) {
        super(location, left, right);
    }

    @Override
    protected Type checkOperands(Resolver resolver, BuildContext buildContext) {
        Type operandType = super.checkOperands(resolver, buildContext);
        // A null from the base check is passed on unchanged, with no further error added here.
        if (operandType == null) {
            return null;
        }
        if (!operandType.isOrderedType()) {
            buildContext.error(location, "operands must be ordered values");
            return null;
        }
        // The result is boolean whatever the ordered operand type; for example, two ordered
        // numeric operands still give a boolean.
        return resolver.getBaseTypes().getBooleanType();
    }

}
