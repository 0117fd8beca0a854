package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;

/**
 * Terms are equal when they are of one class and dump to the same text.
 */
public abstract class AbstractTerm implements Term {

    protected final Location location;
    protected Type type;

    public AbstractTerm(Location location) {
        this.location = location;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns this term when it already has the type, else a coercion of it.
     */
    public Term asType(Type type) {
        return type.equals(this.type) ? this : new CoercionImpl(location, this, type);
    }

    @Override
    public boolean equals(Object object) {
        return object != null && getClass() == object.getClass()
               && TermDumper.dump(this).equals(TermDumper.dump((Term) object));
    }

    @Override
    public int hashCode() {
        return TermDumper.dump(this).hashCode();
    }
}
