/*
 * SourceProperty subtype with no added methods; View lists these and looks them up by name as its
 * id properties.
 */
package fiber.core.api.view;

public interface SourceIdProperty extends SourceProperty {
}
