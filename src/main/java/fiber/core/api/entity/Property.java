/*
 * A structured type child with a type, flags for the derived, data and id kinds, and a map of
 * named style terms.
 */
package fiber.core.api.entity;

import fiber.core.api.term.Term;
import fiber.core.api.type.StructuredTypeChild;
import fiber.core.api.type.Type;

import java.util.Map;

public interface Property extends StructuredTypeChild {
    Type getType();

    boolean isDerived();

    boolean isData();

    boolean isId();

    Map<String,Term> getStyleTerms();
}
