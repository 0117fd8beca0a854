package fiber.core.impl.type;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.type.StructuredTypeChild;
import fiber.core.impl.AbstractDeclaration;

/**
 * A child of an entity or a view. It has no structure of its own to build, and completes its core
 * resolution once its guard is satisfied.
 */
public abstract class AbstractNamedStructuredTypeChild extends AbstractDeclaration implements StructuredTypeChild {

    protected Term guardTerm;

    public AbstractNamedStructuredTypeChild(Location location, String name) {
        super(location, name);
    }

    public Term getGuardTerm() {
        return guardTerm;
    }

    public boolean isViewChild() {
        return true;
    }

    public boolean isEntityChild() {
        return true;
    }

    public boolean isSource() {
        return false;
    }

    public boolean buildStructure(Resolver resolver, BuildContext buildContext) {
        unresolve();
        buildState = 2;
        return structureBuilt();
    }

    public boolean checkGuards(Resolver resolver, BuildContext buildContext) {
        if (resolver.checkGuardSatisfaction(buildContext, this, getGuardTerm())) {
            completeCoreResolution(resolver);
        }
        return guardsChecked();
    }
}
