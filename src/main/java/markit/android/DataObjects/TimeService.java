/*
 * Holds exchange calendar data filled by Jackson: trading days, typical session hours and full
 * closures, and passes it between components as a Parcelable. Trading days stored through
 * setTradingDays are shifted by the device's whole-hour offset from UTC. The session and closures
 * getters create empty objects on first access when nothing was loaded, so those two never return
 * null.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

public class TimeService implements Parcelable {
	
	@JsonProperty("TradingDays")
	private ArrayList<Date> tradingDays = new ArrayList<Date>();
	
	@JsonProperty("TypicalSessions")
	private Session session;

    @JsonProperty("FullClosures")
    private ArrayList<Closures> closures;

    public TimeService() {
		// Used by Jackson
	}

    /**
     * Reads in the order writeToParcel writes: trading days, session, then closures.
     */
    protected TimeService(Parcel in) {
        tradingDays = new ArrayList<Date>();
        in.readList(tradingDays, Date.class.getClassLoader());
        session = in.readParcelable(Session.class.getClassLoader());

        closures = new ArrayList<>();
        in.readList(closures, Closures.class.getClassLoader());
    }

    /**
     * Same as the overload below, evaluated at the current time.
     */
    public static int getOffsetDifference() {
		return getOffsetDifference(System.currentTimeMillis());
	}
	
	public static int getOffsetDifference(long timeMillis) {
		int offsetUTC = TimeZone.getTimeZone("UTC").getOffset(timeMillis);
		int offsetLOC = TimeZone.getDefault().getOffset(timeMillis);
		
		// UTC's offset is 0, so this is minus the local offset in whole hours, truncated; local
		// UTC-5 gives 5, and UTC+5:30 gives -19800000 / 3600000 = -5, dropping the half hour.
		return (offsetUTC-offsetLOC)/3600000;
	}
	
	public ArrayList<Closures> getClosures() {
        if(closures == null) {
            closures = new ArrayList<>();
        }

        return closures;
	}
	
	public Session getSession() {
        if(session == null) {
            session = new Session();
        }
		return session;
	}
	
	public ArrayList<Date> getTradingDays() {
		return tradingDays;
	}
	
	public void setSession(Session session) {
		this.session = session;
	}

	public void setTradingDays(ArrayList<Date> tradingDays) {
		this.tradingDays = new ArrayList<Date>();
		for (Date date : tradingDays) {
			// Each date uses the offset in effect at that date, so daylight-saving changes apply
			// day by day; the caller's list itself is not kept.
			date = DateUtils.addHours(date, TimeService.getOffsetDifference(date.getTime()));
			this.tradingDays.add(date);
		}
	}


    /********************************
     * Parcelable
     ********************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(tradingDays);
        dest.writeParcelable(session, flags);
        dest.writeList(closures);
    }

    public static final Creator<TimeService> CREATOR = new Creator<TimeService>() {
        @Override
        public TimeService createFromParcel(Parcel in) {
            return new TimeService (in);
        }

        @Override
        public TimeService[] newArray(int size) {
            return new TimeService[size];
        }
    };
}
