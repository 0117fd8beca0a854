/*
 * Term that tests a reference for a missing value; TermDumper prints it as missing(reference).
 */
package fiber.core.impl.term;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.IsMissingTerm;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.Reference;

public class IsMissingTermImpl extends AbstractTerm implements IsMissingTerm {

    protected final Reference reference;

    public IsMissingTermImpl(Location location, Reference reference) {
        super(location);
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }

    /**
     * The result is boolean whatever the reference's own type is. The reference is typed only for
     * its errors and to gate success; if it fails, type is not assigned here.
     */
    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        if (reference.calculateType(resolver, buildContext)) {
            type = resolver.getBaseTypes().getBooleanType();
        }
        return type != null;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitIsMissingTerm(this);
    }
}
