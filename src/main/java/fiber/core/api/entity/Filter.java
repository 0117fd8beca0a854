/*
 * A structured type child that reports whether it is criteria based and whether it is implicit.
 */
package fiber.core.api.entity;

import fiber.core.api.type.StructuredTypeChild;

public interface Filter extends StructuredTypeChild {
    boolean isCriteriaBased();

    boolean isImplicit();
}
