/*
 * Stores annotation values in a map keyed by the two-element list of group and name, so no
 * combined string key has to be built.
 */
package fiber.core.impl;

import fiber.core.api.Annotations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Annotation values by group and name.
 */
public class AnnotationsImpl implements Annotations {

    private final Map<List<String>,String> annotations = new HashMap<>();

    public String getAnnotationItem(String group, String name) {
        // List.of throws NullPointerException if group or name is null; a pair that was never set
        // returns null.
        return annotations.get(List.of(group, name));
    }

    public void setAnnotationItem(String group, String name, String value) {
        // Setting the same group and name again replaces the earlier value.
        annotations.put(List.of(group, name), value);
    }
}
