/*
 * A reference to a function of a service. Its type is the function's declared return type, read on
 * each typing call.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.FunctionReference;

public class FunctionReferenceImpl extends AbstractReference implements FunctionReference {

    /**
     * The owning service is kept for visitors through getService; typing uses only the function.
     */
    protected final Service service;
    protected final Function function;

    public FunctionReferenceImpl(Location location, Service service, Function function) {
        super(location);
        this.service = service;
        this.function = function;
    }

    public Service getService() {
        return service;
    }

    public Function getFunction() {
        return function;
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        // Nothing is resolved or typed first. The declared return type is taken as it is, and the
        // call always reports success.
        type = function.getReturnType();
        return true;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitFunctionReference(this);
    }
}
