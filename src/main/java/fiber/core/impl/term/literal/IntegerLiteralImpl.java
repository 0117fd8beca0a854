/*
 * An int constant term, typed INTEGER when built. Its value is boxed into the inherited Object
 * field, and dispatch goes to visitIntegerLiteral.
 */
package fiber.core.impl.term.literal;

import fiber.core.api.Location;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.literal.IntegerLiteral;
import fiber.core.impl.type.BaseTypeImpl;

public class IntegerLiteralImpl extends AbstractLiteral implements IntegerLiteral {

    public IntegerLiteralImpl(Location location, int value) {
        super(location, value, BaseTypeImpl.INTEGER);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitIntegerLiteral(this);
    }
}
