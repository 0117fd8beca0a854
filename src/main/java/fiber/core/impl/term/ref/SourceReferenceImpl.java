/*
 * A reference to a view source reached from a base term. Its type is the source's type, and the
 * source is typed on demand the first time it is missing.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.api.view.Source;

public class SourceReferenceImpl extends AbstractReference implements SourceReference {

    /**
     * The base term is exposed to visitors through getBaseTerm. Typing this reference does not
     * type the base term.
     */
    protected final Term baseTerm;
    protected final Source source;

    public SourceReferenceImpl(Location location, Term baseTerm, Source source) {
        super(location);
        this.baseTerm = baseTerm;
        this.source = source;
    }

    public Term getBaseTerm() {
        return baseTerm;
    }

    public Source getSource() {
        return source;
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        // the source is typed on demand, while its type is unknown
        if (source.getType() == null) {
            // The boolean from typeTerms is ignored. Success is decided by whether the source has
            // a type afterwards.
            source.typeTerms(resolver, buildContext);
        }
        // If the source already had a type, no typing runs, and that existing type is taken
        // directly.
        type = source.getType();
        return type != null;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitSourceReference(this);
    }
}
