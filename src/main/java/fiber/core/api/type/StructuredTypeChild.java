/*
 * A declaration that StructuredType.addChild attaches to a type. It reports whether it is a view
 * child, an entity child or a source. It takes part in the same four build steps as its owner, and
 * accept dispatches to a StructuredTypeChildVisitor.
 */
package fiber.core.api.type;

import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.entity.StructuredTypeChildVisitor;
import fiber.core.api.scope.Resolver;

public interface StructuredTypeChild extends Declaration {
    boolean isViewChild();

    boolean isEntityChild();

    boolean isSource();

    boolean buildStructure(Resolver resolver, BuildContext buildContext);

    boolean parseTerms(Resolver resolver, BuildContext buildContext);

    boolean typeTerms(Resolver resolver, BuildContext buildContext);

    boolean checkGuards(Resolver resolver, BuildContext buildContext);

    Object accept(StructuredTypeChildVisitor visitor);
}
