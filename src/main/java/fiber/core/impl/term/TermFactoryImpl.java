/*
 * Builds term nodes for the term API by passing each call's arguments straight to the matching
 * implementation constructor. Every call creates a new node. Nodes are compared by class and
 * dumped text rather than by identity, so two calls with equal arguments give equal but distinct
 * terms. No argument is checked here; operand types and counts are checked later, when
 * calculateType runs on the built tree.
 */
package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.term.IsMissingTerm;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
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
import fiber.core.impl.term.arithmetic.DivTermImpl;
import fiber.core.impl.term.arithmetic.MinusTermImpl;
import fiber.core.impl.term.arithmetic.ModTermImpl;
import fiber.core.impl.term.arithmetic.MulTermImpl;
import fiber.core.impl.term.arithmetic.PlusTermImpl;
import fiber.core.impl.term.arithmetic.UnaryMinusTermImpl;
import fiber.core.impl.term.equality.EqTermImpl;
import fiber.core.impl.term.equality.NotEqTermImpl;
import fiber.core.impl.term.function.InvocationImpl;
import fiber.core.impl.term.literal.BooleanLiteralImpl;
import fiber.core.impl.term.literal.CharacterLiteralImpl;
import fiber.core.impl.term.literal.DoubleLiteralImpl;
import fiber.core.impl.term.literal.FloatLiteralImpl;
import fiber.core.impl.term.literal.IntegerLiteralImpl;
import fiber.core.impl.term.literal.LongLiteralImpl;
import fiber.core.impl.term.literal.StringLiteralImpl;
import fiber.core.impl.term.logic.AndTermImpl;
import fiber.core.impl.term.logic.NotTermImpl;
import fiber.core.impl.term.logic.OrTermImpl;
import fiber.core.impl.term.order.GreaterEqTermImpl;
import fiber.core.impl.term.order.GreaterTermImpl;
import fiber.core.impl.term.order.LessEqTermImpl;
import fiber.core.impl.term.order.LessTermImpl;
import fiber.core.impl.term.ref.CollectionBasedPropertyReferenceImpl;
import fiber.core.impl.term.ref.FunctionReferenceImpl;
import fiber.core.impl.term.ref.LateBoundDotReferenceImpl;
import fiber.core.impl.term.ref.ParamReferenceImpl;
import fiber.core.impl.term.ref.PropertyReferenceImpl;
import fiber.core.impl.term.ref.SourceReferenceImpl;
import fiber.core.impl.term.ref.SourceTypeReferenceImpl;
import fiber.core.impl.term.ref.ThisReferenceImpl;

import java.util.List;

public class TermFactoryImpl implements TermFactory {

    /**
     * Typing comes from the arithmetic base class; the node dumps as "(left + right)".
     */
    public PlusTerm newPlusTerm(Location location, Term left, Term right) {
        return new PlusTermImpl(location, left, right);
    }

    public MinusTerm newMinusTerm(Location location, Term left, Term right) {
        return new MinusTermImpl(location, left, right);
    }

    public MulTerm newMulTerm(Location location, Term left, Term right) {
        return new MulTermImpl(location, left, right);
    }

    /**
     * Dumps as "(left / right)"; visitors receive it through visitDivTerm.
     */
    public DivTerm newDivTerm(Location location, Term left, Term right) {
        return new DivTermImpl(location, left, right);
    }

    /**
     * Dumps as "(left % right)"; visitors receive it through visitModTerm.
     */
    public ModTerm newModTerm(Location location, Term left, Term right) {
        return new ModTermImpl(location, left, right);
    }

    /**
     * Types to boolean once one operand's type coerces to the other's; for example, two operands
     * of one type give boolean, not that type.
     */
    public EqTerm newEqTerm(Location location, Term left, Term right) {
        return new EqTermImpl(location, left, right);
    }

    /**
     * Typed like equality, with a boolean result; dumps as "(left != right)".
     */
    public NotEqTerm newNotEqTerm(Location location, Term left, Term right) {
        return new NotEqTermImpl(location, left, right);
    }

    /**
     * Ordering terms dump with their operator inside parentheses, for example "(a < b)".
     */
    public LessTerm newLessTerm(Location location, Term left, Term right) {
        return new LessTermImpl(location, left, right);
    }

    public LessEqTerm newLessEqTerm(Location location, Term left, Term right) {
        return new LessEqTermImpl(location, left, right);
    }

    public GreaterTerm newGreaterTerm(Location location, Term left, Term right) {
        return new GreaterTermImpl(location, left, right);
    }

    public GreaterEqTerm newGreaterEqTerm(Location location, Term left, Term right) {
        return new GreaterEqTermImpl(location, left, right);
    }

    /**
     * Dumps as "(left && right)"; nested ands keep their grouping through the parentheses.
     */
    public AndTerm newAndTerm(Location location, Term left, Term right) {
        return new AndTermImpl(location, left, right);
    }

    public OrTerm newOrTerm(Location location, Term left, Term right) {
        return new OrTermImpl(location, left, right);
    }

    /**
     * Types only when the operand is numeric, and then takes the operand's own type.
     */
    public UnaryMinusTerm newUnaryMinusTerm(Location location, Term operand) {
        return new UnaryMinusTermImpl(location, operand);
    }

    /**
     * Dumps as "!" followed by the operand, with no added parentheses.
     */
    public NotTerm newNotTerm(Location location, Term operand) {
        return new NotTermImpl(location, operand);
    }

    public BooleanLiteral newBooleanLiteral(Location location, boolean value) {
        return new BooleanLiteralImpl(location, value);
    }

    /**
     * Dumps the character between single quotes, so x prints as 'x'.
     */
    public CharacterLiteral newCharacterLiteral(Location location, char value) {
        return new CharacterLiteralImpl(location, value);
    }

    public DoubleLiteral newDoubleLiteral(Location location, double value) {
        return new DoubleLiteralImpl(location, value);
    }

    /**
     * Dumps with an "f" suffix, so 2.5 prints as "2.5f".
     */
    public FloatLiteral newFloatLiteral(Location location, float value) {
        return new FloatLiteralImpl(location, value);
    }

    public IntegerLiteral newIntegerLiteral(Location location, int value) {
        return new IntegerLiteralImpl(location, value);
    }

    /**
     * Dumps with an "L" suffix, so 7 prints as "7L".
     */
    public LongLiteral newLongLiteral(Location location, long value) {
        return new LongLiteralImpl(location, value);
    }

    /**
     * Dumps the value as is, between double quotes.
     */
    public StringLiteral newStringLiteral(Location location, String value) {
        return new StringLiteralImpl(location, value);
    }

    /**
     * The target must be a function reference by the time the invocation is typed, because typing
     * casts it; the arguments must match the function's argument count.
     */
    public Invocation newInvocation(Location location, Term target, List<Term> arguments) {
        return new InvocationImpl(location, target, arguments);
    }

    /**
     * Types to boolean once the reference types.
     */
    public IsMissingTerm newIsMissingTerm(Location location, Reference reference) {
        return new IsMissingTermImpl(location, reference);
    }

    /**
     * Members whose base is this node dump by bare name, and only their properties count as roots
     * for DataPropertyRootCollector.
     */
    public ThisReference newThisReference(Location location, StructuredType type) {
        return new ThisReferenceImpl(location, type);
    }

    /**
     * DataPropertyReferenceCollector collects it when the property is data; it dumps as the name,
     * prefixed by the base unless the base is this.
     */
    public PropertyReference newPropertyReference(Location location, Term baseTerm, Property property) {
        return new PropertyReferenceImpl(location, baseTerm, property);
    }

    /**
     * The root collector and the dumper treat it like a plain property reference.
     */
    public CollectionBasedPropertyReference newCollectionBasedPropertyReference(Location location, Term baseTerm, Property property) {
        return new CollectionBasedPropertyReferenceImpl(location, baseTerm, property);
    }

    /**
     * Dumps as the source's name, prefixed by the base unless the base is this.
     */
    public SourceReference newSourceReference(Location location, Term baseTerm, Source source) {
        return new SourceReferenceImpl(location, baseTerm, source);
    }

    /**
     * Always dumps as "value", whatever the source.
     */
    public SourceTypeReference newSourceTypeReference(Location location, Source source) {
        return new SourceTypeReferenceImpl(location, source);
    }

    /**
     * Dumps as the name after a colon, so limit prints as ":limit".
     */
    public ParamReference newParamReference(Location location, MethodType signature, String name) {
        return new ParamReferenceImpl(location, signature, name);
    }

    /**
     * Dumps as the service name, a dot and the function name; invocation typing reads the function
     * from this node.
     */
    public FunctionReference newFunctionReference(Location location, Service service, Function function) {
        return new FunctionReferenceImpl(location, service, function);
    }

    public LateBoundDotReference newLateBoundDotReference(Location location, Term baseTerm, String name) {
        return new LateBoundDotReferenceImpl(location, baseTerm, name);
    }
}
