/*
 * Checks two behaviours of BuildContextImpl: error counts kept on a stack of levels, and the
 * format and order of the collected messages.
 */
package fiber.core.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class BuildContextImplTest {

    @Test
    public void nestedErrorCountsAddUp() {
        BuildContextImpl buildContext = new BuildContextImpl();
        buildContext.pushErrorCount();
        buildContext.error("outer");
        buildContext.pushErrorCount();
        buildContext.error("inner");
        assertEquals(1, buildContext.getCurrentErrorCount());
        assertEquals(1, buildContext.popErrorCount());
        // Popping the inner level returns its own count and adds it to the outer one, 1 + 1 = 2;
        // popping the outermost level leaves 2 readable.
        assertEquals(2, buildContext.getCurrentErrorCount());
        assertEquals(2, buildContext.popErrorCount());
        assertEquals(2, buildContext.getCurrentErrorCount());
    }

    @Test
    public void formatsMessagesInOrderAndWarningsCountNoError() {
        BuildContextImpl buildContext = new BuildContextImpl();
        buildContext.error(new LocationImpl("a.fml", 3), "type \"{0}\" has {1} ids", "Order", 2);
        buildContext.warn("careful");
        buildContext.error(new LocationImpl("b.fml"), "plain");
        // Arguments fill {0} and {1} in order; a location with a line renders as path:line:, one
        // without as path:, and the warning appears unprefixed without adding to the error count
        // of 2.
        assertEquals(Arrays.asList("a.fml:3: type \"Order\" has 2 ids", "careful", "b.fml: plain"),
                     buildContext.getMessages());
        assertEquals(2, buildContext.getCurrentErrorCount());
    }
}
