/*
 * A type that is also a definition and owns children: properties and filters, each looked up by
 * name, plus collections of type id and non-derived properties. Children are added either at the
 * end or at a given position, and accept dispatches to a TypeVisitor. Building runs in four
 * boolean-returning steps, buildStructure, parseTerms, typeTerms and checkGuards, each taking a
 * Resolver and a BuildContext. The build states 2, 3, 5 and 6 in AbstractDeclaration mark these
 * steps in that order.
 */
package fiber.core.api.type;

import fiber.core.api.BuildContext;
import fiber.core.api.Definition;
import fiber.core.api.entity.Filter;
import fiber.core.api.entity.Property;
import fiber.core.api.scope.Resolver;

import java.util.Collection;

public interface StructuredType extends Type, Definition {
    Collection<Property> getProperties();

    Property getProperty(String name);

    Collection<Filter> getFilters();

    Filter getFilter(String name);

    Collection<Property> getTypeIdProperties();

    Collection<Property> getNonDerivedProperties();

    StructuredTypeChild addChild(StructuredTypeChild child);

    StructuredTypeChild addChildAtPosition(int position, StructuredTypeChild child);

    Object accept(TypeVisitor typeVisitor);

    boolean buildStructure(Resolver resolver, BuildContext buildContext);

    boolean parseTerms(Resolver resolver, BuildContext buildContext);

    boolean typeTerms(Resolver resolver, BuildContext buildContext);

    boolean checkGuards(Resolver resolver, BuildContext buildContext);
}
