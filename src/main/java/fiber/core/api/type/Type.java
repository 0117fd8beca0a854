/*
 * Type queries: subtyping and coercion checks, a leaf type, flags for numeric, ordered,
 * collection, variable, structured, entity, persistence and view kinds, and a printable
 * expression.
 */
package fiber.core.api.type;

public interface Type {
    boolean isSubtypeOf(Type type);

    Type getLeafType();

    boolean isNumericType();

    boolean isOrderedType();

    boolean isCollectionType();

    boolean isVariable();

    boolean isStructuredType();

    boolean isEntity();

    boolean isPersistentEntity();

    boolean isNonPersistentEntity();

    boolean isView();

    boolean canCoerceTo(Type type);

    String getExpression();
}
