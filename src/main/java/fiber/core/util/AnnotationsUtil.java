/*
 * Static helpers that read annotation items by group and name, turning blank values into null and
 * optionally parsing them as integers, or reading a definition first and falling back to the
 * model.
 */
package fiber.core.util;

import fiber.core.api.Annotations;
import fiber.core.api.Definition;
import fiber.core.api.Model;

public class AnnotationsUtil {
	
	public static String getAnnotation(Annotations annotated, String group, String name) {
		String retVal = annotated != null ? annotated.getAnnotationItem(group, name) : null;
		// treat empty or whitespace-only values as no annotation
		if (retVal != null) {
			retVal = retVal.trim();
			if (retVal.equals("")) {
				retVal = null;
			}
		}
		return retVal;
	}
	
	public static Integer getAnnotationAsInteger(Annotations annotated, String group, String name) {
		String val = getAnnotation(annotated, group, name);
		if (val == null) {
			return null;
		}
		else {
			try {
				// Integer.decode accepts decimal, hex ("0x1F", "#1F") and octal forms, so "010"
				// yields 8; text it cannot parse yields null instead of an exception.
				return Integer.decode(val);
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
	}
	
	public static String getAnnotationFromDefinitionOrModel(Model model, Definition def, String group, String name) {
		String value = def.getAnnotationItem(group, name);
		if (value == null) {
			value = model.getAnnotationItem(group, name);
		}
		return value;
	}

}
