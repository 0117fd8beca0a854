/*
 * Test helpers that find a resource in the package directory of a given class through its class
 * loader and load a model from it with the FML model loader. They also resolve output and source
 * directories from a system property, falling back to an environment variable of the same name,
 * and open per-entity writers under the output directory.
 */
package fiber.core.util;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.ModelLoader;
import fiber.core.api.entity.Entity;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;

public class TestUtil {

    /**
     * Search for resource under package path of the specified class
     *
     * @param cls Class declared in the package used for searching
     * @param resourceName pathless name of the resource
     * @return InputStreamReader corresponding to resourceName
     */
    public static InputStreamReader getResourceInputStreamReader(Class cls, String resourceName) throws Exception {
        InputStreamReader inr = getResourceInputStreamReaderOrNull(cls, resourceName);
        // A missing resource is reported with its full package-relative path, unlike the OrNull
        // variant, which returns null.
        if (inr == null) {
            String packageName = cls.getPackage().getName();
            String path = packageName.replace('.', '/');
            throw new Exception("can't get resource " + path + '/' + resourceName);
        }
        return inr;
    }

    public static InputStreamReader getResourceInputStreamReaderOrNull(Class cls, String resourceName) {
        String packageName = cls.getPackage().getName();
        // For a class in package a.b and resource "m.fml" the lookup path becomes "a/b/m.fml";
        // getResourceAsStream returns null when nothing is found.
        String path = packageName.replace('.', '/');
        InputStream is = cls.getClassLoader().getResourceAsStream(path + '/' + resourceName);
        return is == null ? null : new InputStreamReader(is);
    }

    public static Model loadTestModel(Class cls, String resourceName) throws Exception {
        return loadTestModel(cls, resourceName, new BuildContextImpl());
    }

    public static Model loadTestModel(Class cls, String resourceName, BuildContext bc) throws Exception {
        // try-with-resources closes the reader once loading ends, whether it succeeds or throws.
        try (InputStreamReader sr = getResourceInputStreamReader(cls, resourceName)) {
            ModelLoader loader = (new FmlModelPersistenceFactory()).newModelLoader();

            // The resource name alone is used as the model's location.
            return sr != null ? loader.loadModel(sr, new LocationImpl(resourceName), bc) : null;
        }
    }

    public static String getOutputDir() {
        // The system property wins; the environment variable is read only when the property is
        // unset, and null is returned when neither is set.
        String outdir = System.getProperty("test.output.dir");
        if (outdir == null) {
            outdir = System.getenv("test.output.dir");
        }
        return outdir;
    }

    public static String getSrcDir() {
        // The same property-then-environment lookup, for the source directory.
        String srcdir = System.getProperty("test.src.dir");
        if (srcdir == null) {
            srcdir = System.getenv("test.src.dir");
        }
        return srcdir;
    }

    /**
     * Open writer corresponding the specified class and entity
     */
    public static Writer getWriter(Class cls, Entity entity, String ext) {
        // The file goes under the output directory, in the class's package path.
        String outdir = getOutputDir();
        if (outdir != null) {
            try {
                String packageName = cls.getPackage().getName();
                String path = packageName.replace('.', '/');

                File dir = new File(outdir + "/" + path);

                dir.mkdirs();

                // For entity "Foo" and ext "txt" the file is Foo.txt.
                File file = new File(dir, entity.getName() + '.' + ext);
                return new FileWriter(file);
            } catch (IOException ex) {
                // On an IOException the trace is printed and null is returned, so callers receive
                // null rather than an exception.
                ex.printStackTrace();
                return null;
            }
        }

        // With no output directory configured, output is held in memory instead of being written
        // to disk.
        return new StringWriter();
    }
}
