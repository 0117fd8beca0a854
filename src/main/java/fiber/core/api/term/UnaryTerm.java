/*
 * A term with a single operand; UnaryMinusTerm and NotTerm extend it.
 */
package fiber.core.api.term;

public interface UnaryTerm extends Term {
    Term getOperand();
}
