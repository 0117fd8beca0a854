/*
 * Builds a filter signature one parameter at a time, reporting duplicate names through the build
 * context, and renders it as the owner's expression followed by typed parameters in brackets.
 * Parameters are expected before finish(); once the map is frozen, adding a new name throws
 * UnsupportedOperationException.
 */
package fiber.core.impl.type;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.type.MethodType;
import fiber.core.api.type.Type;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * The signature of a filter: its owner type and its named parameters in declaration order.
 */
public class MethodTypeImpl extends AbstractType implements MethodType {

    private final Type owner;
    /**
     * LinkedHashMap keeps declaration order, which getExpression relies on; the field is not final
     * so finish can swap in the read-only view.
     */
    private Map<String,Type> parameters = new LinkedHashMap<>();

    public MethodTypeImpl(Type owner) {
        this.owner = owner;
    }

    public void addParameter(BuildContext buildContext, Location location, String name, Type type) {
        // A repeated name is reported at the given location and the first declaration's type is
        // kept.
        if (parameters.containsKey(name)) {
            buildContext.error(location, "parameter \"{0}\" is declared twice", name);
        } else {
            parameters.put(name, type);
        }
    }

    /**
     * Makes the parameters unmodifiable.
     */
    public void finish() {
        parameters = Collections.unmodifiableMap(parameters);
    }

    /**
     * Gives null for a name that was never declared.
     */
    public Type getParameterType(String name) {
        return parameters.get(name);
    }

    public String getExpression() {
        // Example: owner Customer with name:string then age:integer renders "Customer(string name,
        // integer age)"; with no parameters it renders "Customer()".
        StringJoiner expression = new StringJoiner(", ", owner.getExpression() + "(", ")");
        for (Map.Entry<String,Type> parameter : parameters.entrySet()) {
            expression.add(parameter.getValue().getExpression() + " " + parameter.getKey());
        }
        return expression.toString();
    }
}
