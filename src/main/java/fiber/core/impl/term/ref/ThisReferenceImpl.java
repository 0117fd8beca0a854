/*
 * The reference to the enclosing structured type. Its type is fixed at construction, and typing
 * always succeeds.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.ThisReference;
import fiber.core.api.type.StructuredType;

public class ThisReferenceImpl extends AbstractReference implements ThisReference {

    public ThisReferenceImpl(Location location, StructuredType type) {
        super(location);
        // The inherited type field is assigned here, so calculateType has nothing left to compute.
        this.type = type;
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        return true;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitThisReference(this);
    }
}
