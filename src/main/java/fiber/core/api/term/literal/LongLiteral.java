/*
 * Literal subtype with no added methods; TermFactory.newLongLiteral builds it from a long.
 */
package fiber.core.api.term.literal;

public interface LongLiteral extends Literal {
}
