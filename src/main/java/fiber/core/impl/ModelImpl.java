/*
 * Holds a model's structured types, named styles and predefined services, and drives the
 * resolution that checks them. Types are kept in insertion order, so each resolution step visits
 * them in the order addType accepted them. resolve creates one ResolverImpl that all steps share.
 * Each later step runs only if the earlier ones reported no errors, counted from an error count
 * pushed at the start and popped at the end.
 */
package fiber.core.impl;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.scope.Resolver;
import fiber.core.api.service.Service;
import fiber.core.api.type.StructuredType;
import fiber.core.impl.scope.ResolverImpl;
import fiber.core.impl.service.FilterFunctionsService;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelImpl extends AnnotationsImpl implements Model {

    /**
     * A linked map, so getTypes and resolve iterate in the order addType accepted the types.
     */
    private final Map<String,StructuredType> types = new LinkedHashMap<>();
    private final Map<String,Map<String,String>> styles = new HashMap<>();
    private final Map<String,Service> predefinedServices = new HashMap<>();

    public ModelImpl() {
        // Every model starts with the filter-functions service registered under that service's
        // name.
        predefinedServices.put(FilterFunctionsService.serviceName, new FilterFunctionsService());
    }

    public void addType(StructuredType type, BuildContext buildContext) {
        // A duplicate name is reported and the first declaration kept; e.g. adding two types named
        // A leaves the earlier A in the map.
        if (types.containsKey(type.getName())) {
            buildContext.error(type.getLocation(), "type \"{0}\" is declared twice", type.getName());
        } else {
            types.put(type.getName(), type);
        }
    }

    public StructuredType getType(String name) {
        return types.get(name);
    }

    /**
     * The types in declaration order.
     */
    public Collection<StructuredType> getTypes() {
        return types.values();
    }

    public void addStyle(String name, Map<String,String> items) {
        // A later style with the same name replaces the earlier one and reports no error.
        styles.put(name, items);
    }

    /**
     * Returns the style's expressions by item name, or null for an unknown style.
     */
    public Map<String,String> getStyle(String name) {
        return styles.get(name);
    }

    public Service getPredefinedService(String name) {
        return predefinedServices.get(name);
    }

    /**
     * Runs each resolution step over all types, and stops after a step that reported errors.
     */
    public void resolve(BuildContext buildContext) {
        Resolver resolver = new ResolverImpl(this);
        buildContext.pushErrorCount();
        for (StructuredType type : types.values()) {
            type.buildStructure(resolver, buildContext);
        }
        if (buildContext.getCurrentErrorCount() == 0) {
            for (StructuredType type : types.values()) {
                type.parseTerms(resolver, buildContext);
            }
        }
        if (buildContext.getCurrentErrorCount() == 0) {
            for (StructuredType type : types.values()) {
                // A view types its own order terms after its children, so its scope stays ambient.
                resolver.pushTypeScope(type);
                type.typeTerms(resolver, buildContext);
                resolver.popScope();
            }
        }
        if (buildContext.getCurrentErrorCount() == 0) {
            for (StructuredType type : types.values()) {
                type.checkGuards(resolver, buildContext);
            }
        }
        buildContext.popErrorCount();
    }
}
