/*
 * Exercises loading of FML model XML. It covers schema-violation messages with their lines,
 * repeated member names, include resolution relative to the including file, line tracking in the
 * non-validating reader, and path resolution in FileIncludeHandler. Problems are recorded as
 * messages in a BuildContextImpl instead of being thrown, so each test compares the message list.
 * Include tests write their files into a temporary folder for each test.
 */
package fiber.core.impl.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.xml.located.LocatedElement;
import fiber.core.util.TestUtil;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FmlModelLoaderTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so files written by
     * one test are not seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Loads a resource next to this class with a new context and returns only its messages,
     * throwing the model away.
     */
    private List<String> errorsOf(String resource) throws Exception {
        BuildContextImpl buildContext = new BuildContextImpl();
        TestUtil.loadTestModel(getClass(), resource, buildContext);
        return buildContext.getMessages();
    }

    /**
     * Writes text as UTF-8 under the temporary root, replacing any existing file, and returns the
     * file so tests can build locations from its path.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    public void reportsSchemaViolationWithItsLine() throws Exception {
        // Schema errors are reported in document order, with the validator's cvc code and the line
        // of the offending element.
        assertEquals(Arrays.asList("broken.fml:4: cvc-complex-type.4: Attribute 'name' must appear on element 'property'.",
                                   "broken.fml:6: cvc-complex-type.4: Attribute 'file' must appear on element 'include'."),
                     errorsOf("broken.fml"));
    }

    @Test
    public void reportsRepeatedMemberName() throws Exception {
        assertEquals(Arrays.asList("duplicate.fml:5: \"name\" is declared twice in type \"Person\""), errorsOf("duplicate.fml"));
    }

    @Test
    public void readsIncludesRelativeToTheIncludingFile() throws Exception {
        write("common.fml", "<model><entity name=\"Customer\"><id name=\"id\" type=\"long\"/></entity></model>");
        File main = write("main.fml", "<model>\n<include file=\"absent.fml\"/>\n<include file=\"common.fml\"/>\n"
                                      + "<entity name=\"Order\"><property name=\"customer\" type=\"Customer\"/></entity></model>");
        BuildContextImpl buildContext = new BuildContextImpl();
        // A failed include does not stop loading: common.fml is still read, so Customer is present
        // in the model.
        Model model = new FmlModelPersistenceFactory().newModelLoader().loadModel(
            Files.newBufferedReader(main.toPath()), new LocationImpl(main.getPath()), buildContext);
        assertEquals(Arrays.asList(main.getPath() + ":2: cannot resolve include \"absent.fml\""), buildContext.getMessages());
        assertEquals("Customer", model.getType("Customer").getName());

        buildContext = new BuildContextImpl();
        // The content comes from a StringReader with no file behind it, but includes still resolve
        // against the location passed in, the folder of main.fml, so Order's customer property
        // gets the Customer type.
        model = new FmlModelPersistenceFactory().newModelLoader().loadModel(
            new StringReader("<model><include file=\"common.fml\"/><entity name=\"Order\"><property name=\"customer\" type=\"Customer\"/></entity></model>"),
            new LocationImpl(main.getPath()), buildContext);
        assertEquals("Customer", model.getType("Order").getProperty("customer").getType().getExpression());
    }

    @Test
    public void nonValidatingReaderLocatesElements() throws Exception {
        Document document = ModelReader.getNonValidatingInstance(new BuildContextImpl())
                                       .read(new StringReader("<a>\n\n<b unknown='1'/></a>"));
        assertEquals(1, ((LocatedElement) document.getRootElement()).getLine());
        assertEquals(3, ((LocatedElement) document.getRootElement().element("b")).getLine());
    }

    @Test
    public void includeHandlerResolvesRelativeAndAbsolutePaths() throws Exception {
        File common = write("common.fml", "<model/>");
        FileIncludeHandler handler = new FileIncludeHandler();
        Location parent = new LocationImpl(new File(folder.getRoot(), "main.fml").getPath());
        // A relative name resolves against the parent's directory, while an absolute path is used
        // as it is, whatever the parent.
        assertEquals(common.getPath(), handler.resolveLocation(parent, "common.fml").getPath());
        assertEquals(common.getPath(), handler.resolveLocation(new LocationImpl("elsewhere.fml"), common.getPath()).getPath());
        // A file that does not exist resolves to null, whether the name is relative or absolute.
        assertNull(handler.resolveLocation(parent, "absent.fml"));
        assertNull(handler.resolveLocation(parent, new File(folder.getRoot(), "absent.fml").getPath()));

        BuildContextImpl buildContext = new BuildContextImpl();
        // Reading a missing file returns null and records a message that has the location but no
        // line number.
        assertNull(handler.getContent(new LocationImpl("absent.fml"), buildContext));
        assertEquals(Arrays.asList("absent.fml: File \"absent.fml\" not found"), buildContext.getMessages());
    }
}
