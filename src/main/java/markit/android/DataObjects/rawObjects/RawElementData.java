/*
 * Holds one element of a chart data response: label, type, dates, component series, error and the
 * symbol's exchange and time-zone details, filled from JSON or from a Parcel. setDates is the one
 * place that changes values on the way in: it rounds each date by the chart period through
 * RawChartData.getCorrectDate, so element dates can line up with the rounded common dates. The
 * Parcel constructor and writeToParcel move the same nine fields in the same order, and the two
 * must stay in step. Symbol, exchange id and time-zone label have no setters here, so they are set
 * only by JSON or a Parcel.
 */
package markit.android.DataObjects.rawObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;

import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Error;

public class RawElementData implements Parcelable {

    private static final String TAG = "RawElementData";

    public static final Creator<RawElementData> CREATOR = new Creator<RawElementData>() {
        @Override
        public RawElementData createFromParcel(Parcel in) {
            return new RawElementData(in);
        }

        @Override
        public RawElementData[] newArray(int size) {
            return new RawElementData[size];
        }
    };

    @JsonProperty("Label")
    private String label;

    @JsonProperty("Type")
    private String indicatorType;

    @JsonProperty("Dates")
    private ArrayList<Date> dates;

    @JsonProperty("ComponentSeries")
    private ArrayList<ComponentSeries> componentSeries;

    @JsonProperty("Error")
    private Error error;

    @JsonProperty("Symbol")
    private String symbol;

    @JsonProperty("UtcOffsetMinutes")
    private int utcOffsetInMinutes;

    @JsonProperty("ExchangeId")
    private String exchangeId;

    @JsonProperty("TimeZoneLabel")
    private String timeZoneLabel;

    public RawElementData() {}

    /**
     * The order here must match writeToParcel: label, type, error, symbol, offset, dates,
     * component series, exchange id, time-zone label.
     */
    protected RawElementData(Parcel in) {
        label = in.readString();
        indicatorType = in.readString();
        error = in.readParcelable(Error.class.getClassLoader());
        symbol = in.readString();
        utcOffsetInMinutes = in.readInt();
        // The lists are created before readList fills them, so a parcelled element always comes
        // back with non-null lists.
        dates = new ArrayList<>();
        in.readList(dates, Date.class.getClassLoader());
        componentSeries = new ArrayList<>();
        in.readList(componentSeries, ComponentSeries.class.getClassLoader());
        exchangeId = in.readString();
        timeZoneLabel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<ComponentSeries> getComponentSeries() {
        return componentSeries;
    }

    public ArrayList<Date> getDates() {
        return dates;
    }

    public Error getError() {
        return error;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getIndicatorType() {
        return indicatorType;
    }

    public String getLabel() {
        return label;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTimeZoneLabel() {
        return timeZoneLabel;
    }

    public int getUtcOffsetInMinutes() {
        return utcOffsetInMinutes;
    }

    public void setComponentSeries(ArrayList<ComponentSeries> comps) {
        this.componentSeries = comps;
    }

    /**
     * Builds a new list rather than keeping the caller's, and rounds each date by period; with
     * "Day", 2:00 UTC goes back to midnight of the same day. A null input stores null.
     */
    public void setDates(ArrayList<Date> dates, String period) {
        if (dates != null) {
            this.dates = new ArrayList<>();
            for (Date date : dates) {
                this.dates.add(RawChartData.getCorrectDate(date, period));
            }
        }
        else
            this.dates = null;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setIndicatorType(String type) {
        this.indicatorType = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUtcOffsetInMinutes(int offset) {
        utcOffsetInMinutes = offset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(indicatorType);
        dest.writeParcelable(error, flags);
        dest.writeString(symbol);
        dest.writeInt(utcOffsetInMinutes);
        // Written after the offset and before the component series, matching the read order in the
        // Parcel constructor.
        dest.writeList(dates);
        dest.writeList(componentSeries);
        dest.writeString(exchangeId);
        dest.writeString(timeZoneLabel);
    }

}
