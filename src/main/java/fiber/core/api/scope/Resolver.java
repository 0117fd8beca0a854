/*
 * Services used while building a model. It gives access to the model, the term factory and the
 * base types. It also holds the ambient type and view scope, with type scopes pushed by
 * pushTypeScope and removed by popScope. Term text is parsed and type expressions resolved against
 * a location, reporting to a BuildContext. A guard term is checked against a declaration.
 */
package fiber.core.api.scope;

import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
import fiber.core.api.type.BaseTypes;
import fiber.core.api.type.StructuredType;
import fiber.core.api.type.Type;

public interface Resolver {
    Model getModel();

    TermFactory getTermFactory();

    BaseTypes getBaseTypes();

    StructuredType getAmbientType();

    ViewScope getAmbientViewScope();

    void pushTypeScope(StructuredType type);

    void popScope();

    Term parseTerm(String text, Location location, BuildContext buildContext);

    Type resolveTypeExpression(String typeExpression, Location location, BuildContext buildContext);

    boolean checkGuardSatisfaction(BuildContext buildContext, Declaration declaration, Term guard);
}
