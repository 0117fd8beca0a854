/*
 * A structured type built from named sources, which are available as a map, as a collection or by
 * name. Source properties and id properties are listed and looked up the same way, and an order
 * expression comes with its Invocation terms.
 */
package fiber.core.api.view;

import fiber.core.api.term.function.Invocation;
import fiber.core.api.type.StructuredType;

import java.util.Collection;
import java.util.Map;

public interface View extends StructuredType {
    Map<String,Source> getSourceMap();

    Collection<Source> getSources();

    Source getSource(String name);

    Collection<SourceProperty> getSourceProperties();

    SourceProperty getSourceProperty(String name);

    Collection<SourceIdProperty> getIdProperties();

    SourceIdProperty getIdProperty(String name);

    String getOrderExpression();

    Collection<Invocation> getOrderTerms();
}
