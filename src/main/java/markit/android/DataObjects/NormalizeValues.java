/*
 * Carries a single closing value, which Jackson reads from the JSON key "Close", and passes it
 * through a Parcel as one double.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NormalizeValues implements Parcelable {
    @JsonProperty("Close")
    private double close;

    /**
     * Reads back the one double that writeToParcel wrote. Any field added later must be written
     * and read at the same position.
     */
    protected NormalizeValues(Parcel in) {
        close = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(close);
    }


    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public NormalizeValues(){

    }

    public static final Parcelable.Creator<NormalizeValues> CREATOR = new Parcelable.Creator<NormalizeValues>() {
        @Override
        public NormalizeValues createFromParcel(Parcel in) {
            return new NormalizeValues(in);
        }

        @Override
        public NormalizeValues[] newArray(int size) {
            return new NormalizeValues[size];
        }
    };

}
