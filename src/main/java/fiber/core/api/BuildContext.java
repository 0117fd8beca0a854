/*
 * Receives build errors, with or without a location, and warnings; its error counts can be nested
 * by pushing and popping levels.
 */
package fiber.core.api;

public interface BuildContext {
    void error(Location location, String message, Object... arguments);

    void error(String message, Object... arguments);

    void warn(String message);

    void pushErrorCount();

    int popErrorCount();

    int getCurrentErrorCount();
}
