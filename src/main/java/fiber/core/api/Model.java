/*
 * Read access to a loaded model: structured types by name or as a collection, predefined services
 * by name, named style maps and annotations.
 */
package fiber.core.api;

import fiber.core.api.service.Service;
import fiber.core.api.type.StructuredType;

import java.util.Collection;
import java.util.Map;

public interface Model extends Annotations {
    StructuredType getType(String name);

    Collection<StructuredType> getTypes();

    Service getPredefinedService(String name);

    Map<String,String> getStyle(String name);
}
