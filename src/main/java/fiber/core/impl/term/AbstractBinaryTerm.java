/*
 * Base for two-operand terms: calculateType delegates to checkOperands, which types both operands
 * and picks the type that one of them coerces to. Incompatible pairs are reported through the
 * build context. Subclasses can override checkOperands to map that common type to their own result
 * type.
 */
package fiber.core.impl.term;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.BinaryTerm;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;

public abstract class AbstractBinaryTerm extends AbstractTerm implements BinaryTerm {

    protected final Term left;
    protected final Term right;

    public AbstractBinaryTerm(Location location, Term left, Term right) {
        super(location);
        this.left = left;
        this.right = right;
    }

    public Term getLeft() {
        return left;
    }

    public Term getRight() {
        return right;
    }

    /**
     * A null from checkOperands leaves type null, so the false result and getType agree.
     */
    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        type = checkOperands(resolver, buildContext);
        return type != null;
    }

    /**
     * Types both operands and returns the type that one of them coerces to. Null means an error was
     * reported.
     */
    protected Type checkOperands(Resolver resolver, BuildContext buildContext) {
        boolean leftTyped = left.calculateType(resolver, buildContext);
        // The right operand is typed before the left result is tested, so both operands report
        // their errors in one pass.
        if (!right.calculateType(resolver, buildContext) || !leftTyped) {
            return null;
        }
        Type leftType = left.getType();
        Type rightType = right.getType();
        // This direction is tried first, so when each type coerces to the other, the right
        // operand's type is chosen.
        if (leftType.canCoerceTo(rightType)) {
            return rightType;
        }
        if (rightType.canCoerceTo(leftType)) {
            return leftType;
        }
        buildContext.error(location, "incompatible operands of types \"{0}\" and \"{1}\"",
                           leftType.getExpression(), rightType.getExpression());
        return null;
    }
}
