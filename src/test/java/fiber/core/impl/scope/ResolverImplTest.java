/*
 * Parses expression strings through a ResolverImpl over an empty model and checks either the
 * parenthesised dump and computed type, or the first reported error. JUnit makes a new instance
 * for each test, so every test has its own build context and the expected error count of 1 counts
 * only that test's message.
 */
package fiber.core.impl.scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fiber.core.api.term.Term;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.ModelImpl;
import fiber.core.impl.term.TermDumper;

import org.junit.Test;

public class ResolverImplTest {

    /**
     * With an empty model no identifier resolves, which reportsUnknownName relies on.
     */
    private final ResolverImpl resolver = new ResolverImpl(new ModelImpl());
    private final BuildContextImpl buildContext = new BuildContextImpl();

    /**
     * The type is read after calculateType, and the zero error count confirms that neither parsing
     * nor typing reported anything.
     */
    private void assertTyped(String text, String dump, String type) {
        Term term = resolver.parseTerm(text, new LocationImpl("t"), buildContext);
        assertEquals(dump, TermDumper.dump(term));
        term.calculateType(resolver, buildContext);
        assertEquals(text, type, term.getType().getExpression());
        assertEquals(0, buildContext.getCurrentErrorCount());
    }

    /**
     * A null term means parsing already failed and reported the error; otherwise typing must
     * return false, and in either case exactly one error must exist, with the first message
     * starting with the expected text.
     */
    private void assertError(String text, String message) {
        Term term = resolver.parseTerm(text, new LocationImpl("t"), buildContext);
        if (term != null) {
            assertFalse(term.calculateType(resolver, buildContext));
        }
        assertEquals(1, buildContext.getCurrentErrorCount());
        assertTrue(buildContext.getMessages().get(0), buildContext.getMessages().get(0).startsWith(message));
    }

    @Test
    public void parsesWithPrecedenceAndTypes() {
        // Multiplication binds tighter than addition; mixed numeric operands widen to the higher
        // rank, so integer with long gives long and float with integer gives float.
        assertTyped("1 + 2 * 3", "(1 + (2 * 3))", "integer");
        assertTyped("1 + 2L", "(1 + 2L)", "long");
        assertTyped("1.5f * 2", "(1.5f * 2)", "float");
        // Modulo binds tighter than minus, and -1 after the binary minus is kept as a negative
        // literal.
        assertTyped("7 % 2 - -1", "((7 % 2) - -1)", "integer");
        // A comparison gives boolean whatever the numeric types of its operands.
        assertTyped("(1.5 / 2) > 0", "((1.5 / 2) > 0)", "boolean");
        assertTyped("\"a\" != \"b\"", "(\"a\" != \"b\")", "boolean");
        // && binds tighter than ||, and ! applies to false alone.
        assertTyped("1 < 2 && !false || true", "(((1 < 2) && !false) || true)", "boolean");
        assertTyped("'c'", "'c'", "char");
    }

    @Test
    public void reportsIncompatibleOperands() {
        assertError("1 + true", "t: incompatible operands of types \"integer\" and \"boolean\"");
    }

    @Test
    public void reportsNonNumericArithmetic() {
        assertError("\"a\" + \"b\"", "t: operands must be numeric or date values");
    }

    @Test
    public void reportsNonBooleanNegation() {
        assertError("!1", "t: operand of \"!\" must be a boolean value");
    }

    @Test
    public void reportsSyntaxError() {
        // The message lists the tokens allowed at the point of failure, so its text changes
        // whenever the grammar does.
        assertError("1 <", "t: syntax error in \"1 <\": [1,4] expecting: 'missing', 'true', 'false', identifier");
    }

    @Test
    public void reportsUnknownName() {
        assertError("x", "t: unknown name \"x\"");
    }

    @Test
    public void missingNeedsReference() {
        assertError("missing(1)", "t: missing() needs a reference");
    }

    @Test
    public void reportsNumberOutOfRange() {
        // 99999999999 is too large for an integer literal without the L suffix; parseTerm reports
        // it and returns null, which assertError accepts.
        assertError("99999999999", "t: number 99999999999 out of range");
        assertNull(resolver.parseTerm("99999999999", new LocationImpl("t"), buildContext));
    }
}
