/*
 * Literal subtype with no added methods; TermFactory.newBooleanLiteral builds it from a boolean.
 */
package fiber.core.api.term.literal;

public interface BooleanLiteral extends Literal {
}
