/*
 * Loads shop.fml and error fixtures through TestUtil and checks the resolved entity model:
 * declared and derived types, association cardinalities, criteria and order terms rendered by
 * TermDumper, the property roots and references collected from chains, equality across separate
 * loads, the order in which an annotation validator visits, and the exact located messages for
 * typing and parse failures.
 */
package fiber.core.impl.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.Model;
import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.DataProperty.AssociationCardinality;
import fiber.core.api.entity.DerivedProperty;
import fiber.core.api.entity.Entity;
import fiber.core.api.term.BinaryTerm;
import fiber.core.api.term.Coercion;
import fiber.core.api.term.Term;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.ref.Reference;
import fiber.core.api.type.StructuredType;
import fiber.core.api.view.Source;
import fiber.core.api.view.SourceProperty;
import fiber.core.api.view.View;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.ModelImpl;
import fiber.core.impl.term.TermDumper;
import fiber.core.util.TestUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class EntityModelTest {

    private static String dump(Term term) {
        return TermDumper.dump(term);
    }

    /**
     * The TreeSet sorts the names, so the expected strings do not depend on the order in which
     * properties are returned.
     */
    private static Set<String> names(Iterable<? extends DataProperty> properties) {
        Set<String> names = new TreeSet<>();
        properties.forEach(property -> names.add(property.getName()));
        return names;
    }

    /**
     * Returns every message, warnings included, in report order, so the expected lists fix
     * wording, line and sequence all at once.
     */
    private List<String> errorsOf(String resource) throws Exception {
        BuildContextImpl buildContext = new BuildContextImpl();
        TestUtil.loadTestModel(getClass(), resource, buildContext);
        return buildContext.getMessages();
    }

    @Test
    public void typesPropertiesAndAssociations() throws Exception {
        BuildContextImpl buildContext = new BuildContextImpl();
        Entity customer = (Entity) TestUtil.loadTestModel(getClass(), "shop.fml", buildContext).getType("Customer");
        // An empty message list is expected, so shop.fml must load with no errors and no warnings.
        assertEquals(new ArrayList<String>(), buildContext.getMessages());
        assertEquals("string[]", customer.getProperty("tags").getType().getExpression());
        assertEquals(AssociationCardinality.ONE_TO_MANY, ((DataProperty) customer.getProperty("orders")).getAssociationCardinality());
        // A plain value property has no cardinality at all: null, not a separate value.
        assertNull(((DataProperty) customer.getProperty("name")).getAssociationCardinality());
        assertEquals("[id]", names(customer.getIdProperties()).toString());
        assertEquals("2", dump(customer.getProperty("balance").getStyleTerms().get("scale")));
    }

    @Test
    public void typesDerivedProperties() throws Exception {
        Model model = TestUtil.loadTestModel(getClass(), "shop.fml");
        StructuredType customer = model.getType("Customer");
        assertEquals("string", customer.getProperty("label").getType().getExpression());
        DerivedProperty years = (DerivedProperty) customer.getProperty("years");
        assertEquals("long", years.getType().getExpression());
        // years is declared long while its expression types as integer, so it is wrapped in a
        // Coercion whose inner term keeps integer, the widening BaseTypeImpl allows from rank 1 to
        // rank 2.
        assertEquals("integer", ((Coercion) years.getExpressionTerm()).getTerm().getType().getExpression());
        assertEquals("boolean", customer.getProperty("unnamed").getType().getExpression());
        assertEquals("string", model.getType("Order").getProperty("customerLabel").getType().getExpression());
        assertEquals(AssociationCardinality.MANY_TO_ONE,
                     ((DataProperty) model.getType("Order").getProperty("customer")).getAssociationCardinality());
    }

    @Test
    public void buildsCriteriaTermsAndSignatures() throws Exception {
        StructuredType customer = TestUtil.loadTestModel(getClass(), "shop.fml").getType("Customer");
        CriteriaFilter byName = (CriteriaFilter) customer.getFilter("byName");
        // Criteria are combined left-nested: the first two form an inner && and the third is added
        // outside it, each mapped to a FilterFunctions call on the property and a same-named
        // parameter.
        assertEquals("((FilterFunctions.like(name, :name) && FilterFunctions.greaterThan(age, :age))"
                     + " && FilterFunctions.contains(tags, :tags))", dump(byName.getCriteriaTerm()));
        Invocation contains = (Invocation) ((BinaryTerm) byName.getCriteriaTerm()).getRight();
        // The right operand of the top-level term is therefore the contains call, and its
        // parameter is typed string, the element type of the string[] tags, not the collection
        // type.
        assertEquals("string", contains.getArguments().get(1).getType().getExpression());
        assertEquals("[FilterFunctions.desc(name), FilterFunctions.asc(age)]",
                     byName.getOrderTerms().stream().map(TermDumper::dump).toList().toString());
        // A filter that uses age twice gets parameters :age and :age_2, so the second occurrence
        // is suffixed to stay distinct.
        assertEquals("(FilterFunctions.greaterEquals(age, :age) && FilterFunctions.lessThan(age, :age_2))",
                     dump(((CriteriaFilter) customer.getFilter("twice")).getCriteriaTerm()));
    }

    @Test
    public void collectsRootsAndReferencesOfChains() throws Exception {
        ModelImpl model = (ModelImpl) TestUtil.loadTestModel(getClass(), "shop.fml");
        CriteriaFilter byCustomer = (CriteriaFilter) model.getType("Order").getFilter("byCustomer");
        assertEquals("FilterFunctions.equals(customer.name, :name)", dump(byCustomer.getCriteriaTerm()));
        // Roots hold only the first property of each chain, while references hold every prefix of
        // it, customer and customer.name.
        assertEquals("[customer]", names(byCustomer.getDataPropertyRoots()).toString());
        Set<String> references = new TreeSet<>();
        byCustomer.getDataPropertyReferences().forEach(reference -> references.add(dump(reference)));
        assertEquals("[customer, customer.name]", references.toString());
        // resolving again collects the references of the new terms
        model.resolve(new BuildContextImpl());
        // The resolved name term must be the very instance among the references, compared by
        // identity, not an equal term left over from the first resolution.
        Term name = ((Reference) ((Invocation) byCustomer.getCriteriaTerm()).getArguments().get(0)).getResolved();
        assertTrue(byCustomer.getDataPropertyReferences().stream().anyMatch(reference -> reference == name));
    }

    @Test
    public void unresolvedFilterHasNoCriteriaTerm() {
        try {
            // Built directly and never resolved, the filter throws when asked for its criteria
            // term instead of returning null.
            new CriteriaFilterImpl(new LocationImpl("t"), "f", "name", null, false).getCriteriaTerm();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("filter criteria term not resolved", e.getMessage());
        }
    }

    @Test
    public void reportsTypingErrors() throws Exception {
        assertEquals(Arrays.asList(
            "typing-errors.fml:7: unknown type \"Address\"",
            "typing-errors.fml:8: derived property \"a\" has ambiguous implicit type (self-dependent)",
            "typing-errors.fml:9: derived property \"b\" has ambiguous implicit type (self-dependent)",
            "typing-errors.fml:10: incompatible operands of types \"date\" and \"string\"",
            "typing-errors.fml:11: type \"string\" of expression \"name\" is incompatible with declared type \"integer\"",
            "typing-errors.fml:13: filter criteria can only be defined on data properties.",
            "typing-errors.fml:14: filter criterion specifies an operation incompatible with the type of the criterion property.",
            "typing-errors.fml:15: filter order can not be defined on derived properties."),
            errorsOf("typing-errors.fml"));
    }

    @Test
    public void reportsParsingErrors() throws Exception {
        // between is not a known criterion operator, in line with matchCriteriaFunction returning
        // null for it in FilterFunctionsServiceTest.
        assertEquals(Arrays.asList("parse-errors.fml:4: unknown style \"plain\"",
                                   "parse-errors.fml:5: invalid filter criterion comparison operation \"between\""),
                     errorsOf("parse-errors.fml"));
    }

    @Test
    public void equalityFollowsDeclarations() throws Exception {
        // The \A delimiter makes next() return the whole resource as one string.
        String text = new Scanner(TestUtil.getResourceInputStreamReader(getClass(), "shop.fml")).useDelimiter("\\A").next();
        StructuredType first = TestUtil.loadTestModel(getClass(), "shop.fml").getType("Customer");
        StructuredType second = TestUtil.loadTestModel(getClass(), "shop.fml").getType("Customer");
        // The changed copy turns one criterion's > into <, so the only difference lies inside a
        // filter, which both equals and unresolvedEquals must notice.
        Model changed = new FmlModelPersistenceFactory().newModelLoader().loadModel(
            new StringReader(text.replace("age >, tags", "age <, tags")), new LocationImpl("changed.fml"), new BuildContextImpl());
        // Two separate loads of the same file must give equal types with equal hash codes.
        assertTrue(first.equals(second) && first.unresolvedEquals(second) && first.hashCode() == second.hashCode());
        assertFalse(first.equals(changed.getType("Customer")));
        assertFalse(first.unresolvedEquals(changed.getType("Customer")));
    }

    @Test
    public void annotationValidatorVisitsEntityAndChildren() throws Exception {
        final List<String> visited = new ArrayList<>();
        // Each visit returns the result of ArrayList.add, which is true, so every visit reports
        // success and the walk's overall result is expected to be true.
        AnnotationValidator validator = new AnnotationValidator() {
            public boolean visitEntity(Entity entity) { return visited.add("entity " + entity.getName()); }
            public boolean visitView(View view) { return visited.add("view"); }
            public boolean visitDataProperty(DataProperty property) { return visited.add("data " + property.getName()); }
            public boolean visitDerivedProperty(DerivedProperty property) { return visited.add("derived " + property.getName()); }
            public boolean visitSource(Source source) { return visited.add("source"); }
            public boolean visitSourceProperty(SourceProperty property) { return visited.add("source property"); }
            public boolean visitCriteriaFilter(CriteriaFilter filter) { return visited.add("filter " + filter.getName()); }
        };
        assertTrue(TestUtil.loadTestModel(getClass(), "shop.fml").getType("Order").acceptAnnotationValidator(validator));
        // Order comes first, then its children in declaration order, each by its own kind; no view
        // or source method is called for an entity.
        assertEquals("[entity Order, data id, data customer, derived customerLabel, filter byCustomer]", visited.toString());
    }
}
