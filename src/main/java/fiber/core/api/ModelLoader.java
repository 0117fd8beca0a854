/*
 * Builds a Model from a reader and location, with a BuildContext receiving messages.
 */
package fiber.core.api;

import java.io.Reader;

public interface ModelLoader {
    Model loadModel(Reader reader, Location location, BuildContext buildContext);
}
