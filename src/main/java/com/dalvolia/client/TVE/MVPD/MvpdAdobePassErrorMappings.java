/*
 * Keeps every JSON property of an error-mapping object in one name-to-value map, because no fixed
 * fields are declared. Jackson's any-setter stores each key, and the any-getter writes the keys
 * back out as top-level fields. The same map is the whole parcel content, written with one map
 * call and read with one map call.
 */
package com.dalvolia.client.TVE.MVPD;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

public class MvpdAdobePassErrorMappings implements Parcelable {

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    //default constructor
    public MvpdAdobePassErrorMappings () { }

    protected MvpdAdobePassErrorMappings(Parcel in) {
        // The field initializer has already created the HashMap before this body runs, so readMap
        // fills that existing map rather than a null one.
        in.readMap(this.additionalProperties, Map.class.getClassLoader());
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public static final Creator<MvpdAdobePassErrorMappings> CREATOR = new Creator<MvpdAdobePassErrorMappings>() {
        @Override
        public MvpdAdobePassErrorMappings createFromParcel(Parcel in) {
            return new MvpdAdobePassErrorMappings(in);
        }

        @Override
        public MvpdAdobePassErrorMappings[] newArray(int size) {
            return new MvpdAdobePassErrorMappings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeMap(additionalProperties);
    }
}
