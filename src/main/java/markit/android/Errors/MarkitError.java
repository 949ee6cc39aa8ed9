/*
 * Abstract base type for this package's errors; as an Error it escapes catch (Exception) blocks.
 */
package markit.android.Errors;

public abstract class MarkitError extends Error {

}
