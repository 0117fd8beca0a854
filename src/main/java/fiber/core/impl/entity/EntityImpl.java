/*
 * An entity type, persistent or not, whose children are filtered into id properties and
 * non-derived properties through cached predicate queries. getIdProperties and getTypeIdProperties
 * run the same query and differ only in element type. Both forms of equality start from the
 * superclass's equals and the persistence flag. The resolved form also needs equal build state and
 * child lists. The unresolved form compares the children pairwise with their own unresolvedEquals.
 */
package fiber.core.impl.entity;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.Property;
import fiber.core.api.type.StructuredTypeChild;
import fiber.core.api.type.TypeVisitor;
import fiber.core.impl.type.AbstractStructuredType;

import java.util.Collection;

import org.apache.commons.collections15.Predicate;

/**
 * Implementation of {@link Entity}.
 */
public class EntityImpl extends AbstractStructuredType implements Entity
{

    protected final boolean persistent;

    public EntityImpl(Location location, String entityName, boolean persistent)
    {
        super(location, entityName);
        this.persistent = persistent;
    }

    @Override
    public boolean isEntity()
    {
        return true;
    }

    @Override
    public boolean isPersistentEntity()
    {
        return persistent;
    }

    @Override
    public boolean isNonPersistentEntity()
    {
        return !persistent;
    }

    /**
     * Matches children that are properties reporting isId.
     */
    private static final Predicate<StructuredTypeChild> isIdProperty = new Predicate<StructuredTypeChild>() {
        public boolean evaluate(StructuredTypeChild child)
        {
            return child instanceof Property && ((Property) child).isId();
        }
    };

    /**
     * Matches every property except the derived ones, so id properties are included.
     */
    private static final Predicate<StructuredTypeChild> isNonDerivedProperty = new Predicate<StructuredTypeChild>() {
        public boolean evaluate(StructuredTypeChild child)
        {
            return child instanceof Property && !((Property) child).isDerived();
        }
    };

    public Collection<IdProperty> getIdProperties()
    {
        return cachedChildren(isIdProperty);
    }

    /**
     * Same query as getIdProperties, typed as plain properties for callers that want the Property
     * interface.
     */
    public Collection<Property> getTypeIdProperties()
    {
        return cachedChildren(isIdProperty);
    }

    public Collection<Property> getNonDerivedProperties()
    {
        return cachedChildren(isNonDerivedProperty);
    }

    @Override
    protected boolean concreteAcceptAnnotationValidator(AnnotationValidator validator)
    {
        return validator.visitEntity(this);
    }

    public Object accept(TypeVisitor typeVisitor)
    {
        return typeVisitor.visitEntity(this);
    }

    /**
     * Equality includes the build state and the resolved children; see
     * {@link #unresolvedEquals(Declaration)} for declarations alone.
     */
    @Override
    public boolean equals(Object object)
    {
        return this == object
               || (object != null && getClass() == object.getClass() && equalsHelper((EntityImpl) object, true));
    }

    public boolean unresolvedEquals(Declaration declaration)
    {
        return this == declaration
               || (declaration != null && getClass() == declaration.getClass()
                   && equalsHelper((EntityImpl) declaration, false));
    }

    protected boolean equalsHelper(EntityImpl another, boolean isResolved)
    {
        // The persistence flag must match in both forms, so a persistent entity and a
        // non-persistent one with the same children differ.
        if (!super.equals(another) || persistent != another.persistent)
        {
            return false;
        }
        if (isResolved)
        {
            // List equals calls each child's equals, which for properties also compares their
            // build state.
            return buildState == another.buildState && childList.equals(another.childList);
        }
        // Sizes are compared first so that the pairwise loop never reads past the shorter list.
        if (childList.size() != another.childList.size())
        {
            return false;
        }
        for (int i = 0; i < childList.size(); i++)
        {
            if (!childList.get(i).unresolvedEquals(another.childList.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Adds 1 when the entity is persistent, so two entities that differ only in that flag
        // usually hash apart.
        return super.hashCode() + (persistent ? 1 : 0);
    }
}
