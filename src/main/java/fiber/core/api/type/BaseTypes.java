/*
 * Supplies the boolean, integer and date Type instances.
 */
package fiber.core.api.type;

public interface BaseTypes {
    Type getBooleanType();

    Type getIntegerType();

    Type getDateType();
}
