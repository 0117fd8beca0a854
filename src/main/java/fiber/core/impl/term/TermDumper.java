/*
 * Converts a term tree to text by visiting it. Every visit method here returns a String, and
 * nested terms are dumped by recursive accept calls on the same dumper. AbstractTerm builds equals
 * and hashCode on this text, so two terms of one class that print alike are equal. The dumper
 * keeps no state, so the output depends only on the term.
 */
package fiber.core.impl.term;

import fiber.core.api.term.BinaryTerm;
import fiber.core.api.term.Coercion;
import fiber.core.api.term.IsMissingTerm;
import fiber.core.api.term.Term;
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
import fiber.core.api.term.ref.ParamReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.api.term.ref.SourceTypeReference;
import fiber.core.api.term.ref.ThisReference;

import java.util.StringJoiner;

/**
 * Writes a term as text: binary terms in parentheses, members of this by their names, and
 * literals as written in a model.
 */
public class TermDumper extends TermVisitorBase {

	public static String dump(Term term) {
		// A new dumper is made per call; since it holds no state, its result is the same as a
		// shared one would give.
		return (String) term.accept(new TermDumper());
	}

	private String binary(BinaryTerm term, String operator) {
		// Every binary term gets parentheses, which keeps nesting explicit: a multiplication whose
		// left operand is a + b dumps as "((a + b) * c)".
		return "(" + term.getLeft().accept(this) + " " + operator + " " + term.getRight().accept(this) + ")";
	}

	private String member(Term baseTerm, String name) {
		// Members of this drop the prefix: price on this dumps as "price", while on a base that
		// dumps as "order" it dumps as "order.price".
		return baseTerm instanceof ThisReference ? name : baseTerm.accept(this) + "." + name;
	}

	@Override
	public Object visitDivTerm(DivTerm divTerm) {
		return binary(divTerm, "/");
	}

	@Override
	public Object visitMinusTerm(MinusTerm minusTerm) {
		return binary(minusTerm, "-");
	}

	@Override
	public Object visitModTerm(ModTerm modTerm) {
		return binary(modTerm, "%");
	}

	@Override
	public Object visitMulTerm(MulTerm mulTerm) {
		return binary(mulTerm, "*");
	}

	@Override
	public Object visitPlusTerm(PlusTerm plusTerm) {
		return binary(plusTerm, "+");
	}

	@Override
	public Object visitUnaryMinusTerm(UnaryMinusTerm unaryMinusTerm) {
		// No parentheses are added here; a binary operand brings its own, so minus over a + b
		// dumps as "-(a + b)".
		return "-" + unaryMinusTerm.getOperand().accept(this);
	}

	@Override
	public Object visitEqTerm(EqTerm eqTerm) {
		return binary(eqTerm, "==");
	}

	@Override
	public Object visitNotEqTerm(NotEqTerm notEqTerm) {
		return binary(notEqTerm, "!=");
	}

	@Override
	public Object visitLessTerm(LessTerm lessTerm) {
		return binary(lessTerm, "<");
	}

	@Override
	public Object visitLessEqTerm(LessEqTerm lessEqTerm) {
		return binary(lessEqTerm, "<=");
	}

	@Override
	public Object visitGreaterTerm(GreaterTerm greaterTerm) {
		return binary(greaterTerm, ">");
	}

	@Override
	public Object visitGreaterEqTerm(GreaterEqTerm greaterEqTerm) {
		return binary(greaterEqTerm, ">=");
	}

	@Override
	public Object visitAndTerm(AndTerm andTerm) {
		return binary(andTerm, "&&");
	}

	@Override
	public Object visitOrTerm(OrTerm orTerm) {
		return binary(orTerm, "||");
	}

	@Override
	public Object visitNotTerm(NotTerm notTerm) {
		// As with unary minus, the operand is not wrapped; grouping such as !(a && b) comes from
		// the operand's own parentheses.
		return "!" + notTerm.getOperand().accept(this);
	}

	@Override
	public Object visitInvocation(Invocation invocation) {
		// The target's text plus "(" is the prefix, so a call to function f of service s with
		// arguments 1 and 2 dumps as "s.f(1, 2)", and with no arguments as "s.f()".
		StringJoiner arguments = new StringJoiner(", ", invocation.getTarget().accept(this) + "(", ")");
		for (Term argument : invocation.getArguments()) {
			arguments.add((String) argument.accept(this));
		}
		return arguments.toString();
	}

	@Override
	public Object visitFunctionReference(FunctionReference functionReference) {
		// Service name and function name joined by a dot, which is the target text that
		// visitInvocation puts before the argument list.
		return functionReference.getService().getName() + "." + functionReference.getFunction().getName();
	}

	@Override
	public Object visitParamReference(ParamReference paramReference) {
		// A colon marks a parameter, so parameter x dumps as ":x".
		return ":" + paramReference.getParameterName();
	}

	@Override
	public Object visitBooleanLiteral(BooleanLiteral booleanLiteral) {
		return String.valueOf(booleanLiteral.getValue());
	}

	@Override
	public Object visitCharacterLiteral(CharacterLiteral characterLiteral) {
		return "'" + characterLiteral.getValue() + "'";
	}

	@Override
	public Object visitDoubleLiteral(DoubleLiteral doubleLiteral) {
		return String.valueOf(doubleLiteral.getValue());
	}

	@Override
	public Object visitFloatLiteral(FloatLiteral floatLiteral) {
		// The suffixes keep numbers of different kinds apart in the text: one dumps as "1" for an
		// int, "1L" for a long, "1.0f" for a float and "1.0" for a double.
		return floatLiteral.getValue() + "f";
	}

	@Override
	public Object visitIntegerLiteral(IntegerLiteral integerLiteral) {
		return String.valueOf(integerLiteral.getValue());
	}

	@Override
	public Object visitLongLiteral(LongLiteral longLiteral) {
		return longLiteral.getValue() + "L";
	}

	@Override
	public Object visitStringLiteral(StringLiteral stringLiteral) {
		return "\"" + stringLiteral.getValue() + "\"";
	}

	@Override
	public Object visitPropertyReference(PropertyReference propertyReference) {
		// Both property-reference kinds dump alike, so only the class check in AbstractTerm.equals
		// tells them apart.
		return member(propertyReference.getBaseTerm(), propertyReference.getPropertyName());
	}

	@Override
	public Object visitCollectionBasedPropertyReference(CollectionBasedPropertyReference reference) {
		return member(reference.getBaseTerm(), reference.getPropertyName());
	}

	@Override
	public Object visitSourceReference(SourceReference sourceReference) {
		return member(sourceReference.getBaseTerm(), sourceReference.getSource().getName());
	}

	@Override
	public Object visitSourceTypeReference(SourceTypeReference sourceTypeReference) {
		// Fixed text; the source itself is not printed.
		return "value";
	}

	@Override
	public Object visitThisReference(ThisReference thisReference) {
		return "this";
	}

	@Override
	public Object visitCoercion(Coercion coercion) {
		// Prints as the wrapped term, so coercions inserted during typing leave the text
		// unchanged.
		return coercion.getTerm().accept(this);
	}

	@Override
	public Object visitIsMissingTerm(IsMissingTerm isMissingTerm) {
		return "missing(" + isMissingTerm.getReference().accept(this) + ")";
	}

}
