package com.belmenia.sdk;

/**
 * Defines valid event types in the Carnival SDK.
 * 
 */
enum EventType {
	/**
	 * Session events are those automatically performed to monitor usage of an application.
	 */
	TYPE_SESSION,
	/**
	 * Custom events are those specified by consumers to track actions specific to their apps.
	 */
	TYPE_CUSTOM
}
