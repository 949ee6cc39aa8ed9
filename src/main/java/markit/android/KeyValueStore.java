/*
 * Minimal store mapping string keys to arbitrary object values.
 */
package markit.android;

interface KeyValueStore {
	Object get(String key);
	void put(String key, Object value);
}
