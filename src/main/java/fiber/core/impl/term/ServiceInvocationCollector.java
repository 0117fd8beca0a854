/*
 * Gathers, in first-seen order, the invocations whose target is a function reference from a
 * service not named "Builtin", walking each target and argument so calls nested inside arguments
 * are found too.
 */
package fiber.core.impl.term;

import fiber.core.api.term.Term;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.ref.FunctionReference;

import java.util.LinkedHashSet;
import java.util.Set;

public class ServiceInvocationCollector extends TermVisitorBase {

	private Set<Invocation> invocations;

	public Set<Invocation> collect(Term term) {
		invocations = new LinkedHashSet<>();

		term.accept(this);

		return invocations;
	}

	@Override
	public Object visitInvocation(Invocation invocation) {
		if (invocation.getTarget() instanceof FunctionReference) {
			FunctionReference funcReference = (FunctionReference) invocation.getTarget();

			// Calls to the Builtin service are skipped, but their target and arguments are still
			// walked below.
			if (!"Builtin".equals(funcReference.getService().getName()))
				invocations.add(invocation);
		}

		// Invocations nested in the target and in the arguments are collected too.
		invocation.getTarget().accept(this);
		for (Term argument : invocation.getArguments()) {
			argument.accept(this);
		}

		// Returns the shared set rather than the invocation, unlike the base visitor; collect
		// ignores this value.
		return invocations;
	}

}
