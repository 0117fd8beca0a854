/*
 * Defers the meaning of a dotted name until typing. The base term is typed first, and the name is
 * looked up as a property of the base type's leaf. The resolver's term factory then builds a
 * concrete reference, which is stored and typed, and its type becomes this term's type.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.LateBoundDotReference;
import fiber.core.api.term.ref.Reference;
import fiber.core.api.type.StructuredType;
import fiber.core.api.type.Type;

/**
 * "base.name", resolved when typed: a property reference on a structured base, or a collection
 * based property reference on a collection of structured values.
 */
public class LateBoundDotReferenceImpl extends AbstractReference implements LateBoundDotReference {

    protected final Term baseTerm;
    protected final String name;
    /**
     * Null until calculateType passes the property lookup. getResolved returns this field, so
     * callers see null before a successful lookup.
     */
    protected Reference resolved;

    public LateBoundDotReferenceImpl(Location location, Term baseTerm, String name) {
        super(location);
        this.baseTerm = baseTerm;
        this.name = name;
    }

    @Override
    public Reference getResolved() {
        return resolved;
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        if (!baseTerm.calculateType(resolver, buildContext)) {
            return false;
        }
        Type baseType = baseTerm.getType();
        // Looking on the leaf type lets a collection of structured values resolve names of its
        // elements. A leaf that is not structured gives null and the unknown-property error.
        Property property = baseType.getLeafType().isStructuredType()
                            ? ((StructuredType) baseType.getLeafType()).getProperty(name) : null;
        if (property == null) {
            buildContext.error(location, "unknown property \"{0}\" of type \"{1}\"", name, baseType.getExpression());
            return false;
        }
        TermFactory factory = resolver.getTermFactory();
        // A collection base references the property of each element. For example, a collection of
        // an entity with a property named total gives a collection of total's leaf type; a plain
        // structured base gives total's own type.
        resolved = baseType.isCollectionType() ? factory.newCollectionBasedPropertyReference(location, baseTerm, property)
                                               : factory.newPropertyReference(location, baseTerm, property);
        // resolved is kept even if its typing fails. In that case type is left unassigned, and the
        // method reports failure.
        if (resolved.calculateType(resolver, buildContext)) {
            type = resolved.getType();
        }
        return type != null;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitLateBoundDotReference(this);
    }
}
