/*
 * StructuredTypeChild subtype with no added methods; Source and SourceProperty extend it.
 */
package fiber.core.api.view;

import fiber.core.api.type.StructuredTypeChild;

public interface ViewChild extends StructuredTypeChild {
}
