/*
 * Literal subtype with no added methods; TermFactory.newCharacterLiteral builds it from a char.
 */
package fiber.core.api.term.literal;

public interface CharacterLiteral extends Literal {
}
