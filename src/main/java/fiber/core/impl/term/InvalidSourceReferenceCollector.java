/*
 * Walks a term with the inherited traversal and gathers, in first-seen order and without
 * duplicates, the method references it meets plus the property and collection-based property
 * references whose property is derived.
 */
package fiber.core.impl.term;

import fiber.core.api.term.Term;
import fiber.core.api.term.ref.CollectionBasedPropertyReference;
import fiber.core.api.term.ref.MethodReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.Reference;

import java.util.LinkedHashSet;
import java.util.Set;

public class InvalidSourceReferenceCollector extends TermVisitorBase {

	/**
	 * Replaced by a new set on each collect call, so a set returned by an earlier call is left
	 * untouched.
	 */
	private Set<Reference> references;

	public Set<Reference> collect(Term term) {
		references = new LinkedHashSet<>();

		term.accept(this);

		return references;
	}

	@Override
	public Object visitPropertyReference(PropertyReference propertyReference) {
		if (propertyReference.getProperty().isDerived()) {
			references.add(propertyReference);
		}
		return propertyReference.getBaseTerm().accept(this);
	}

	@Override
	public Object visitMethodReference(MethodReference methodReference) {
		// Method references are recorded with no derived check, unlike the two property kinds.
		references.add(methodReference);
		return methodReference.getBaseTerm().accept(this);
	}

	@Override
	public Object visitCollectionBasedPropertyReference(CollectionBasedPropertyReference reference) {
		if (reference.getProperty().isDerived()) {
			references.add(reference);
		}
		return super.visitCollectionBasedPropertyReference(reference);
	}

}
