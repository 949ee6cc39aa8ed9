package com.belmenia.sdk;

import android.text.TextUtils;
import android.util.Base64;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracked event with a name, an optional source, a timestamp and an optional vars map. It is
 * stored through toCsv and read back with parse.
 */
class CustomEvent implements Event2 {
	private String name;
	private String source;
	private Date date;
	private HashMap<String, Object> vars;

	/**
	 * Rebuilds an event from the "custom,name,millis,source,base64vars" line written by toCsv. An
	 * empty token or the literal "null" becomes null, except the date, which becomes the current
	 * time.
	 */
	public static CustomEvent parse(String csv) throws ParseException {
		// split drops trailing empty strings, so a line ending in an empty source and no vars has
		// only 3 tokens and is rejected.
		String[] data = csv.split(",");
		// Only the name is free text (the source is a fixed name, the vars Base64), so the tokens
		// beyond the five that toCsv writes are commas of the name and are joined back into it.
		if (data.length > 5) {
			data = new String[] { data[0], TextUtils.join(",", Arrays.copyOfRange(data, 1, data.length - 3)),
					data[data.length - 3], data[data.length - 2], data[data.length - 1] };
		}
		/**
		 * A stored event has either 4 tokens (without vars) or 5 tokens (with vars).
		 */
		if ((data.length < 4) || (data.length > 5)) {
			throw new ParseException("Wrong number of tokens. Found <" + data.length + "> should be either 4 or 5", 0);
		}
		if (!"custom".equals(data[0])) {
			throw new ParseException("First token is not 'custom'", 0);
		}
		// Vars only exist on 5-token lines.
		String varsStr = (data.length == 5) ? ((isEmptyOrNull(data[4]) ? null : data[4])) : null;
		String source = isEmptyOrNull(data[3]) ? null : data[3];
		// A non-numeric date throws NumberFormatException rather than ParseException.
		Date date = isEmptyOrNull(data[2]) ? new Date() : new Date(Long.valueOf(data[2]));
		String name = isEmptyOrNull(data[1]) ? null : data[1];
		return new CustomEvent(varsStr, source, date, name);
	}

	private static boolean isEmptyOrNull(String str) {
		return TextUtils.isEmpty(str) || "null".equals(str);
	}

	public CustomEvent() {
		name = "";
		date = new Date();
		vars = null;
	}

	/**
	 * @param name
	 *            a short description of the event that will occur.
	 */
	public CustomEvent(String name) {
		this();
		setName(name);
	}

	/**
	 * setSource still validates, so a stored source not in EventSource makes parse throw
	 * IllegalArgumentException.
	 */
	private CustomEvent(String varsStr, String source, Date date, String name) {
		this(name);
		setSource(source);
		this.date = date;
		this.vars = decodeVars(varsStr);
	}

	@Override
	public JSONObject toJson() {
		JSONObject msg = new JSONObject();

		try {
			msg.put("name", name);
			// Sent in whole seconds, e.g. 1417547464123 ms becomes 1417547464.
			msg.put("date", date.getTime() / 1000);
			// A null or empty source is left out of the JSON.
			if (!TextUtils.isEmpty(source))
				msg.put("source", source);
			if (vars != null)
				msg.put("vars", new JSONObject(vars));
		} catch (JSONException e) {
			Carnival.getLogger().log("Carnival", "Error converting CustomEvent to JSON: " + e.getLocalizedMessage());
		}

		return msg;
	}

	@Override
	public String toCsv() {
		// The date stays in milliseconds here, unlike the seconds in toJson. A null source or vars
		// is written as the text "null", which parse reads back as null.
		return "custom," + name + "," + date.getTime() + "," + source + "," + encodeVars();
	}

	/**
	 * Encodes the vars of a custom event into a base64 string
	 */
	public String encodeVars() {
		if (vars == null) {
			return null;
		}
		// Vars become JSON text and then Base64, whose alphabet has no comma, so the CSV split is
		// not disturbed.
		String varsStr = JSONObjectInstrumentation.toString(new JSONObject(vars));
		return new String(Base64.encode(varsStr.getBytes(), Base64.DEFAULT));
	}

	/**
	 * Decodes a base64 string representing CustomEvent vars JSON
	 * 
	 * @param varsStr
	 *            base64 encoded JSON string. May be null.
	 * @return HashMap of key/value pairs
	 */
	public HashMap<String, Object> decodeVars(String varsStr) {
		// Null means no vars. Malformed JSON also yields null after logging.
		if (varsStr == null) {
			return null;
		}
		byte[] decoded = Base64.decode(varsStr, Base64.DEFAULT);
		String json = new String(decoded);
		try {
			return JsonMapper.toMap(JSONObjectInstrumentation.init(json));
		} catch (JSONException e) {
			Carnival.getLogger().log("Carnival", "Error converting vars String to JSON: " + e.getLocalizedMessage());
		}

		return null;
	}

	@Override
	public EventType getType() {
		return EventType.TYPE_CUSTOM;
	}

	/**
	 * 
	 * Set a descriptive name for the event
	 * 
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets a source for the event. This is to be used when tracking custom events sent from an alternate data source.
	 * 
	 * <p>
	 * Available sources:
	 * <ul>
	 * <li>{@link EventSource#SOURCE_GA} - "Google Analytics"</li>
	 * <li>{@link EventSource#SOURCE_MIXPANEL} - "Mixpanel"</li>
	 * <li>{@link EventSource#SOURCE_FLURRY} - "Flurry Analytics"</li>
	 * <li>{@link EventSource#SOURCE_LOCALYTICS} - "Localytics"</li>
	 * <li>{@link EventSource#SOURCE_TAPLYTICS} - "Taplytics"</li>
	 * <li>{@link EventSource#SOURCE_AMPLITUDE} - "Amplitude"</li>
	 * <li>{@link EventSource#SOURCE_ADOBE} - "Adobe Analytics"</li>
	 * </ul>
	 * </p>
	 * 
	 * @param source
	 *            a supported external source of the event
	 * @throws IllegalArgumentException
	 *             if source parameter not one of those defined in EventSource
	 */
	public void setSource(String source) {
		if (!EventSource.isValidSource(source)) {
			throw new IllegalArgumentException("Event source (" + source + ") is not supported. See EventSource for valid sources");
		}

		this.source = source;
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || !(o instanceof CustomEvent)) {
			return false;
		}
		if (o == this) {
			return true;
		}
		CustomEvent other = (CustomEvent) o;
		return Objects.equals(name, other.name) && Objects.equals(source, other.source) && Objects.equals(date, other.date)
				&& Objects.equals(vars, other.vars);
	}

	@Override
	public int hashCode() {
		// Combines all four fields, so events with equal name, source, date and vars hash alike.
		final int hashSeed = 29;
		int hash = 12;
		hash = hashSeed * hash + ((name == null) ? 0 : name.hashCode());
		hash = hashSeed * hash + ((source == null) ? 0 : source.hashCode());
		hash = hashSeed * hash + ((date == null) ? 0 : date.hashCode());
		hash = hashSeed * hash + ((vars == null) ? 0 : vars.hashCode());
		return hash;
	}
}
