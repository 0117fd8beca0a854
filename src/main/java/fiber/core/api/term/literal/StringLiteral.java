/*
 * Literal subtype with no added methods; TermFactory.newStringLiteral builds it from a String.
 */
package fiber.core.api.term.literal;

public interface StringLiteral extends Literal {
}
