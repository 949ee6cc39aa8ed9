/*
 * Holds one chart data response: the shared date axis, per-symbol elements, normalisation values,
 * sessions, time offset and a success flag, all read from JSON and passed through Android Parcels.
 * The period is not part of the JSON and must be set separately; isIntraday and the date rounding
 * in getCorrectDate depend on it. getCorrectDate is static and is also used by
 * RawElementData.setDates, so both share one UTC Calendar. correctCommonDates moves a date forward
 * one minute when it equals the date just before it. Two separate checks exist: valid comes from
 * the "StatusString" being "Success", while validCheck tests that elements and dates are present.
 */
package markit.android.DataObjects.rawObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import markit.android.DataObjects.NormalizeValues;
import markit.android.DataObjects.Session;
import markit.android.DataObjects.TimeService;
import org.apache.commons.lang3.time.DateUtils;

public class RawChartData implements Parcelable {

    private static final String TAG = "RawChartData";
    private static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    public static final Creator<RawChartData> CREATOR = new Creator<RawChartData>() {
        @Override
        public RawChartData createFromParcel(Parcel in) {
            return new RawChartData(in);
        }

        @Override
        public RawChartData[] newArray(int size) {
            return new RawChartData[size];
        }
    };

    @JsonProperty("Dates")
    private ArrayList<Date> commonDates;

    @JsonProperty("TimeService")
    private TimeService timeService;

    @JsonProperty("Elements")
    private ArrayList<RawElementData> elements;

    @JsonProperty("NormalizeValues")
    private NormalizeValues normalizeValues;

    @JsonProperty("NormalizeDate")
    private String normalizeDate;

    @JsonProperty("TypicalSessions")
    private Session typicalSessions;

    @JsonProperty("UtcOffsetMinutes")
    private int utcOffsetInMinutes;

    @JsonIgnore
    private String period;

    private boolean valid = false;

    public RawChartData() {
        commonDates = new ArrayList<>();
    }

    protected RawChartData(Parcel in) {
        commonDates = new ArrayList<>();
        // The fields must be read in the same order writeToParcel writes them: dates, offset,
        // valid byte, time service, sessions, elements, normalise values, normalise date, period.
        in.readList(commonDates, Date.class.getClassLoader());
        utcOffsetInMinutes = in.readInt();
        valid = in.readByte() != 0;
        timeService = in.readParcelable(TimeService.class.getClassLoader());
        typicalSessions = in.readParcelable(Session.class.getClassLoader());
        elements = in.createTypedArrayList(RawElementData.CREATOR);
        normalizeValues = in.readParcelable(NormalizeValues.class.getClassLoader());
        normalizeDate = in.readString();
        period = in.readString();
    }

    public static Date getCorrectDate(Date d, String period) {
        // Maps the period name to a code, matching case exactly; any other name, such as "Hour",
        // stays at -1 and gets minute rounding.
        int datePeriod = -1;
        switch (period) {
            case "Month":
                datePeriod = 0;
                break;
            case "Week":
                datePeriod = 1;
                break;
            case "Day":
                datePeriod = 2;
                break;
            case "Minute":
                datePeriod = 3;
                break;
            default:
                break;
        }

        // unknown periods round to the minute
        int truncate = Calendar.MINUTE;
        switch (datePeriod) {
            case 0:
                truncate = Calendar.MONTH;
                break;
            case 1:
            // Week and Day both round to the nearest day, so a weekly date at 13:00 UTC moves to
            // midnight at the start of the next day.
            case 2:
                truncate = Calendar.DATE;
                break;
            case 3:
                truncate = Calendar.MINUTE;
                break;
            default:
                break;
        }

        calendar.setTime(d);
        // DateUtils.round rounds to the nearest value, not down: with "Minute", 10:15:30 becomes
        // 10:16:00 and 10:15:29 becomes 10:15:00.
        calendar = DateUtils.round(calendar, truncate);

        return calendar.getTime();
    }

    public void correctCommonDates() {
        ArrayList<Date> correctedCommonDates = new ArrayList<>();
        Date previousDate = null;
        if (commonDates != null) {
            for (Date currentDate : commonDates) {
                // Compares with the previous date after its own shift, so [10:00, 10:00, 10:00]
                // becomes [10:00, 10:01, 10:00]. Only a date equal to the one just before it is
                // moved.
                if (previousDate != null && previousDate.getTime() == currentDate.getTime()) {
                    currentDate = new Date(currentDate.getTime() + 1000*60);
                }
                correctedCommonDates.add(currentDate);
                previousDate = currentDate;
            }
            // When commonDates is null it stays null; otherwise it is replaced by the new list.
            commonDates = correctedCommonDates;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Date> getCommonDates() {
        return commonDates;
    }

    public ArrayList<RawElementData> getElements() {
        return elements;
    }

    public String getNormalizeDate() {
        return normalizeDate;
    }

    public NormalizeValues getNormalizeValues() {
        return normalizeValues;
    }

    public String getPeriod() {
        return period;
    }

    public TimeService getTimeService() {
        return timeService;
    }

    public int getUtcOffsetInMinutes() {
        return utcOffsetInMinutes;
    }

    public boolean isIntraday() {

        // With no period set, the data counts as not intraday.
        if (period == null)
            return false;

        return period.equalsIgnoreCase("Minute") ||
                period.equalsIgnoreCase("Hour");
    }

    public boolean isValid() {
        return valid;
    }

    public void setElements(ArrayList<RawElementData> raws) {
        elements = raws;
    }

    public void setNormalizeDate(String date) {
        this.normalizeDate = date;
    }

    public void setNormalizeValues(NormalizeValues nv) {
        normalizeValues = nv;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setTimeService(TimeService ts) {
        timeService = ts;
    }

    public void setUtcOffsetInMinutes(int offset) {
        utcOffsetInMinutes = offset;
    }

    @JsonProperty("StatusString")
    public void setValid(String StatusString) {
        // Only "Success" (any case) sets the flag; other statuses leave it as it was, which is
        // false unless setValid(true) was called.
        if(StatusString.equalsIgnoreCase("Success"))
            valid = true;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean validCheck() {
        // Independent of the valid flag: true only when both elements and dates are present and
        // non-empty.
        return getElements() != null &&
                getElements().size() != 0 &&
                getCommonDates() != null &&
                getCommonDates().size() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor, or fields would be read into
        // the wrong places.
        dest.writeList(commonDates);
        dest.writeInt(utcOffsetInMinutes);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeParcelable(timeService, flags);
        dest.writeParcelable(typicalSessions, flags);
        dest.writeTypedList(elements);
        dest.writeParcelable(normalizeValues, flags);
        dest.writeString(normalizeDate);
        dest.writeString(period);
    }

}
