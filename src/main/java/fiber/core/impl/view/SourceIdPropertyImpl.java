/*
 * Source-backed view property that reports itself as an id, passing its location, name, type,
 * source and style through unchanged; FmlModelLoader creates it for id elements inside views.
 */
package fiber.core.impl.view;

import fiber.core.api.Location;
import fiber.core.api.view.SourceIdProperty;

/**
 *  A source property that is an id of its view.
 */
public class SourceIdPropertyImpl extends SourcePropertyImpl implements SourceIdProperty
{
    public SourceIdPropertyImpl(final Location location, final String name, final String typeExpression,
                                final String sourceExpression, final String styleName)
    {
        super(location, name, typeExpression, sourceExpression, styleName);
    }

    public boolean isId()
    {
        return true;
    }
}
