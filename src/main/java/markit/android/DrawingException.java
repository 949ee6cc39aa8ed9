/*
 * A checked exception type that carries no message or extra state.
 */
package markit.android;

public class DrawingException extends Exception {}
