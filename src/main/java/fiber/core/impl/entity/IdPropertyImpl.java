/*
 * An identifying data property: it behaves like a stored data property but reports isId, which
 * entities use to find their ids.
 */
package fiber.core.impl.entity;

import fiber.core.api.Location;
import fiber.core.api.entity.IdProperty;

public class IdPropertyImpl extends DataPropertyImpl implements IdProperty
{
    public IdPropertyImpl(Location location, String name, String typeExpression, String styleName)
    {
        super(location, name, typeExpression, styleName);
    }

    @Override
    public boolean isId()
    {
        return true;
    }
}
