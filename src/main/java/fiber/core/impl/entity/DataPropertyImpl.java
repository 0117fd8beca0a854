package fiber.core.impl.entity;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.StructuredTypeChildVisitor;
import fiber.core.api.scope.Resolver;

/**
 * A stored property of an entity, of its declared type.
 */
public class DataPropertyImpl extends AbstractProperty implements DataProperty
{
    public DataPropertyImpl(Location location, String name, String typeExpression, String styleName)
    {
        super(location, name, typeExpression, styleName);
    }

    @Override
    public boolean isViewChild()
    {
        return false;
    }

    @Override
    public boolean isData()
    {
        return true;
    }

    /**
     * An entity-valued property is an association: one to many for a collection, else many to
     * one. Any other property has no cardinality.
     */
    public AssociationCardinality getAssociationCardinality()
    {
        if (type == null || !type.getLeafType().isEntity())
        {
            return null;
        }
        return type.isCollectionType() ? AssociationCardinality.ONE_TO_MANY : AssociationCardinality.MANY_TO_ONE;
    }

    public boolean parseTerms(Resolver resolver, BuildContext buildContext)
    {
        buildContext.pushErrorCount();

        parseStyleTerms(resolver, buildContext);

        if (buildContext.popErrorCount() == 0)
        {
            buildState = 3;
        }
        return termsParsed();
    }

    /**
     * References may type the property before its entity does; it is typed once.
     */
    public boolean typeTerms(Resolver resolver, BuildContext buildContext)
    {
        if (!termsTyped())
        {
            buildContext.pushErrorCount();

            type = resolver.resolveTypeExpression(typeExpression, location, buildContext);
            checkForInvalidPropertyType(resolver, buildContext);

            if (buildContext.popErrorCount() == 0)
            {
                buildState = 5;
            }
        }
        return termsTyped();
    }

    public Object accept(StructuredTypeChildVisitor visitor)
    {
        return visitor.visitDataProperty(this);
    }

    protected boolean concreteAcceptAnnotationValidator(AnnotationValidator validator)
    {
        return validator.visitDataProperty(this);
    }
}
