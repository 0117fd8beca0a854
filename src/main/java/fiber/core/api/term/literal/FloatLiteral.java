/*
 * Literal subtype with no added methods; TermFactory.newFloatLiteral builds it from a float.
 */
package fiber.core.api.term.literal;

public interface FloatLiteral extends Literal {
}
