/*
 * Creates terms, each from a location plus its parts: thirteen binary operators from two subterms,
 * two unary ones from an operand, seven literals from Java values, invocations, is-missing tests
 * and eight reference kinds. Lambdas, collection literals, switch and ternary terms, method
 * references, coercions and index lookups, all visited by TermVisitor, have no creator here.
 */
package fiber.core.api.term;

import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.term.arithmetic.DivTerm;
import fiber.core.api.term.arithmetic.MinusTerm;
import fiber.core.api.term.arithmetic.ModTerm;
import fiber.core.api.term.arithmetic.MulTerm;
import fiber.core.api.term.arithmetic.PlusTerm;
import fiber.core.api.term.arithmetic.UnaryMinusTerm;
import fiber.core.api.term.equality.EqTerm;
import fiber.core.api.term.equality.NotEqTerm;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.literal.BooleanLiteral;
import fiber.core.api.term.literal.CharacterLiteral;
import fiber.core.api.term.literal.DoubleLiteral;
import fiber.core.api.term.literal.FloatLiteral;
import fiber.core.api.term.literal.IntegerLiteral;
import fiber.core.api.term.literal.LongLiteral;
import fiber.core.api.term.literal.StringLiteral;
import fiber.core.api.term.logic.AndTerm;
import fiber.core.api.term.logic.NotTerm;
import fiber.core.api.term.logic.OrTerm;
import fiber.core.api.term.order.GreaterEqTerm;
import fiber.core.api.term.order.GreaterTerm;
import fiber.core.api.term.order.LessEqTerm;
import fiber.core.api.term.order.LessTerm;
import fiber.core.api.term.ref.CollectionBasedPropertyReference;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.api.term.ref.LateBoundDotReference;
import fiber.core.api.term.ref.ParamReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.Reference;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.api.term.ref.SourceTypeReference;
import fiber.core.api.term.ref.ThisReference;
import fiber.core.api.type.MethodType;
import fiber.core.api.type.StructuredType;
import fiber.core.api.view.Source;

import java.util.List;

public interface TermFactory {
    /**
     * The five arithmetic creators share the shape (location, left, right) and differ only in the
     * BinaryTerm subtype they return.
     */
    PlusTerm newPlusTerm(Location location, Term left, Term right);

    MinusTerm newMinusTerm(Location location, Term left, Term right);

    MulTerm newMulTerm(Location location, Term left, Term right);

    DivTerm newDivTerm(Location location, Term left, Term right);

    ModTerm newModTerm(Location location, Term left, Term right);

    /**
     * Equality and the four order comparisons use the same (location, left, right) shape; their
     * result types sit in separate equality and order packages.
     */
    EqTerm newEqTerm(Location location, Term left, Term right);

    NotEqTerm newNotEqTerm(Location location, Term left, Term right);

    LessTerm newLessTerm(Location location, Term left, Term right);

    LessEqTerm newLessEqTerm(Location location, Term left, Term right);

    GreaterTerm newGreaterTerm(Location location, Term left, Term right);

    GreaterEqTerm newGreaterEqTerm(Location location, Term left, Term right);

    /**
     * And and Or also take two subterms and return logic-package BinaryTerm subtypes.
     */
    AndTerm newAndTerm(Location location, Term left, Term right);

    OrTerm newOrTerm(Location location, Term left, Term right);

    /**
     * The two unary creators each take one operand and return UnaryTerm subtypes.
     */
    UnaryMinusTerm newUnaryMinusTerm(Location location, Term operand);

    NotTerm newNotTerm(Location location, Term operand);

    /**
     * Literal widths stay distinct: an int value gives an IntegerLiteral and a long value gives a
     * LongLiteral, and float and double likewise, so the caller picks the width.
     */
    BooleanLiteral newBooleanLiteral(Location location, boolean value);

    CharacterLiteral newCharacterLiteral(Location location, char value);

    DoubleLiteral newDoubleLiteral(Location location, double value);

    FloatLiteral newFloatLiteral(Location location, float value);

    IntegerLiteral newIntegerLiteral(Location location, int value);

    LongLiteral newLongLiteral(Location location, long value);

    StringLiteral newStringLiteral(Location location, String value);

    /**
     * Takes a target term and an ordered argument list; View and CriteriaFilter expose their order
     * terms as Invocations.
     */
    Invocation newInvocation(Location location, Term target, List<Term> arguments);

    /**
     * Accepts a Reference rather than any Term, so only reference terms can be tested this way.
     */
    IsMissingTerm newIsMissingTerm(Location location, Reference reference);

    /**
     * Bound to a structured type rather than to a base term.
     */
    ThisReference newThisReference(Location location, StructuredType type);

    /**
     * The property and collection-based property creators take identical parameters and differ
     * only in their return type.
     */
    PropertyReference newPropertyReference(Location location, Term baseTerm, Property property);

    CollectionBasedPropertyReference newCollectionBasedPropertyReference(Location location, Term baseTerm, Property property);

    /**
     * SourceReference takes a base term and a source; SourceTypeReference below takes only the
     * source.
     */
    SourceReference newSourceReference(Location location, Term baseTerm, Source source);

    SourceTypeReference newSourceTypeReference(Location location, Source source);

    /**
     * Takes a MethodType signature, whose getParameterType accepts the same parameter name.
     */
    ParamReference newParamReference(Location location, MethodType signature, String name);

    /**
     * Pairs a Service with a Function, matching the two accessors of FunctionReference.
     */
    FunctionReference newFunctionReference(Location location, Service service, Function function);

    /**
     * Keeps only a base term and a name string, with no Property or Source argument.
     */
    LateBoundDotReference newLateBoundDotReference(Location location, Term baseTerm, String name);
}
