/*
 * Contract for keeping pending events: add one, save a batch, load them back.
 */
package com.belmenia.sdk;

import java.util.List;

interface EventStore {
	public List<Event2> loadEvents();
	
	public void addEvent(Event2 event);
	
	public void saveEvents(List<Event2> events);
}
