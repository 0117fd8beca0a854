package fiber.core.impl.service;

import fiber.core.api.service.Function;
import fiber.core.api.type.Type;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.type.TypeVariableImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FilterFunctionsService extends BuiltinService {

    public static final String serviceName = "FilterFunctions";
    protected static final String PREDEFINED_FILTER = "predefined:filter";

    private static final Type ANY2 = new TypeVariableImpl("U");

    private static final String PARAM_STR = "param";
    private static final String PROP_STR = "prop";

    private static final String UNCHECKED = "unchecked";
    private static final String NOT_COMP = "not comparable";

    public static final Function EQUALS = createFunction("equals",
            new String[]{PROP_STR, PARAM_STR},
            new Type[]{ANY, ANY2},
            BOOLEAN);

    public static final Function NOT_EQUALS = createFunction("notEquals",
            new String[]{PROP_STR, PARAM_STR},
            new Type[]{ANY, ANY2},
            BOOLEAN);

    public static final Function LIKE = createFunction("like",
            new String[]{PROP_STR, PARAM_STR},
            new Type[]{STRING, STRING},
            BOOLEAN);

    public static final Function NOT_LIKE = createFunction("notLike",
            new String[]{PROP_STR, PARAM_STR},
            new Type[]{STRING, STRING},
            BOOLEAN);

    public static final Function CONTAINS = createFunction("contains",
            new String[]{"collection", PARAM_STR},
            new Type[]{COLLECTION, ANY},
            BOOLEAN);

    public static final Function NOT_CONTAINS = createFunction("notContains",
            new String[]{"collection", PARAM_STR},
            new Type[]{COLLECTION, ANY},
            BOOLEAN);

    public static final Function GREATER_THAN = createFunction("greaterThan",
            new String[]{PROP_STR, PARAM_STR},
            new Type[]{NUMERIC, NUMERIC},
            BOOLEAN);

    public static final Function GREATER_EQUALS = createFunction("greaterEquals",
            new String[]{PROP_STR, PARAM_STR},
            new Type[]{NUMERIC, NUMERIC},
            BOOLEAN);

    public static final Function LESS_THAN = createFunction("lessThan",
            new String[]{PROP_STR, PARAM_STR},
            new Type[]{NUMERIC, NUMERIC},
            BOOLEAN);

    public static final Function LESS_EQUALS = createFunction("lessEquals",
            new String[]{PROP_STR, PARAM_STR},
            new Type[]{NUMERIC, NUMERIC},
            BOOLEAN);

    public static final Function ASCENDING = createFunction("asc",
            new String[]{PROP_STR},
            new Type[]{ANY},
            BOOLEAN);

    public static final Function DESCENDING = createFunction("desc",
            new String[]{PROP_STR},
            new Type[]{ANY},
            BOOLEAN);

    private static final Map<String,Function> criteriaFunctionMap =  new HashMap<String, Function>();
    private static final Map<String,Function> orderFunctionMap =  new HashMap<String, Function>();

    static {
        criteriaFunctionMap.put("==", EQUALS);
        criteriaFunctionMap.put("eq", EQUALS);
        criteriaFunctionMap.put("!=", NOT_EQUALS);
        criteriaFunctionMap.put("neq", NOT_EQUALS);
        criteriaFunctionMap.put("like", LIKE);
        criteriaFunctionMap.put("not like", NOT_LIKE);
        criteriaFunctionMap.put("contains", CONTAINS);
        criteriaFunctionMap.put("not contains", NOT_CONTAINS);
        criteriaFunctionMap.put(">", GREATER_THAN);
        criteriaFunctionMap.put("gt", GREATER_THAN);
        criteriaFunctionMap.put(">=", GREATER_EQUALS);
        criteriaFunctionMap.put("gte", GREATER_EQUALS);
        criteriaFunctionMap.put("<", LESS_THAN);
        criteriaFunctionMap.put("lt", LESS_THAN);
        criteriaFunctionMap.put("<=", LESS_EQUALS);
        criteriaFunctionMap.put("lte", LESS_EQUALS);
        
        orderFunctionMap.put("asc", ASCENDING);
        orderFunctionMap.put("desc", DESCENDING);
    }

    public static Function matchCriteriaFunction(String symbol) {
        return symbol != null ? criteriaFunctionMap.get(symbol.toLowerCase()) : null;
    }

    public static Function matchOrderFunction(String symbol) {
        return symbol != null ? orderFunctionMap.get(symbol.toLowerCase()) : null;
    }
    
    public FilterFunctionsService() {
        super(
                new LocationImpl(PREDEFINED_FILTER),
                serviceName,
                criteriaFunctionMap
        );

        this.addFunction(ASCENDING);
        this.addFunction(DESCENDING);
    }

    private static Function createFunction(String name, String[] argNames, Type[] argTypes, Type returnType) {
        if (argNames.length != argTypes.length)
            throw new IllegalArgumentException("different number of argument names than types for function " + name);

        return FunctionImpl.newPrototype(
                new LocationImpl(PREDEFINED_FILTER + name),
                name, argNames, argTypes, returnType
        );
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean equals(Object arg1, Object arg2) {
        return arg1 == arg2
                || (arg1 != null && arg1.equals(arg2));
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean notEquals(Object arg1, Object arg2) {
        return !equals(arg1, arg2);
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean like(Object arg1, Object arg2, boolean caseSensitive) {
        if (arg1 != null && arg2 != null) {
            // convert to strings to perform regex comparison:
            String lhs = arg1.toString();
            String rhs = arg2.toString();

            // convert '%' into regex operators:
            String pattern = escapeLikeClause(rhs);

            Pattern p = Pattern.compile(pattern, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE);
            return p.matcher(lhs).matches();
        }
        return false;
    }
    
    private static String escapeLikeClause(String rhs) {
        int length = rhs.length();
        StringBuilder sb = new StringBuilder(length + 10);
        for (int i = 0; i < length; i++) {
            char c = rhs.charAt(i);
            switch (c) {
                case '.':
                case '?':
                case '^':
                case '(':
                case ')':
                case '[':
                case ']':
                case '{':
                case '}':
                case '+':
                case '*':
                case '$':
                case '|':
                    // escape regex important chars
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '%':
                    sb.append(".*");
                    break;
                case '_':
                    sb.append('.');
                    break;
                case '\\':
                    // don't escape a '\\' if followed by '_' or '%' (it escapes the %, _ and \\)
                    char next = (i < (length - 1)) ? rhs.charAt(i + 1) : '\u0000';
                    if (next == '_' || next == '%') {
                        sb.append(next);
                        i++;
                    } else if (next == '\\') {
                        sb.append("\\\\");
                        i++;
                    } else {
                        sb.append("\\\\");
                    }
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean notLike(Object arg1, Object arg2, boolean caseSensitive) {
        return !like(arg1, arg2, caseSensitive);
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean contains(List<?> arg1, Object arg2) {
        return arg1.contains(arg2);
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean notContains(List<?> arg1, Object arg2) {
        return !arg1.contains(arg2);
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean greaterThan(Object arg1, Object arg2) {
        if (arg1 instanceof Comparable)
            return ((Comparable) arg1).compareTo(arg2) > 0;

        throw new IllegalArgumentException(NOT_COMP);
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean greaterEquals(Object arg1, Object arg2) {
        if (arg1 instanceof Comparable)
            return ((Comparable) arg1).compareTo(arg2) >= 0;

        throw new IllegalArgumentException(NOT_COMP);
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean lessThan(Object arg1, Object arg2) {
        if (arg1 instanceof Comparable)
            return ((Comparable) arg1).compareTo(arg2) < 0;

        throw new IllegalArgumentException(NOT_COMP);
    }

    @SuppressWarnings(UNCHECKED)
    public static boolean lessEquals(Object arg1, Object arg2) {
        if (arg1 instanceof Comparable)
            return ((Comparable) arg1).compareTo(arg2) <= 0;

        throw new IllegalArgumentException(NOT_COMP);
    }
}
