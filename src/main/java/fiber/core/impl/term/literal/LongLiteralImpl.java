/*
 * A long constant term, typed LONG when built. Its value is boxed into the inherited Object field,
 * and dispatch goes to visitLongLiteral.
 */
package fiber.core.impl.term.literal;

import fiber.core.api.Location;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.literal.LongLiteral;
import fiber.core.impl.type.BaseTypeImpl;

public class LongLiteralImpl extends AbstractLiteral implements LongLiteral {

    public LongLiteralImpl(Location location, long value) {
        super(location, value, BaseTypeImpl.LONG);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitLongLiteral(this);
    }
}
