/*
 * Walks the syntax tree of one parsed expression and turns each node kind into the matching term.
 * build applies the visitor to a node and returns the term field, which the matching case method
 * has just set. Binary and unary cases call build on their operands first, so children are built
 * depth first, left before right. Literals are converted from their token text and names are
 * looked up in the scope. Invalid input stops the whole build by throwing.
 */
package fiber.core.impl.parse;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
import fiber.core.api.term.ref.Reference;
import fiber.core.impl.parse.sable.analysis.AnalysisAdapter;
import fiber.core.impl.parse.sable.node.AAndTerm;
import fiber.core.impl.parse.sable.node.ACharTerm;
import fiber.core.impl.parse.sable.node.ADivTerm;
import fiber.core.impl.parse.sable.node.ADotTerm;
import fiber.core.impl.parse.sable.node.ADoubleTerm;
import fiber.core.impl.parse.sable.node.AEqTerm;
import fiber.core.impl.parse.sable.node.AFalseTerm;
import fiber.core.impl.parse.sable.node.AFloatTerm;
import fiber.core.impl.parse.sable.node.AGtTerm;
import fiber.core.impl.parse.sable.node.AGteqTerm;
import fiber.core.impl.parse.sable.node.AIntegerTerm;
import fiber.core.impl.parse.sable.node.ALongTerm;
import fiber.core.impl.parse.sable.node.ALtTerm;
import fiber.core.impl.parse.sable.node.ALteqTerm;
import fiber.core.impl.parse.sable.node.AMinusTerm;
import fiber.core.impl.parse.sable.node.AMissingTerm;
import fiber.core.impl.parse.sable.node.AModTerm;
import fiber.core.impl.parse.sable.node.AMulTerm;
import fiber.core.impl.parse.sable.node.ANameTerm;
import fiber.core.impl.parse.sable.node.ANegTerm;
import fiber.core.impl.parse.sable.node.ANeqTerm;
import fiber.core.impl.parse.sable.node.ANotTerm;
import fiber.core.impl.parse.sable.node.AOrTerm;
import fiber.core.impl.parse.sable.node.APlusTerm;
import fiber.core.impl.parse.sable.node.AStringTerm;
import fiber.core.impl.parse.sable.node.ATrueTerm;
import fiber.core.impl.parse.sable.node.Node;
import fiber.core.impl.scope.TypeScopeImpl;

/**
 * Builds terms from the parser's syntax tree through a term factory. A name resolves at once in
 * the given scope; "a.b" stays late bound until it is typed. An error while building throws a
 * {@link BuildException}.
 */
public class TermBuilder extends AnalysisAdapter {

    /**
     * Unchecked, so it can leave the visitor's case methods, whose signatures declare no
     * exceptions; ResolverImpl.parseTerm catches it and reports the message.
     */
    public static class BuildException extends RuntimeException {
        BuildException(String message) {
            super(message);
        }
    }

    private final TermFactory factory;
    private final TypeScopeImpl scope;
    /**
     * Attached to every term built, so all parts of one expression share that expression's
     * location.
     */
    private final Location location;
    /**
     * Result of the most recent case method. Every recursive build overwrites it, so each case
     * takes its operands from build's return values, not from this field.
     */
    private Term term;

    public TermBuilder(TermFactory factory, TypeScopeImpl scope, Location location) {
        this.factory = factory;
        this.scope = scope;
        this.location = location;
    }

    public Term build(Node node) {
        // Dispatches to the case method for the node's concrete class, which stores its result in
        // term.
        node.apply(this);
        return term;
    }

    @Override
    public void caseAOrTerm(AOrTerm node) {
        // The left operand is built before the right, so when both are invalid the left side's
        // error is the one thrown.
        term = factory.newOrTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseAAndTerm(AAndTerm node) {
        term = factory.newAndTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseAEqTerm(AEqTerm node) {
        term = factory.newEqTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseANeqTerm(ANeqTerm node) {
        term = factory.newNotEqTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseALtTerm(ALtTerm node) {
        term = factory.newLessTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseALteqTerm(ALteqTerm node) {
        term = factory.newLessEqTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseAGtTerm(AGtTerm node) {
        term = factory.newGreaterTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseAGteqTerm(AGteqTerm node) {
        term = factory.newGreaterEqTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseAPlusTerm(APlusTerm node) {
        term = factory.newPlusTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseAMinusTerm(AMinusTerm node) {
        term = factory.newMinusTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseAMulTerm(AMulTerm node) {
        term = factory.newMulTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseADivTerm(ADivTerm node) {
        term = factory.newDivTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseAModTerm(AModTerm node) {
        term = factory.newModTerm(location, build(node.getLeft()), build(node.getRight()));
    }

    @Override
    public void caseANotTerm(ANotTerm node) {
        term = factory.newNotTerm(location, build(node.getArg()));
    }

    @Override
    public void caseANegTerm(ANegTerm node) {
        // Unary minus gets a term kind of its own, not a subtraction from zero.
        term = factory.newUnaryMinusTerm(location, build(node.getArg()));
    }

    @Override
    public void caseADotTerm(ADotTerm node) {
        // The identifier is passed on as plain text, not resolved against the base, since the
        // base's type is not known yet.
        term = factory.newLateBoundDotReference(location, build(node.getBase()), node.getIdentifier().getText());
    }

    @Override
    public void caseAMissingTerm(AMissingTerm node) {
        Term argument = build(node.getArg());
        // The operand must build to a Reference, which is checked at run time because build
        // returns a plain Term.
        if (!(argument instanceof Reference)) {
            throw new BuildException("missing() needs a reference");
        }
        term = factory.newIsMissingTerm(location, (Reference) argument);
    }

    @Override
    public void caseANameTerm(ANameTerm node) {
        String name = node.getIdentifier().getText();
        // A null scope makes every name unknown; otherwise the scope returns null for a name it
        // cannot resolve.
        term = scope != null ? scope.resolveValueName(factory, location, name) : null;
        if (term == null) {
            throw new BuildException("unknown name \"" + name + "\"");
        }
    }

    @Override
    public void caseAIntegerTerm(AIntegerTerm node) {
        String text = node.getIntegerLiteral().getText();
        try {
            // parseInt rejects text above Integer.MAX_VALUE, e.g. 2147483648, which becomes a
            // range error here.
            term = factory.newIntegerLiteral(location, Integer.parseInt(text));
        }
        catch (NumberFormatException e) {
            throw new BuildException("number " + text + " out of range");
        }
    }

    @Override
    public void caseALongTerm(ALongTerm node) {
        String text = node.getLongLiteral().getText();
        try {
            // Drops the final character, the literal's suffix, and parses only the digits before
            // it.
            term = factory.newLongLiteral(location, Long.parseLong(text.substring(0, text.length() - 1)));
        }
        catch (NumberFormatException e) {
            throw new BuildException("number " + text + " out of range");
        }
    }

    @Override
    public void caseAFloatTerm(AFloatTerm node) {
        // Text beyond float range does not fail here: parseFloat rounds very large values to
        // infinity.
        term = factory.newFloatLiteral(location, Float.parseFloat(node.getFloatLiteral().getText()));
    }

    @Override
    public void caseADoubleTerm(ADoubleTerm node) {
        // parseDouble likewise gives infinity or zero for values beyond its range, rather than
        // failing.
        term = factory.newDoubleLiteral(location, Double.parseDouble(node.getDoubleLiteral().getText()));
    }

    @Override
    public void caseACharTerm(ACharTerm node) {
        // Index 1 is the character just after the opening quote, so a token 'x' yields x.
        term = factory.newCharacterLiteral(location, node.getCharLiteral().getText().charAt(1));
    }

    @Override
    public void caseAStringTerm(AStringTerm node) {
        String text = node.getStringLiteral().getText();
        // Strips the first and last characters, the quotes, and takes the text between them as it
        // stands; e.g. "ab" becomes ab.
        term = factory.newStringLiteral(location, text.substring(1, text.length() - 1));
    }

    @Override
    public void caseATrueTerm(ATrueTerm node) {
        term = factory.newBooleanLiteral(location, true);
    }

    @Override
    public void caseAFalseTerm(AFalseTerm node) {
        term = factory.newBooleanLiteral(location, false);
    }
}
