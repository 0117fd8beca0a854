/*
 * A reference with a base term, its Property and name, and a base type; CriteriaFilter lists the
 * ones its terms use.
 */
package fiber.core.api.term.ref;

import fiber.core.api.entity.Property;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;

public interface PropertyReference extends Reference {
    Term getBaseTerm();

    Property getProperty();

    String getPropertyName();

    Type getBaseType();
}
