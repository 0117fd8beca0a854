/*
 * A term wrapping one other term; TermVisitor handles it in visitCoercion.
 */
package fiber.core.api.term;

public interface Coercion extends Term {
    Term getTerm();
}
