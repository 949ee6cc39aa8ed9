package markit.android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Retained fragment used as an in-memory key-value store that lives across configuration changes.
 */
public class SavedStateFragment extends Fragment implements KeyValueStore {

    // a cache object to store stuff in (could be anything)
    private androidx.collection.ArrayMap<String, Object> objectCache = new androidx.collection.ArrayMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep this fragment and its cache across configuration changes
        setRetainInstance(true);
    }

    /**
     * Needs to take a String key.
     * @param key for the object you want to put in.
     * @param value the object to store
     */
    @Override
    public void put(String key, Object value){
        // A put is silently skipped when there is no cache.
        if(objectCache != null){
            objectCache.put(key, value);
        }
    }

    /**
     * Needs to take a String key.
     * @param key for the object you want to get.
     * @return Object. returns you the object from local cache
     */
    @Override
    public Object get(String key) {
        // A null result does not show whether the key was put. Use contains for that.
        if(objectCache != null && objectCache.containsKey(key)){
            return objectCache.get(key);
        } else{
            return null;
        }
    }

    /**
     * Needs to take a String key.
     * @param key for the object you want to check for.
     * @return boolean.
     */
    public boolean contains(String key) {
        return objectCache != null && objectCache.containsKey(key);
    }

    /**
     * @return number of objects stored and retained in local cache.
     */
    public int size() {
        // Reports 0 when there is no cache.
        if(objectCache != null){
            return objectCache.size();
        } else {
            return 0;
        }
    }
}
