/*
 * A location that exposes only a path string.
 */
package fiber.core.api;

public interface Location {
    String getPath();
}
