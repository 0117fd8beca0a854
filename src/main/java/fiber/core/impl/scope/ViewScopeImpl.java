/*
 * Resolves value names inside a view by switching between resolution modes, with an optional
 * ambient source. setAmbientSource and clearAmbientSource move between DEFAULT and SOURCE mode,
 * and setResolutionScope can set any mode directly, including FILTER. resolveValueName reads that
 * mode and the ambient source. Only DEFAULT mode falls back to the inherited type-scope lookup.
 */
package fiber.core.impl.scope;

import fiber.core.api.Location;
import fiber.core.api.scope.ViewScope;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
import fiber.core.api.view.Source;
import fiber.core.api.view.SourceProperty;
import fiber.core.api.view.View;

public class ViewScopeImpl extends TypeScopeImpl implements ViewScope {

    protected Source ambientSource;
    protected ResolutionScope currentScope;

    public ViewScopeImpl(View view) {
        super(view);
        ambientSource = null;
        currentScope = ResolutionScope.DEFAULT;
    }

    public View getView() {
        return (View) type;
    }

    /**
     * Re-setting the same source, or passing null, never throws. Null also drops the scope back to
     * DEFAULT.
     */
    public void setAmbientSource(Source source) {
        // only one source may be in scope at a time
        if (source != null && ambientSource != null && !source.equals(ambientSource))
            throw new RuntimeException("Error during view resolution: more than one source is in scope.");

        ambientSource = source;
        currentScope = ambientSource != null ? ResolutionScope.SOURCE : ResolutionScope.DEFAULT;
    }

    /**
     * Returns the source that was in scope so callers can restore it later. Returns null if none
     * was set.
     */
    public Source clearAmbientSource() {
        Source toReturn = ambientSource;

        ambientSource = null;
        currentScope = ResolutionScope.DEFAULT;
        return toReturn;
    }

    public void setResolutionScope(ResolutionScope scope) {
        this.currentScope = scope;
    }

    public void setSourcesInScope(boolean inScope) {
    }

    @Override
    public Term resolveValueName(TermFactory factory, Location location, String name) {
        // In every non-default mode the result comes only from the view's own lookups below. A
        // miss here never reaches the superclass.
        if (!currentScope.equals(ResolutionScope.DEFAULT)) {
            Term term = null;
            if (currentScope.equals(ResolutionScope.SOURCE) && ambientSource != null) {
                // resolve names first to the ambient source:
                if ("value".equals(name))
                    term = factory.newSourceTypeReference(location, ambientSource);
            }

            // then resolve names into the view's sources:
            boolean nameReferenceToAmbientSource = ambientSource != null && ambientSource.getName().equals(name);
            // A name equal to the ambient source's own name is not looked up among the view's
            // sources. For example, with ambient source "orders", resolving "orders" in SOURCE
            // mode returns null.
            if (term == null && !nameReferenceToAmbientSource) {
                // look for source in the current view:
                Source source = getView().getSource(name);
                if (source != null)
                    term = factory.newSourceReference(location, factory.newThisReference(location, type), source);
            }

            // then the view's source properties, in filter scope only
            if (term == null && currentScope.equals(ResolutionScope.FILTER)) {
                // Source properties are consulted last, only after source lookup fails, so a
                // source shadows a property of the same name.
                SourceProperty property = getView().getSourceProperty(name);

                if (property != null)
                    return factory.newPropertyReference(location, factory.newThisReference(location, type), property);
            }
            return term;
        }

        // in the default scope resolve through the type's scope:
        return super.resolveValueName(factory, location, name);

    }

}
