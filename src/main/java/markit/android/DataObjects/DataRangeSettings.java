/*
 * Carries the optional axis ranges for an upper and a lower chart: x limits as dates and y limits
 * as boxed doubles. It can be passed between Android components as a Parcelable. In the parcel
 * each date is written as epoch milliseconds, with -1 standing for null, and each y limit is
 * written as a plain double. The private Parcel constructor reads the eight values back in exactly
 * the order writeToParcel writes them: upper x min/max, upper y min/max, then the same four for
 * the lower chart.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DataRangeSettings implements Parcelable {

    /**
     * Parcelable factory used by Android to rebuild instances and arrays of this class.
     */
    public static final Creator<DataRangeSettings> CREATOR = new Creator<DataRangeSettings>() {
        @Override
        public DataRangeSettings createFromParcel(Parcel in) {
            return new DataRangeSettings(in);
        }

        @Override
        public DataRangeSettings[] newArray(int size) {
            return new DataRangeSettings[size];
        }
    };

    private Date upperXMin;
    private Date upperXMax;
    private Double upperYMin;
    private Double upperYMax;
    private Date lowerXMin;
    private Date lowerXMax;
    private Double lowerYMin;
    private Double lowerYMax;

    public DataRangeSettings() {

    }

    /**
     * Any change to the read order here must be mirrored in writeToParcel, or values end up in the
     * wrong fields.
     */
    private DataRangeSettings(Parcel in) {
        long tmpUpperXMin = in.readLong();
        // The -1 marker written for a missing date is turned back into null.
        upperXMin = tmpUpperXMin == -1 ? null : new Date(tmpUpperXMin);
        long tmpUpperXMax = in.readLong();
        upperXMax = tmpUpperXMax == -1 ? null : new Date(tmpUpperXMax);
        upperYMin = in.readDouble();
        upperYMax = in.readDouble();

        long tmpLowerXMin = in.readLong();
        lowerXMin = tmpLowerXMin == -1 ? null : new Date(tmpLowerXMin);
        long tmpLowerXMax = in.readLong();
        lowerXMax = tmpLowerXMax == -1 ? null : new Date(tmpLowerXMax);
        lowerYMin = in.readDouble();
        lowerYMax = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getLowerXMax() {
        return lowerXMax;
    }

    public Date getLowerXMin() {
        return lowerXMin;
    }

    public Double getLowerYMax() {
        return lowerYMax;
    }

    public Double getLowerYMin() {
        return lowerYMin;
    }

    public Date getUpperXMax() {
        return upperXMax;
    }

    public Date getUpperXMin() {
        return upperXMin;
    }

    public Double getUpperYMax() {
        return upperYMax;
    }

    public Double getUpperYMin() {
        return upperYMin;
    }

    public void setLowerXMax(Date lowerXMax) {
        this.lowerXMax = lowerXMax;
    }

    public void setLowerXMin(Date lowerXMin) {
        this.lowerXMin = lowerXMin;
    }

    public void setLowerYMax(Double lowerYMax) {
        this.lowerYMax = lowerYMax;
    }

    public void setLowerYMin(Double lowerYMin) {
        this.lowerYMin = lowerYMin;
    }

    public void setUpperXMax(Date upperXMax) {
        this.upperXMax = upperXMax;
    }

    public void setUpperXMin(Date upperXMin) {
        this.upperXMin = upperXMin;
    }

    public void setUpperYMax(Double upperYMax) {
        this.upperYMax = upperYMax;
    }

    public void setUpperYMin(Double upperYMin) {
        this.upperYMin = upperYMin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(upperXMin != null ? upperXMin.getTime() : -1);
        dest.writeLong(upperXMax != null ? upperXMax.getTime() : -1);
        // Y limits are unboxed before writing, so these four fields need non-null values when the
        // object is parcelled.
        dest.writeDouble(upperYMin);
        dest.writeDouble(upperYMax);
        dest.writeLong(lowerXMin != null ? lowerXMin.getTime() : -1);
        dest.writeLong(lowerXMax != null ? lowerXMax.getTime() : -1);
        dest.writeDouble(lowerYMin);
        dest.writeDouble(lowerYMax);
    }
}
