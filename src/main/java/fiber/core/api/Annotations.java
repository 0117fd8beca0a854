/*
 * Read access to a string annotation value keyed by group and name.
 */
package fiber.core.api;

public interface Annotations {
    String getAnnotationItem(String group, String name);
}
