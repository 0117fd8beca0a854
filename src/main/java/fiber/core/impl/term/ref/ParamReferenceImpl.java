/*
 * A reference to a named parameter of a method signature. Its type is looked up by name in the
 * signature each time the reference is typed.
 */
package fiber.core.impl.term.ref;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.ParamReference;
import fiber.core.api.type.MethodType;

public class ParamReferenceImpl extends AbstractReference implements ParamReference {

    protected final MethodType signature;
    protected final String parameterName;

    public ParamReferenceImpl(Location location, MethodType signature, String parameterName) {
        super(location);
        this.signature = signature;
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }

    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        // An unknown parameter name yields a null type and hence false. No error is reported from
        // this method.
        type = signature.getParameterType(parameterName);
        return type != null;
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitParamReference(this);
    }
}
