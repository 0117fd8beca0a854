/*
 * Literal subtype with no added methods; TermFactory.newDoubleLiteral builds it from a double.
 */
package fiber.core.api.term.literal;

public interface DoubleLiteral extends Literal {
}
