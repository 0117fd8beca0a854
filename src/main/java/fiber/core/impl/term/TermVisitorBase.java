/*
 * Default depth-first walk over every term kind: each visit method calls accept with this same
 * visitor on a term's children, left to right, and ignores what those calls return. Most methods
 * then return the visited term itself; the late-bound dot reference instead returns whatever
 * visiting its resolved term returns. Leaf kinds such as literals and parameter, this, function
 * and source-type references visit nothing. No state is kept here, so subclasses add their own
 * result fields and override only the kinds they inspect, calling super or walking children
 * themselves to keep descending.
 */
package fiber.core.impl.term;

import fiber.core.api.term.Coercion;
import fiber.core.api.term.IndexLookup;
import fiber.core.api.term.IsMissingTerm;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.arithmetic.DivTerm;
import fiber.core.api.term.arithmetic.MinusTerm;
import fiber.core.api.term.arithmetic.ModTerm;
import fiber.core.api.term.arithmetic.MulTerm;
import fiber.core.api.term.arithmetic.PlusTerm;
import fiber.core.api.term.arithmetic.UnaryMinusTerm;
import fiber.core.api.term.equality.EqTerm;
import fiber.core.api.term.equality.NotEqTerm;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.function.Lambda;
import fiber.core.api.term.function.MethodLambda;
import fiber.core.api.term.literal.BooleanLiteral;
import fiber.core.api.term.literal.CharacterLiteral;
import fiber.core.api.term.literal.CollectionLiteral;
import fiber.core.api.term.literal.DoubleLiteral;
import fiber.core.api.term.literal.FloatLiteral;
import fiber.core.api.term.literal.IntegerLiteral;
import fiber.core.api.term.literal.LongLiteral;
import fiber.core.api.term.literal.StringLiteral;
import fiber.core.api.term.logic.AndTerm;
import fiber.core.api.term.logic.NotTerm;
import fiber.core.api.term.logic.OrTerm;
import fiber.core.api.term.logic.SwitchCase;
import fiber.core.api.term.logic.SwitchTerm;
import fiber.core.api.term.logic.TernaryTerm;
import fiber.core.api.term.order.GreaterEqTerm;
import fiber.core.api.term.order.GreaterTerm;
import fiber.core.api.term.order.LessEqTerm;
import fiber.core.api.term.order.LessTerm;
import fiber.core.api.term.ref.CollectionBasedPropertyReference;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.api.term.ref.LateBoundDotReference;
import fiber.core.api.term.ref.MethodReference;
import fiber.core.api.term.ref.ParamReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.api.term.ref.SourceTypeReference;
import fiber.core.api.term.ref.ThisReference;

public class TermVisitorBase implements TermVisitor {

	@Override
	public Object visitDivTerm(DivTerm divTerm) {
        // Left is visited before right, so a subclass collecting into an insertion-ordered set, as
        // some collectors here do, records left-operand findings first; every binary operator
        // below follows this order.
        divTerm.getLeft().accept(this);
        divTerm.getRight().accept(this);
		return divTerm;
	}

	@Override
	public Object visitMinusTerm(MinusTerm minusTerm) {
        minusTerm.getLeft().accept(this);
        minusTerm.getRight().accept(this);
		return minusTerm;
	}

	@Override
	public Object visitModTerm(ModTerm modTerm) {
        modTerm.getLeft().accept(this);
        modTerm.getRight().accept(this);
		return modTerm;
	}

	@Override
	public Object visitMulTerm(MulTerm mulTerm) {
        mulTerm.getLeft().accept(this);
        mulTerm.getRight().accept(this);
		return mulTerm;
	}

	@Override
	public Object visitPlusTerm(PlusTerm plusTerm) {
        plusTerm.getLeft().accept(this);
        plusTerm.getRight().accept(this);
		return plusTerm;
	}

	@Override
	public Object visitUnaryMinusTerm(UnaryMinusTerm unaryMinusTerm) {
        // The single operand is the only child.
        unaryMinusTerm.getOperand().accept(this);
		return unaryMinusTerm;
	}

	@Override
	public Object visitEqTerm(EqTerm eqTerm) {
        eqTerm.getLeft().accept(this);
        eqTerm.getRight().accept(this);
		return eqTerm;
	}

	@Override
	public Object visitNotEqTerm(NotEqTerm notEqTerm) {
        notEqTerm.getLeft().accept(this);
        notEqTerm.getRight().accept(this);
        return notEqTerm;
	}

	@Override
	public Object visitInvocation(Invocation invocation) {
        // The target is walked before the arguments, and arguments in list order;
        // ServiceInvocationCollector repeats this walk itself rather than calling super.
        invocation.getTarget().accept(this);
        for (Term argument : invocation.getArguments()) {
            argument.accept(this);
        }
        return invocation;
	}

	@Override
	public Object visitLambda(Lambda lambda) {
        // Only the body is walked, here and in visitMethodLambda.
        lambda.getBody().accept(this);
		return lambda;
	}

	@Override
	public Object visitMethodLambda(MethodLambda methodLambda) {
        methodLambda.getBody().accept(this);
        return methodLambda;
	}

	@Override
	public Object visitParamReference(ParamReference paramReference) {
		// Parameter references are leaves: nothing is visited and the reference itself is
		// returned.
		return paramReference;
	}

	@Override
	public Object visitBooleanLiteral(BooleanLiteral booleanLiteral) {
		return booleanLiteral;
	}

    @Override
    public Object visitCollectionLiteral(CollectionLiteral collectionLiteral) {
        // Elements are visited in iteration order; an empty collection visits nothing.
        for (Term value : collectionLiteral.getElements()) {
            value.accept(this);
        }
        return collectionLiteral;
    }

	@Override
	public Object visitDoubleLiteral(DoubleLiteral doubleLiteral) {
		return doubleLiteral;
	}

	@Override
	public Object visitFloatLiteral(FloatLiteral floatLiteral) {
		return floatLiteral;
	}

	@Override
	public Object visitIntegerLiteral(IntegerLiteral integerLiteral) {
		return integerLiteral;
	}

	@Override
	public Object visitLongLiteral(LongLiteral longLiteral) {
		return longLiteral;
	}

	@Override
	public Object visitStringLiteral(StringLiteral stringLiteral) {
		return stringLiteral;
	}

    @Override
    public Object visitCharacterLiteral(CharacterLiteral characterLiteral) {
        return characterLiteral;
    }

    @Override
	public Object visitAndTerm(AndTerm andTerm) {
		// Both operands are always visited, even where evaluating the term could stop after the
		// left one; this is a structural walk, not evaluation.
		andTerm.getLeft().accept(this);
		andTerm.getRight().accept(this);
		return andTerm;
	}

	@Override
	public Object visitOrTerm(OrTerm orTerm) {
		orTerm.getLeft().accept(this);
		orTerm.getRight().accept(this);
		return orTerm;
	}

	@Override
	public Object visitNotTerm(NotTerm notTerm) {
		notTerm.getOperand().accept(this);
		return notTerm;
	}

	@Override
	public Object visitSwitchTerm(SwitchTerm switchTerm) {
		// Order is selector, then each case's selector value followed by its body in case order,
		// then the default.
		switchTerm.getSelectorTerm().accept(this);
		for (SwitchCase switchCase : switchTerm.getCases()) {
			switchCase.getSelectorValue().accept(this);
			switchCase.getBody().accept(this);
		}
		Term defaultTerm = switchTerm.getDefaultTerm();
		// Switch terms may lack a default, so a null default is simply not walked.
		if (defaultTerm != null)
			defaultTerm.accept(this);

		return switchTerm;
	}

	@Override
	public Object visitTernaryTerm(TernaryTerm ternaryTerm) {
		// All three parts are visited whatever the condition's value, so findings in either branch
		// are reported.
		ternaryTerm.getConditionTerm().accept(this);
		ternaryTerm.getIfTrueTerm().accept(this);
		ternaryTerm.getIfFalseTerm().accept(this);
		return ternaryTerm;
	}

	@Override
	public Object visitGreaterEqTerm(GreaterEqTerm greaterEqTerm) {
		greaterEqTerm.getLeft().accept(this);
		greaterEqTerm.getRight().accept(this);
		return greaterEqTerm;
	}

	@Override
	public Object visitGreaterTerm(GreaterTerm greaterTerm) {
		greaterTerm.getLeft().accept(this);
		greaterTerm.getRight().accept(this);
		return greaterTerm;
	}

	@Override
	public Object visitLessEqTerm(LessEqTerm lessEqTerm) {
		lessEqTerm.getLeft().accept(this);
		lessEqTerm.getRight().accept(this);
		return lessEqTerm;
	}

	@Override
	public Object visitLessTerm(LessTerm lessTerm) {
		lessTerm.getLeft().accept(this);
		lessTerm.getRight().accept(this);
		return lessTerm;
	}

	@Override
	public Object visitFunctionReference(FunctionReference functionReference) {
		// Function references are leaves; the service they belong to is not walked.
		return functionReference;
	}

	@Override
	public Object visitLateBoundDotReference(LateBoundDotReference lateBoundDotReference) {
		// Delegates entirely to the resolved term and returns that visit's result rather than this
		// reference, so subclasses see the late-bound node only as whatever it resolved to, unless
		// they override this method.
		return lateBoundDotReference.getResolved().accept(this);
	}

	@Override
	public Object visitMethodReference(MethodReference methodReference) {
		// Only the receiver term is descended into; the method itself is not a child term here.
		methodReference.getBaseTerm().accept(this);
		// TODO visit reference to method more than getBaseTerm() ?
		return methodReference;
	}

	@Override
	public Object visitPropertyReference(PropertyReference propertyReference) {
		propertyReference.getBaseTerm().accept(this);
		// TODO visit reference to property more than getBaseTerm() ?
		return propertyReference;
	}

	@Override
	public Object visitThisReference(ThisReference thisReference) {
		return thisReference;
	}

	@Override
	public Object visitCoercion(Coercion coercion) {
		// The wrapped term is the coercion's only child.
		coercion.getTerm().accept(this);
		return coercion;
	}

	@Override
	public Object visitIndexLookup(IndexLookup indexLookup) {
        // Base is visited before the index expression.
        indexLookup.getBase().accept(this);
        indexLookup.getIndex().accept(this);
		return indexLookup;
	}

	@Override
	public Object visitIsMissingTerm(IsMissingTerm isMissingTerm) {
        // The checked reference is walked, so references inside an is-missing test reach
        // subclasses too.
        isMissingTerm.getReference().accept(this);
        return isMissingTerm;
	}

	@Override
	public Object visitSourceReference(SourceReference sourceReference) {
        // The base term is walked here; SourceReferenceCollector overrides this without calling
        // super, so its walk stops at each source reference.
        sourceReference.getBaseTerm().accept(this);
        return sourceReference;
	}

	@Override
	public Object visitSourceTypeReference(SourceTypeReference sourceTypeReference) {
		// Source-type references are leaves and visit nothing.
		return sourceTypeReference;
	}

    @Override
    public Object visitCollectionBasedPropertyReference(CollectionBasedPropertyReference reference) {
        // Walks only the base term; InvalidSourceReferenceCollector calls super here to keep
        // descending after recording a derived property.
        reference.getBaseTerm().accept(this);
        // TODO visit reference to property more than getBaseTerm() ?
        return reference;
    }

}
