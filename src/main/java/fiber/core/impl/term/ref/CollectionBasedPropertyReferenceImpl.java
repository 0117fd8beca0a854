/*
 * Types a property reached across a collection. The property's own terms are typed on demand, and
 * the result wraps the property type's leaf in a new collection type.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.CollectionBasedPropertyReference;
import fiber.core.impl.type.CollectionTypeImpl;

/**
 * A property of each element of a collection: a collection of the property's leaf type.
 */
public class CollectionBasedPropertyReferenceImpl extends AbstractPropertyReference
    implements CollectionBasedPropertyReference {

    public CollectionBasedPropertyReferenceImpl(Location location, Term baseTerm, Property property) {
        super(location, baseTerm, property);
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        // Typing the property here lets a reference be typed before, or apart from, the pass over
        // the type that declares it.
        if (property.typeTerms(resolver, buildContext)) {
            type = new CollectionTypeImpl(property.getType().getLeafType());
        }
        // The result reports whether type is set. When typeTerms fails, this method assigns
        // nothing.
        return type != null;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitCollectionBasedPropertyReference(this);
    }
}
