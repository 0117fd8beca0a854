/*
 * Collects the distinct sources named by source references anywhere in a term, in no particular
 * order.
 */
package fiber.core.impl.term;

import fiber.core.api.term.Term;
import fiber.core.api.term.ref.SourceReference;
import fiber.core.api.view.Source;

import java.util.HashSet;
import java.util.Set;

public class SourceReferenceCollector extends TermVisitorBase {

	private Set<Source> referencedSources;

	public Set<Source> collect(Term term) {
		referencedSources = new HashSet<Source>();

		term.accept(this);

		return referencedSources;
	}

	@Override
	public Object visitSourceReference(SourceReference sourceReference) {
		referencedSources.add(sourceReference.getSource());
		// Stops here without walking the base term, so sources under another source reference's
		// base are not collected.
		return null;
	}

}
