/*
 * A view property given by a source expression, whose parsed term can be read and replaced, and
 * which reports a DataProperty association cardinality.
 */
package fiber.core.api.view;

import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Property;
import fiber.core.api.term.Term;

public interface SourceProperty extends Property, ViewChild {
    String getSourceExpression();

    Term getSourceTerm();

    void setSourceTerm(Term sourceTerm);

    DataProperty.AssociationCardinality getAssociationCardinality();
}
