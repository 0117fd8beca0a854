/*
 * Named placeholder type whose expression is its name; it reports itself as a variable, which
 * CollectionTypeImpl treats as a target any collection can coerce to.
 */
package fiber.core.impl.type;

public class TypeVariableImpl extends AbstractType {

    private final String name;

    public TypeVariableImpl(String name) {
        this.name = name;
    }

    @Override
    public boolean isVariable() {
        return true;
    }

    public String getExpression() {
        return name;
    }
}
