/*
 * The common expression node: a type, a calculateType step that takes a resolver and build context
 * and returns a boolean, visitor dispatch through accept, and asType.
 */
package fiber.core.api.term;

import fiber.core.api.BuildContext;
import fiber.core.api.scope.Resolver;
import fiber.core.api.type.Type;

public interface Term {
    Type getType();

    boolean calculateType(Resolver resolver, BuildContext buildContext);

    Object accept(TermVisitor visitor);

    Term asType(Type type);
}
