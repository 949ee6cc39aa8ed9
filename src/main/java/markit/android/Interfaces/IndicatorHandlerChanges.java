package markit.android.Interfaces;

import markit.android.DataObjects.Indicator;

/**
 * Has a single method, so a lambda can implement this callback.
 */
public interface IndicatorHandlerChanges {

    /**
     * The lowerIndicatorChange method is called back when the selected lower indicator changes.
     *
     * @param indicator the lower indicator selected
     */
    void lowerIndicatorChange(Indicator indicator);
}
