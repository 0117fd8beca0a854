/*
 * A term with a left and a right subterm, extended by the arithmetic, equality, order and logic
 * operators.
 */
package fiber.core.api.term;

public interface BinaryTerm extends Term {
    Term getLeft();

    Term getRight();
}
