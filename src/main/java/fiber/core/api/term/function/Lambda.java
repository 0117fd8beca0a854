/*
 * A term exposing one body term; TermFactory has no creator for it.
 */
package fiber.core.api.term.function;

import fiber.core.api.term.Term;

public interface Lambda extends Term {
    Term getBody();
}
