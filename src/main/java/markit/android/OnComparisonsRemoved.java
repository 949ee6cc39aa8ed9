/*
 * Callbacks for removing comparisons, either all at once or one identified by its display symbol.
 */
package markit.android;

public interface OnComparisonsRemoved {
    void onAllComparisonsRemoved();
    void onComparisonRemoved(String displaySymbol);
}
