/*
 * Types the element value inside a source's own expression as the leaf of the source's type.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.SourceTypeReference;
import fiber.core.api.view.Source;

/**
 * The "value" of a source's own expression: one element of the source.
 */
public class SourceTypeReferenceImpl extends AbstractReference implements SourceTypeReference {

    protected final Source source;

    public SourceTypeReferenceImpl(Location location, Source source) {
        super(location);
        this.source = source;
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        // Precondition: the source must already be typed, because getType is dereferenced
        // directly. This method never types the source itself, and it always reports success.
        type = source.getType().getLeafType();
        return true;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitSourceTypeReference(this);
    }
}
