/*
 * Visitor with one method for entities and one for views.
 */
package fiber.core.api.type;

import fiber.core.api.entity.Entity;
import fiber.core.api.view.View;

public interface TypeVisitor {
    Object visitEntity(Entity entity);

    Object visitView(View view);
}
