/*
 * A reference made of a base term and a view Source.
 */
package fiber.core.api.term.ref;

import fiber.core.api.term.Term;
import fiber.core.api.view.Source;

public interface SourceReference extends Reference {
    Term getBaseTerm();

    Source getSource();
}
