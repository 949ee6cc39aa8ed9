package com.belmenia.sdk;

import org.json.JSONObject;

/**
 * Interface for all Carnival event types.
 * 
 */
//@formatter:off
interface Event2 {
	/**
	 * toCsv output must start with the "session" or "custom" prefix that PrefsEventStore uses to
	 * pick a parser.
	 */
	EventType getType();

	/**
	 * Converts Event to a type amenable to transfer as JSON of the form:
	 * 
	 * <pre>
	 * <code>{"name": "Simple Event" } </code>
	 * <code>{"name": "Complex Event", "vars": {"test1": "true", "test2": "7"}, "source": "Google Analytics", "date": 1417547464}</code>
	 * </pre>
	 * 
	 */
	public JSONObject toJson();

	/**
	 * Converts Event to a type amenable to persisting in a SharedPreferences StringSet
	 * 
	 */
	public String toCsv();

}
//@formatter:on
