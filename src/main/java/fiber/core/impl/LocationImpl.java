/*
 * Records where a declaration came from: a path and an optional line, printed as "path:line", or
 * as the bare path when the line is null.
 */
package fiber.core.impl;

import fiber.core.api.Location;

public class LocationImpl implements Location {

    private final String path;
    private final Integer line;

    public LocationImpl(String path) {
        this(path, null);
    }

    public LocationImpl(String path, Integer line) {
        this.path = path;
        this.line = line;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return line != null ? path + ":" + line : path;
    }
}
