/*
 * Checks the coercion and subtype rules among base types, collection types and type variables, and
 * which base types count as numeric or ordered.
 */
package fiber.core.impl.type;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TypeRulesTest {

    @Test
    public void numericTypesWidenOneWay() {
        // Widening runs integer to long to float, and integer can go straight to double.
        assertTrue(BaseTypeImpl.INTEGER.canCoerceTo(BaseTypeImpl.LONG));
        assertTrue(BaseTypeImpl.LONG.canCoerceTo(BaseTypeImpl.FLOAT));
        assertTrue(BaseTypeImpl.INTEGER.canCoerceTo(BaseTypeImpl.DOUBLE));
        // Coercion is one-way, so narrowing double to integer is refused, and char does not coerce
        // to integer either.
        assertFalse(BaseTypeImpl.DOUBLE.canCoerceTo(BaseTypeImpl.INTEGER));
        assertFalse(BaseTypeImpl.CHAR.canCoerceTo(BaseTypeImpl.INTEGER));
        // NUMERIC sits above the specific numeric types, so they coerce or subtype into it but it
        // never goes back down to one of them.
        assertFalse(BaseTypeImpl.NUMERIC.canCoerceTo(BaseTypeImpl.INTEGER));
        assertTrue(BaseTypeImpl.FLOAT.isSubtypeOf(BaseTypeImpl.NUMERIC));
        assertTrue(BaseTypeImpl.INTEGER.canCoerceTo(BaseTypeImpl.NUMERIC));
        assertFalse(BaseTypeImpl.NUMERIC.isSubtypeOf(BaseTypeImpl.INTEGER));
        // string lies outside the numeric hierarchy.
        assertFalse(BaseTypeImpl.STRING.isSubtypeOf(BaseTypeImpl.NUMERIC));
    }

    @Test
    public void collectionsAndVariablesCoerce() {
        TypeVariableImpl variable = new TypeVariableImpl("T");
        CollectionTypeImpl integers = new CollectionTypeImpl(BaseTypeImpl.INTEGER);
        // Collections coerce by element type, so integer[] reaches long[] but not the reverse, and
        // a collection never coerces to its own element type.
        assertTrue(integers.canCoerceTo(new CollectionTypeImpl(BaseTypeImpl.LONG)));
        assertFalse(new CollectionTypeImpl(BaseTypeImpl.LONG).canCoerceTo(integers));
        assertFalse(integers.canCoerceTo(BaseTypeImpl.INTEGER));
        // A type variable accepts a concrete type or a collection's element type, but the variable
        // itself does not coerce to string.
        assertTrue(integers.canCoerceTo(new CollectionTypeImpl(variable)));
        assertTrue(BaseTypeImpl.STRING.canCoerceTo(variable));
        assertFalse(variable.canCoerceTo(BaseTypeImpl.STRING));
        assertTrue(variable.isVariable());
        // Compared with == on purpose: the leaf type must be the same BaseTypeImpl.INTEGER
        // instance.
        assertTrue(integers.getLeafType() == BaseTypeImpl.INTEGER);
    }

    @Test
    public void orderedAndNumericPredicates() {
        // Every numeric type, NUMERIC included, is also ordered.
        for (BaseTypeImpl type : new BaseTypeImpl[] {BaseTypeImpl.INTEGER, BaseTypeImpl.LONG, BaseTypeImpl.FLOAT,
                                                     BaseTypeImpl.DOUBLE, BaseTypeImpl.NUMERIC}) {
            assertTrue(type.isNumericType() && type.isOrderedType());
        }
        // These types are ordered but not numeric.
        for (BaseTypeImpl type : new BaseTypeImpl[] {BaseTypeImpl.STRING, BaseTypeImpl.CHAR, BaseTypeImpl.DATE}) {
            assertTrue(type.isOrderedType() && !type.isNumericType());
        }
        // boolean is neither ordered nor numeric, and a collection of integers is not numeric even
        // though its element type is.
        assertFalse(BaseTypeImpl.BOOLEAN.isOrderedType() || BaseTypeImpl.BOOLEAN.isNumericType());
        assertFalse(new CollectionTypeImpl(BaseTypeImpl.INTEGER).isNumericType());
    }
}
