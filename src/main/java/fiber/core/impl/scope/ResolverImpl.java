/*
 * One resolver serves a whole resolution run. It owns a term factory, the base types, and a stack
 * of scopes that callers push and pop around each type. parseTerm parses text and builds the term
 * against the scope on top of the stack. resolveTypeExpression maps a name to a base type or a
 * model type, wrapping a collection for each trailing []. Errors in both are reported to the build
 * context and signalled by a null return.
 */
package fiber.core.impl.scope;

import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.scope.Resolver;
import fiber.core.api.scope.ViewScope;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermFactory;
import fiber.core.api.type.BaseTypes;
import fiber.core.api.type.StructuredType;
import fiber.core.api.type.Type;
import fiber.core.api.view.View;
import fiber.core.impl.ModelImpl;
import fiber.core.impl.parse.TermBuilder;
import fiber.core.impl.parse.sable.lexer.Lexer;
import fiber.core.impl.parse.sable.lexer.LexerException;
import fiber.core.impl.parse.sable.parser.Parser;
import fiber.core.impl.parse.sable.parser.ParserException;
import fiber.core.impl.term.TermFactoryImpl;
import fiber.core.impl.type.BaseTypeImpl;
import fiber.core.impl.type.BaseTypesImpl;
import fiber.core.impl.type.CollectionTypeImpl;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses and types the terms of one model, with a stack of the scopes that names resolve in.
 */
public class ResolverImpl implements Resolver {

    /**
     * Shared by all resolvers and filled once when the class loads, keyed by each base type's own
     * expression text.
     */
    private static final Map<String,Type> baseTypesByName = new HashMap<>();

    static {
        for (BaseTypeImpl type : new BaseTypeImpl[] {BaseTypeImpl.STRING, BaseTypeImpl.BOOLEAN, BaseTypeImpl.INTEGER,
                                                     BaseTypeImpl.LONG, BaseTypeImpl.FLOAT, BaseTypeImpl.DOUBLE,
                                                     BaseTypeImpl.CHAR, BaseTypeImpl.DATE}) {
            baseTypesByName.put(type.getExpression(), type);
        }
    }

    private final ModelImpl model;
    private final TermFactory termFactory = new TermFactoryImpl();
    private final BaseTypes baseTypes = new BaseTypesImpl();
    /**
     * The innermost scope is on top; pushes and pops must balance, as ModelImpl.resolve keeps them
     * around each type's typing.
     */
    private final Deque<TypeScopeImpl> scopes = new ArrayDeque<>();

    public ResolverImpl(ModelImpl model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    public TermFactory getTermFactory() {
        return termFactory;
    }

    public BaseTypes getBaseTypes() {
        return baseTypes;
    }

    public StructuredType getAmbientType() {
        // Null when no scope has been pushed.
        return scopes.isEmpty() ? null : scopes.peek().type;
    }

    public ViewScope getAmbientViewScope() {
        // peek returns null on an empty stack, and instanceof is false for null, so no separate
        // empty check is needed.
        return scopes.peek() instanceof ViewScope ? (ViewScope) scopes.peek() : null;
    }

    public void pushTypeScope(StructuredType type) {
        // Views get a view scope, which getAmbientViewScope can find; other types get a plain type
        // scope.
        scopes.push(type.isView() ? new ViewScopeImpl((View) type) : new TypeScopeImpl(type));
    }

    public void popScope() {
        // ArrayDeque.pop throws NoSuchElementException when no scope is pushed.
        scopes.pop();
    }

    /**
     * Returns the term, or null after reporting a syntax error or an error while building it.
     */
    public Term parseTerm(String text, Location location, BuildContext buildContext) {
        try {
            // Each call builds its own lexer and parser over the text, so calls share no parse
            // state.
            Parser parser = new Parser(new Lexer(new PushbackReader(new StringReader(text), 1024)));
            // The scope on top of the stack, possibly null, decides how plain names resolve.
            return new TermBuilder(termFactory, scopes.peek(), location).build(parser.parse().getPTerm());
        }
        catch (ParserException | LexerException | IOException e) {
            buildContext.error(location, "syntax error in \"{0}\": {1}", text, e.getMessage());
        }
        catch (TermBuilder.BuildException e) {
            buildContext.error(location, "{0}", e.getMessage());
        }
        return null;
    }

    public Type resolveTypeExpression(String typeExpression, Location location, BuildContext buildContext) {
        // Strips one [] per level, so "A[][]" becomes a collection of collections of A; a failed
        // element yields null with no wrapping.
        if (typeExpression.endsWith("[]")) {
            Type element = resolveTypeExpression(typeExpression.substring(0, typeExpression.length() - 2),
                                                 location, buildContext);
            return element != null ? new CollectionTypeImpl(element) : null;
        }
        // Base type names are tried first, so a model type that has a base type's name is never
        // returned here.
        Type type = baseTypesByName.get(typeExpression);
        if (type == null) {
            type = model.getType(typeExpression);
        }
        if (type == null) {
            buildContext.error(location, "unknown type \"{0}\"", typeExpression);
        }
        return type;
    }

    /**
     * A declaration without a guard is satisfied; a guard must type as a boolean.
     */
    public boolean checkGuardSatisfaction(BuildContext buildContext, Declaration declaration, Term guard) {
        if (guard == null) {
            return true;
        }
        if (guard.calculateType(this, buildContext)) {
            if (guard.getType().canCoerceTo(baseTypes.getBooleanType())) {
                return true;
            }
            buildContext.error("guard must be a boolean");
        }
        // False both for a guard that is not boolean and for one whose type could not be
        // calculated.
        return false;
    }
}
