/*
 * A double constant term, typed DOUBLE when built. Its value is boxed into the inherited Object
 * field, and dispatch goes to visitDoubleLiteral.
 */
package fiber.core.impl.term.literal;

import fiber.core.api.Location;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.literal.DoubleLiteral;
import fiber.core.impl.type.BaseTypeImpl;

public class DoubleLiteralImpl extends AbstractLiteral implements DoubleLiteral {

    public DoubleLiteralImpl(Location location, double value) {
        super(location, value, BaseTypeImpl.DOUBLE);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitDoubleLiteral(this);
    }
}
