/*
 * A named service whose functions are kept by their own names, in insertion order. The static type
 * constants give subclasses shared types, including a type variable and a collection of it. Adding
 * a function whose name is already taken replaces the earlier one.
 */
package fiber.core.impl.service;

import fiber.core.api.Location;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.type.Type;
import fiber.core.impl.type.BaseTypeImpl;
import fiber.core.impl.type.CollectionTypeImpl;
import fiber.core.impl.type.TypeVariableImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public class BuiltinService implements Service {

    protected static final Type ANY = new TypeVariableImpl("T");
    protected static final Type BOOLEAN = BaseTypeImpl.BOOLEAN;
    protected static final Type STRING = BaseTypeImpl.STRING;
    protected static final Type NUMERIC = BaseTypeImpl.NUMERIC;
    protected static final Type COLLECTION = new CollectionTypeImpl(ANY);

    protected final String name;
    /**
     * A linked map keeps the functions in the order they were added.
     */
    protected final Map<String,Function> functions = new LinkedHashMap<String, Function>();

    /**
     * The given map may key the functions by any text; they are kept by their own names.
     */
    public BuiltinService(Location location, String name, Map<String,Function> functions) {
        this.name = name;
        // The map's keys are ignored, so two functions with the same name leave only the one met
        // later in iteration.
        for (Function function : functions.values()) {
            addFunction(function);
        }
    }

    public String getName() {
        return name;
    }

    public void addFunction(Function function) {
        functions.put(function.getName(), function);
    }
}
