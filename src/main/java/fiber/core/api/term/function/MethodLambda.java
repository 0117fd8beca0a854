/*
 * A term exposing one body term, handled by TermVisitor.visitMethodLambda.
 */
package fiber.core.api.term.function;

import fiber.core.api.term.Term;

public interface MethodLambda extends Term {
    Term getBody();
}
