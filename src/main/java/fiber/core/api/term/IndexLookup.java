/*
 * A term made of a base term and an index term.
 */
package fiber.core.api.term;

public interface IndexLookup extends Term {
    Term getBase();

    Term getIndex();
}
