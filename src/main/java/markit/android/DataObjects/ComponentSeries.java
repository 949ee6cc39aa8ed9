/*
 * Holds one chart series as mapped from JSON by Jackson: its values, its extreme values with the
 * dates they occurred, a type string and an optional list of dates. The values list starts empty,
 * while the dates list stays null until setDates is given a non-null list. Dates passed through
 * setDates are rewritten one by one with RawChartData.getCorrectDate for a given time zone, so
 * callers read back converted dates rather than the ones passed in.
 */
package markit.android.DataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.DataObjects.rawObjects.RawChartData;

public class ComponentSeries implements Serializable {

    /**
     * Largest value in the series; the date it occurred on is kept separately in maxValueDate.
     */
    @JsonProperty("MaxValue")
    private double maxValue;
    @JsonProperty("MaxValueDate")
    private Date maxValueDate;
    /**
     * Smallest value in the series, paired with minValueDate in the same way as the maximum.
     */
    @JsonProperty("MinValue")
    private double minValue;
    @JsonProperty("MinValueDate")
    private Date minValueDate;
    @JsonProperty("Type")
    private String type;
    /**
     * Untyped element list, so each entry's runtime type depends on what Jackson produced for it;
     * it starts empty rather than null.
     */
    @JsonProperty("Values")
    private ArrayList<Object> values = new ArrayList<>();
    /**
     * Null means no dates were set, which is distinct from an empty list.
     */
    @JsonProperty("Dates")
    private ArrayList<Date> dates = null;

    public ArrayList<Date> getDates() {
        return dates;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public Date getMaxValueDate() {
        return maxValueDate;
    }

    public double getMinValue() {
        return minValue;
    }

    public Date getMinValueDate() {
        return minValueDate;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Object> getValues() {
        return values;
    }

    /**
     * Builds a fresh list rather than keeping the caller's, so later changes to the argument do
     * not reach this object. Each date is converted with the given time zone ID in order, so index
     * i of the result matches index i of the input; a null argument resets the field to null.
     */
    public void setDates(ArrayList<Date> dates, String timeZoneID) {
        if (dates != null) {
            this.dates = new ArrayList<Date>();
            for (Date date : dates) {
                this.dates.add(RawChartData.getCorrectDate(date, timeZoneID));
            }
        } else {
            this.dates = null;
        }

    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMaxValueDate(Date maxValueDate) {
        this.maxValueDate = maxValueDate;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMinValueDate(Date minValueDate) {
        this.minValueDate = minValueDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValues(ArrayList<Object> values) {
        this.values = values;
    }
}
