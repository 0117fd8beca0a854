/*
 * A view child with a type expression and its resolved type, index and filter expressions with
 * their parsed terms, and a root flag.
 */
package fiber.core.api.view;

import fiber.core.api.term.Term;
import fiber.core.api.type.Type;

public interface Source extends ViewChild {
    String getTypeExpression();

    Type getType();

    String getIndexExpression();

    String getFilterExpression();

    Term getIndexTerm();

    Term getFilterTerm();

    boolean isRoot();
}
