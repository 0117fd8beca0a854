/*
 * Loads view definitions from test model resources and checks four things: how sources are
 * resolved, how view properties get their types and association cardinality, how order and
 * criteria terms are built, and which references the term collectors pick up. It also checks the
 * exact error messages the build records for broken views. Terms are compared through their
 * TermDumper text, so these assertions depend on its exact formatting. Each test loads a fresh
 * copy of the model.
 */
package fiber.core.impl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.DataProperty.AssociationCardinality;
import fiber.core.api.term.BinaryTerm;
import fiber.core.api.term.Coercion;
import fiber.core.api.term.Term;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.view.Source;
import fiber.core.api.view.View;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.term.InvalidSourceReferenceCollector;
import fiber.core.impl.term.ServiceInvocationCollector;
import fiber.core.impl.term.SourceReferenceCollector;
import fiber.core.impl.term.TermDumper;
import fiber.core.impl.term.TermFactoryImpl;
import fiber.core.util.TestUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ViewModelTest {

    /**
     * Loads the resource relative to this class and casts the named type to View, so a name that
     * resolves to another kind of type fails with a ClassCastException.
     */
    private View load(String resource, String view) throws Exception {
        return (View) TestUtil.loadTestModel(getClass(), resource).getType(view);
    }

    @Test
    public void resolvesSources() throws Exception {
        View view = load("views.fml", "CustomerOrders");
        // customer and day are root sources, while orders and address are defined through
        // expressions on customer.
        assertTrue(view.getSource("customer").isRoot() && view.getSource("day").isRoot());
        assertTrue(!view.getSource("orders").isRoot() && !view.getSource("address").isRoot());
        // The collection-valued source orders carries a filter term over value, and the
        // single-valued source address carries an index term, which is the pairing the error
        // messages below enforce.
        assertEquals("(value.customer.id == customer.id)", TermDumper.dump(view.getSource("orders").getFilterTerm()));
        assertEquals("(value.id == customer.addressId)", TermDumper.dump(view.getSource("address").getIndexTerm()));
        // There are two id properties in declaration order, one for each of the two root sources.
        assertEquals("[id, dayId]", view.getIdProperties().stream().map(p -> p.getName()).toList().toString());
    }

    @Test
    public void typesSourceProperties() throws Exception {
        View view = load("views.fml", "CustomerOrders");
        assertEquals("string", view.getProperty("customerName").getType().getExpression());
        assertEquals("double", view.getSourceProperty("score").getType().getExpression());
        // score resolves to double, and its source term is wrapped in a Coercion, so the source
        // expression is widened to that type rather than reported as incompatible.
        assertTrue(view.getSourceProperty("score").getSourceTerm() instanceof Coercion);
        // totals gets a collection type, shown as double[].
        assertEquals("double[]", view.getProperty("totals").getType().getExpression());
        assertEquals("string", view.getProperty("upper").getType().getExpression());
        // Cardinality is worked out per source property from what it references, and a plain value
        // property such as customerName has none (null).
        assertEquals(AssociationCardinality.ONE_TO_ONE, view.getSourceProperty("customerRef").getAssociationCardinality());
        assertEquals(AssociationCardinality.MANY_TO_ONE, view.getSourceProperty("home").getAssociationCardinality());
        assertEquals(AssociationCardinality.MANY_TO_MANY, view.getSourceProperty("allOrders").getAssociationCardinality());
        assertNull(view.getSourceProperty("customerName").getAssociationCardinality());
    }

    @Test
    public void buildsOrderAndCriteria() throws Exception {
        View view = load("views.fml", "CustomerOrders");
        // Each order entry is wrapped in a FilterFunctions desc or asc call, and the entries keep
        // the order in which they are declared.
        assertEquals("[FilterFunctions.desc(customerName), FilterFunctions.asc(customer)]",
                     view.getOrderTerms().stream().map(TermDumper::dump).toList().toString());
        CriteriaFilter named = (CriteriaFilter) view.getFilter("named");
        // The criteria terms are joined with && and their parameters appear as :name placeholders.
        assertEquals("(FilterFunctions.like(customerName, :customerName) && FilterFunctions.equals(customer, :customer))",
                     TermDumper.dump(named.getCriteriaTerm()));
        // like and equals are both invocations, so the collector returns two.
        assertEquals(2, new ServiceInvocationCollector().collect(named.getCriteriaTerm()).size());
        // an invocation nested in another invocation's target is collected too
        TermFactoryImpl factory = new TermFactoryImpl();
        // Takes the like invocation from the left of the && and uses it as the target of a
        // property reference, which then becomes the target of a new invocation with no arguments.
        Invocation like = (Invocation) ((BinaryTerm) named.getCriteriaTerm()).getLeft();
        Term target = factory.newPropertyReference(null, like, view.getProperty("customerName"));
        assertEquals(1, new ServiceInvocationCollector().collect(factory.newInvocation(null, target, List.of())).size());
    }

    @Test
    public void collectsSourceAndInvalidReferences() throws Exception {
        Source orders = load("views.fml", "CustomerOrders").getSource("orders");
        // The orders filter refers only to the customer source, so the collector returns that
        // single source.
        assertEquals("[customer]", new SourceReferenceCollector().collect(orders.getFilterTerm()).stream()
                                                                 .map(Source::getName).toList().toString());
        View bad = load("view-errors.fml", "BadSources");
        // In BadSources, the label property's source term refers to customer.label, and that is
        // the one reference the invalid-reference collector returns.
        assertEquals("[customer.label]", new InvalidSourceReferenceCollector().collect(bad.getSourceProperty("label").getSourceTerm())
                                                                               .stream().map(TermDumper::dump).toList().toString());
    }

    @Test
    public void reportsSourceAndIdErrors() throws Exception {
        // Messages build up in order in the context, each prefixed with the resource name and
        // line, and loading goes on after each error, so all twelve are reported in one pass.
        BuildContextImpl buildContext = new BuildContextImpl();
        TestUtil.loadTestModel(getClass(), "view-errors.fml", buildContext);
        assertEquals(Arrays.asList(
            "view-errors.fml:10: source \"single\" cannot have a filter expression. Single-valued sources must have an index expression.",
            "view-errors.fml:11: source \"many\" cannot have an index expression. Collection-valued sources must have a filter expression.",
            "view-errors.fml:12: index expression of source \"numbered\" must be a boolean",
            "view-errors.fml:13: type \"string\" of source expression \"customer.name\" is incompatible with declared type \"integer\"",
            "view-errors.fml:14: source property \"label\" cannot contain a reference to derived property \"label\"",
            "view-errors.fml:16: View \"NoId\" does not reference all necessary id properties of root source entity \"Customer\".",
            "view-errors.fml:19: View \"TwoIds\" references the id properties of source entity \"Customer\" repetitively. "
                + "Each id property of the source entity must be referenced exactly once.",
            "view-errors.fml:24: View \"ExtraId\" contains invalid id properties: extra. "
                + "The view must have only id properties matching the id properties of its root sources.",
            "view-errors.fml:30: View \"DayOnly\" must contain an id property referencing source \"day\".",
            "view-errors.fml:33: View source \"inner\" must not be another view.",
            "view-errors.fml:40: filter order can only be defined on single-valued sources or properties.",
            "view-errors.fml:49: View \"SameId\" does not reference all necessary id properties of root source entity \"Line\"."),
            buildContext.getMessages());
    }
}
