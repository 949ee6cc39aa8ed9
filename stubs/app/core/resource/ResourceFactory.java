// Stand-in for the app-core library (app.core, not served by any registry): the resource factory bound to its owner.
package app.core.resource;

public class ResourceFactory {
    private final Object owner;
    private final boolean cached;

    private ResourceFactory(Object owner, boolean cached) {
        this.owner = owner;
        this.cached = cached;
    }

    public static ResourceFactory create(Object owner, boolean cached) {
        return new ResourceFactory(owner, cached);
    }
}
