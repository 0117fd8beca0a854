/*
 * Checks that TestUtil.getWriter gives an in-memory StringWriter when test.output.dir is not set.
 * When it is set, the writer produces a file named after the entity, with the given extension,
 * under the test class's package path.
 */
package fiber.core.util;

import static org.junit.Assert.assertTrue;

import fiber.core.api.entity.Entity;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesUnderThePackagePathOnlyWithAnOutputDirectory() throws Exception {
        Entity customer = (Entity) TestUtil.loadTestModel(getClass(), "annotated.fml").getType("Customer");
        assertTrue(TestUtil.getWriter(getClass(), customer, "txt") instanceof StringWriter);

        // System properties are shared by the whole JVM, so the finally block clears this one and
        // later tests go back to in-memory writers.
        System.setProperty("test.output.dir", folder.getRoot().getPath());
        try {
            Writer writer = TestUtil.getWriter(getClass(), customer, "txt");
            // The writer is closed to release its file handle before the file's existence is
            // checked.
            writer.close();
            assertTrue(new File(folder.getRoot(), "fiber/core/util/Customer.txt").isFile());
        } finally {
            System.clearProperty("test.output.dir");
        }
    }
}
