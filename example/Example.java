/*
 * A BuildContextImpl is created first and handed to the loader, so its messages and error count
 * can be read once loading returns. Any counted error ends the run before any type is printed.
 * Otherwise each type gets a header line marked view or entity. Indented property and filter lines
 * follow, and for a view its source lines and one order line.
 */
import fiber.core.api.Model;
import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Filter;
import fiber.core.api.entity.Property;
import fiber.core.api.term.Term;
import fiber.core.api.type.StructuredType;
import fiber.core.api.view.Source;
import fiber.core.api.view.SourceProperty;
import fiber.core.api.view.View;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.term.TermDumper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

/**
 * Loads the model file given as the argument and prints its build messages, then its resolved
 * types: properties, filters, and for a view its sources and order.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        BuildContextImpl buildContext = new BuildContextImpl();
        // args[0] serves both as the file to read and as the path of the location attached to
        // messages. With no argument this line throws ArrayIndexOutOfBoundsException.
        Model model = new FmlModelPersistenceFactory().newModelLoader().loadModel(
            Files.newBufferedReader(Path.of(args[0])), new LocationImpl(args[0]), buildContext);
        buildContext.getMessages().forEach(System.out::println);
        // Messages are printed before this check so that failures are still reported; types are
        // only dumped from a build with no errors.
        if (buildContext.getCurrentErrorCount() > 0) {
            return;
        }
        for (StructuredType type : model.getTypes()) {
            System.out.println((type.isView() ? "view " : "entity ") + type.getName());
            for (Property property : type.getProperties()) {
                String line = "  property " + property.getName() + ": " + property.getType().getExpression();
                // Only data and source properties carry a cardinality, so any other property, such
                // as a DerivedProperty, prints its name and type only.
                if (property instanceof DataProperty) {
                    line += ", " + ((DataProperty) property).getAssociationCardinality();
                } else if (property instanceof SourceProperty) {
                    line += ", " + ((SourceProperty) property).getAssociationCardinality();
                }
                System.out.println(line);
            }
            for (Filter filter : type.getFilters()) {
                // Every filter is cast to CriteriaFilter, so a filter of another implementation
                // would raise ClassCastException here.
                CriteriaFilter criteriaFilter = (CriteriaFilter) filter;
                Term criteria = criteriaFilter.getCriteriaTerm();
                // A null criteria term drops both the criteria and its comma, giving a line such
                // as "  filter f: order []".
                System.out.println("  filter " + filter.getName() + ": " + (criteria != null ? TermDumper.dump(criteria) + ", " : "")
                                   + "order " + dump(criteriaFilter.getOrderTerms()));
            }
            if (type.isView()) {
                View view = (View) type;
                for (Source source : view.getSources()) {
                    // The index term takes precedence; the filter term is printed only when there
                    // is no index term.
                    Term term = source.getIndexTerm() != null ? source.getIndexTerm() : source.getFilterTerm();
                    System.out.println("  source " + source.getName() + ": " + source.getType().getExpression()
                                       + (source.isRoot() ? ", root" : "") + (term != null ? ", " + TermDumper.dump(term) : ""));
                }
                System.out.println("  order " + dump(view.getOrderTerms()));
            }
        }
    }

    /**
     * Each term is passed through TermDumper and the resulting list prints in List form, for
     * example [a, b], or [] when the collection is empty.
     */
    private static String dump(Collection<? extends Term> terms) {
        return terms.stream().map(TermDumper::dump).toList().toString();
    }
}
