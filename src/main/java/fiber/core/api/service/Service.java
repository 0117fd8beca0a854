/*
 * A service that exposes only its name; FunctionReference pairs it with a Function.
 */
package fiber.core.api.service;

public interface Service {
    String getName();
}
