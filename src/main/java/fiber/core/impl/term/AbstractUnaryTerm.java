/*
 * Base for one-operand terms: it keeps the operand for subclasses, which supply their own typing
 * and visitor dispatch.
 */
package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.UnaryTerm;

public abstract class AbstractUnaryTerm extends AbstractTerm implements UnaryTerm {

    protected final Term operand;

    public AbstractUnaryTerm(Location location, Term operand) {
        super(location);
        this.operand = operand;
    }

    public Term getOperand() {
        return operand;
    }
}
