/*
 * Literal subtype with no added methods; TermFactory.newIntegerLiteral builds it from an int.
 */
package fiber.core.api.term.literal;

public interface IntegerLiteral extends Literal {
}
