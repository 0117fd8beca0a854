/*
 * Fixed set of primitive types shared as singletons, each carrying its expression text, a numeric
 * rank and an ordering flag. The rank alone decides whether a type is numeric, whether it is a
 * subtype of the abstract numeric type, and how numeric types widen into one another.
 */
package fiber.core.impl.type;

import fiber.core.api.type.Type;

public class BaseTypeImpl extends AbstractType {

    // numeric rank: -1 not numeric, 0 the abstract numeric type, then the widening order
    public static final BaseTypeImpl STRING = new BaseTypeImpl("string", -1, true);
    public static final BaseTypeImpl BOOLEAN = new BaseTypeImpl("boolean", -1, false);
    public static final BaseTypeImpl INTEGER = new BaseTypeImpl("integer", 1, true);
    public static final BaseTypeImpl LONG = new BaseTypeImpl("long", 2, true);
    public static final BaseTypeImpl FLOAT = new BaseTypeImpl("float", 3, true);
    public static final BaseTypeImpl DOUBLE = new BaseTypeImpl("double", 4, true);
    public static final BaseTypeImpl CHAR = new BaseTypeImpl("char", -1, true);
    public static final BaseTypeImpl DATE = new BaseTypeImpl("date", -1, true);
    public static final BaseTypeImpl NUMERIC = new BaseTypeImpl("numeric", 0, true);

    private final String expression;
    private final int rank;
    private final boolean ordered;

    private BaseTypeImpl(String expression, int rank, boolean ordered) {
        this.expression = expression;
        this.rank = rank;
        this.ordered = ordered;
    }

    @Override
    public boolean isNumericType() {
        return rank >= 0;
    }

    @Override
    public boolean isOrderedType() {
        return ordered;
    }

    @Override
    public boolean isSubtypeOf(Type type) {
        // A concrete numeric type (rank above zero) is a subtype of NUMERIC as well as of itself,
        // while NUMERIC (rank 0) is a subtype only of itself.
        return equals(type) || (rank > 0 && NUMERIC.equals(type));
    }

    @Override
    public boolean canCoerceTo(Type type) {
        // Besides the inherited rule, a concrete numeric type widens to any base type of equal or
        // higher rank: INTEGER (1) coerces to DOUBLE (4), DOUBLE does not coerce to LONG (2), and
        // nothing reaches NUMERIC or a non-numeric type this way, since their ranks 0 and -1 are
        // below 1.
        return super.canCoerceTo(type)
               || (rank > 0 && type instanceof BaseTypeImpl && ((BaseTypeImpl) type).rank >= rank);
    }

    public String getExpression() {
        return expression;
    }
}
