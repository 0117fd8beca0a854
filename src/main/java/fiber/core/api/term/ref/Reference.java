/*
 * A term that exposes a resolved Reference through getResolved.
 */
package fiber.core.api.term.ref;

import fiber.core.api.term.Term;

public interface Reference extends Term {
    Reference getResolved();
}
