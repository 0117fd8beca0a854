/*
 * Models a view property whose value comes from a source expression. Its type is either declared
 * or inferred from the typed expression. parseTerms parses the expression under the PROPERTY
 * resolution scope, then parses styles. typeTerms marks the property as in progress (state 4) so
 * that a self-dependent typing request is reported rather than repeated. It then resolves or
 * infers the type and rejects references to derived properties or methods. After typing,
 * getAssociationCardinality maps what the source term points at to an association cardinality.
 * Three equality variants differ in whether resolved state, terms and styles count.
 */
package fiber.core.impl.view;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Property;
import fiber.core.api.entity.StructuredTypeChildVisitor;
import fiber.core.api.scope.Resolver;
import fiber.core.api.scope.ViewScope;
import fiber.core.api.term.Term;
import fiber.core.api.term.ref.CollectionBasedPropertyReference;
import fiber.core.api.term.ref.LateBoundDotReference;
import fiber.core.api.term.ref.MethodReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.Reference;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.api.view.Source;
import fiber.core.api.view.SourceProperty;
import fiber.core.impl.entity.AbstractProperty;
import fiber.core.impl.term.InvalidSourceReferenceCollector;
import fiber.core.impl.term.TermDumper;

import java.util.Collection;

/**
 *  The fiber implementation information associated with a source-based property.
 */
public class SourcePropertyImpl extends AbstractProperty implements SourceProperty
{
    //--- Constructor

    public SourcePropertyImpl(final Location location, final String name, final String typeExpression,
                              final String sourceExpression, final String styleName)
    {
        // The type expression may be null, in which case fixType infers the type from the source
        // term.
        super(location, name, typeExpression, styleName);

        this.sourceExpression = sourceExpression;
    }


    //--- StructuredTypeChild Methods

    public boolean isSource()
    {
        return true;
    }

    public boolean isEntityChild()
    {
        return false;
    }


    //--- Property Methods

    public boolean isId()
    {
        return false;
    }


    //--- AbstractDeclaration Methods

    protected boolean concreteAcceptAnnotationValidator(final AnnotationValidator validator)
    {
        return validator.visitSourceProperty(this);
    }


    //--- SourceProperty Methods

    public String getSourceExpression()
    {
        return sourceExpression;
    }

    public Term getSourceTerm()
    {
        return sourceTerm;
    }

    /**
     * The term is replaced directly, with no build-state check and no retyping.
     */
    public void setSourceTerm(final Term sourceTerm)
    {
        this.sourceTerm = sourceTerm;
    }

    /**
     * The result comes from what the term refers to. A data property gives its own cardinality; a
     * non-data property gives null. A source whose leaf type is not a persistent entity gives
     * null. A root source gives ONE_TO_ONE. Any other collection source gives MANY_TO_MANY, and a
     * single-valued source with an index gives MANY_TO_ONE. Any other term kind gives null.
     */
    public DataProperty.AssociationCardinality getAssociationCardinality()
    {
        if(! termsTyped())
        {
            throw new IllegalStateException("terms not yet typed");
        }

        Term sourceRef = sourceTerm;

        // Only one level of late-bound dot resolution is unwrapped before the reference kind is
        // tested.
        if(sourceTerm instanceof LateBoundDotReference)
        {
            // peer through LBD resolutions

            sourceRef = ((LateBoundDotReference) sourceTerm).getResolved();
        }

        if(sourceRef instanceof PropertyReference)
        {
            Property prop = ((PropertyReference) sourceRef).getProperty();

            if(prop.isData())
            {
                return ((DataProperty) prop).getAssociationCardinality();
            }
            else
            {
                return null;
            }
        }
        else if(sourceRef instanceof SourceReference)
        {
            Source source = ((SourceReference) sourceRef).getSource();

            if(! source.getType().getLeafType().isPersistentEntity())
            {
                return null;
            }

            if(source.isRoot())
            {
                return DataProperty.AssociationCardinality.ONE_TO_ONE;
            }

            return source.getType().isCollectionType()
                   ? DataProperty.AssociationCardinality.MANY_TO_MANY
                   : DataProperty.AssociationCardinality.MANY_TO_ONE;
        }
        else
        {
            return null;    // not a data target
        }
    }


    //--- Build Step Methods

    public boolean parseTerms(final Resolver resolver, final BuildContext buildContext)
    {
        assert structureBuilt();

        buildContext.pushErrorCount();

        ViewScope viewScope = resolver.getAmbientViewScope();

        if(viewScope == null)
        {
            buildContext.error(location,
               "Source property \"{0}\" cannot be resolved outside of the context of a view.", name);
        }
        else
        {
            //  mark the ambient view scope so that lazy references in the view can recognize the parsing scope

            viewScope.setResolutionScope(ViewScope.ResolutionScope.PROPERTY);

            // The scope is switched to PROPERTY just for this parse and then set back to DEFAULT,
            // so other parsing in the view sees the default scope.
            sourceTerm = resolver.parseTerm(sourceExpression, location, buildContext);

            //  reset the ambient view scope for other parsing activity within the view

            viewScope.setResolutionScope(ViewScope.ResolutionScope.DEFAULT);

            //  also apply to styles

            parseStyleTerms(resolver, buildContext);
        }

        // Styles are parsed only when a view scope exists; without one the error prevents the
        // state from reaching 3.
        if(buildContext.popErrorCount() == 0)
        {
            buildState = 3;
        }

        return termsParsed();
    }

    public boolean typeTerms(final Resolver resolver, final BuildContext buildContext)
    {
        // State 4 means this property's own typing is still running. A call arriving then, as when
        // typing its source expression leads back to it, is reported as self-dependent instead of
        // recursing.
        if(buildState == 4)
        {
            buildContext.error(location, "source property \"{0}\" has ambiguous implicit type (self-dependent)", getName());
        }
        else if(! termsTyped())
        {
            assert termsParsed();

            buildContext.pushErrorCount();

            buildState = 4;

            fixType(resolver, buildContext);

            if(buildContext.popErrorCount() == 0)
            {
                buildState = 5;
            }
            else
            {
                // Dropping back to 3 lets a later call try again and keeps a failed attempt from
                // looking like one in progress.
                buildState = 3;      // failed, back off..
            }
        }

        return termsTyped();
    }

    protected void fixType(final Resolver resolver, final BuildContext buildContext)
    {
        if(typeExpression != null)
        {
            type = resolver.resolveTypeExpression(typeExpression, location, buildContext);
        }

        // The source term is typed only if resolving the declared type recorded no errors.
        if(buildContext.getCurrentErrorCount() == 0)
        {
            //  type the source

            if(sourceTerm.calculateType(resolver, buildContext))
            {
                //  now coerce to the explicit type (if there is one)

                if(typeExpression != null)
                {
                    if(type != null)
                    {
                        // An incompatible term is an error. A compatible one is replaced by its
                        // asType view, so the stored term carries the declared type.
                        if(! sourceTerm.getType().canCoerceTo(type))
                        {
                            buildContext.error(location,
                                               "type \"{0}\" of source expression \"{1}\" is incompatible "
                                               + "with declared type \"{2}\"",
                                               sourceTerm.getType().getExpression(),
                                               TermDumper.dump(sourceTerm), type.getExpression());
                        }
                        else
                        {
                            sourceTerm = sourceTerm.asType(type);
                        }
                    }
                }
                else if(sourceTerm.getType().isVariable())
                {
                    buildContext.error(location, "type of source expression \"{0}\" is ambiguous without "  +
                                       "explicit type declaration", TermDumper.dump(sourceTerm));
                }
                else
                {
                    type = sourceTerm.getType();
                }

                // The property-type and reference checks run only when typing and coercion added
                // no errors.
                if(buildContext.getCurrentErrorCount() == 0)
                {
                    checkForInvalidPropertyType(resolver, buildContext);
                    checkForInvalidReferences(buildContext);
                }
            }
        }
    }

    protected void checkForInvalidReferences(final BuildContext buildContext)
    {
        //  source properties cannot contain references to other derived properties or to methods

        Collection<Reference> invalidReferences = ( new InvalidSourceReferenceCollector() ).collect(sourceTerm);

        for(Reference ref : invalidReferences)
        {
            // A plain property reference and a collection-based property reference both get the
            // derived-property message.
            if(ref instanceof PropertyReference)
            {
                buildContext.error(location, "source property \"{0}\" cannot contain a reference to "
                                             + "derived property \"{1}\"",
                                   name, ((PropertyReference) ref).getPropertyName());
            }
            else if(ref instanceof CollectionBasedPropertyReference)
            {
                buildContext.error(location, "source property \"{0}\" cannot contain a reference to "
                                             + "derived property \"{1}\"",
                                   name, ((CollectionBasedPropertyReference) ref).getPropertyName());
            }
            else if(ref instanceof MethodReference)
            {
                buildContext.error(location, "source property \"{0}\" cannot contain a reference to "
                                             + "method \"{1}\"",
                                   name, ((MethodReference) ref).getMethodName());
            }
            else
            {
                // Any other reference kind fails only when assertions are enabled; otherwise it is
                // passed over without an error.
                assert false : "unknown invalid reference type: " + ref;
            }
        }
    }

    public Object accept(final StructuredTypeChildVisitor visitor)
    {
        return visitor.visitSourceProperty(this);
    }


    //--- Object Methods

    public boolean equals(final Object object)
    {
        if(this == object)
        {
            return true;
        }
        else if(object == null || getClass() != object.getClass())
        {
            return false;
        }
        else
        {
            return equalsHelper((SourcePropertyImpl) object, true, true);
        }
    }

    public boolean unresolvedEquals(final Declaration declaration)
    {
        if(this == declaration)
        {
            return true;
        }
        else if(declaration == null || getClass() != declaration.getClass())
        {
            return false;
        }
        else
        {
            return equalsHelper((SourcePropertyImpl) declaration, false, true);
        }
    }

    public boolean equalsModuloTermsAndStyles(final Property property)
    {
        if(this == property)
        {
            return true;
        }
        else if(property == null || getClass() != property.getClass())
        {
            return false;
        }
        else
        {
            return equalsHelper((SourcePropertyImpl) property, true, false);
        }
    }

    /**
     * equals uses both flags; unresolvedEquals skips resolved state but still compares the source
     * expression and styles; equalsModuloTermsAndStyles compares build state and type but skips
     * the guard and source terms, the source expression and styles.
     */
    protected boolean equalsHelper(final SourcePropertyImpl sourcePropertyImpl, final boolean includeResolution,
                                   final boolean includeTerms)
    {
        if(includeResolution)
        {
            if(buildState != sourcePropertyImpl.buildState)
            {
                return false;
            }
            if(type != null ? !type.equals(sourcePropertyImpl.type) : sourcePropertyImpl.type != null)
            {
                return false;
            }
            if(includeTerms)
            {
                if(guardTerm != null ? !guardTerm.equals(sourcePropertyImpl.guardTerm) :
                   sourcePropertyImpl.guardTerm != null)
                {
                    return false;
                }
                if(sourceTerm != null ? !sourceTerm.equals(sourcePropertyImpl.sourceTerm) :
                   sourcePropertyImpl.sourceTerm != null)
                {
                    return false;
                }
            }
        }

        // The name and source expression are dereferenced directly, so these comparisons expect
        // both to be non-null.
        if(!name.equals(sourcePropertyImpl.name))
        {
            return false;
        }
        if(typeExpression != null ? !typeExpression.equals(sourcePropertyImpl.typeExpression) :
           sourcePropertyImpl.typeExpression != null)
        {
            return false;
        }
        if(includeTerms && !sourceExpression.equals(sourcePropertyImpl.sourceExpression))
        {
            return false;
        }
        if(includeTerms && !areStylesEqual(sourcePropertyImpl))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        int result;

        // Hashes the name, the type expression, the source expression and the style name, with 29
        // as the multiplier.
        result = name.hashCode();
        result = 29 * result + (typeExpression != null ? typeExpression.hashCode() : 0);
        result = 29 * result + sourceExpression.hashCode();
        result = 29 * result + (styleName != null ? styleName.hashCode() : 0);

        return result;
    }

    /**
     * The expression text is fixed at construction; the term is set by parseTerms, replaced by
     * asType during typing, or set through setSourceTerm.
     */
    protected final String sourceExpression;
    protected Term sourceTerm;

}
