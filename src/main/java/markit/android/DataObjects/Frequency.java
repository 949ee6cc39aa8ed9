package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A data frequency of a time frame: its shown name, the period unit the chart request asks for
 * ("Minute", "Hour", "Day", "Week", "Month") and how many units one point spans.
 */
public class Frequency implements Parcelable {

    public static final Creator<Frequency> CREATOR = new Creator<Frequency>() {
        @Override
        public Frequency createFromParcel(Parcel in) {
            return new Frequency(in);
        }

        @Override
        public Frequency[] newArray(int size) {
            return new Frequency[size];
        }
    };

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Period")
    private String period;

    @JsonProperty("Interval")
    private int interval = 1;

    @JsonIgnore
    private boolean selected;

    public Frequency() {
        // Used by Jackson
    }

    public Frequency(String name, String period, int interval) {
        this.name = name;
        this.period = period;
        this.interval = interval;
    }

    protected Frequency(Parcel in) {
        name = in.readString();
        period = in.readString();
        interval = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(period);
        dest.writeInt(interval);
    }
}
