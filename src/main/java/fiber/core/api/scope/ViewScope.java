/*
 * View resolution settings: one of four resolution scopes, and an ambient source that can be set
 * or cleared.
 */
package fiber.core.api.scope;

import fiber.core.api.view.Source;

public interface ViewScope {
    enum ResolutionScope { DEFAULT, SOURCE, FILTER, PROPERTY }

    void setResolutionScope(ResolutionScope scope);

    void setAmbientSource(Source source);

    Source clearAmbientSource();
}
