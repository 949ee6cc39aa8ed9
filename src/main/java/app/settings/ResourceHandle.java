/*
 * Holds a resource source and a label set by the constructor, next to a factory created for this
 * instance when its fields are initialized.
 */
package app.settings;

import app.core.data.source.ResourceSource;
import app.core.resource.ResourceFactory;

public class ResourceHandle {
    private ResourceFactory resourceFactory = ResourceFactory.create(this, true);
    private ResourceSource source;
    private String label;

    public ResourceHandle(ResourceSource source, String label) {
        this.source = source;
        this.label = label;
    }
}
