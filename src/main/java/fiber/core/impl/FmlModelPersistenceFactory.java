/*
 * Hands out model loaders, a new FmlModelLoader on each call.
 */
package fiber.core.impl;

import fiber.core.api.ModelLoader;
import fiber.core.impl.xml.FmlModelLoader;

public class FmlModelPersistenceFactory {

    public ModelLoader newModelLoader() {
        return new FmlModelLoader();
    }
}
