/*
 * Derived properties parse their expression and style items, then type them in a guarded step.
 * typeTerms sets build state 4 while fixType runs. It ends at 5 on success, or falls back to 3 on
 * errors so that a later call can try again, and it reports a cycle if reentered. fixType resolves
 * any declared type and types the expression. It then either takes the expression's type or
 * coerces the expression to the declared one.
 */
package fiber.core.impl.entity;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.entity.DerivedProperty;
import fiber.core.api.entity.StructuredTypeChildVisitor;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.Term;
import fiber.core.api.view.ViewChild;
import fiber.core.impl.term.TermDumper;

/**
 * A property computed from an expression, of its declared type or else of the expression's type.
 */
public class DerivedPropertyImpl extends AbstractProperty implements DerivedProperty, ViewChild
{
    /**
     * Source text of the value; it is parsed into expressionTerm and compared by equalsHelper.
     */
    protected final String expression;
    protected Term expressionTerm;

    public DerivedPropertyImpl(Location location, String name, String typeExpression, String expression,
                               String styleName)
    {
        super(location, name, typeExpression, styleName);

        this.expression = expression;
    }

    @Override
    public boolean isDerived()
    {
        return true;
    }

    public Term getExpressionTerm()
    {
        return expressionTerm;
    }

    public boolean parseTerms(Resolver resolver, BuildContext buildContext)
    {
        buildContext.pushErrorCount();

        // Parsed in the resolver's current scope, which decides how plain names resolve.
        expressionTerm = resolver.parseTerm(expression, location, buildContext);
        parseStyleTerms(resolver, buildContext);

        if (buildContext.popErrorCount() == 0)
        {
            buildState = 3;
        }
        return termsParsed();
    }

    /**
     * State 4 marks typing under way: reaching it again means the type depends on itself.
     */
    public boolean typeTerms(Resolver resolver, BuildContext buildContext)
    {
        // Reached when typing this expression leads back into this property, e.g. a derived x
        // defined as x + 1.
        if (buildState == 4)
        {
            buildContext.error(location, "derived property \"{0}\" has ambiguous implicit type (self-dependent)", name);
        }
        else if (!termsTyped())
        {
            buildContext.pushErrorCount();
            buildState = 4;

            fixType(resolver, buildContext);

            // Falling back to 3 lets a later call retry, instead of leaving the property on the
            // cycle marker.
            buildState = buildContext.popErrorCount() == 0 ? 5 : 3;
        }
        return termsTyped();
    }

    protected void fixType(Resolver resolver, BuildContext buildContext)
    {
        if (typeExpression != null)
        {
            type = resolver.resolveTypeExpression(typeExpression, location, buildContext);
        }
        // Skipped when the declared type failed to resolve, so type is not null in the coercion
        // branch.
        if (buildContext.getCurrentErrorCount() == 0 && expressionTerm.calculateType(resolver, buildContext))
        {
            if (typeExpression == null)
            {
                type = expressionTerm.getType();
            }
            else if (expressionTerm.getType().canCoerceTo(type))
            {
                // Rewraps the term so it yields the declared type; the property keeps the declared
                // type.
                expressionTerm = expressionTerm.asType(type);
            }
            else
            {
                buildContext.error(location, "type \"{0}\" of expression \"{1}\" is incompatible with declared type \"{2}\"",
                                   expressionTerm.getType().getExpression(), TermDumper.dump(expressionTerm),
                                   type.getExpression());
            }
            // Runs only after the expression typed, so it sees the final type whichever branch set
            // it.
            checkForInvalidPropertyType(resolver, buildContext);
        }
    }

    public Object accept(StructuredTypeChildVisitor visitor)
    {
        return visitor.visitDerivedProperty(this);
    }

    protected boolean concreteAcceptAnnotationValidator(AnnotationValidator validator)
    {
        return validator.visitDerivedProperty(this);
    }

    @Override
    protected boolean equalsHelper(AbstractProperty property, boolean includeResolution)
    {
        // The cast holds because both callers first check that the objects share a class.
        return super.equalsHelper(property, includeResolution)
               && expression.equals(((DerivedPropertyImpl) property).expression);
    }
}
