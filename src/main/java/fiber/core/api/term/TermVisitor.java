/*
 * Visitor with forty Object-returning methods, one per concrete term interface; Term.accept takes
 * one. The shared supertypes BinaryTerm, UnaryTerm, Literal and Reference have no visit method, so
 * an implementation handles each operator and reference kind separately, even where the structure
 * is the same.
 */
package fiber.core.api.term;

import fiber.core.api.term.Coercion;
import fiber.core.api.term.IndexLookup;
import fiber.core.api.term.IsMissingTerm;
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

public interface TermVisitor {
    /**
     * The arithmetic visits come first; method order within an interface has no effect on
     * dispatch.
     */
    Object visitDivTerm(DivTerm divTerm);

    Object visitMinusTerm(MinusTerm minusTerm);

    Object visitModTerm(ModTerm modTerm);

    Object visitMulTerm(MulTerm mulTerm);

    Object visitPlusTerm(PlusTerm plusTerm);

    Object visitUnaryMinusTerm(UnaryMinusTerm unaryMinusTerm);

    Object visitEqTerm(EqTerm eqTerm);

    Object visitNotEqTerm(NotEqTerm notEqTerm);

    /**
     * Calls and function bodies: Lambda and MethodLambda each expose a single body term.
     */
    Object visitInvocation(Invocation invocation);

    Object visitLambda(Lambda lambda);

    Object visitMethodLambda(MethodLambda methodLambda);

    /**
     * ParamReference stands apart from the other references; TermFactory builds it from a
     * MethodType signature and a name.
     */
    Object visitParamReference(ParamReference paramReference);

    /**
     * Eight literal visits: the seven scalar literals plus CollectionLiteral, which extends Term
     * directly with an element list instead of extending Literal.
     */
    Object visitBooleanLiteral(BooleanLiteral booleanLiteral);

    Object visitCollectionLiteral(CollectionLiteral collectionLiteral);

    Object visitDoubleLiteral(DoubleLiteral doubleLiteral);

    Object visitFloatLiteral(FloatLiteral floatLiteral);

    Object visitIntegerLiteral(IntegerLiteral integerLiteral);

    Object visitLongLiteral(LongLiteral longLiteral);

    Object visitStringLiteral(StringLiteral stringLiteral);

    Object visitCharacterLiteral(CharacterLiteral characterLiteral);

    /**
     * The logic visits include SwitchTerm and TernaryTerm, which are plain Terms with their own
     * accessors rather than binary or unary terms.
     */
    Object visitAndTerm(AndTerm andTerm);

    Object visitOrTerm(OrTerm orTerm);

    Object visitNotTerm(NotTerm notTerm);

    Object visitSwitchTerm(SwitchTerm switchTerm);

    Object visitTernaryTerm(TernaryTerm ternaryTerm);

    /**
     * The four order comparisons are BinaryTerm subtypes with no methods of their own.
     */
    Object visitGreaterEqTerm(GreaterEqTerm greaterEqTerm);

    Object visitGreaterTerm(GreaterTerm greaterTerm);

    Object visitLessEqTerm(LessEqTerm lessEqTerm);

    Object visitLessTerm(LessTerm lessTerm);

    /**
     * MethodReference exposes a base term and a method name, and TermFactory has no creator for
     * it.
     */
    Object visitFunctionReference(FunctionReference functionReference);

    Object visitLateBoundDotReference(LateBoundDotReference lateBoundDotReference);

    Object visitMethodReference(MethodReference methodReference);

    Object visitPropertyReference(PropertyReference propertyReference);

    Object visitThisReference(ThisReference thisReference);

    /**
     * Coercion, IndexLookup and IsMissingTerm extend Term directly, with no shared operator base.
     */
    Object visitCoercion(Coercion coercion);

    Object visitIndexLookup(IndexLookup indexLookup);

    Object visitIsMissingTerm(IsMissingTerm isMissingTerm);

    /**
     * CollectionBasedPropertyReference has the same base term, property and name accessors as
     * PropertyReference, but no getBaseType.
     */
    Object visitSourceReference(SourceReference sourceReference);

    Object visitSourceTypeReference(SourceTypeReference sourceTypeReference);

    Object visitCollectionBasedPropertyReference(CollectionBasedPropertyReference reference);
}
