/*
 * Models one named source inside a view: it is declared with a type expression and, optionally, an
 * index or a filter expression, and it is resolved through the build steps in order. The steps are
 * buildStructure, parseTerms, typeTerms and checkGuards, and each asserts the previous step's
 * result. Parsing needs the ambient view scope and registers this source in it while the
 * expressions are parsed. Typing resolves the type, then checks the terms against it: collection
 * types take a filter, single types take an index, and both terms must be boolean. Only then is
 * root decided. Equality can include or exclude resolved state, while hashing uses only the
 * declared text.
 */
package fiber.core.impl.view;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.entity.StructuredTypeChildVisitor;
import fiber.core.api.scope.Resolver;
import fiber.core.api.scope.ViewScope;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;
import fiber.core.api.view.Source;
import fiber.core.impl.type.AbstractNamedStructuredTypeChild;

/**
 *  The chief implementation class for sources.
 */
public class SourceImpl extends AbstractNamedStructuredTypeChild implements Source
{
    //--- Constructor

    public SourceImpl(final Location location, final String name, final String typeExpression)
    {
        // With this constructor there is neither an index nor a filter, so a source of a
        // non-collection type declared this way ends up as a root once typed.
        super(location, name);

        this.typeExpression = typeExpression;
        this.indexExpression = null;
        this.filterExpression = null;
    }

    public SourceImpl(final Location location, final String name, final String typeExpression,
                      final String indexExpression, final String filterExpression)
    {
        super(location, name);

        this.typeExpression = typeExpression;
        this.indexExpression = indexExpression;
        this.filterExpression = filterExpression;
    }


    //--- Entity Methods

    public boolean isEntityChild()
    {
        return false;
    }


    //--- StructuredTypeChild Methods

    public boolean buildStructure(final Resolver resolver, final BuildContext buildContext)
    {
        unresolve();

        // The push and pop bracket this step's errors; nothing happens between them, so the state
        // moves to 2 unless the context reports errors for that span.
        buildContext.pushErrorCount();

        //  no structure to build

        if(buildContext.popErrorCount() == 0)
        {
            buildState = 2;
        }

        return structureBuilt();
    }

    public boolean parseTerms(final Resolver resolver, final BuildContext buildContext)
    {
        assert structureBuilt();

        buildContext.pushErrorCount();

        //  mark resolver so that our index or filter expression (if there is one) knows who its source is

        final ViewScope viewScope = resolver.getAmbientViewScope();

        // With no view scope, an error is recorded and neither expression is parsed, so the state
        // is not advanced to 3.
        if(viewScope == null)
        {
            buildContext.error(location, "Source \"{0}\" cannot be resolved outside the context of a view.", name);
        }
        else
        {
            // The ambient source stays set across both parses and is cleared afterwards, so later
            // parsing elsewhere in the view is not tied to this source.
            viewScope.setAmbientSource(this);

            // Both expressions are parsed when declared; typing rejects the one the source's
            // cardinality does not allow.
            if(indexExpression != null)
            {
                indexTerm = resolver.parseTerm(indexExpression, location, buildContext);
            }
            if(filterExpression != null)
            {
                filterTerm = resolver.parseTerm(filterExpression, location, buildContext);
            }

            viewScope.clearAmbientSource();
        }

        if(buildContext.popErrorCount() == 0)
        {
            buildState = 3;
        }

        return termsParsed();
    }

    public boolean typeTerms(final Resolver resolver, final BuildContext buildContext)
    {
        assert termsParsed();

        buildContext.pushErrorCount();

        fixType(resolver, buildContext);

        if(buildContext.popErrorCount() == 0)
        {
            buildState = 5;
        }

        return termsTyped();
    }

    protected void fixType(final Resolver resolver, final BuildContext buildContext)
    {
        // Everything after this depends on the resolved type. Errors from resolution therefore
        // stop the index and filter checks, which call type.isCollectionType().
        type = resolver.resolveTypeExpression(typeExpression, location, buildContext);

        if(buildContext.getCurrentErrorCount() == 0)
        {
            // The index check and the filter check both run, so one pass can report an index on a
            // collection and a filter on a single type together.
            fixIndexTerm(resolver, buildContext);
            fixFilterTerm(resolver, buildContext);
        }
        
        // The error count is checked again after the term checks, so root is decided only for a
        // fully valid source; otherwise root keeps its previous value.
        if(buildContext.getCurrentErrorCount() == 0)
        {
            fixIsRoot();
        }
    }

    protected void fixIndexTerm(final Resolver resolver, final BuildContext buildContext)
    {
        if(indexTerm != null)
        {
            if(type.isCollectionType())
            {
                // The error does not stop typing of the index term, so a non-boolean index on a
                // collection yields a second error.
                buildContext.error(location, "source \"{0}\" cannot have an index expression. "
                                             + "Collection-valued " +
                                             "sources must have a filter expression.", name);
            }
            // The boolean check runs only when the term could be typed, so a failed typing does
            // not add a follow-on coercion error.
            if(indexTerm.calculateType(resolver, buildContext))
            {
                if(! indexTerm.getType().canCoerceTo(resolver.getBaseTypes().getBooleanType()))
                {
                    buildContext.error(location, "index expression of source \"{0}\" must be a boolean", getName());
                }
            }
        }
    }

    protected void fixFilterTerm(final Resolver resolver, final BuildContext buildContext)
    {
        if(filterTerm != null)
        {
            // This mirrors the index check: a filter on a non-collection type is an error, and the
            // filter is still typed and checked for boolean.
            if(! type.isCollectionType())
            {
                buildContext.error(location, "source \"{0}\" cannot have a filter expression. "
                                             + "Single-valued sources "  +
                                             "must have an index expression.", name);
            }
            if(filterTerm.calculateType(resolver, buildContext))
            {
                if(! filterTerm.getType().canCoerceTo(resolver.getBaseTypes().getBooleanType()))
                {
                    buildContext.error(location, "filter expression of source \"{0}\" must be a boolean", getName());
                }
            }
        }
    }

    /**
     * Worked cases: a single type with no index gives root true; any collection type gives false;
     * a single type with an index term gives false.
     */
    private void fixIsRoot()
    {
        assert type != null;

        root = true;

        if(type.isCollectionType())
        {
            root = false;
        }
        else if(indexTerm != null)
        {
            root = false;
        }
    }

    public boolean checkGuards(final Resolver resolver, final BuildContext buildContext)
    {
        assert termsTyped();

        // The guard term is checked with a null second argument, and core resolution completes
        // only if the guard is satisfied.
        if(resolver.checkGuardSatisfaction(buildContext, null, getGuardTerm()))
        {
            completeCoreResolution(resolver);
        }

        return guardsChecked();
    }

    public Object accept(final StructuredTypeChildVisitor visitor)
    {
        return visitor.visitSource(this);
    }

    public boolean isSource()
    {
        return true;
    }

    protected boolean concreteAcceptAnnotationValidator(final AnnotationValidator validator)
    {
        return validator.visitSource(this);
    }


    //--- Source Methods

    public String getTypeExpression()
    {
        return typeExpression;
    }

    public Type getType()
    {
        return type;
    }

    public String getIndexExpression()
    {
        return indexExpression;
    }

    public String getFilterExpression()
    {
        return filterExpression;
    }

    public Term getIndexTerm()
    {
        return indexTerm;
    }

    public Term getFilterTerm()
    {
        return filterTerm;
    }

    public boolean isRoot()
    {
        return root;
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
            // Full equality also compares build state, resolved type and both terms.
            return equalsHelper((SourceImpl) object, true);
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
            // Unresolved equality compares only the name and the three expression strings, so an
            // unbuilt source can match a built one.
            return equalsHelper((SourceImpl) declaration, false);
        }
    }

    protected boolean equalsHelper(final SourceImpl sourceImpl, final boolean includeResolution)
    {
        if(includeResolution)
        {
            if(buildState != sourceImpl.buildState)
            {
                return false;
            }
            if(type != null ? !type.equals(sourceImpl.type) : sourceImpl.type != null)
            {
                return false;
            }
            if(indexTerm != null ? !indexTerm.equals(sourceImpl.indexTerm) : sourceImpl.indexTerm != null)
            {
                return false;
            }
            if(filterTerm != null ? !filterTerm.equals(sourceImpl.filterTerm) : sourceImpl.filterTerm != null)
            {
                return false;
            }
        }

        if(name != null ? !name.equals(sourceImpl.name) : sourceImpl.name != null)
        {
            return false;
        }
        if(typeExpression != null ? !typeExpression.equals(sourceImpl.typeExpression) :
           sourceImpl.typeExpression != null)
        {
            return false;
        }
        if(filterExpression != null ? !filterExpression.equals(sourceImpl.filterExpression) :
           sourceImpl.filterExpression != null)
        {
            return false;
        }
        if(indexExpression != null ? !indexExpression.equals(sourceImpl.indexExpression) :
           sourceImpl.indexExpression != null)
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        int result;

        // Only the declared strings are hashed; both equality modes always compare these, so
        // objects that are equal under either mode hash alike.
        result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (typeExpression != null ? typeExpression.hashCode() : 0);
        result = 31 * result + (indexExpression != null ? indexExpression.hashCode() : 0);
        result = 31 * result + (filterExpression != null ? filterExpression.hashCode() : 0);

        return result;
    }


    //--- Data

    //--- unresolved

    private final String typeExpression;
    /**
     * A null value means no index expression; parseTerms then leaves indexTerm null.
     */
    private final String indexExpression;
    private final String filterExpression;

    //--- resolved

    private Type type;
    /**
     * These are set only by parseTerms, and only for the expressions that are present.
     */
    private Term indexTerm;
    private Term filterTerm;
    /**
     * Holds the result of fixIsRoot; it is false until a successful typeTerms decides it.
     */
    private boolean root;
}
