/*
 * A string constant term, typed STRING when built. The string is held in the inherited Object
 * field, and dispatch goes to visitStringLiteral.
 */
package fiber.core.impl.term.literal;

import fiber.core.api.Location;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.literal.StringLiteral;
import fiber.core.impl.type.BaseTypeImpl;

public class StringLiteralImpl extends AbstractLiteral implements StringLiteral {

    public StringLiteralImpl(Location location, String value) {
        super(location, value, BaseTypeImpl.STRING);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitStringLiteral(this);
    }
}
