/*
 * A reference made of a base term and a method name.
 */
package fiber.core.api.term.ref;

import fiber.core.api.term.Term;

public interface MethodReference extends Reference {
    Term getBaseTerm();

    String getMethodName();
}
