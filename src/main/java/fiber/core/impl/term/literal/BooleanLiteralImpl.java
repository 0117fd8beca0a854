/*
 * A boolean constant term, typed BOOLEAN at construction. The primitive is boxed into the shared
 * value field, and visitors receive the term through visitBooleanLiteral.
 */
package fiber.core.impl.term.literal;

import fiber.core.api.Location;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.literal.BooleanLiteral;
import fiber.core.impl.type.BaseTypeImpl;

public class BooleanLiteralImpl extends AbstractLiteral implements BooleanLiteral {

    public BooleanLiteralImpl(Location location, boolean value) {
        super(location, value, BaseTypeImpl.BOOLEAN);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitBooleanLiteral(this);
    }
}
