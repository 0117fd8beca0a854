/*
 * Holds the children of an entity or view in declaration order and drives them through the build
 * steps. buildStructure indexes them by name, parseTerms and typeTerms run each child inside this
 * type's scope, and checkGuards completes core resolution. In the first three steps, buildState
 * moves to 2, 3 or 5 only when popErrorCount returns zero. Property and filter collections are
 * filtered from the child list lazily and cached per predicate until a child is added. Equality
 * and hashing rest on class and name.
 */
package fiber.core.impl.type;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.entity.Filter;
import fiber.core.api.entity.Property;
import fiber.core.api.scope.Resolver;
import fiber.core.api.type.StructuredType;
import fiber.core.api.type.StructuredTypeChild;
import fiber.core.api.type.Type;
import fiber.core.api.view.Source;
import fiber.core.api.view.View;
import fiber.core.impl.AbstractDeclaration;
import fiber.core.util.IterableUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections15.Predicate;

/**
 * An entity or a view: a type built from its children in four steps.
 */
public abstract class AbstractStructuredType extends AbstractDeclaration implements StructuredType {

    /**
     * Children in declaration order. Every build step walks this list, and the cached filtered
     * collections derive from it.
     */
    protected final List<StructuredTypeChild> childList = new ArrayList<StructuredTypeChild>();

    /**
     * Filtered collections of the children, keyed by the predicate that selects them. Cleared when
     * a child is added.
     */
    protected final Map<Predicate<?>,Collection<?>> cachedCollections = new HashMap<Predicate<?>,Collection<?>>();

    /**
     * Name indexes rebuilt by buildStructure. getProperty and getFilter return null for an unknown
     * name or before the structure has been built.
     */
    protected final Map<String,Property> propertyMap = new HashMap<String,Property>();
    protected final Map<String,Filter> filterMap = new HashMap<String,Filter>();

    /**
     * A static predicate instance compares by identity, so it works as a stable cache key. Each
     * filtered collection is then computed once per type until the next addChild.
     */
    private static final Predicate<StructuredTypeChild> isProperty = new Predicate<StructuredTypeChild>() {
        public boolean evaluate(StructuredTypeChild child) { return child instanceof Property; }
    };

    private static final Predicate<StructuredTypeChild> isFilter = new Predicate<StructuredTypeChild>() {
        public boolean evaluate(StructuredTypeChild child) { return child instanceof Filter; }
    };

    public AbstractStructuredType(Location location, String name) {
        super(location, name);
    }

    public StructuredTypeChild addChild(StructuredTypeChild child) {
        // Appending is an insert at the current size, so the cache is cleared on this path too.
        return addChildAtPosition(childList.size(), child);
    }

    public StructuredTypeChild addChildAtPosition(int position, StructuredTypeChild child) {
        childList.add(position, child);
        // Any cached collection may lack the new child, so all of them are dropped. They are
        // rebuilt on the next getProperties or getFilters.
        cachedCollections.clear();
        return child;
    }

    /**
     * The children that the predicate selects, in declaration order, cached under the predicate.
     */
    @SuppressWarnings("unchecked")
    protected <T> Collection<T> cachedChildren(Predicate<StructuredTypeChild> predicate) {
        // The unchecked cast holds because each predicate here selects one kind of child, for
        // example isProperty only with Property.
        Collection<T> children = (Collection<T>) cachedCollections.get(predicate);
        if (children == null) {
            // The filtered result is reused until cleared. Children must therefore be added
            // through addChild or addChildAtPosition, or the cache would miss them.
            children = IterableUtil.filterCollection(childList, predicate);
            cachedCollections.put(predicate, children);
        }
        return children;
    }

    public Collection<Property> getProperties() {
        return cachedChildren(isProperty);
    }

    public Property getProperty(String name) {
        return propertyMap.get(name);
    }

    public Collection<Filter> getFilters() {
        return cachedChildren(isFilter);
    }

    public Filter getFilter(String name) {
        return filterMap.get(name);
    }

    /**
     * Builds each child and indexes the children by name: properties, filters, and the sources of
     * a view. A name may be declared once in a type.
     */
    public boolean buildStructure(Resolver resolver, BuildContext buildContext) {
        // Resolution state is reset before the indexes are rebuilt.
        unresolve();
        // Error counting brackets the whole step. The count popped at the end decides whether
        // buildState moves to 2.
        buildContext.pushErrorCount();

        // The indexes are cleared, so a repeated build does not keep entries for children indexed
        // by an earlier run.
        propertyMap.clear();
        filterMap.clear();
        // In a view, children that are neither properties nor filters are indexed into the source
        // map in the loop below.
        if (isView()) {
            ((View) this).getSourceMap().clear();
        }
        Set<String> names = new HashSet<String>();
        for (StructuredTypeChild child : childList) {
            // Each child builds even when its name is a duplicate, so its own errors are still
            // reported.
            child.buildStructure(resolver, buildContext);
            // Set.add returns false for a name already seen, so the later child is reported and
            // left out of every index. For example, with two properties named id, the first one is
            // kept.
            if (!names.add(child.getName())) {
                buildContext.error(child.getLocation(), "\"{0}\" is declared twice in type \"{1}\"", child.getName(), name);
            } else if (child instanceof Property) {
                propertyMap.put(child.getName(), (Property) child);
            } else if (child instanceof Filter) {
                filterMap.put(child.getName(), (Filter) child);
            } else {
                ((View) this).getSourceMap().put(child.getName(), (Source) child);
            }
        }

        // Any counted error, such as one duplicate name, keeps buildState from reaching 2 in this
        // call.
        if (buildContext.popErrorCount() == 0) {
            buildState = 2;
        }
        return structureBuilt();
    }

    public boolean parseTerms(Resolver resolver, BuildContext buildContext) {
        buildContext.pushErrorCount();
        // Children parse inside this type's scope. The push is paired with the pop after the loop,
        // and an unpaired push would leak into later terms.
        resolver.pushTypeScope(this);
        for (StructuredTypeChild child : childList) {
            // Every child is parsed even after one fails, so all parse errors surface in one pass.
            child.parseTerms(resolver, buildContext);
        }
        resolver.popScope();

        if (buildContext.popErrorCount() == 0) {
            // 3 marks terms parsed, which sits between structure built (2) and terms typed (5).
            buildState = 3;
        }
        return termsParsed();
    }

    public boolean typeTerms(Resolver resolver, BuildContext buildContext) {
        buildContext.pushErrorCount();
        resolver.pushTypeScope(this);
        for (StructuredTypeChild child : childList) {
            // Children may also be typed earlier, because property references call typeTerms on a
            // property on demand.
            child.typeTerms(resolver, buildContext);
        }
        resolver.popScope();

        if (buildContext.popErrorCount() == 0) {
            // 5 marks terms typed. An error counted in the loop leaves the earlier state in place.
            buildState = 5;
        }
        return termsTyped();
    }

    public boolean checkGuards(Resolver resolver, BuildContext buildContext) {
        // Child guards are checked first, through the name indexes. Children left out of those
        // indexes, such as duplicate names, are not visited here.
        iterateMapsAndCheckGuards(resolver, buildContext);
        // A null guard term is passed for the type itself. When the resolver accepts it, core
        // resolution completes.
        if (resolver.checkGuardSatisfaction(buildContext, this, null)) {
            completeCoreResolution(resolver);
        }
        return coreResolutionComplete();
    }

    protected void iterateMapsAndCheckGuards(Resolver resolver, BuildContext buildContext) {
        for (Property property : propertyMap.values()) {
            property.checkGuards(resolver, buildContext);
        }
        for (Filter filter : filterMap.values()) {
            filter.checkGuards(resolver, buildContext);
        }
    }

    /**
     * The validator visits this type, then each child.
     */
    @Override
    public boolean acceptAnnotationValidator(AnnotationValidator validator) {
        // &= does not short-circuit, so every child is still validated after one fails, and all
        // problems are reported.
        boolean valid = super.acceptAnnotationValidator(validator);
        for (StructuredTypeChild child : childList) {
            valid &= child.acceptAnnotationValidator(validator);
        }
        return valid;
    }

    public boolean isSubtypeOf(Type type) {
        // A structured type has no other subtypes: only an equal type, meaning same class and
        // name, counts.
        return equals(type);
    }

    public Type getLeafType() {
        // A structured type is its own leaf, so a dot lookup on a non-collection base finds
        // properties on it directly.
        return this;
    }

    public boolean isNumericType() {
        return false;
    }

    public boolean isOrderedType() {
        // Not ordered, so the comparison terms reject structured operands with their "ordered
        // values" error.
        return false;
    }

    public boolean isCollectionType() {
        return false;
    }

    public boolean isVariable() {
        return false;
    }

    public boolean isStructuredType() {
        return true;
    }

    public boolean isEntity() {
        return false;
    }

    public boolean isPersistentEntity() {
        return false;
    }

    public boolean isNonPersistentEntity() {
        return false;
    }

    public boolean isView() {
        return false;
    }

    public boolean canCoerceTo(Type type) {
        // A structured type coerces only to a variable type or to an equal type. For example, two
        // entities with different names do not coerce to each other.
        return type.isVariable() || isSubtypeOf(type);
    }

    public String getExpression() {
        // The name alone serves as the expression, as it appears in messages such as the
        // unknown-property error.
        return name;
    }

    /**
     * Types are equal when of one class with one name.
     */
    @Override
    public boolean equals(Object object) {
        // Comparing exact classes keeps an entity and a view of one name unequal, even though
        // getExpression gives the same text for both.
        return object != null && getClass() == object.getClass() && name.equals(((AbstractStructuredType) object).name);
    }

    @Override
    public int hashCode() {
        // This agrees with equals, since equal types share a name. Types of different classes with
        // one name share a hash but stay unequal.
        return name.hashCode();
    }
}
