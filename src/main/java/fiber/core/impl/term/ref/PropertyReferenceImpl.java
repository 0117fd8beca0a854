/*
 * A property read from a structured base term. Typing first types the property's own terms on
 * demand, then takes the property's type unchanged.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.type.Type;

public class PropertyReferenceImpl extends AbstractPropertyReference implements PropertyReference {

    public PropertyReferenceImpl(Location location, Term baseTerm, Property property) {
        super(location, baseTerm, property);
    }

    /**
     * Reads the base term's current type, so the result reflects whatever typing of the base has
     * already happened.
     */
    public Type getBaseType() {
        return baseTerm.getType();
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        if (property.typeTerms(resolver, buildContext)) {
            type = property.getType();
        }
        // Success means type is set; a failed typeTerms assigns nothing here.
        return type != null;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitPropertyReference(this);
    }
}
