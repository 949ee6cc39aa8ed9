package markit.android;

import com.fasterxml.jackson.annotation.JacksonInject;

import java.util.ArrayList;
import java.util.Collections;

import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.MenuChoice;
import markit.android.Interfaces.ChartHandler;
import markit.android.Utilities.MdLog;

/**
 * MenuCleaner
 * Can be used to clean up the provided menu. Takes an ArrayList of MenuChoice, each of which
 * may contain a sub menu. A menu can be cleaned up based on the chart location the indicators
 * attach to.
 */
public class MenuCleaner {

    private static final String TAG = "MenuCleaner";

    private ChartHandler chartHandler;
    /**
     * The constructor stores the caller's list itself, so changes the owner makes show up in later
     * checks.
     */
    private final ArrayList<Indicator> activeIndicators;

    /**
     * Both arguments can be supplied by Jackson injection when a menu is deserialized.
     */
    public MenuCleaner(@JacksonInject ArrayList<Indicator> chartsActiveIndicators,
                       @JacksonInject ChartHandler chartHandler) {

        this.activeIndicators = chartsActiveIndicators;
        this.chartHandler = chartHandler;
    }

    /**
     * Sets checked only when the choice has an id, a chart handler is set, and an active indicator
     * id matches ignoring case. Otherwise it clears checked.
     */
    private void checkIfIndicatorIsActive(MenuChoice menuChoice) {

        boolean isContainsIndicator = false;
        if (menuChoice.getId() != null && this.chartHandler != null) {

            String choiceString = menuChoice.getId();

            for (Indicator activeIndicator : this.activeIndicators) {
                if (choiceString.equalsIgnoreCase(activeIndicator.getIndicatorID())) {
                    isContainsIndicator = true;
                    break;
                }
            }
        }
        menuChoice.setChecked(isContainsIndicator);
    }

    /**
     * updateMenu
     * @param  menuChoice the MenuChoice you want to clean up
     * @param  specificLocation only leaf items that match this chart location get returned
     * @return a cleaned up copy of the menu provided, or null if nothing matches.
     *         Called by cleanMenuByChartLocation.
     */
    private MenuChoice updateMenu(MenuChoice menuChoice, int specificLocation) {

        // Stays null when nothing at or below this choice matches, so the caller drops the branch.
        MenuChoice newMenuChoice = null;
        // An empty submenu counts as a leaf, so such an entry is kept only if its own
        // chartLocation matches.
        ArrayList<MenuChoice> subMenu = menuChoice.getSubMenu();
        // If submenu exists and has a size greater than 0
        if (subMenu != null && subMenu.size() > 0) {

            ArrayList<MenuChoice> childResults = new ArrayList<>();
            for (MenuChoice subMenuLevelOne : subMenu) {

                MenuChoice cleanedMenuChoice = this.updateMenu(subMenuLevelOne, specificLocation);
                if (cleanedMenuChoice != null) {
                    childResults.add(cleanedMenuChoice);
                }
            }

            // IF childResults are bigger then 0 than we know there are some items here and as a
            // result we should return this.
            if (childResults.size() > 0) {
                // Builds a new branch so the input keeps its full submenu. Labels and flags are
                // copied, but checked is not.
                newMenuChoice = new MenuChoice(chartHandler);
                newMenuChoice.setSubMenu(childResults);
                newMenuChoice.setName(menuChoice.getName());
                newMenuChoice.setShortName(menuChoice.getShortName());
                newMenuChoice.setSubText(menuChoice.getSubText());
                newMenuChoice.setId(menuChoice.getId());
                newMenuChoice.setChartLocation(menuChoice.getChartLocation());
                newMenuChoice.setContainsIndicator(menuChoice.isContainsIndicator());
                newMenuChoice.setAllowMultiplyChoice(menuChoice.isAllowMultiplyChoice());
            }
        } else {

            // leaf item: set the checked flag from the active indicators
            this.checkIfIndicatorIsActive(menuChoice);
            // Matching leaves are returned as the same object, not a copy. Checked was already set
            // above, even on leaves that get filtered out.
            if (menuChoice.getChartLocation() == specificLocation) {
                newMenuChoice = menuChoice;
            }
        }

        return newMenuChoice;
    }

    /**
     * Refreshes checked on leaves only and walks nested submenus. A null list is logged and
     * ignored.
     */
    public void checkSelectedIndicatorsInMenu(ArrayList<MenuChoice> menuChoices) {

        if (menuChoices == null) {
            MdLog.w(TAG, "checkSelectedIndicatorsInMenu: menuChoices is null");
            return;
        }

        for (MenuChoice menuChoice : menuChoices) {

            ArrayList<MenuChoice> subMenu = menuChoice.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                this.checkSelectedIndicatorsInMenu(subMenu);
            } else {
                this.checkIfIndicatorIsActive(menuChoice);
            }
        }
    }

    /**
     * cleanMenuByChartLocation
     * @param  chartMenuChoices you can send in your menu to be cleaned
     * @param  chartLocation the location of the chart you want, will only contain items related to this
     * @return cleanedMenu - the cleaned up menu
     */
    public ArrayList<MenuChoice> cleanMenuByChartLocation(ArrayList<MenuChoice> chartMenuChoices, int chartLocation) {

        // For example, a branch with leaves at locations 1 and 2, cleaned for 1, comes back as a
        // new branch holding only the location 1 leaf. A branch whose leaves are all at 2 is
        // dropped.
        ArrayList<MenuChoice> cleanedMenu = new ArrayList<>();
        for (MenuChoice menuChoice : chartMenuChoices) {

            MenuChoice cleanedMenuChoice = this.updateMenu(menuChoice, chartLocation);
            if (cleanedMenuChoice != null) {
                cleanedMenu.add(cleanedMenuChoice);
            }
        }

        // Get rid of any possible nulls.
        cleanedMenu.removeAll(Collections.singleton(null));
        return cleanedMenu;
    }
}
