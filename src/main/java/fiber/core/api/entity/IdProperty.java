/*
 * DataProperty subtype with no methods of its own; Entity lists these.
 */
package fiber.core.api.entity;

public interface IdProperty extends DataProperty {
}
