package fiber.core.impl.view;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.Property;
import fiber.core.api.scope.Resolver;
import fiber.core.api.scope.ViewScope;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.Reference;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.api.type.StructuredTypeChild;
import fiber.core.api.type.TypeVisitor;
import fiber.core.api.view.Source;
import fiber.core.api.view.SourceIdProperty;
import fiber.core.api.view.SourceProperty;
import fiber.core.api.view.View;
import fiber.core.api.view.ViewChild;
import fiber.core.impl.type.AbstractStructuredType;
import fiber.core.util.IterableUtil;
import fiber.core.util.ResolutionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections15.Predicate;

/**
 * Implementation of {@link View}. 
 */
public class ViewImpl
  extends AbstractStructuredType
  implements View {
  
  protected final String orderExpression;
  protected Collection<Invocation> orderTerms;
  
  /**
   * LinkedHashMap keeps sources in insertion order, so getSources iterates them in the order they
   * were added.
   */
  protected final Map<String,Source> sourceMap = new LinkedHashMap<String,Source>();

  public ViewImpl(Location location, String viewName, String orderExpr) {
    super(location, viewName);
    orderExpression = orderExpr;
    // Empty until parseTerms replaces it with the parsed order expression.
    orderTerms = new ArrayList<Invocation>();
  }

  @Override
  public boolean isView() {
    return true;
  }
  
  @Override
  public ViewChild addChild(StructuredTypeChild child) {
    return addChildAtPosition(childList.size(), child);
  }

  @Override
  public ViewChild addChildAtPosition(int pos, StructuredTypeChild child) {
    throwIfNotViewChild(child);
    return (ViewChild) super.addChildAtPosition(pos, child);
  }
  
  protected void throwIfNotViewChild(StructuredTypeChild child) {
    if (!child.isViewChild()) {
      throw new RuntimeException("attempting to add a non-view child to a view.");
    }
  }
  
  @Override
  public boolean parseTerms(Resolver resolver, BuildContext buildContext) {
    if (super.parseTerms(resolver, buildContext)) {
      buildContext.pushErrorCount();

      resolver.pushTypeScope(this);
      ViewScope viewScope = resolver.getAmbientViewScope();
      
      // Order terms are resolved in the same ambient view scope as a filter. The type scope pushed
      // above must be popped before the error count is checked.
      viewScope.setResolutionScope(ViewScope.ResolutionScope.FILTER);
      orderTerms = ResolutionUtil.parseOrderExpression(resolver, buildContext, orderExpression, location);
      resolver.popScope();

      if (buildContext.popErrorCount() == 0) {
        return true;
      }
    }

    // parsing terms failed: set the build state back to 2
    buildState = 2;
    return false;
  }

  @Override
  public boolean typeTerms(Resolver resolver, BuildContext buildContext) {
    // Order terms are typed only when the inherited terms typed without error.
    if (super.typeTerms(resolver, buildContext) &&
        ResolutionUtil.typeOrderTerms(resolver, buildContext, orderTerms, location)) {

      /* Check all ROOT sources for valid ids */
      Set<SourceIdProperty> unusedIds = new HashSet<SourceIdProperty>();
      unusedIds.addAll(getIdProperties());

      buildContext.pushErrorCount();
      for (Source src : getSources()) {
        if (src.isRoot()) {
          validateIdForRootSource(resolver, buildContext, src, unusedIds);
        }
      }

      if (unusedIds.size() > 0) {
        StringBuilder unusedNames = new StringBuilder();
        for (SourceIdProperty unused : unusedIds) {
          // Joins the names with commas, e.g. "a, b". The order follows the HashSet, so it is not
          // fixed.
          unusedNames.append(unusedNames.length() > 0 ? ", " : "").append(unused.getName());
        }
        buildContext.error(location, "View \"{0}\" contains invalid id properties: {1}. The view must have only id properties matching the id properties of its root sources.", getName(), unusedNames);
      }

      if (buildContext.popErrorCount() == 0) {
        return true;
      }
    }

    // typing terms failed: set the build state back to 3
    buildState = 3;
    return false;
  }

  /**
   * Validate whether for a ROOT source, there is an ID in the view that references that source.
   * Matching view id properties are removed from unusedIds.
   * @param resolver
   * @param buildContext
   * @param source
   * @param unusedIds
   */
  private void validateIdForRootSource(Resolver resolver, BuildContext buildContext, Source source, Set<SourceIdProperty> unusedIds) {
    if (source.getType().isPersistentEntity()) {
      validateIdForRootEntity(resolver, buildContext, (Entity)source.getType(), unusedIds);
    }
    else if (!source.getType().isStructuredType()) {
      validateIdForBaseType(resolver, buildContext, source, unusedIds);
    }
    else if (source.getType().isView()) {
      buildContext.error(source.getLocation(),"View source \"{0}\" must not be another view.", source.getName());
    }
  }

  /**
   * Counts every pair of entity id and view id that points at that id of this entity. Fewer
   * referenced entity ids than the entity has means an id is missing. A count above the entity's
   * id count means an id is referenced more than once.
   */
  private void validateIdForRootEntity(Resolver resolver, BuildContext buildContext, Entity persistentEntity, Set<SourceIdProperty> unusedIds) {
    int matchingIdProperties = 0;
    Set<IdProperty> referencedIds = new HashSet<IdProperty>();
    for (IdProperty entityId : persistentEntity.getIdProperties()) {
      for (SourceIdProperty viewId : getIdProperties()) {
        if (viewId.getSourceTerm() instanceof Reference) {
          // The type is calculated first so that getResolved returns the resolved reference.
          viewId.getSourceTerm().calculateType(resolver, buildContext);
          Reference resolved = ((Reference)viewId.getSourceTerm()).getResolved();
          if (resolved instanceof PropertyReference &&
              ((PropertyReference)resolved).getProperty().equals(entityId) &&
              ((PropertyReference)resolved).getBaseType().equals(persistentEntity)) {
            unusedIds.remove(viewId);
            referencedIds.add(entityId);
            matchingIdProperties++;
          }
        }
      }
    }
    if (referencedIds.size() < persistentEntity.getIdProperties().size()) {
      buildContext.error(getLocation(), "View \"{0}\" does not reference all necessary id properties of root source entity \"{1}\".", getName(), persistentEntity.getName());
    }
    else if (matchingIdProperties > persistentEntity.getIdProperties().size()) {
      buildContext.error(getLocation(), "View \"{0}\" references the id properties of source entity \"{1}\" repetitively. Each id property of the source entity must be referenced exactly once.", getName(), persistentEntity.getName());
    }
  }

  /**
   * Only the first view id that references this source is removed from unusedIds. Any further view
   * ids referencing the same source stay there and are reported as invalid.
   */
  private void validateIdForBaseType(Resolver resolver, BuildContext buildContext, Source source, Set<SourceIdProperty> unusedIds) {
    for (SourceIdProperty viewId : getIdProperties()) {
      if (viewId.getSourceTerm() instanceof SourceReference) {
        viewId.getSourceTerm().calculateType(resolver, buildContext);
        if (((SourceReference)viewId.getSourceTerm()).getSource().equals(source)) {
          unusedIds.remove(viewId);
          return;
        }
      }
    }
    // could not validate root source
    buildContext.error(source.getLocation(), "View \"{0}\" must contain an id property referencing source \"{1}\".", getName(), source.getName());
  }

  private static final Predicate<Property> isSourceProperty =
      new Predicate<Property>() {

    public boolean evaluate(Property property) { return property.isSource(); }
  };

  /**
   * @see fiber.core.api.view.View#getSourceProperties()
   */
  @SuppressWarnings("unchecked")
public Collection<SourceProperty> getSourceProperties() {
    // The cache is keyed by the static predicate instance, so every call finds the same entry. The
    // cast holds because the filter lets only source properties through.
    Collection<SourceProperty> sourceProperties = (Collection) cachedCollections.get(isSourceProperty);
    if (sourceProperties == null) {
      sourceProperties = IterableUtil.filterCollection(getProperties(), isSourceProperty);
      cachedCollections.put(isSourceProperty, sourceProperties);
    }
    return sourceProperties;
  }

  /**
   * @see fiber.core.api.view.View#getSourceProperty(java.lang.String)
   */
  public SourceProperty getSourceProperty(String name) {
    Property property = getProperty(name);
    return (property != null && property.isSource()) ?
           (SourceProperty)property : null;
  }
  
  
  private static final Predicate<Property> isSourceIdProperty = new Predicate<Property>() {
    public boolean evaluate(Property property) {
      // The cast only happens after isSource() is true, because && short-circuits.
      return property.isSource() && ((SourceProperty)property).isId();
    }
  };

  /* (non-Javadoc)
   * @see fiber.core.api.view.View#getIdProperties()
   */
  @SuppressWarnings("unchecked")
  public Collection<SourceIdProperty> getIdProperties() {
    Collection<SourceIdProperty> sourceIdProperties = (Collection) cachedCollections.get(isSourceIdProperty);
    if (sourceIdProperties == null) {
      sourceIdProperties = IterableUtil.filterCollection(getProperties(), isSourceIdProperty);
      cachedCollections.put(isSourceIdProperty, sourceIdProperties);
    }
    return sourceIdProperties;
  }

  /**
   * @see fiber.core.api.view.View#getIdProperty(java.lang.String)
   */
  public SourceIdProperty getIdProperty(String name) {
    Property property = getProperty(name);
    return (property != null && property.isSource() && ((SourceProperty)property).isId()) ?
           (SourceIdProperty)property : null;
  }

  /**
   * @see fiber.core.api.type.StructuredType#getTypeIdProperties
   */
  @SuppressWarnings("unchecked")
  public Collection<Property> getTypeIdProperties() {
    // The double cast through the raw Collection is needed because Collection<SourceIdProperty> is
    // not a Collection<Property>. The same cached collection is returned.
    return (Collection<Property>) (Collection)getIdProperties();
  }
  
  /**
   * @see fiber.core.api.view.View#getNonDerivedProperties()
   */
  @SuppressWarnings("unchecked")
  public Collection<Property> getNonDerivedProperties() {
    return (Collection<Property>) (Collection)getSourceProperties();
  }

  /**
   * @see fiber.core.api.view.View#getOrderExpression
   */
  public String getOrderExpression() {
    return orderExpression;
  }

  /**
   * Returns a collection of order terms. 
   * Throws an {@link IllegalStateException} unless core resolution
   * of the view is complete.
   * 
   * @see fiber.core.api.view.View#getOrderTerms()
   */
  public Collection<Invocation> getOrderTerms() {
    if (!coreResolutionComplete()) {
      throw new IllegalStateException("view order term not resolved");
    }
    return orderTerms;
  }

  @Override
  protected void iterateMapsAndCheckGuards(Resolver resolver, BuildContext buildContext) {
    super.iterateMapsAndCheckGuards(resolver, buildContext);
    for (Source source : getSources()) {
      source.checkGuards(resolver, buildContext);
    }
  }

  /* (non-Javadoc)
   * @see fiber.core.api.view.View#getSourceMap()
   */
  public Map<String,Source> getSourceMap() {
    // Unlike getSources and getSource, this returns the live map without checking that the
    // structure is built.
    return sourceMap;
  }

  /* (non-Javadoc)
   * @see fiber.core.api.view.View#getSources()
   */
  public Collection<Source> getSources() {
    if (!structureBuilt())
      throw new IllegalStateException("structure not built");
    return sourceMap.values();
  }

  /* (non-Javadoc)
   * @see fiber.core.api.view.View#getSource(java.lang.String)
   */
  public Source getSource(String name) {
    if (!structureBuilt())
      throw new IllegalStateException("structure not built");
    return sourceMap.get(name);
  }

  @Override
  protected boolean concreteAcceptAnnotationValidator(AnnotationValidator validator) {
    return validator.visitView(this);
  }

  /**
   * Accepts a visitor using the double-dispatch pattern.
   * 
   * @param typeVisitor  {@link TypeVisitor} instance
   * @return user defined Object
   */
  public Object accept(TypeVisitor typeVisitor) {
    return typeVisitor.visitView(this);
  }

  /**
   * Performs an equality test on this object and the passed
   * {@link Object}.
   * <p>
   * Equality includes the build state and the resolved children.
   * For a comparison that ignores resolution, use
   * {@link #unresolvedEquals(Declaration)}
   * 
   * @param object  {@link Object} to compare
   * @return a boolean value
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Comparing exact classes means a subclass instance is never equal to a ViewImpl.
    if (object == null ||
        getClass() != object.getClass()) {
      return false;
    }
    return equalsHelper((ViewImpl)object, true);
  }

  /**
   * Performs an unresolved equality test on this object and the passed
   * {@link Declaration}.
   * <p>
   * Equality is determined by the declared attributes and children
   * equality. It <b>does not</b> take into account the resolution
   * state of the attributes and children, only the declaration equality.
   * 
   * @param declaration  {@link Declaration} to compare
   * @return a boolean value
   */
  public boolean unresolvedEquals(Declaration declaration) {
    if (this == declaration) {
      return true;
    }
    if (declaration == null ||
        getClass() != declaration.getClass()) {
      return false;
    }
    return equalsHelper((ViewImpl)declaration, false);
  }
  
  protected boolean equalsHelper(ViewImpl another, boolean isResolved) {
    if (!super.equals(another)) {
      return false;
    }

    if (orderExpression != null ? !orderExpression.equals(another.orderExpression) 
        : another.orderExpression != null) {
      return false;
    }

    // Resolved equality also requires the same build state and fully equal children. Unresolved
    // equality compares children pairwise and in order by declaration only.
    if (isResolved) {
      if (buildState != another.buildState) {
        return false;
      }
      if (!childList.equals(another.childList)) {
        return false;
      }
    }
    else {
      if (childList.size() != another.childList.size()) {
        return false;
      }
      for (int i = 0; i < childList.size(); i++) {
        if (!childList.get(i).unresolvedEquals(another.childList.get(i))) {
          return false;
        }
      }
    }
    
    return true;
  }

  @Override
  public int hashCode() {
    // Only the order expression is added to the superclass hash. Build state and children are not
    // hashed here.
    return super.hashCode() +
           (orderExpression != null ? orderExpression.hashCode() : 0);
  }
}
