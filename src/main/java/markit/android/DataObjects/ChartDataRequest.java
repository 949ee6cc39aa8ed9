/*
 * Holds the parameters of a chart data request and turns them into the JSON body sent to the chart
 * service. Static helpers build the service URL, host, path and authorization header from app
 * preferences and a shared token. Callers fill an instance through its setters, then call
 * getJSONObject, which reads the request fields and may rewrite period and interval. The class is
 * Parcelable, so the Parcel constructor and writeToParcel must handle the fields in the same
 * order. Jackson annotations map the fields to their JSON names.
 */
package markit.android.DataObjects;

import android.content.Context;
import android.preference.PreferenceManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import markit.android.R;
import markit.android.Utilities.MdLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartDataRequest implements Parcelable
{
	private static final String TAG = "ChartDataRequest";

	@JsonProperty("dataNormalized")
	private boolean dataNormalized = false;

	@JsonProperty("normalizeDate")
	private String normalizeDate;

	@JsonProperty("endOffsetDays")
	private int endOffSetDays = 0;

	/**
	 * Never sent in the JSON body; it lives only in its getter, its setter and the parcel, unlike
	 * days, which getJSONObject sends.
	 */
	private int originalDays = 365;

	@JsonProperty("days")
	private int days = 365;

	@JsonProperty("dataPeriod")
	private String period;

	@JsonProperty("dataInterval")
	private int interval = 0;

	private String displaySymbol = "";

	@JsonProperty("Dates")
	private boolean realTime = false;

	@JsonProperty("elements")
	private ArrayList<Element> elements = new ArrayList<>();

	private String wsodIssueID;

	/**
	 * Fixed values sent on every request as returnDateType and timeServiceFormat.
	 */
	private final String returnDateType = "ISO8601";
	private final String timeServiceFormat = "JSON";

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side alone
	 * scrambles the restored values.
	 */
	protected ChartDataRequest(Parcel in)
	{
		dataNormalized = in.readByte() != 0;
		normalizeDate = in.readString();
		endOffSetDays = in.readInt();
		originalDays = in.readInt();
		days = in.readInt();
		period = in.readString();
		interval = in.readInt();
		displaySymbol = in.readString();
		realTime = in.readByte() != 0;
		elements = in.createTypedArrayList(Element.CREATOR);
		wsodIssueID = in.readString();
	}

	public ChartDataRequest()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getDisplaySymbol()
	{
		return displaySymbol;
	}

	public void setDisplaySymbol(String displaySymbol)
	{
		this.displaySymbol = displaySymbol;
	}

	public static final Creator<ChartDataRequest> CREATOR = new Creator<ChartDataRequest>()
	{
		@Override
		public ChartDataRequest createFromParcel(Parcel in)
		{
			return new ChartDataRequest(in);
		}

		@Override
		public ChartDataRequest[] newArray(int size)
		{
			return new ChartDataRequest[size];
		}
	};

	public int getDays()
	{
		return days;
	}

	/**
	 * Builds the request body from the current fields. A JSONException is logged, and the partly
	 * filled object is still returned rather than null.
	 */
	public JSONObject getJSONObject()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("dataNormalized", dataNormalized);
			// normalizeDate is sent only when normalizing is on and a date has been set.
			if (dataNormalized && normalizeDate != null)
				jsonObject.put("normalizeDate", normalizeDate);
			jsonObject.put("days", days);
			jsonObject.put("endOffsetDays", endOffSetDays);
			if (period != null)
			{
				// This rewrites the fields themselves, so the change lasts: a later call, or a
				// parcelled copy, keeps Day and interval 1 even if days is lowered. Example:
				// Minute with days 30 becomes Day with interval 1.
				if (period.equalsIgnoreCase("Minute") && days > 20)
				{
					// Minute data over more than 20 days is requested as daily data instead
					period = "Day";
					interval = 1;
				}
				jsonObject.put("dataPeriod", period);
				jsonObject.put("dataInterval", interval);
				// Intraday periods get fixed ruler padding of 40 and 5; any other period gets
				// padding scaled from days.
				if (period.equalsIgnoreCase("hour") || period.equalsIgnoreCase("minute"))
				{
					jsonObject.put("rulerIntradayStart", 40);
					jsonObject.put("rulerIntradayStop", 5);
				}
				else
				{
					// Casting to int truncates: days 365 gives a start of 547 (from 547.5) and a
					// stop of 91 (from 91.25).
					int rulerInterdayStart = (int) (days * 1.5);
					int rulerInterdayStop = (int) (days * .25);
					jsonObject.put("rulerInterdayStart", rulerInterdayStart);
					jsonObject.put("rulerInterdayStop", rulerInterdayStop);
				}
			}
			jsonObject.put("realtime", realTime);
			jsonObject.put("returnDateType", returnDateType);
			jsonObject.put("timeServiceFormat", timeServiceFormat);
			JSONArray jsonArray = new JSONArray();
			for(Element element : this.elements)
			{
				// PeriodicHighLow elements are left out of the body; every other element builds
				// its own JSON and is told whether the data is normalized.
				if (!element.getId().equalsIgnoreCase("PeriodicHighLow"))
					jsonArray.put(element.createJSON(dataNormalized));
			}
			jsonObject.put("elements", jsonArray);
		}
		catch (JSONException jsonException)
		{
			MdLog.w(TAG, "getJSONObject JSONException: " + jsonException.getMessage());
			MdLog.v(TAG, "getJSONObject stack trace:\n" + Log.getStackTraceString(jsonException));
		}
		return jsonObject;
	}

	/**
	 * Escapes HTML special characters with TextUtils.htmlEncode and maps null to an empty string.
	 */
	private static String getUrlEncodedComponent(String component)
	{
		if (component != null)
			return TextUtils.htmlEncode(component);
		else
			return "";
	}

	/**
	 * Returns the full chart API string, escaped in the same HTML way as the host and path
	 * helpers.
	 */
	public static String getAPIUrl(Context activityContext)
	{
		String url = getChartApi(activityContext);
		return TextUtils.htmlEncode(url);
	}

	/**
	 * The chart service's URL: chart_api on the server-URL setting (default SharedPreferences key
	 * "server_url", else the server_url string).
	 */
	private static String getChartApi(Context context)
	{
		String server = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("server_url", context.getString(R.string.server_url));
		return server + context.getString(R.string.chart_api);
	}

	/**
	 * Returns null when the combined string is not a valid URL, which makes getApiHost and
	 * getApiPath return an empty string.
	 */
	private static URL getApiUrl(Context activityContext)
	{
		String urlString = getChartApi(activityContext);
		URL url = null;
		try
		{
			url = new URL(urlString);
		}
		catch (MalformedURLException e)
		{
			MdLog.w(TAG, "getApiUrl MalformedURLException " + e.getMessage());
		}
		return url;
	}

	public static String getApiHost(Context activityContext)
	{
		URL url = getApiUrl(activityContext);
		if (url != null)
		{
			String host = url.getHost();
			return getUrlEncodedComponent(host);
		}
		else
			return "";
	}

	public static String getApiPath(Context activityContext)
	{
		URL url = getApiUrl(activityContext);
		if (url != null)
		{
			String path = url.getPath();
			return getUrlEncodedComponent(path);
		}
		else
			return "";
	}

	/**
	 * Shared by all instances. getApiHeaders reads it on each call, so the headers reflect the
	 * latest setToken.
	 */
	private static String token;
	public static void setToken(String token)
	{
		ChartDataRequest.token = token;
	}

	public static ArrayMap<String, String> getApiHeaders()
	{
		ArrayMap<String, String> headers = new ArrayMap<>();
		headers.put("Authorization", "bearer " + token);
		return headers;
	}

	public String getWsodIssueID()
	{
		return wsodIssueID;
	}

	public void setWsodIssueID(String wsodIssueID)
	{
		this.wsodIssueID = wsodIssueID;
	}

	public int getOriginalDays()
	{
		return originalDays;
	}

	public void setOriginalDays(int originalDays)
	{
		this.originalDays = originalDays;
	}

	private int getEndOffSetDays()
	{
		return endOffSetDays;
	}

	public boolean isRealTime()
	{
		return realTime;
	}

	public void setPeriod(String period)
	{
		this.period = period;
	}

	public void setInterval(int interval)
	{
		this.interval = interval;
	}

	public void setRealTime(boolean realTime)
	{
		this.realTime = realTime;
	}

	private void setEndOffSetDays(int endOffSetDays)
	{
		this.endOffSetDays = endOffSetDays;
	}

	public void setDays(int days)
	{
		this.days = days;
	}

	public int getInterval()
	{
		return interval;
	}

	public void setElements(ArrayList<Element> elements)
	{
		this.elements = elements;
	}

	public void setDataNormalized(boolean dataNormalized)
	{
		this.dataNormalized = dataNormalized;
	}

	/**
	 * Null or empty input clears the date. Otherwise a trailing Z in either case is kept and a
	 * missing one is appended, so a value ending in 00:00:00 becomes 00:00:00Z.
	 */
	public void setNormalizeDate(String normalizeDateString)
	{
		String dateString = null;
		if (normalizeDateString != null && normalizeDateString.length() != 0)
		{
			String substring = normalizeDateString.substring(normalizeDateString.length() - 1);
			if (substring.equalsIgnoreCase("Z"))
				dateString = normalizeDateString;
			else
				dateString = normalizeDateString + "Z";
		}
		this.normalizeDate = dateString;
	}

	public String getNormalizeDate()
	{
		return normalizeDate;
	}

	public boolean isDataNormalized()
	{
		return dataNormalized;
	}

	public String getPeriod()
	{
		return period;
	}

	/**
	 * Field order here must match the Parcel constructor; each boolean goes as one byte, 1 for
	 * true.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeByte((byte) (dataNormalized ? 1 : 0));
		dest.writeString(normalizeDate);
		dest.writeInt(endOffSetDays);
		dest.writeInt(originalDays);
		dest.writeInt(days);
		dest.writeString(period);
		dest.writeInt(interval);
		dest.writeString(displaySymbol);
		dest.writeByte((byte) (realTime ? 1 : 0));
		dest.writeTypedList(elements);
		dest.writeString(wsodIssueID);
	}
}
