/*
 * A reference with a base term, a property and a property name; unlike PropertyReference it has no
 * base type.
 */
package fiber.core.api.term.ref;

import fiber.core.api.entity.Property;
import fiber.core.api.term.Term;

public interface CollectionBasedPropertyReference extends Reference {
    Term getBaseTerm();

    Property getProperty();

    String getPropertyName();
}
