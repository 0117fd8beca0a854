/*
 * AbstractTerm.asType creates this wrapper to view a term as a target type that is fixed at
 * construction.
 */
package fiber.core.impl.term;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Coercion;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.type.Type;

/**
 * A term taken as another type that its own type coerces to.
 */
public class CoercionImpl extends AbstractTerm implements Coercion {

    protected final Term term;

    public CoercionImpl(Location location, Term term, Type type) {
        super(location);
        this.term = term;
        this.type = type;
    }

    public Term getTerm() {
        return term;
    }

    /**
     * Only the wrapped term is typed and type is never reassigned, so the target type from the
     * constructor survives; success is the wrapped term's success.
     */
    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        return term.calculateType(resolver, buildContext);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitCoercion(this);
    }
}
