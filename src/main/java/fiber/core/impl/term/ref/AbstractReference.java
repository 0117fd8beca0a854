/*
 * Base for reference terms. getResolved returns the reference itself unless a subclass overrides
 * it, as the late bound dot reference does.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.Location;
import fiber.core.api.term.ref.Reference;
import fiber.core.impl.term.AbstractTerm;

public abstract class AbstractReference extends AbstractTerm implements Reference {

    public AbstractReference(Location location) {
        super(location);
    }

    public Reference getResolved() {
        return this;
    }
}
