/*
 * Hands out the shared boolean, integer and date singletons of BaseTypeImpl through the BaseTypes
 * interface.
 */
package fiber.core.impl.type;

import fiber.core.api.type.BaseTypes;
import fiber.core.api.type.Type;

public class BaseTypesImpl implements BaseTypes {

    public Type getBooleanType() {
        return BaseTypeImpl.BOOLEAN;
    }

    public Type getIntegerType() {
        return BaseTypeImpl.INTEGER;
    }

    public Type getDateType() {
        return BaseTypeImpl.DATE;
    }
}
