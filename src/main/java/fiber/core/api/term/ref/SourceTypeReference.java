package fiber.core.api.term.ref;

import fiber.core.api.view.Source;

public interface SourceTypeReference extends Reference {
    Source getSource();
}
