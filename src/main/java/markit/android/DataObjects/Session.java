/*
 * Maps each weekday, keyed by the java.util.Calendar day constants, to that day's list of session
 * hours. Jackson fills the map through seven annotated add methods, one per JSON weekday key, and
 * getHours reads entries back by day. The map can also be passed through a Parcel as a count
 * followed by key and list pairs.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Session implements Parcelable {
    private HashMap<Integer, ArrayList<SessionHours>> days = new HashMap<>();

    public Session() {
    }

    /**
     * Reads the count, then that many day and list pairs. HashMap iteration order does not matter
     * because each key travels with its own list.
     */
    protected Session(Parcel in) {
        int numDays = in.readInt();
        days = new HashMap<Integer, ArrayList<SessionHours>>();
        for(int x = 0; x < numDays; x ++){
            int day = in.readInt();
            // The SessionHours class loader lets the list elements be rebuilt as SessionHours.
            ArrayList<SessionHours> hours = in.readArrayList(SessionHours.class.getClassLoader());
            days.put(day,hours);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses raw types, so each entry is cast back to its Integer key and list value.
        Set set = days.entrySet();
        Iterator iterator = set.iterator();

        int numDays = days.size();
        dest.writeInt(numDays);

        while(iterator.hasNext()) {
            Map.Entry<Integer, ArrayList<SessionHours>> mentry = (Map.Entry<Integer, ArrayList<SessionHours>>)iterator.next();
            dest.writeInt(mentry.getKey());
            dest.writeList(mentry.getValue());
        }
    }

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    /**
     * Each of these add methods puts under its own weekday key, so a later value for the same day
     * replaces the earlier one, and a JSON null stores null.
     */
    @JsonProperty("Monday")
    public void addMonday(ArrayList<SessionHours> hours) {
        days.put(Calendar.MONDAY, hours);
    }

    @JsonProperty("Tuesday")
    public void addTuesday(ArrayList<SessionHours> hours) {
        days.put(Calendar.TUESDAY, hours);
    }

    @JsonProperty("Wednesday")
    public void addWednesday(ArrayList<SessionHours> hours) {
        days.put(Calendar.WEDNESDAY, hours);
    }

    @JsonProperty("Thursday")
    public void addThursday(ArrayList<SessionHours> hours) {
        days.put(Calendar.THURSDAY, hours);
    }

    @JsonProperty("Friday")
    public void addFriday(ArrayList<SessionHours> hours) {
        days.put(Calendar.FRIDAY, hours);
    }

    @JsonProperty("Saturday")
    public void addSaturday(ArrayList<SessionHours> hours) {
        days.put(Calendar.SATURDAY, hours);
    }

    @JsonProperty("Sunday")
    public void addSunday(ArrayList<SessionHours> hours) {
        days.put(Calendar.SUNDAY, hours);
    }

    /**
     * Returns null for any day that was never added, for example Calendar.SUNDAY when the JSON had
     * no "Sunday" key.
     */
    public ArrayList<SessionHours> getHours(int day) { return days.get(day); }
}
