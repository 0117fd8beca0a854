/*
 * Reads gen annotations from a loaded model, checking that text values are trimmed, that blank or
 * absent values come back as null, and how values are read as integers or looked up for a single
 * type definition.
 */
package fiber.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fiber.core.api.Model;

import org.junit.Test;

public class AnnotationsUtilTest {

    @Test
    public void readsTrimmedTextAndIntegers() throws Exception {
        Model model = TestUtil.loadTestModel(getClass(), "annotated.fml");
        assertEquals("shop", AnnotationsUtil.getAnnotation(model, "gen", "package"));
        // A blank value is treated like an absent key and gives null.
        assertNull(AnnotationsUtil.getAnnotation(model, "gen", "blank"));
        assertNull(AnnotationsUtil.getAnnotation(model, "gen", "absent"));
        // The hex and octal entries read as 16 and 8.
        assertEquals(Integer.valueOf(16), AnnotationsUtil.getAnnotationAsInteger(model, "gen", "hex"));
        assertEquals(Integer.valueOf(8), AnnotationsUtil.getAnnotationAsInteger(model, "gen", "octal"));
        // Text that is not a number gives null rather than an exception.
        assertNull(AnnotationsUtil.getAnnotationAsInteger(model, "gen", "text"));
    }

    @Test
    public void prefersTheDefinitionsValue() throws Exception {
        Model model = TestUtil.loadTestModel(getClass(), "annotated.fml");
        // Customer's own package value, crm, wins over the model-level shop.
        assertEquals("crm", AnnotationsUtil.getAnnotationFromDefinitionOrModel(model, model.getType("Customer"), "gen", "package"));
        // The value is returned as raw text, with no conversion to an integer.
        assertEquals("0x10", AnnotationsUtil.getAnnotationFromDefinitionOrModel(model, model.getType("Customer"), "gen", "hex"));
    }
}
