package fiber.core.impl.scope;

import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
import fiber.core.api.type.StructuredType;

/**
 * Resolves names to the properties of a structured type.
 */
public class TypeScopeImpl {

    protected final StructuredType type;

    public TypeScopeImpl(StructuredType type) {
        this.type = type;
    }

    /**
     * Returns a reference to the named property of this scope's type, or null when it has none.
     */
    public Term resolveValueName(TermFactory factory, Location location, String name) {
        Property property = type.getProperty(name);
        if (property == null)
            return null;
        return factory.newPropertyReference(location, factory.newThisReference(location, type), property);
    }

}
