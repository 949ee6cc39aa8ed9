/*
 * Holds a named market closure for a set of exchange ids, filled from JSON by Jackson, and turns
 * its date into a one-day chart DateRange. The date comes from the Date property through a private
 * setter that parses it in UTC. The object passes between components as a Parcelable, with its
 * date stored as milliseconds.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.shinobicontrols.charts.DateRange;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import markit.android.Utilities.MdLog;

public class Closures implements Parcelable
{
	private static final String TAG = "Closures";
	private static final String TIME_ZONE = "UTC";
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	@JsonProperty("Name")
	private String name;
	@JsonProperty("ExchangeIDS")
	private String exchangeIds;
	private Date date;
	private static final int MILLISECONDS_PER_DAY = 86400000;

	public Closures()
	{
	}

	protected Closures(Parcel in)
	{
		long tmpDate = in.readLong();
		date = tmpDate == -1 ? null : new Date(tmpDate);
		name = in.readString();
		exchangeIds = in.readString();
	}

	public String getName()
	{
		return name;
	}

	public String getExchangeIds()
	{
		return exchangeIds;
	}

	/**
	 * Returns a range from the date to exactly 86400000 ms later, or null with an error logged if
	 * no date was parsed.
	 */
	public DateRange getClosureDateRange()
	{
		DateRange dateRange;
		if(date == null)
		{
			MdLog.e(TAG, "getClosureDateRange: date not set");
			dateRange = null;
		}
		else
		{
			Date end = new Date(date.getTime() + MILLISECONDS_PER_DAY);
			dateRange = new DateRange(date, end);
		}
		return dateRange;
	}

	@JsonProperty("Date")
	private void setDate(String publishedDateString)
	{
		date = getDateFromString(publishedDateString);
	}

	/**
	 * Parses in UTC with the US locale. The ParsePosition form of parse returns null instead of
	 * throwing on unparseable text, and any exception is logged and also gives null.
	 */
	private Date getDateFromString(String dateString)
	{
		try
		{
			SimpleDateFormat inputFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			TimeZone tz = TimeZone.getTimeZone(TIME_ZONE);
			inputFormat.setTimeZone(tz);
			ParsePosition position = new ParsePosition(0);
			return inputFormat.parse(dateString, position);
		}
		catch (Exception exception)
		{
			MdLog.e(TAG, "getDateFromString exception: " + exception.getMessage());
			return null;
		}

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		// -1 stands for a missing date, which the Parcel constructor reads back as null; fields
		// follow the same order there.
		parcel.writeLong(date != null ? date.getTime() : -1);
		parcel.writeString(name);
		parcel.writeString(exchangeIds);
	}

	public static final Parcelable.Creator<Closures> CREATOR = new Parcelable.Creator<Closures>()
	{
		public Closures createFromParcel(Parcel in)
		{
			return new Closures(in);
		}

		public Closures[] newArray(int size)
		{
			return new Closures[size];
		}
	};
}
