/*
 * Visitor over structured type children with one Object-returning method per child kind; every
 * filter goes through the single visitFilter method.
 */
package fiber.core.api.entity;

import fiber.core.api.view.Source;
import fiber.core.api.view.SourceProperty;

public interface StructuredTypeChildVisitor {
    Object visitDataProperty(DataProperty property);

    Object visitDerivedProperty(DerivedProperty property);

    Object visitFilter(Filter filter);

    Object visitSource(Source source);

    Object visitSourceProperty(SourceProperty property);
}
