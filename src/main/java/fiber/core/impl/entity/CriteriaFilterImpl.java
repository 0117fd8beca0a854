/*
 * Implements a filter whose rows are chosen by a comma-separated criteria string and ordered by an
 * order string, both turned into terms during the build steps. parseTerms splits each criterion
 * into a property reference and an optional comparison function and queues them in criteriaList;
 * it also parses the order terms. typeTerms then types each queued reference, adds one signature
 * parameter per valid criterion, and ANDs the resulting function invocations into criteriaTerm.
 * After core resolution, the collections of referenced data properties and their roots are built
 * on first request and cached until unresolve clears them together with the parse state.
 */
package fiber.core.impl.entity;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Property;
import fiber.core.api.scope.Resolver;
import fiber.core.api.scope.ViewScope;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.Reference;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.api.type.Type;
import fiber.core.api.view.Source;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.service.FilterFunctionsService;
import fiber.core.impl.term.DataPropertyReferenceCollector;
import fiber.core.impl.term.DataPropertyRootCollector;
import fiber.core.impl.type.MethodTypeImpl;
import fiber.core.util.ResolutionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections15.keyvalue.DefaultKeyValue;

/**
 * Keeps the source expressions in final fields and everything derived from them in mutable fields,
 * which parseTerms, typeTerms and unresolve reset.
 */
public class CriteriaFilterImpl extends AbstractFilter implements CriteriaFilter
{
   // todo: replace the string expressions by Terms (:= resolved by ExpressionParser)
   protected final String criteriaExpression;

   /**
    * Handed unchanged to ResolutionUtil.parseOrderExpression in parseTerms, which produces
    * orderTerms.
    */
   protected final String orderExpression;

   /**
    * Only stored and returned by isImplicit(), but it takes part in both equality modes and in
    * hashCode.
    */
   protected final boolean isImplicit;

    // ------------------------------------------------------------------------
    // derived fields
    // ------------------------------------------------------------------------

    protected Collection<DataProperty> dataPropertyRoots;

    /**
     * Null until getOrderDataPropertyRoots first runs after resolution; its contents are also
     * merged into dataPropertyRoots.
     */
    protected Collection<DataProperty> orderTermDataPropertyRoots;

    /**
     * Null means not yet computed; built on demand by getDataPropertyReferences and reset to null
     * by unresolve.
     */
    protected Collection<PropertyReference> dataPropertyReferences;

    /**
     * Stays null when no criterion was accepted; otherwise it holds a single invocation, or a
     * left-nested AND of invocations in criterion order.
     */
    protected Term criteriaTerm;

    /**
     * Replaced as a whole in parseTerms by the list that ResolutionUtil returns; the empty list
     * set up here is only what the first clear calls operate on.
     */
    protected Collection<Invocation> orderTerms;

    // temporary collection of criteria references during term building
    protected final List<DefaultKeyValue<Reference,Function>> criteriaList;

    // temporary used counter used to build criteria parameter names during term building
    protected final Map<String,Integer> paramNameCount;


    /**
     * Allocates the working collections up front so that parseTerms and unresolve can clear them
     * without null checks.
     */
    public CriteriaFilterImpl(Location location, String name, String criteriaExpression, String orderExpression, boolean isImplicit)
    {
        super(location, name);

        this.criteriaExpression = criteriaExpression;
        this.orderExpression = orderExpression;
        this.isImplicit = isImplicit;

        this.criteriaList = new ArrayList<>();
        this.orderTerms = new ArrayList<>();
        this.paramNameCount = new HashMap<>();
    }

    @Override
    public boolean isCriteriaBased()
    {
        return true;
    }


    // ------------------------------------------------------------------------
    // BuildStep overrides
    // ------------------------------------------------------------------------

    @Override
    public boolean parseTerms(Resolver resolver, BuildContext buildContext)
    {
        // Precondition that the structure step has finished; the assert is only checked when
        // assertions are enabled.
        assert(structureBuilt());

        // Resets all parse state so a repeated call starts empty; without this, criteriaList would
        // keep the references from the previous run and each criterion would be processed twice.
        criteriaList.clear();
        criteriaTerm = null;
        orderTerms.clear();
        paramNameCount.clear();

        // Brackets the errors from this step, so success depends only on errors reported while
        // parsing these two expressions.
        buildContext.pushErrorCount();

        ViewScope viewScope = resolver.getAmbientViewScope();

        // Criteria and order text are resolved in FILTER resolution scope, and the scope is set
        // back to DEFAULT once both have been parsed.
        if (viewScope != null)
            viewScope.setResolutionScope(ViewScope.ResolutionScope.FILTER);

        parseCriteriaExpression(resolver, buildContext);
        orderTerms = ResolutionUtil.parseOrderExpression(resolver, buildContext, orderExpression, location);

        if (viewScope != null)
            viewScope.setResolutionScope(ViewScope.ResolutionScope.DEFAULT);
        // State 3 marks the terms as parsed; on any error the state stays unchanged and false is
        // returned.
        if (buildContext.popErrorCount() == 0) {
            // terms parsed
            buildState = 3;
            return true;
        }
        else
            return false;
    }

    protected void parseCriteriaExpression(Resolver resolver, BuildContext buildContext)
    {
        // With no criteria, nothing is queued, so criteriaTerm stays null and the signature gets
        // no parameters.
        if (criteriaExpression == null || criteriaExpression.equals(""))
            return;

        // <property>
        // <property> <operation>
        for (String criterion : criteriaExpression.trim().split("\\s*,\\s*"))
        {
            // Splits at the first whitespace run only, so "x y z" gives ["x", "y z"] and the whole
            // remainder is matched as the operation text; the outer split has already trimmed the
            // spaces around commas.
            String[] items = criterion.split("\\s+",2);

            // With no operation text the function stays null, and a default is chosen later from
            // the property type.
            Function opFunction = items.length > 1? FilterFunctionsService.matchCriteriaFunction(items[1]) : null;
            if (opFunction == null && items.length > 1) {
                // The criterion is still queued after this error, but the error makes parseTerms
                // return false.
                buildContext.error(location, "invalid filter criterion comparison operation \"{0}\"", items[1]);
            }

            Term propTerm = resolver.parseTerm(items[0], location, buildContext);

            // add the criteria property reference and associated function to the criteria list
            // to be used in building the criteria term (which involves type calculation, and is not appropriate
            // until all terms in the filter have been parsed)
            if (propTerm instanceof Reference) {
                // Queued rather than built now, because building the invocation needs the
                // reference's type, which is only computed in typeTerms.
                criteriaList.add(new DefaultKeyValue<>((Reference)propTerm, opFunction));
            }
            else {
                buildContext.error(location, "cannot resolve filter criteria \"{0}\"  to a property reference", items[0]);
            }
        }
    }

    @Override
    public boolean typeTerms(Resolver resolver, BuildContext buildContext)
    {
        assert(termsParsed());

        // A fresh signature is created on every typing run, before super.typeTerms and before
        // buildCriteriaTermAndSignature adds the criterion parameters to it.
        signature = new MethodTypeImpl(resolver.getAmbientType());

        super.typeTerms(resolver, buildContext);

        TermFactory termFactory = resolver.getTermFactory();
        // This predefined service is the owner of every criterion function reference built below.
        Service filterFunctions = resolver.getModel().getPredefinedService(FilterFunctionsService.serviceName);

        // The && short-circuits, so the order terms are typed only if the criteria term was built
        // without errors.
        if (buildCriteriaTermAndSignature(resolver, buildContext, termFactory, filterFunctions)
            && ResolutionUtil.typeOrderTerms(resolver, buildContext, orderTerms, location))
        {
            // Finished only after all criterion parameters have been added; state 5 marks the
            // terms as typed.
            signature.finish();
            // terms typed
            buildState = 5;
            return true;
        }
        else
            return false;
    }

    // build the filter criteria term and associated term signature from the filter's criteria expression.

    protected boolean buildCriteriaTermAndSignature(Resolver resolver, BuildContext buildContext,
                                                    TermFactory termFactory, Service filterFunctions)
    {
        buildContext.pushErrorCount();

        for (DefaultKeyValue<Reference,Function> criterionEntry : criteriaList) {
            Reference referenceTerm = criterionEntry.getKey();
            Function operation = criterionEntry.getValue();

            // Typing may report errors to buildContext; the check below goes on only when the
            // context reports no current errors.
            referenceTerm.calculateType(resolver, buildContext);

            if (buildContext.getCurrentErrorCount() == 0) {
                // Checks are made against the resolved form of the reference, not the term as
                // parsed.
                referenceTerm = referenceTerm.getResolved();

                // A reference that is neither a property nor a source reference stays invalid and
                // gets the error in the else branch.
                boolean validReference = false;
                Type refType = referenceTerm.getType();
                String refName = null;

                if (referenceTerm instanceof PropertyReference) {
                    Property prop = ((PropertyReference)referenceTerm).getProperty();
                    // Derived properties are rejected, so only stored properties can carry a
                    // criterion.
                    validReference = !prop.isDerived();
                    refName = prop.getName();
                }
                else if (referenceTerm instanceof SourceReference) {
                    Source source = ((SourceReference)referenceTerm).getSource();
                    // A source is rejected when its leaf type is a non-persistent entity.
                    validReference = !source.getType().getLeafType().isNonPersistentEntity();
                    refName = source.getName();
                }

                // filter criteria are only valid for persistent properties/sources (i.e., data properties/sources)
                if (validReference) {
                    // Builds unique parameter names for repeated references: the first "name" gets
                    // no suffix and stores 1, the second is bumped to 2 and becomes "name_2", the
                    // third becomes "name_3".
                    Integer existingCount = paramNameCount.get(refName);
                    String paramSuffix = existingCount == null? "" : "_" + (existingCount = existingCount + 1);
                    paramNameCount.put(refName, existingCount == null? 1 : existingCount);

                    if (operation == null) {
                        operation = inferDefaultOperation(refType);
                    }

                    // the leaf type of the criteria parameter *must* match the type of the criterion reference
                    // (including, in particular, Collection component type -- needed for "contains" criteria function)
                    String paramName = refName + paramSuffix;
                    // For a collection-typed reference this is the component type, so a CONTAINS
                    // criterion compares the collection with a single element parameter.
                    Type paramType = refType.getLeafType();
                    signature.addParameter(buildContext, location, paramName, paramType);
                    FunctionReference invocationTarget = termFactory.newFunctionReference(location, filterFunctions,
                                                                                          operation);
                    List<Term> argList = new ArrayList<>();
                    argList.add(referenceTerm);
                    Term paramRef = termFactory.newParamReference(location, signature, paramName);
                    argList.add(paramRef);

                    // The invocation has the form operation(reference, parameter), with the
                    // parameter bound to the signature entry added above.
                    Invocation functionInvocation = termFactory.newInvocation(location, invocationTarget, argList);

                    // Rejected criteria still leave their parameter in the signature, but the
                    // error makes the step fail.
                    if (validateCriterionOperation(resolver, functionInvocation, refType, paramType)) {
                        // append criterion to criteria term:
                        criteriaTerm = criteriaTerm == null ? functionInvocation :
                                       termFactory.newAndTerm(location, criteriaTerm, functionInvocation);
                    }
                    else {
                        buildContext.error(location, "filter criterion specifies an operation incompatible with the type of the criterion property.");
                    }
                }
                else {
                    // The wording depends on whether the ambient type is an entity or something
                    // with sources.
                    String msg = resolver.getAmbientType().isEntity() ?
                                 "filter criteria can only be defined on data properties." :
                                 "filter criteria can only be defined on sources or source properties.";
                    buildContext.error(location, msg);
                }
            }
        }
        // The queue is consumed here, so typing again without parsing again builds no criteria.
        criteriaList.clear();
        
        return buildContext.popErrorCount() == 0;
    }

    protected Function inferDefaultOperation(Type type)
    {
        // Default when no operation was written: CONTAINS for collection types, EQUALS for all
        // other types.
        if (type.isCollectionType())
            return FilterFunctionsService.CONTAINS;
        else
            return FilterFunctionsService.EQUALS;
    }

    protected  boolean validateCriterionOperation(Resolver resolver, Invocation functionInvocation, Type propType, Type paramType)
    {
        // Trial typing uses a separate BuildContextImpl, so any type errors here lower the result
        // without being reported to the caller's context.
        boolean validity = functionInvocation.calculateType(resolver, new BuildContextImpl());
        Function opFunction = ((FunctionReference)functionInvocation.getTarget()).getFunction();
        
        // The ordering comparisons also require both the property type and the parameter type to
        // be ordered types.
        if (opFunction.equals(FilterFunctionsService.GREATER_THAN) ||
            opFunction.equals(FilterFunctionsService.GREATER_EQUALS) ||
            opFunction.equals(FilterFunctionsService.LESS_THAN) ||
            opFunction.equals(FilterFunctionsService.LESS_EQUALS))
        {
            validity &= propType.isOrderedType() && paramType.isOrderedType();
        }
        return validity;
    }

    public String getCriteriaExpression()
    {
        return criteriaExpression;
    }

    public Term getCriteriaTerm()
    {
        // Accessors for derived terms throw until core resolution is complete.
        if (!coreResolutionComplete())
            throw new IllegalStateException("filter criteria term not resolved");

        return criteriaTerm;
    }

    public String getOrderExpression()
    {
        return orderExpression;
    }

    public Collection<Invocation> getOrderTerms()
    {
        if (!coreResolutionComplete())
            throw new IllegalStateException("filter order term not resolved");

        return orderTerms;
    }

    /**
     * Returns collection containing property references in this expression terms
     */
    public Collection<PropertyReference> getDataPropertyReferences()
    {
        if (!coreResolutionComplete())
            throw new IllegalStateException("filter not resolved");

        // Computed once and then cached; the set removes duplicate references that occur in both
        // the criteria and the order terms.
        if (dataPropertyReferences == null) {
            dataPropertyReferences = new HashSet<>();
            DataPropertyReferenceCollector collector = new DataPropertyReferenceCollector();

            if (criteriaTerm != null)
                dataPropertyReferences.addAll(collector.collect(criteriaTerm));

            for (Term orderTerm : orderTerms) {
                dataPropertyReferences.addAll(collector.collect(orderTerm));
            }
        }
        return dataPropertyReferences;
    }

    /**
     * Returns collection of root nodes of all data properties referenced in this expression, including implicitly via mappings
     */
    public Collection<DataProperty> getDataPropertyRoots()
    {
        if (!coreResolutionComplete())
            throw new IllegalStateException("filter not resolved");

        if (dataPropertyRoots == null) {
            dataPropertyRoots = new HashSet<>();
            DataPropertyRootCollector collector = new DataPropertyRootCollector();

            if (criteriaTerm != null)
                dataPropertyRoots.addAll(collector.collect(criteriaTerm));

            // Reuses, and fills if needed, the order-root cache instead of collecting from the
            // order terms a second time.
            dataPropertyRoots.addAll(getOrderDataPropertyRoots());
        }
        // Returned as an unmodifiable view, unlike getDataPropertyReferences, which returns its
        // cached set directly.
        return Collections.unmodifiableCollection(dataPropertyRoots);
    }

    public Collection<DataProperty> getOrderDataPropertyRoots()
    {
        if (!coreResolutionComplete())
            throw new IllegalStateException("filter not resolved");

        if (orderTermDataPropertyRoots == null) {
            orderTermDataPropertyRoots = new HashSet<>();
            DataPropertyRootCollector collector = new DataPropertyRootCollector();

            for (Term orderTerm : orderTerms) {
                orderTermDataPropertyRoots.addAll(collector.collect(orderTerm));
            }
        }
        return Collections.unmodifiableCollection(orderTermDataPropertyRoots);
    }

    @Override
    public boolean isImplicit()
    {
        return isImplicit;
    }

    // ------------------------------------------------------------------------
    // Declaration overrides
    // ------------------------------------------------------------------------

    // Containment semantics of equals: determine whether the two declarations are
    // equivalent, including (e.g., for a service) all contained (child, i.e., Owned) declarations.

    // Resolution semantics of equals: determine whether the two declarations, from different containers,
    // together comprise a conflict in a model in which the two containers are combined,
    // recursively including contained declarations

    @Override
    public boolean equals(Object object)
    {
        // Needs the exact same class, so instances of a subclass never compare equal to this
        // class.
        if (this == object) return true;
        if (object != null && getClass() == object.getClass())
            return equalsHelper((CriteriaFilterImpl)object, true);
        else
            return false;
    }

    /**
     * Compares only the declared fields, ignoring build state and resolved terms.
     */
    public boolean unresolvedEquals(Declaration declaration)
    {
        if (this == declaration) return true;
        if (declaration != null && getClass() == declaration.getClass())
            return equalsHelper((CriteriaFilterImpl)declaration, false);
        else
            return false;
    }

    protected boolean equalsHelper(CriteriaFilterImpl criteriaFilterImpl, boolean includeResolution)
    {
        if (includeResolution) {
            // The resolved mode also compares build state, guard term, signature and criteria
            // term, but not the order terms.
            if (buildState != criteriaFilterImpl.buildState) return false;
            if (guardTerm != null ? !guardTerm.equals(criteriaFilterImpl.guardTerm) : criteriaFilterImpl.guardTerm != null) return false;
            if (signature != null ? !signature.equals(criteriaFilterImpl.signature) : criteriaFilterImpl.signature != null) return false;
            if (criteriaTerm != null ? !criteriaTerm.equals(criteriaFilterImpl.criteriaTerm) : criteriaFilterImpl.criteriaTerm != null) return false;
        }
        // name is dereferenced without a check, so it must be non-null.
        if (!name.equals(criteriaFilterImpl.name)) return false;
        if (criteriaExpression != null ? !criteriaExpression.equals(criteriaFilterImpl.criteriaExpression) : criteriaFilterImpl.criteriaExpression != null) return false;
        if (orderExpression != null ? !orderExpression.equals(criteriaFilterImpl.orderExpression) : criteriaFilterImpl.orderExpression != null) return false;
        if (isImplicit != criteriaFilterImpl.isImplicit) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Uses only fields that both equality modes compare, so objects equal in either mode get
        // the same hash.
        int result = name.hashCode();
        result = 29 * result + (criteriaExpression != null ? criteriaExpression.hashCode() : 0);
        result = 29 * result + (orderExpression != null ? orderExpression.hashCode() : 0);
        // isImplicit is added without the multiplier, so it changes the hash by exactly one.
        result = result + (isImplicit? 1 : 0);
        return result;
    }

    // ------------------------------------------------------------------------
    // ValidationAcceptor implementation
    // ------------------------------------------------------------------------

    @Override
    protected boolean concreteAcceptAnnotationValidator(AnnotationValidator validator)
    {
        // Double dispatch: the validator receives this filter through its criteria-filter visit
        // method.
        return validator.visitCriteriaFilter(this);
    }

    // ------------------------------------------------------------------------
    // Unresolver implementation
    // ------------------------------------------------------------------------

    @Override
    public void unresolve()
    {
        // Clears the same parse state that parseTerms resets before parsing, and the collections
        // cached from the terms.
        super.unresolve();

        criteriaList.clear();
        criteriaTerm = null;
        orderTerms.clear();
        paramNameCount.clear();
        // Dropping the caches makes the getters rebuild them from the terms produced by the next
        // parse and typing.
        dataPropertyReferences = null;
        dataPropertyRoots = null;
        orderTermDataPropertyRoots = null;
    }

}
