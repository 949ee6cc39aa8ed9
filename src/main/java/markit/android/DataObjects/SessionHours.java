/*
 * Describes one trading session read from JSON: open and close times as minute counts, a duration,
 * an exchange identifier and an offset. It also holds a calendar date and a UTC range that are not
 * read from JSON. It can be passed through a Parcel, where the date and the UTC range go through
 * Java serialization, and it also implements Serializable.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Calendar;

import markit.android.DateRangeSerializable;

public class SessionHours implements Parcelable, Serializable {
    @JsonProperty("Open")
    private int openInMinutes;

    @JsonProperty("Close")
    private int closeInMinutes;

    @JsonProperty("Duration")
    private int duration;

    @JsonProperty("ExchangeID")
    private String exchangeId;

    @JsonProperty("Offset")
    private int offset;

    /**
     * Ignored by Jackson. In the code here, utcSessionRange is assigned only by the Parcel
     * constructor.
     */
    @JsonIgnore
    private DateRangeSerializable utcSessionRange;

    private Calendar date;

    public SessionHours() {
    }

    /**
     * The read order is date, open, duration, close, exchangeId, offset and utcSessionRange. It
     * differs from the field declaration order but matches writeToParcel, and the two methods must
     * stay in step.
     */
    protected SessionHours(Parcel in) {
        date = (Calendar) in.readSerializable();
        openInMinutes = in.readInt();
        duration = in.readInt();
        closeInMinutes = in.readInt();
        exchangeId = in.readString();
        offset = in.readInt();
        utcSessionRange = (DateRangeSerializable) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(date);
        dest.writeInt(openInMinutes);
        dest.writeInt(duration);
        dest.writeInt(closeInMinutes);
        dest.writeString(exchangeId);
        dest.writeInt(offset);
        dest.writeSerializable(utcSessionRange);
    }

    public static final Parcelable.Creator<SessionHours> CREATOR = new Parcelable.Creator<SessionHours>() {
        @Override
        public SessionHours createFromParcel(Parcel in) {
            return new SessionHours(in);
        }

        @Override
        public SessionHours[] newArray(int size) {
            return new SessionHours[size];
        }
    };

    public Calendar getDate() {
        return date;
    }
    public int getDuration() {
        return duration;
    }
    public String getExchangeId() {
        return exchangeId;
    }
    /**
     * Passing true returns 0 whatever offset holds. Passing false returns the stored offset, the
     * same value getOffsetIgnoreNormalize returns.
     */
    public int getOffset(boolean ignoreNormalize) { return ignoreNormalize ? 0 : offset; }
    public int getOffsetIgnoreNormalize() { return offset; }
    public int getOpenInMinutes() {
        return openInMinutes;
    }

    public void setCloseInMinutes(int closeInMinutes) { this.closeInMinutes = closeInMinutes; }
    public void setDate(Calendar value) {
        date = value;
    }
    public void setOffset(int value) {
        offset = value;
    }
}
