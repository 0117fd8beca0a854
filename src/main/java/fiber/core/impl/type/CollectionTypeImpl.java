/*
 * Array-like type over one element type; its expression appends "[]" to the element's, and its
 * leaf type is found by asking the element in turn.
 */
package fiber.core.impl.type;

import fiber.core.api.type.Type;

public class CollectionTypeImpl extends AbstractType {

    private final Type element;

    public CollectionTypeImpl(Type element) {
        this.element = element;
    }

    @Override
    public boolean isCollectionType() {
        return true;
    }

    @Override
    public Type getLeafType() {
        return element.getLeafType();
    }

    @Override
    public boolean canCoerceTo(Type type) {
        // Coerces to a type variable, or to another collection whose element accepts this element,
        // so integer[] reaches double[]; a collection never coerces to a plain element type.
        return type.isVariable()
               || (type instanceof CollectionTypeImpl && element.canCoerceTo(((CollectionTypeImpl) type).element));
    }

    public String getExpression() {
        return element.getExpression() + "[]";
    }
}
