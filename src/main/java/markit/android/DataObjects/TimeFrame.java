/*
 * Describes a chart time span: a name, an interval in days and the bar frequencies offered for it,
 * plus optional start and end dates and a selection flag. It is built in one of three ways: empty
 * for Jackson to fill from the Name, Interval and Frequencies keys, from explicit values, or from
 * a custom date range. For a custom range, the frequencies and interval come from how far the
 * start lies before the current time. It also travels between Android components as a Parcelable,
 * written and read back field by field in one fixed order.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;

public class TimeFrame implements Parcelable {

    /**
     * UI selection state; Jackson does not map it, but the parcel carries it.
     */
    private boolean selected = false;

    @JsonProperty("Name")
	private String name;

    @JsonProperty("Interval")
	private int interval;

    @JsonProperty("Frequencies")
    private ArrayList<Frequency> frequencies = new ArrayList<Frequency>();

    /**
     * Only the custom-range constructor or the setters set these, and either may stay null, which
     * the parcel encodes as -1.
     */
    private Date startDate, endDate;

    /**
     * Boundary for isIntraday: 20 days in milliseconds. Start dates closer to now than this get
     * minute and hour frequencies.
     */
    private final static long TWENTY_DAYS_MS = 1000l*60l*60l*24l*20l;
    private final static long ONE_DAY_MS = 1000l*60l*60l*24l;

    public TimeFrame() {
        // Used by Jackson
    }

    public TimeFrame(String name, int interval, ArrayList<Frequency> frequencies) {
        this.name = name;
        this.interval = interval;
        this.frequencies = frequencies;
    }

    public TimeFrame(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.name = "Custom";
        // A start less than 20 days before now, including any future start, gets the seven minute
        // and hour frequencies; older starts get daily, weekly and monthly.
        frequencies = isIntraday(startDate) ? getIntradayFrequencies() : getInterdayFrequencies();

        int d = daysFromCurrentDate(startDate);

        // Clamped to at least 1, so a start at or after now still gives a positive interval.
        interval = d > 0 ? d : 1;
    }

    /**
     * Counts whole elapsed days from startDate to now, plus one; division truncates toward zero,
     * so 3.5 days ago gives 3 + 1 = 4 and 2.5 days ahead gives -2 + 1 = -1.
     */
    private int daysFromCurrentDate(Date startDate) {
        Date endDate = new Date();

        long now = endDate.getTime();
        long then = startDate.getTime();

        return (int)((now - then) / ONE_DAY_MS + 1);
    }

    private ArrayList<Frequency> getInterdayFrequencies() {
        Frequency daily = new Frequency("Daily", "Day", 1);
        Frequency weekly = new Frequency("Weekly", "Week", 1);
        Frequency monthly = new Frequency("Monthly", "Month", 1);

        ArrayList<Frequency> list = new ArrayList<Frequency>();
        list.add(daily);
        list.add(weekly);
        list.add(monthly);

        return list;
    }

    private ArrayList<Frequency> getIntradayFrequencies() {
        Frequency oneMinute = new Frequency("1 Minute",  "Minute", 1);
        Frequency threeMinute = new Frequency("3 Minute", "Minute", 3);
        Frequency fiveMinute = new Frequency("5 Minute", "Minute", 5);
        Frequency fifteenMinute = new Frequency("15 Minute", "Minute", 15);
        Frequency thirtyMinute = new Frequency("30 Minute", "Minute", 30);
        Frequency oneHour = new Frequency("1 Hour", "Hour", 1);
        Frequency fourHour = new Frequency("4 Hour", "Hour", 4);

        ArrayList<Frequency> list = new ArrayList<Frequency>();
        list.add(oneMinute);
        list.add(threeMinute);
        list.add(fiveMinute);
        list.add(fifteenMinute);
        list.add(thirtyMinute);
        list.add(oneHour);
        list.add(fourHour);

        return list;
    }

    /**
     * Compares against the current clock, so the same date switches from intraday to interday once
     * it is 20 days old.
     */
    private boolean isIntraday(Date date) {
        Date endDate = new Date();

        long now = endDate.getTime();
        long then = date.getTime();

        return (now - then) < TWENTY_DAYS_MS;
    }

    public Date getEndDate() {
        return endDate;
    }

    public ArrayList<Frequency> getFrequencies() {
        return frequencies;
    }

    public int getInterval() {
        return interval;
    }

    public String getName() {
        return name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setFrequencies(ArrayList<Frequency> frequencies) {
        this.frequencies = frequencies;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /** PARCELABLE **/

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * misaligns every later field.
     */
    protected TimeFrame(Parcel in) {
        name = in.readString();
        interval = in.readInt();
        selected = in.readByte() != 0;
        frequencies = in.createTypedArrayList(Frequency.CREATOR);
        long tmpStartDate = in.readLong();
        startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(interval);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeTypedList(frequencies);
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(startDate != null ? startDate.getTime() : -1L);
        dest.writeLong(endDate != null ? endDate.getTime() : -1L);
    }

    public static final Parcelable.Creator<TimeFrame> CREATOR = new Parcelable.Creator<TimeFrame>() {
        @Override
        public TimeFrame createFromParcel(Parcel in) {
            return new TimeFrame(in);
        }

        @Override
        public TimeFrame[] newArray(int size) {
            return new TimeFrame[size];
        }
    };
}
