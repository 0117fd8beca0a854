/*
 * A char constant term, typed CHAR at construction. The primitive is boxed into the inherited
 * value field, and visitors receive the term through visitCharacterLiteral.
 */
package fiber.core.impl.term.literal;

import fiber.core.api.Location;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.literal.CharacterLiteral;
import fiber.core.impl.type.BaseTypeImpl;

public class CharacterLiteralImpl extends AbstractLiteral implements CharacterLiteral {

    public CharacterLiteralImpl(Location location, char value) {
        super(location, value, BaseTypeImpl.CHAR);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitCharacterLiteral(this);
    }
}
