/*
 * Shared operand check for the binary boolean operators. The concrete terms only add their visitor
 * dispatch on top of it.
 */
package fiber.core.impl.term.logic;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;
import fiber.core.impl.term.AbstractBinaryTerm;

/**
 * Narrows the shared binary operand check to boolean operands; the result is boolean.
 */
abstract class AbstractLogicBinaryTerm extends AbstractBinaryTerm {

    public AbstractLogicBinaryTerm(Location location, Term left, Term right) {
        super(location, left, right);
    }

    @Override
    protected Type checkOperands(Resolver resolver, BuildContext buildContext) {
        // The base check runs first and yields one operand type. A null from it is passed on
        // without a second message from here.
        Type operandType = super.checkOperands(resolver, buildContext);
        if (operandType == null) {
            return null;
        }
        Type booleanType = resolver.getBaseTypes().getBooleanType();
        // Coercion is tested rather than equality, so any operand type that canCoerceTo boolean is
        // accepted. The term's result is then the boolean base type itself.
        if (!operandType.canCoerceTo(booleanType)) {
            buildContext.error(location, "operands must be boolean values");
            return null;
        }
        return booleanType;
    }

}
