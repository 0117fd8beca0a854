/*
 * Base for constant terms: each subclass passes the value and its fixed base type to the
 * constructor, so the term is typed before any typing pass runs.
 */
package fiber.core.impl.term.literal;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.literal.Literal;
import fiber.core.api.type.Type;
import fiber.core.impl.term.AbstractTerm;

/**
 * A literal has its type from the start.
 */
public abstract class AbstractLiteral extends AbstractTerm implements Literal {

    protected final Object value;

    public AbstractLiteral(Location location, Object value, Type type) {
        super(location);
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Succeeds without resolving anything, because the type set at construction already stands.
     */
    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        return true;
    }
}
