/*
 * A property that carries an expression term.
 */
package fiber.core.api.entity;

import fiber.core.api.term.Term;

public interface DerivedProperty extends Property {
    Term getExpressionTerm();
}
