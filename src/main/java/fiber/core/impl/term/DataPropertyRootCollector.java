/*
 * collect resets the set and walks the term. Both property-reference kinds feed collectRoot, which
 * adds to the same set even while it walks nested derived expressions.
 */
package fiber.core.impl.term;

import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.DerivedProperty;
import fiber.core.api.entity.Property;
import fiber.core.api.term.Term;
import fiber.core.api.term.ref.CollectionBasedPropertyReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.ThisReference;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the data property at the root of each reference chain, the one referenced from this. A
 * derived root contributes the roots of its expression instead.
 */
public class DataPropertyRootCollector extends TermVisitorBase {

	private Set<DataProperty> roots;

	public Set<DataProperty> collect(Term term) {
		roots = new LinkedHashSet<>();

		term.accept(this);

		return roots;
	}

	@Override
	public Object visitPropertyReference(PropertyReference propertyReference) {
		collectRoot(propertyReference.getBaseTerm(), propertyReference.getProperty());
		// Returns through the base visitor so its handling of the reference still runs.
		return super.visitPropertyReference(propertyReference);
	}

	@Override
	public Object visitCollectionBasedPropertyReference(CollectionBasedPropertyReference reference) {
		collectRoot(reference.getBaseTerm(), reference.getProperty());
		return super.visitCollectionBasedPropertyReference(reference);
	}

	/**
	 * Acts only when the base is this; a reference on any other base adds nothing here. Example:
	 * if derived total is defined as price * quantity, visiting total on this adds price and
	 * quantity. Properties that are neither data nor derived are ignored.
	 */
	private void collectRoot(Term baseTerm, Property property) {
		if (baseTerm instanceof ThisReference) {
			if (property.isData()) {
				roots.add((DataProperty) property);
			}
			else if (property.isDerived()) {
				((DerivedProperty) property).getExpressionTerm().accept(this);
			}
		}
	}

}
