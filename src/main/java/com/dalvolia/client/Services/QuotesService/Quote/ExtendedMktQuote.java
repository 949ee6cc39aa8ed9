/*
 * Holds one extended-market quote as nine string fields that Jackson maps to and from snake_case
 * JSON keys, and lets Android pass it between components as a Parcelable. The no-arg constructor
 * and setters serve deserialization, and the getters serve serialization. The Parcel constructor
 * and writeToParcel copy the same nine strings in one fixed order, so both must keep that order.
 * The any-getter map is held only in memory and is not written to the parcel.
 */
package com.dalvolia.client.Services.QuotesService.Quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Null fields are left out of the JSON written for this object, and the listed order fixes the
 * order in which the named keys are written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "volume_alt",
        "change_pct",
        "last",
        "source",
        "change",
        "volume",
        "changetype",
        "last_timedate",
        "type"
})
public class ExtendedMktQuote implements Parcelable{

    // Every value, even numeric-looking ones such as volume, change and change_pct, is kept as the
    // raw JSON string; nothing here parses or validates it.
    @JsonProperty("volume_alt")
    private String volumeAlt;
    @JsonProperty("change_pct")
    private String changePct;
    @JsonProperty("last")
    private String last;
    @JsonProperty("source")
    private String source;
    @JsonProperty("change")
    private String change;
    @JsonProperty("volume")
    private String volume;
    @JsonProperty("changetype")
    private String changetype;
    @JsonProperty("last_timedate")
    private String lastTimedate;
    @JsonProperty("type")
    private String type;
    // Kept out of normal property binding; its entries are written as extra top-level JSON keys by
    // the any-getter below. It starts empty on every construction path, including the parcel one.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Reads the strings in exactly the order writeToParcel wrote them; parcel strings carry no
    // names, so swapping two lines would silently move values between fields. A null that was
    // written reads back as null.
    protected ExtendedMktQuote(Parcel in) {
        volumeAlt = in.readString();
        changePct = in.readString();
        last = in.readString();
        source = in.readString();
        change = in.readString();
        volume = in.readString();
        changetype = in.readString();
        lastTimedate = in.readString();
        type = in.readString();
    }

    // Android uses this to rebuild instances from a Parcel; it delegates to the protected
    // constructor.
    public static final Creator<ExtendedMktQuote> CREATOR = new Creator<ExtendedMktQuote>() {
        @Override
        public ExtendedMktQuote createFromParcel(Parcel in) {
            return new ExtendedMktQuote(in);
        }

        @Override
        public ExtendedMktQuote[] newArray(int size) {
            // Used when a typed array of these quotes is unparcelled; its slots start as null.
            return new ExtendedMktQuote[size];
        }
    };

    /**
     * No args constructor for use in serialization
     *
     */
    public ExtendedMktQuote() {
    }

    /**
     *
     * @return
     * The volumeAlt
     */
    @JsonProperty("volume_alt")
    public String getVolumeAlt() {
        return volumeAlt;
    }

    /**
     *
     * @param volumeAlt
     * The volume_alt
     */
    @JsonProperty("volume_alt")
    public void setVolumeAlt(String volumeAlt) {
        this.volumeAlt = volumeAlt;
    }

    /**
     *
     * @return
     * The changePct
     */
    @JsonProperty("change_pct")
    public String getChangePct() {
        return changePct;
    }

    /**
     *
     * @param changePct
     * The change_pct
     */
    @JsonProperty("change_pct")
    public void setChangePct(String changePct) {
        this.changePct = changePct;
    }

    /**
     *
     * @return
     * The last
     */
    @JsonProperty("last")
    public String getLast() {
        return last;
    }

    /**
     *
     * @param last
     * The last
     */
    @JsonProperty("last")
    public void setLast(String last) {
        this.last = last;
    }

    /**
     *
     * @return
     * The source
     */
    @JsonProperty("source")
    public String getSource() {
        return source;
    }

    /**
     *
     * @param source
     * The source
     */
    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }

    /**
     *
     * @return
     * The change
     */
    @JsonProperty("change")
    public String getChange() {
        return change;
    }

    /**
     *
     * @param change
     * The change
     */
    @JsonProperty("change")
    public void setChange(String change) {
        this.change = change;
    }

    /**
     *
     * @return
     * The volume
     */
    @JsonProperty("volume")
    public String getVolume() {
        return volume;
    }

    /**
     *
     * @param volume
     * The volume
     */
    @JsonProperty("volume")
    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     *
     * @return
     * The changetype
     */
    @JsonProperty("changetype")
    public String getChangetype() {
        return changetype;
    }

    /**
     *
     * @param changetype
     * The changetype
     */
    @JsonProperty("changetype")
    public void setChangetype(String changetype) {
        this.changetype = changetype;
    }

    /**
     *
     * @return
     * The lastTimedate
     */
    @JsonProperty("last_timedate")
    public String getLastTimedate() {
        return lastTimedate;
    }

    /**
     *
     * @param lastTimedate
     * The last_timedate
     */
    @JsonProperty("last_timedate")
    public void setLastTimedate(String lastTimedate) {
        this.lastTimedate = lastTimedate;
    }

    /**
     *
     * @return
     * The type
     */
    @JsonProperty("type")
    public String getType() {
        return type;
    }

    /**
     *
     * @param type
     * The type
     */
    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    // Returns the live map rather than a copy, so entries put into it appear as extra keys when
    // this object is serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Writes the nine strings in the order the Parcel constructor reads them; the
    // additional-properties map is not included, so it comes back empty after a round trip.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(volumeAlt);
        dest.writeString(changePct);
        dest.writeString(last);
        dest.writeString(source);
        dest.writeString(change);
        dest.writeString(volume);
        dest.writeString(changetype);
        dest.writeString(lastTimedate);
        dest.writeString(type);
    }

    // Returns 0 because no file descriptors are written into the parcel.
    @Override
    public int describeContents() {
        return 0;
    }
}
