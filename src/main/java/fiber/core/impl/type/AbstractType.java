package fiber.core.impl.type;

import fiber.core.api.type.Type;

/**
 * Defaults for the types that are not declarations: every predicate false, the leaf is the type
 * itself, and a type is a subtype only of an equal type.
 */
public abstract class AbstractType implements Type {

    public boolean isSubtypeOf(Type type) {
        return equals(type);
    }

    public Type getLeafType() {
        return this;
    }

    public boolean isNumericType() {
        return false;
    }

    public boolean isOrderedType() {
        return false;
    }

    public boolean isCollectionType() {
        return false;
    }

    public boolean isVariable() {
        return false;
    }

    public boolean isStructuredType() {
        return false;
    }

    public boolean isEntity() {
        return false;
    }

    public boolean isPersistentEntity() {
        return false;
    }

    public boolean isNonPersistentEntity() {
        return false;
    }

    public boolean isView() {
        return false;
    }

    public boolean canCoerceTo(Type type) {
        return type.isVariable() || isSubtypeOf(type);
    }

    @Override
    public boolean equals(Object object) {
        return object != null && getClass() == object.getClass()
               && getExpression().equals(((Type) object).getExpression());
    }

    @Override
    public int hashCode() {
        return getExpression().hashCode();
    }
}
