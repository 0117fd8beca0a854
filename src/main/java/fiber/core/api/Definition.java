/*
 * Subtype of Declaration that adds no methods; StructuredType extends it.
 */
package fiber.core.api;

public interface Definition extends Declaration {
}
