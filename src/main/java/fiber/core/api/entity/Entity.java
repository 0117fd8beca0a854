/*
 * A structured type that also lists its id properties.
 */
package fiber.core.api.entity;

import fiber.core.api.type.StructuredType;

import java.util.Collection;

public interface Entity extends StructuredType {
    Collection<IdProperty> getIdProperties();
}
