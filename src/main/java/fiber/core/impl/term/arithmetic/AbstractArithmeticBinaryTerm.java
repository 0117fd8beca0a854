/*
 * Checks the operands of a binary arithmetic term on top of the shared binary-term check: a date
 * result type is turned into the integer type, any other type must have a numeric leaf type, and
 * otherwise an error is reported at the term's location and null is returned.
 */
package fiber.core.impl.term.arithmetic;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;
import fiber.core.impl.term.AbstractBinaryTerm;

abstract class AbstractArithmeticBinaryTerm extends AbstractBinaryTerm {

    public AbstractArithmeticBinaryTerm(Location location, Term left, Term right) {
        super(location, left, right);
    }

    @Override
    protected Type checkOperands(Resolver resolver, BuildContext buildContext) {
        Type resultType = super.checkOperands(resolver, buildContext);
        // A null from the base check is passed through without a second error.
        if (resultType != null) {
            if (resultType.isSubtypeOf(resolver.getBaseTypes().getDateType())) {
                resultType = resolver.getBaseTypes().getIntegerType();
            } else if (!resultType.getLeafType().isNumericType()) {
                buildContext.error(location, "operands must be numeric or date values");
                resultType = null;
            }
        }

        return resultType;
    }

}
