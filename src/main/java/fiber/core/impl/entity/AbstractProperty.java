/*
 * Shared base of the property kinds. It keeps the declared type expression and style name, the
 * resolved type, and the terms parsed from the style's items. Subclasses call parseStyleTerms
 * while parsing and checkForInvalidPropertyType once a type is known. Equality has two forms:
 * equals also compares build state, while unresolvedEquals compares only what was declared. Both
 * forms require the exact same class.
 */
package fiber.core.impl.entity;

import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;
import fiber.core.impl.type.AbstractNamedStructuredTypeChild;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A property with a declared or derived type and the terms of its style.
 */
public abstract class AbstractProperty extends AbstractNamedStructuredTypeChild implements Property
{
    /**
     * May be null, as for a derived property whose type comes from its expression.
     */
    protected final String typeExpression;
    protected final String styleName;

    /**
     * Null until typing resolves it, and also when resolution failed.
     */
    protected Type type;
    /**
     * Keyed by style item name, in the order the style map yields its entries.
     */
    protected final Map<String,Term> styleTerms = new LinkedHashMap<>();

    public AbstractProperty(Location location, String name, String typeExpression, String styleName)
    {
        super(location, name);

        this.typeExpression = typeExpression;
        this.styleName = styleName;
    }

    public Type getType()
    {
        return type;
    }

    public boolean isDerived()
    {
        return false;
    }

    public boolean isData()
    {
        return false;
    }

    public boolean isId()
    {
        return false;
    }

    public Map<String,Term> getStyleTerms()
    {
        return styleTerms;
    }

    /**
     * Parses the items of the property's style in the current scope.
     */
    protected void parseStyleTerms(Resolver resolver, BuildContext buildContext)
    {
        // Cleared first so that a repeated parse keeps no terms from an earlier run.
        styleTerms.clear();
        if (styleName != null)
        {
            Map<String,String> style = resolver.getModel().getStyle(styleName);
            if (style == null)
            {
                buildContext.error(location, "unknown style \"{0}\"", styleName);
            }
            else
            {
                for (Map.Entry<String,String> item : style.entrySet())
                {
                    // A term that fails to parse is stored as null; its error has already been
                    // reported.
                    styleTerms.put(item.getKey(), resolver.parseTerm(item.getValue(), location, buildContext));
                }
            }
        }
    }

    protected boolean areStylesEqual(AbstractProperty property)
    {
        return Objects.equals(styleName, property.styleName);
    }

    /**
     * A property may not be of a view type, nor of a collection of views.
     */
    protected void checkForInvalidPropertyType(Resolver resolver, BuildContext buildContext)
    {
        // A null type, left by a failed resolution, is skipped so that no second error is
        // reported.
        if (type != null && type.getLeafType().isView())
        {
            buildContext.error(location, "property \"{0}\" cannot be of view type \"{1}\"", name, type.getExpression());
        }
    }

    @Override
    public boolean equals(Object object)
    {
        return object != null && getClass() == object.getClass() && equalsHelper((AbstractProperty) object, true);
    }

    public boolean unresolvedEquals(Declaration declaration)
    {
        return declaration != null && getClass() == declaration.getClass()
               && equalsHelper((AbstractProperty) declaration, false);
    }

    /**
     * Compares the declared attributes, and with includeResolution the build state too.
     */
    protected boolean equalsHelper(AbstractProperty property, boolean includeResolution)
    {
        return (!includeResolution || buildState == property.buildState)
               && name.equals(property.name)
               && Objects.equals(typeExpression, property.typeExpression)
               && areStylesEqual(property);
    }

    @Override
    public int hashCode()
    {
        // Hashes only declared fields, so objects that are equal under either form of equality
        // share a hash.
        return Objects.hash(name, typeExpression, styleName);
    }
}
