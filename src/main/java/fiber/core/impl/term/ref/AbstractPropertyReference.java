package fiber.core.impl.term.ref;

import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.term.Term;

/**
 * A property reached from a base term; the property is typed on demand, when the reference is.
 */
abstract class AbstractPropertyReference extends AbstractReference {

    protected final Term baseTerm;
    protected final Property property;

    public AbstractPropertyReference(Location location, Term baseTerm, Property property) {
        super(location);
        this.baseTerm = baseTerm;
        this.property = property;
    }

    public Term getBaseTerm() {
        return baseTerm;
    }

    public Property getProperty() {
        return property;
    }

    public String getPropertyName() {
        return property.getName();
    }
}
