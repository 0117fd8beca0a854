/*
 * Exercises the static helpers behind filter criteria: like matching with wildcards, null-aware
 * equality, containment, ordering comparisons, and lookup of criterion and order functions from
 * their written symbols.
 */
package fiber.core.impl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class FilterFunctionsServiceTest {

    @Test
    public void likeTranslatesWildcardsAndEscapes() {
        // % matches any run of characters and _ exactly one, so c_t matches cat but not cart.
        assertTrue(FilterFunctionsService.like("Hello world", "Hel%ld", true));
        assertTrue(FilterFunctionsService.like("cat", "c_t", true));
        assertFalse(FilterFunctionsService.like("cart", "c_t", true));
        // A backslash makes a following % or _ literal, and a doubled backslash stands for one
        // backslash.
        assertTrue(FilterFunctionsService.like("50%", "50\\%", true));
        assertFalse(FilterFunctionsService.like("500", "50\\%", true));
        assertTrue(FilterFunctionsService.like("a_b", "a\\_b", true));
        assertFalse(FilterFunctionsService.like("axb", "a\\_b", true));
        assertTrue(FilterFunctionsService.like("a\\b", "a\\\\b", true));
        // Regex metacharacters in the pattern are taken literally, so a.b* does not match axbb.
        assertTrue(FilterFunctionsService.like("a.b*(c)", "a.b*(c)", true));
        assertFalse(FilterFunctionsService.like("axbb", "a.b*", true));
        // The third argument turns case sensitivity on, and notLike is the negation of like under
        // the same flag.
        assertFalse(FilterFunctionsService.like("HELLO", "hello", true));
        assertTrue(FilterFunctionsService.like("HELLO", "hello", false));
        assertTrue(FilterFunctionsService.notLike("HELLO", "hello", true));
        // A null value never matches.
        assertFalse(FilterFunctionsService.like(null, "x", true));
    }

    @Test
    public void equalityContainmentAndComparisons() {
        // Two nulls are equal, while null against a value is unequal in either order.
        assertTrue(FilterFunctionsService.equals(null, null));
        assertFalse(FilterFunctionsService.equals(null, "a"));
        assertFalse(FilterFunctionsService.equals("a", null));
        assertTrue(FilterFunctionsService.notEquals("a", "b"));
        assertTrue(FilterFunctionsService.contains(Arrays.asList(1, 2), 2));
        assertTrue(FilterFunctionsService.notContains(Arrays.asList(1, 2), 3));
        assertTrue(FilterFunctionsService.greaterThan(3, 2));
        assertTrue(FilterFunctionsService.greaterEquals(2, 2));
        // lessThan also compares strings, not only numbers.
        assertTrue(FilterFunctionsService.lessThan("a", "b"));
        assertFalse(FilterFunctionsService.lessEquals(3, 2));
        try {
            // Values that are not Comparable make the comparison throw IllegalArgumentException
            // instead of giving a result.
            FilterFunctionsService.greaterThan(new Object(), 1);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("not comparable", e.getMessage());
        }
    }

    @Test
    public void matchesCriteriaAndOrderSymbols() {
        // Symbols are accepted in several spellings, such as operator characters, upper-case words
        // and short mnemonics like lt; an unknown or null symbol gives null.
        assertEquals(FilterFunctionsService.GREATER_EQUALS, FilterFunctionsService.matchCriteriaFunction(">="));
        assertEquals(FilterFunctionsService.NOT_LIKE, FilterFunctionsService.matchCriteriaFunction("NOT LIKE"));
        assertEquals(FilterFunctionsService.LESS_THAN, FilterFunctionsService.matchCriteriaFunction("lt"));
        assertNull(FilterFunctionsService.matchCriteriaFunction("between"));
        assertNull(FilterFunctionsService.matchCriteriaFunction(null));
        // DESC maps to DESCENDING, and an unknown word gives null.
        assertEquals(FilterFunctionsService.DESCENDING, FilterFunctionsService.matchOrderFunction("DESC"));
        assertNull(FilterFunctionsService.matchOrderFunction("up"));
    }
}
