package markit.android.Interfaces;

import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.LowerIndicator;

/**
 * PopupHandler is the interface that keeps the popup window info and the indicator class in sync
 *
 */

public interface PopupHandler {
    /**
     * The {@code displayPopup} method displays the popup for a given indicator.
     *
     * @param indicator the indicator who's popup will be displayed
     */
    void displayPopup(Indicator indicator);

    /**
     * The {@code displayPopup} method displays the popup for a given indicator.
     * @param indicator the indicator who's pop-up is set to be displayed
     * @param isActivePopup set to true to set the pop-up as active
     */
    void displayPopup(Indicator indicator, boolean isActivePopup);

    /**
     * The {@code indicatorDataUpdated} method allows the indicator to notify that its data has changed.
     *
     * @param indicator the indicator who's data has changed
     */
    void indicatorDataUpdated(Indicator indicator);

    /**
     * The selectedLowerIndicator method is called when a lower indicator is selected
     *
     * @param indicator the lower indicator selected
     */
    void selectedLowerIndicator(LowerIndicator indicator);

    /**
     * The {@code setIndicatorIsActive} method activates or deactivates an indicator by its ID.
     *
     * @param accession the ID of the indicator
     * @param isActive to set the indicator as active or not
     */
    void setIndicatorIsActive(String accession, boolean isActive);
}
