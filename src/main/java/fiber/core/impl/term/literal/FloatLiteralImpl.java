/*
 * A float constant term, typed FLOAT when built. Its value is boxed into the inherited Object
 * field, and dispatch goes to visitFloatLiteral.
 */
package fiber.core.impl.term.literal;

import fiber.core.api.Location;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.literal.FloatLiteral;
import fiber.core.impl.type.BaseTypeImpl;

public class FloatLiteralImpl extends AbstractLiteral implements FloatLiteral {

    public FloatLiteralImpl(Location location, float value) {
        super(location, value, BaseTypeImpl.FLOAT);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitFloatLiteral(this);
    }
}
