/*
 * Callback with one boolean visit method for each of seven declaration kinds: entities, views,
 * data and derived properties, sources, source properties and criteria filters.
 */
package fiber.core.api;

import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.DerivedProperty;
import fiber.core.api.entity.Entity;
import fiber.core.api.view.Source;
import fiber.core.api.view.SourceProperty;
import fiber.core.api.view.View;

/**
 * AbstractDeclaration.acceptAnnotationValidator hands an instance of this to its subclass hook.
 */
public interface AnnotationValidator {
    boolean visitEntity(Entity entity);

    boolean visitView(View view);

    boolean visitDataProperty(DataProperty property);

    boolean visitDerivedProperty(DerivedProperty property);

    boolean visitSource(Source source);

    boolean visitSourceProperty(SourceProperty property);

    boolean visitCriteriaFilter(CriteriaFilter filter);
}
