/*
 * Turns a comma-separated order expression into invocations of order functions from the predefined
 * filter-functions service, then types those invocations and checks what each argument resolves
 * to. parseOrderExpression builds each invocation with the parsed property term as its single
 * argument, which typeOrderTerms later reads back. Both methods report problems through the build
 * context rather than throwing.
 */
package fiber.core.util;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.Reference;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.impl.service.FilterFunctionsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ResolutionUtil {
    
	public static Collection<Invocation> parseOrderExpression(
			Resolver resolver, 
			BuildContext buildContext, 
			String orderExpression,
			Location location) 
	{
		Collection<Invocation> orderTerms = new ArrayList<>();
		if (orderExpression != null && !orderExpression.equals("")) {
			TermFactory termFactory = resolver.getTermFactory();
			Service filterFunctions = resolver.getModel().getPredefinedService(FilterFunctionsService.serviceName);
			// Commas and the whitespace around them separate pairs, so "name asc, age desc" gives
			// "name asc" and "age desc".
			for (String orderPair : orderExpression.trim().split("\\s*,\\s*")) {
				// A limit of 2 keeps everything after the first whitespace run as the order
				// keyword; with no keyword, ascending is used.
				String[] items = orderPair.split("\\s+", 2);
				if (items.length > 0) {
					Term propTerm = resolver.parseTerm(items[0], location, buildContext);
					Function orderFunction = items.length > 1 ? FilterFunctionsService.matchOrderFunction(items[1]) :
																FilterFunctionsService.ASCENDING;
					// A term that is not a reference, or a keyword that matches no order function,
					// reports an error and skips that pair.
					if ( !(propTerm instanceof Reference) || orderFunction == null) {
						buildContext.error(location, "invalid order expression \"{0}\".", orderPair);
					}
					else {
						FunctionReference invocationTarget = 
								termFactory.newFunctionReference(location, filterFunctions, orderFunction);
						List<Term> argList = new ArrayList<Term>();
						argList.add(propTerm);
						orderTerms.add(termFactory.newInvocation(location, invocationTarget, argList));
					}
				}
				else {
					buildContext.error(location, "invalid order expression \"{0}\".", orderPair);
				}
			}
		}
		return orderTerms;
	}
	
	/**
	 * Determine type of each order term and check that it is supported.
	 * 
	 * @return true if all the order terms are valid
	 */
	public static boolean typeOrderTerms(Resolver resolver, BuildContext buildContext, Collection<Invocation> orderTerms, Location location) {
		// A pushed error scope lets only errors raised while typing these terms decide the result.
		buildContext.pushErrorCount();
		for (Invocation orderTerm : orderTerms) {
			Term argTerm = orderTerm.getArguments().iterator().next();
			argTerm.calculateType(resolver, buildContext);
			// Resolution checks run only while no error has been counted in the current scope.
			if (buildContext.getCurrentErrorCount() == 0) {
				boolean invalidReferenceError = false;
				if (argTerm instanceof Reference) {
					argTerm = ((Reference)argTerm).getResolved();
					if (orderTerm.calculateType(resolver, buildContext)) {
						if (argTerm instanceof PropertyReference) {
							if (((PropertyReference)argTerm).getProperty().isDerived()) {
								buildContext.error(location, "filter order can not be defined on derived properties.");
							}																	
						}
						else if ( !(argTerm instanceof SourceReference) ) {
							invalidReferenceError = true;
						}
					}
				}
				else {
					invalidReferenceError = true;
				}
				// Non-references and references resolving to neither a property nor a source get a
				// message chosen by whether the ambient type is an entity.
				if (invalidReferenceError) {
					if (resolver.getAmbientType().isEntity()) {
						buildContext.error(location, "filter order can only be defined on single-valued data properties directly contained in the parent entity.");
					}
					else {
						buildContext.error(location, "filter order can only be defined on single-valued sources or properties.");
					}
				}
			}
		}
		// True only when no error was raised between the push and this pop.
		return buildContext.popErrorCount() == 0;
	}

}
