/*
 * A property that reports one of four one/many association cardinalities.
 */
package fiber.core.api.entity;

public interface DataProperty extends Property {
    enum AssociationCardinality { ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY }

    AssociationCardinality getAssociationCardinality();
}
