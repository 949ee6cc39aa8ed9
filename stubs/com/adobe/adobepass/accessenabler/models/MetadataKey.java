// Stand-in for Adobe AccessEnabler (TV-provider sign-in, not served): models.MetadataKey
package com.adobe.adobepass.accessenabler.models;

import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;

public class MetadataKey implements Serializable {
    private final int key;
    private final ArrayList<SerializableNameValuePair> arguments = new ArrayList<>();

    public MetadataKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public void addArgument(SerializableNameValuePair argument) {
        arguments.add(argument);
    }

    public String getArgument(String name) {
        for (SerializableNameValuePair a : arguments) {
            if (a.getName().equals(name)) return a.getValue();
        }
        return null;
    }
}
