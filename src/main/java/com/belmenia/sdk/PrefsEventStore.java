/*
 * Keeps pending events as CSV strings in one string set in the app's private preferences file.
 * Saving merges new CSV lines into the stored set. Loading parses every line back into an event
 * and then removes the set, so each stored event is returned by one load only.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PrefsEventStore implements EventStore {
	private static final String TAG = PrefsEventStore.class.getSimpleName();
	private Context context;
	
	public PrefsEventStore(Context context) {
		this.context = context;
	}
	
	@Override
	public void addEvent(Event2 event) {
		this.saveEvents(Collections.singletonList(event));
    }

	@Override
	public void saveEvents(List<Event2> events) {
		writeEvents(context, events);
	}

	@Override
	public List<Event2> loadEvents() {
		List<Event2> events;

		SharedPreferences prefs = context.getSharedPreferences("CorePushPrefs", Context.MODE_PRIVATE);
		Set<String> csvEvents = prefs.getStringSet("com.belmenia.sdk.CSV_EVENTS_SET", new HashSet<String>());
		events = parseEvents(csvEvents);
		// Loading empties the store, so a caller that still needs the events must save them again.
		prefs.edit().remove("com.belmenia.sdk.CSV_EVENTS_SET").apply();

		return events;
	}
	
    private void writeEvents(Context context, List<Event2> events) {
        SharedPreferences prefs = context.getSharedPreferences("CorePushPrefs", Context.MODE_PRIVATE);

        // copy, as the set returned by SharedPreferences must not be modified
        Set<String> csvEvents = new HashSet<String>(prefs.getStringSet("com.belmenia.sdk.CSV_EVENTS_SET", new HashSet<String>()));
        for (Event2 e : events) {
            // The store is a set, so two events with identical CSV (same type, name, millisecond
            // time, source and vars) end up as one entry.
            csvEvents.add(e.toCsv());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putStringSet("com.belmenia.sdk.CSV_EVENTS_SET", csvEvents).apply();
    }

    private ArrayList<Event2> parseEvents(Set<String> csvEvents) {
        ArrayList<Event2> events = new ArrayList<>();
        for (String csvEvent : csvEvents) {
            try {
                // Lines are routed by their prefix. A line with any other prefix is dropped
                // without an error.
                if (csvEvent.startsWith("session")) {
                    events.add(SessionEvent.parse(csvEvent));
                } else if (csvEvent.startsWith("custom")) {
                    events.add(CustomEvent.parse(csvEvent));
                }
            } catch (ParseException ex) {
                // ignore unparsable items
            }
        }
        return events;
    }


}
