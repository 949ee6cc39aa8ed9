/*
 * Holds one comparison series: a display symbol, an issue id and an int colour. It implements
 * Parcelable so it can travel through Android bundles. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, two strings then one int. Reordering either side
 * alone would assign values to the wrong fields.
 */
package markit.android;

import android.os.Parcel;
import android.os.Parcelable;

public class Comparison implements Parcelable {

    private String displaySymbol;

    private String issueId;

    private int color;

    protected Comparison(Parcel in) {
        displaySymbol = in.readString();
        issueId = in.readString();
        color = in.readInt();
    }

    public Comparison(String displaySymbol, String issueId) {
        this.displaySymbol = displaySymbol;
        this.issueId = issueId;
        // With no colour given, the colour is 0.
        this.color = 0;
    }

    public Comparison(String displaySymbol, String issueId, int color) {
        this.displaySymbol = displaySymbol;
        this.issueId = issueId;
        this.color = color;
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild instances and arrays from a
     * parcel.
     */
    public static final Creator<Comparison> CREATOR = new Creator<Comparison>() {
        @Override
        public Comparison createFromParcel(Parcel in) {
            return new Comparison(in);
        }

        @Override
        public Comparison[] newArray(int size) {
            return new Comparison[size];
        }
    };

    public String getDisplaySymbol() {
        return displaySymbol;
    }

    public void setDisplaySymbol(String displaySymbol) {
        this.displaySymbol = displaySymbol;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displaySymbol);
        dest.writeString(issueId);
        dest.writeInt(color);
    }
}
