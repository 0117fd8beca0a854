/*
 * Single-pass traversal: collect resets the set, walks the term and returns the set.
 */
package fiber.core.impl.term;

import fiber.core.api.term.Term;
import fiber.core.api.term.ref.PropertyReference;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the property references whose target is a data property, in first-visit order.
 */
public class DataPropertyReferenceCollector extends TermVisitorBase {

	private Set<PropertyReference> references;

	public Set<PropertyReference> collect(Term term) {
		// A fresh set is made per call; references that are equal as terms (same class and dumped
		// text) are kept once.
		references = new LinkedHashSet<>();

		term.accept(this);

		return references;
	}

	@Override
	public Object visitPropertyReference(PropertyReference propertyReference) {
		if (propertyReference.getProperty().isData()) {
			references.add(propertyReference);
		}
		// The base visitor's handling of the reference still runs after it is recorded.
		return super.visitPropertyReference(propertyReference);
	}

}
