/*
 * A term exposing its value as an Object; the seven scalar literal interfaces extend it.
 */
package fiber.core.api.term.literal;

import fiber.core.api.term.Term;

public interface Literal extends Term {
    Object getValue();
}
