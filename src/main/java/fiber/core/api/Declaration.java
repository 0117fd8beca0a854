/*
 * A named, located declaration with annotations, unresolved equality and annotation validator
 * acceptance.
 */
package fiber.core.api;

public interface Declaration extends Annotations {
    String getName();

    Location getLocation();

    boolean unresolvedEquals(Declaration declaration);

    boolean acceptAnnotationValidator(AnnotationValidator validator);
}
