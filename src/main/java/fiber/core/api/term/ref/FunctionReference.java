/*
 * A reference pairing a Service with a Function.
 */
package fiber.core.api.term.ref;

import fiber.core.api.service.Function;
import fiber.core.api.service.Service;

public interface FunctionReference extends Reference {
    Service getService();

    Function getFunction();
}
