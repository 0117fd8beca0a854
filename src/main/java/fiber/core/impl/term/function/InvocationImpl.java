/*
 * A call of a service function. Typing reads the function from the target reference, checks the
 * argument count, types the arguments in order, and binds type variables through the recursive
 * bind helper. One bindings map is shared across a single calculateType call.
 */
package fiber.core.impl.term.function;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.service.Function;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.api.type.Type;
import fiber.core.impl.term.AbstractTerm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvocationImpl extends AbstractTerm implements Invocation {

    protected final Term target;
    protected final List<Term> arguments;

    public InvocationImpl(Location location, Term target, List<Term> arguments) {
        super(location);
        this.target = target;
        this.arguments = arguments;
    }

    public Term getTarget() {
        return target;
    }

    public List<Term> getArguments() {
        return arguments;
    }

    /**
     * Types each argument against the function's argument type. A type variable is bound by the
     * first argument typed against it; the result is the return type with that binding applied.
     */
    public boolean calculateType(Resolver resolver, BuildContext buildContext) {
        // The target is cast, not typed; a target that is not a function reference throws
        // ClassCastException.
        Function function = ((FunctionReference) target).getFunction();
        List<Type> argumentTypes = function.getArgumentTypes();
        // A count mismatch is reported before any argument is typed, so in that case no argument
        // errors are reported.
        if (arguments.size() != argumentTypes.size()) {
            buildContext.error(location, "function \"{0}\" takes {1} arguments", function.getName(), argumentTypes.size());
            return false;
        }
        Map<Type,Type> bindings = new HashMap<>();
        for (int i = 0; i < arguments.size(); i++) {
            Term argument = arguments.get(i);
            // Typing stops at the first failing argument; later arguments stay untyped.
            if (!argument.calculateType(resolver, buildContext)) {
                return false;
            }
            if (!bind(argumentTypes.get(i), argument.getType(), bindings)) {
                buildContext.error(location, "argument \"{0}\" of function \"{1}\" cannot be of type \"{2}\"",
                                   function.getArgumentNames().get(i), function.getName(),
                                   argument.getType().getExpression());
                return false;
            }
        }
        // A return type is replaced only if it is itself a bound variable: a return type T bound
        // to X gives X, and any other return type is used as declared.
        type = bindings.getOrDefault(function.getReturnType(), function.getReturnType());
        return true;
    }

    private static boolean bind(Type parameterType, Type argumentType, Map<Type,Type> bindings) {
        // a collection of a variable binds its element
        if (parameterType.isCollectionType() && argumentType.isCollectionType()
            && parameterType.getLeafType().isVariable()) {
            // A parameter that is a collection of T, matched against an argument that is a
            // collection of X, binds T to X's leaf type; an argument that is not a collection
            // falls through to the plain checks below.
            return bind(parameterType.getLeafType(), argumentType.getLeafType(), bindings);
        }
        if (parameterType.isVariable()) {
            Type bound = bindings.putIfAbsent(parameterType, argumentType);
            // The first binding is kept: with parameters (T, T) and argument types X then Y, T
            // binds to X and Y must coerce to X.
            return bound == null || argumentType.canCoerceTo(bound);
        }
        return argumentType.canCoerceTo(parameterType);
    }

    public Object accept(TermVisitor visitor) {
        return visitor.visitInvocation(this);
    }
}
