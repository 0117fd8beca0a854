/*
 * A filter described by a criteria expression and an order expression, each available as text and
 * as parsed terms, plus the property references and data property roots those terms use. Example
 * treats a null criteria term as no criteria.
 */
package fiber.core.api.entity;

import fiber.core.api.term.Term;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.ref.PropertyReference;

import java.util.Collection;

public interface CriteriaFilter extends Filter {
    String getCriteriaExpression();

    Term getCriteriaTerm();

    String getOrderExpression();

    Collection<Invocation> getOrderTerms();

    Collection<PropertyReference> getDataPropertyReferences();

    Collection<DataProperty> getDataPropertyRoots();

    Collection<DataProperty> getOrderDataPropertyRoots();
}
