/*
 * Resolves an include path against a parent location and supplies the content's reader.
 */
package fiber.core.api;

import java.io.Reader;

public interface IncludeHandler {
    Location resolveLocation(Location parent, String path);

    Reader getContent(Location location, BuildContext buildContext);
}
