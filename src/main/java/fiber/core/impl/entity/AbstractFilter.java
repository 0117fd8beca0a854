/*
 * Base for filters that are children of structured types and views. Typing checks only the
 * optional guard, and unresolve also drops the signature, so a later typing pass starts without
 * one.
 */
package fiber.core.impl.entity;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.entity.Filter;
import fiber.core.api.entity.StructuredTypeChildVisitor;
import fiber.core.api.scope.Resolver;
import fiber.core.api.view.ViewChild;
import fiber.core.impl.type.AbstractNamedStructuredTypeChild;
import fiber.core.impl.type.MethodTypeImpl;

public abstract class AbstractFilter extends AbstractNamedStructuredTypeChild implements Filter, ViewChild
{
    /**
     * The filter's parameters, set while its terms are typed.
     */
    protected MethodTypeImpl signature;

    public AbstractFilter(Location location, String name)
    {
        super(location, name);
    }

    /**
     * Types the guard, when there is one.
     */
    public boolean typeTerms(Resolver resolver, BuildContext buildContext)
    {
        // A filter without a guard always counts as typed; otherwise the result is whether the
        // guard's type could be calculated.
        return guardTerm == null || guardTerm.calculateType(resolver, buildContext);
    }

    public Object accept(StructuredTypeChildVisitor visitor)
    {
        return visitor.visitFilter(this);
    }

    @Override
    public void unresolve()
    {
        super.unresolve();
        signature = null;
    }
}
