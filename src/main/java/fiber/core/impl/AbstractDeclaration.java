/*
 * Base Declaration holding a fixed location and name, and an integer build state that the
 * predicate methods compare against thresholds. buildState is protected so subclasses can set it.
 * completeCoreResolution jumps it to the final value and unresolve resets it to zero, after which
 * every predicate answers false again. Annotation validation is routed to a subclass hook.
 */
package fiber.core.impl;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.Declaration;
import fiber.core.api.Location;
import fiber.core.api.scope.Resolver;

/**
 * A named, located declaration with annotations and the build state that its resolution steps
 * advance: 0 unresolved, 2 structure built, 3 terms parsed, 4 typing under way, 5 terms typed, 6
 * core resolution complete.
 */
public abstract class AbstractDeclaration extends AnnotationsImpl implements Declaration {

    protected final Location location;
    protected final String name;
    /**
     * Starts at 0 by Java default. Each predicate uses >=, so state 5, for example, passes
     * termsTyped, termsParsed and structureBuilt but not guardsChecked.
     */
    protected int buildState;

    public AbstractDeclaration(Location location, String name) {
        this.location = location;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    protected boolean structureBuilt() {
        return buildState >= 2;
    }

    protected boolean termsParsed() {
        return buildState >= 3;
    }

    /**
     * No predicate tests state 4, so during typing termsParsed holds and termsTyped does not.
     */
    protected boolean termsTyped() {
        return buildState >= 5;
    }

    /**
     * Shares threshold 6 with coreResolutionComplete, so the two always give the same answer.
     */
    protected boolean guardsChecked() {
        return buildState >= 6;
    }

    protected boolean coreResolutionComplete() {
        return buildState >= 6;
    }

    /**
     * Sets 6 whatever the current state is; the resolver argument is not read here.
     */
    protected void completeCoreResolution(Resolver resolver) {
        buildState = 6;
    }

    public void unresolve() {
        buildState = 0;
    }

    /**
     * Delegates unchanged, so each concrete declaration decides which visit method of the
     * validator to call.
     */
    public boolean acceptAnnotationValidator(AnnotationValidator validator) {
        return concreteAcceptAnnotationValidator(validator);
    }

    protected abstract boolean concreteAcceptAnnotationValidator(AnnotationValidator validator);
}
