/*
 * Holds one provider entry from the MVPD list and binds it to JSON with Jackson under the listed
 * property names. An entry carries its id, display name, picker and signed-in image strings at two
 * densities, endpoint, tier, advertising key and nested error mappings. The same fields travel
 * through a Parcel, so an entry can be put in an Intent extra, as the picker does when it returns
 * a selection. The parcel constructor and writeToParcel must handle the fields in the same order,
 * since a Parcel stores no field names.
 */
package com.dalvolia.client.TVE.MVPD;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixes the order in which Jackson writes these properties; reading does not depend on it.
 */
@JsonPropertyOrder({
        "mvpd",
        "displayName",
        "pickerImage",
        "pickerImage_2x",
        "loggedInImage",
        "loggedInImage_2x",
        "phoneLoggedInImage",
        "phoneLoggedInImage_2x",
        "adobePassEndPoint",
        "tier",
        "advertisingKey",
        "adobePassErrorMappings"
})
public class MvpdElement implements Parcelable{

    @JsonProperty("mvpd")
    private String mvpd;
    @JsonProperty("displayName")
    private String displayName;
    @JsonProperty("pickerImage")
    private String pickerImage;
    @JsonProperty("pickerImage_2x")
    private String pickerImage2x;
    @JsonProperty("loggedInImage")
    private String loggedInImage;
    @JsonProperty("loggedInImage_2x")
    private String loggedInImage2x;
    @JsonProperty("phoneLoggedInImage")
    private String phoneLoggedInImage;
    @JsonProperty("phoneLoggedInImage_2x")
    private String phoneLoggedInImage2x;
    @JsonProperty("adobePassEndPoint")
    private String adobePassEndPoint;
    // Boxed, so a missing tier stays null. The picker adapter compares it with int constants,
    // which unboxes it, so every entry the adapter receives needs a tier.
    @JsonProperty("tier")
    private Integer tier;
    @JsonProperty("advertisingKey")
    private String advertisingKey;
    @JsonProperty("adobePassErrorMappings")
    private MvpdAdobePassErrorMappings adobePassErrorMappings;
    // Jackson does not fill this map, because only an any-getter is declared here. Entries come
    // from a parcel or from callers writing into the live map that getAdditionalProperties
    // returns.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    //default constructor
    public MvpdElement() { }

    // Reads in exactly the order writeToParcel writes: nine strings, the tier, the advertising
    // key, the error mappings, then the extra map. A new field must be inserted at the same place
    // in both methods, or every later value is read from the wrong slot.
    protected MvpdElement(Parcel in){
        mvpd = in.readString();
        displayName = in.readString();
        pickerImage = in.readString();
        pickerImage2x = in.readString();
        loggedInImage = in.readString();
        loggedInImage2x = in.readString();
        phoneLoggedInImage = in.readString();
        phoneLoggedInImage2x = in.readString();
        this.adobePassEndPoint = in.readString();
        // readValue pairs with writeValue, which records a type marker ahead of the value, so a
        // null tier survives the round trip as null.
        tier = (Integer) in.readValue(Integer.class.getClassLoader());
        advertisingKey = in.readString();
        // A null mappings object round-trips as null through writeParcelable and readParcelable;
        // otherwise the class loader lets the parcel find its CREATOR.
        adobePassErrorMappings = in.readParcelable(MvpdAdobePassErrorMappings.class.getClassLoader());
        in.readMap(this.additionalProperties, Map.class.getClassLoader());
    }

    @JsonProperty("mvpd")
    public String getMvpd() {
        return mvpd;
    }

    @JsonProperty("mvpd")
    public void setMvpd(String mvpd) {
        this.mvpd = mvpd;
    }

    @JsonProperty("displayName")
    public String getDisplayName() {
        return displayName;
    }

    @JsonProperty("displayName")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @JsonProperty("pickerImage")
    public String getPickerImage() {
        return pickerImage;
    }

    @JsonProperty("pickerImage")
    public void setPickerImage(String pickerImage) {
        this.pickerImage = pickerImage;
    }

    @JsonProperty("pickerImage_2x")
    public String getPickerImage2x() {
        return pickerImage2x;
    }

    @JsonProperty("pickerImage_2x")
    public void setPickerImage2x(String pickerImage2x) {
        this.pickerImage2x = pickerImage2x;
    }

    @JsonProperty("loggedInImage")
    public String getLoggedInImage() {
        return loggedInImage;
    }

    @JsonProperty("loggedInImage")
    public void setLoggedInImage(String loggedInImage) {
        this.loggedInImage = loggedInImage;
    }

    @JsonProperty("loggedInImage_2x")
    public String getLoggedInImage2x() {
        return loggedInImage2x;
    }

    @JsonProperty("loggedInImage_2x")
    public void setLoggedInImage2x(String loggedInImage2x) {
        this.loggedInImage2x = loggedInImage2x;
    }

    @JsonProperty("phoneLoggedInImage")
    public String getPhoneLoggedInImage() {
        return phoneLoggedInImage;
    }

    @JsonProperty("phoneLoggedInImage")
    public void setPhoneLoggedInImage(String phoneLoggedInImage) {
        this.phoneLoggedInImage = phoneLoggedInImage;
    }

    @JsonProperty("phoneLoggedInImage_2x")
    public String getPhoneLoggedInImage2x() {
        return phoneLoggedInImage2x;
    }

    @JsonProperty("phoneLoggedInImage_2x")
    public void setPhoneLoggedInImage2x(String phoneLoggedInImage2x) {
        this.phoneLoggedInImage2x = phoneLoggedInImage2x;
    }

    @JsonProperty("adobePassEndPoint")
    public String getAdobePassEndPoint(){
        return this.adobePassEndPoint;
    }

    @JsonProperty("adobePassEndPoint")
    public void setAdobePassEndPoint(String endpoint){
        this.adobePassEndPoint = endpoint;
    }

    @JsonProperty("tier")
    public Integer getTier() {
        return tier;
    }

    @JsonProperty("tier")
    public void setTier(Integer tier) {
        this.tier = tier;
    }

    @JsonProperty("advertisingKey")
    public String getAdvertisingKey() {
        return advertisingKey;
    }

    @JsonProperty("advertisingKey")
    public void setAdvertisingKey(String advertisingKey) {
        this.advertisingKey = advertisingKey;
    }

    @JsonProperty("adobePassErrorMappings")
    public MvpdAdobePassErrorMappings getAdobePassErrorMappings() {
        return adobePassErrorMappings;
    }

    @JsonProperty("adobePassErrorMappings")
    public void setAdobePassErrorMappings(MvpdAdobePassErrorMappings adobePassErrorMappings) {
        this.adobePassErrorMappings = adobePassErrorMappings;
    }

    // Returns the live map, not a copy. Jackson writes each entry as a top-level JSON field after
    // the named properties.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Used by the Parcel and Intent APIs to rebuild entries that writeToParcel wrote.
    public static final Parcelable.Creator<MvpdElement> CREATOR = new Parcelable.Creator<MvpdElement>() {

        public MvpdElement createFromParcel(Parcel in) {
            return new MvpdElement(in);
        }

        public MvpdElement[] newArray(int size) {
            return new MvpdElement[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    // flags are passed on to the nested mappings object. writeMap stores each value of the extra
    // map with writeValue, so those values must be types a Parcel can hold.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mvpd);
        dest.writeString(displayName);
        dest.writeString(pickerImage);
        dest.writeString(pickerImage2x);
        dest.writeString(loggedInImage);
        dest.writeString(loggedInImage2x);
        dest.writeString(phoneLoggedInImage);
        dest.writeString(phoneLoggedInImage2x);
        dest.writeString(this.adobePassEndPoint);
        dest.writeValue(tier);
        dest.writeString(advertisingKey);
        dest.writeParcelable(adobePassErrorMappings, flags);
        dest.writeMap(additionalProperties);
    }
}
