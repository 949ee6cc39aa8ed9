// Stand-in for the app-core library (app.core, not served by any registry): a source of resource data.
package app.core.data.source;

public interface ResourceSource {
}
