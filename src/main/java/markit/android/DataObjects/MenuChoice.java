/*
 * Represents one entry in a nested menu tree that is read from JSON, where each entry can hold a
 * list of child entries. The static getMenu methods parse a whole JSON document into a root entry
 * and return only that root's children. When one of them is given a ChartHandler, each parsed id
 * can pull its name, short name, chart location and sub-text from a matching indicator.
 * getUpperMenu and getLowerMenu hand a parsed list to MenuCleaner with the matching chart
 * location. Entries can also travel between Android components as Parcels.
 */
package markit.android.DataObjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import markit.android.Interfaces.ChartHandler;
import markit.android.MenuCleaner;
import markit.android.Utilities.MdLog;

public class MenuChoice implements Parcelable {
    private static final String TAG = "MenuChoice";

    //The following are used to keep track in this menu if we are a indicator
    //and which location we are in (upper or lower chart)
    private static ArrayList<String> indicatorsID = new ArrayList<>();

    /**
     * Starts true for every new entry and is carried through copies and Parcels.
     */
    private boolean containsIndicator = true;

    /**
     * Filled by setId from the matching indicator and compared there against Indicator.UPPER.
     */
    private int chartLocation;
    /**
     * Set only by the injecting constructor. It is not written to Parcels, so an entry rebuilt
     * from a Parcel has none, and setId on that entry does no lookup.
     */
    private ChartHandler chartHandler;
    //End of members relating to indicators

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    private String shortName;
    @JsonProperty("subText")
    private String subText;
    @JsonProperty("allowMultiplyChoice")
    private boolean allowMultiplyChoice = false;

    private boolean isChecked = false;

    /**
     * Child entries. The list starts empty, but a null list written to a Parcel reads back as
     * null.
     */
    @JsonProperty("subMenu")
    ArrayList<MenuChoice> subMenu = new ArrayList<>();

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A change to one method must
     * be mirrored in the other, or every later field reads the wrong bytes.
     */
    protected MenuChoice(Parcel in) {
        id = in.readString();
        name = in.readString();
        shortName = in.readString();
        subText = in.readString();
        allowMultiplyChoice = in.readByte() != 0;
        containsIndicator = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        // Child entries are rebuilt recursively through CREATOR, so the whole subtree comes back.
        subMenu = in.createTypedArrayList(MenuChoice.CREATOR);
        chartLocation = in.readInt();
    }

    public static final Parcelable.Creator<MenuChoice> CREATOR = new Parcelable.Creator<MenuChoice>() {
        @Override
        public MenuChoice createFromParcel(Parcel in) {
            return new MenuChoice(in);
        }

        @Override
        public MenuChoice[] newArray(int size) {
            return new MenuChoice[size];
        }
    };

    public MenuChoice(@JacksonInject ChartHandler chartHandler) {
        this.chartHandler = chartHandler;
    }

    public MenuChoice() {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getChartLocation() {
        return chartLocation;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public ArrayList<MenuChoice> getSubMenu()
    {
        return subMenu;
    }

    public String getSubText() {
        return subText;
    }

    /**
     * Builds a new MenuCleaner on each call from the chart's indicators and handler. The filtering
     * itself is done by cleanMenuByChartLocation.
     */
    private static ArrayList<MenuChoice> cleanMenu(ArrayList<MenuChoice> menu, ArrayList<Indicator> chartIndicators, int chartLocation, ChartHandler chartHandler)
    {
        MenuCleaner menuClean = new MenuCleaner(chartIndicators, chartHandler);
        return menuClean.cleanMenuByChartLocation(menu, chartLocation);
    }

    /**
     * setId runs first and may fill name, short name, location and sub-text from a lookup, but the
     * setters that follow overwrite them with the source's values, so the copy matches the source
     * field for field. The subMenu list is the same list object as the source's, so adding or
     * removing children changes both entries.
     */
    public static MenuChoice copyMenuChoice(MenuChoice mc) {
        MenuChoice newMC;
        if (mc.chartHandler != null) {
            newMC = new MenuChoice(mc.chartHandler);
        }
        else {
            newMC = new MenuChoice();
        }
        newMC.setId(mc.getId());
        newMC.setName(mc.getName());
        newMC.setShortName(mc.getShortName());
        newMC.setSubText(mc.getSubText());
        newMC.setAllowMultiplyChoice(mc.isAllowMultiplyChoice());
        newMC.setContainsIndicator(mc.isContainsIndicator());
        newMC.setChecked(mc.isChecked());
        newMC.setSubMenu(mc.getSubMenu());
        newMC.setChartLocation(mc.getChartLocation());
        return newMC;
    }

    public static ArrayList<MenuChoice> getLowerMenu(ArrayList<MenuChoice> rawMenu, ArrayList<Indicator> chartIndicators, ChartHandler chartHandler)
    {
        return cleanMenu(rawMenu, chartIndicators, Indicator.LOWER, chartHandler);
    }

    /**
     * Uses a default ObjectMapper, which throws on any JSON key it cannot map. The exception is
     * caught and logged, and null is returned. The root object's own fields are dropped: for
     * {"subMenu":[{"id":"a"},{"id":"b"}]} the result is a two-entry list.
     */
    public static ArrayList<MenuChoice> getMenu(Context context, int rawID)
    {
        InputStream inputStream = context.getResources().openRawResource(rawID);

        ObjectMapper om = new ObjectMapper();

        MenuChoice mainMenu = null;

        try
        {
            mainMenu = om.readValue(inputStream, MenuChoice.class);
        }
        catch (IOException catchErr)
        {
            MdLog.w(TAG, "getMenu(Context context, int rawID) JSONException: " + catchErr.getMessage());
        }

        return mainMenu == null ? null : mainMenu.getSubMenu();
    }

    public static ArrayList<MenuChoice> getMenu(Context context, int rawID, ChartHandler chartHandler)
    {
        InputStream inputStream = context.getResources().openRawResource(rawID);

        ObjectMapper om = new ObjectMapper();

        // Turns off these failure checks so that JSON with extra or unexpected content still
        // parses instead of falling through to the null return.
        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        om.enable(SerializationFeature.USE_EQUALITY_FOR_OBJECT_ID);
        om.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        om.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        om.configure(DeserializationFeature.FAIL_ON_MISSING_CREATOR_PROPERTIES, false);
        om.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        om.configure(DeserializationFeature.FAIL_ON_NUMBERS_FOR_ENUMS, false);
        om.configure(DeserializationFeature.FAIL_ON_READING_DUP_TREE_KEY, false);
        om.configure(DeserializationFeature.FAIL_ON_UNRESOLVED_OBJECT_IDS, false);


        // Supplies chartHandler for the @JacksonInject constructor parameter, so setId can look up
        // indicators while parsing.
        InjectableValues.Std injectables = new InjectableValues.Std();
        injectables.addValue(ChartHandler.class, chartHandler);
        om.setInjectableValues(injectables);

        MenuChoice mainMenu = null;
        try {
            mainMenu = om.readValue(inputStream, MenuChoice.class);
        } catch (IOException e) {
            MdLog.w(TAG, "getMenu JSONException: " + e.getMessage());
        }

        // Returns null when parsing failed; otherwise returns the root's children.
        return mainMenu == null ? null : mainMenu.getSubMenu();
    }

    /**
     * Parses a JSON string with the same strict default mapper and the same null-on-failure rule
     * as the resource version without a handler.
     */
    public static ArrayList<MenuChoice> getMenu(String jsonMenu)
    {
        ObjectMapper om = new ObjectMapper();

        MenuChoice mainMenu = null;

        try
        {
            mainMenu = om.readValue(jsonMenu, MenuChoice.class);
        }
        catch (IOException catchErr)
        {
            MdLog.w(TAG, "getMenu(String jsonString) JSONException: " + catchErr.getMessage());
        }

        return mainMenu == null ? null : mainMenu.getSubMenu();

    }

    public static ArrayList<MenuChoice> getUpperMenu(ArrayList<MenuChoice> rawMenu, ArrayList<Indicator> chartIndicators, ChartHandler chartHandler)
    {
        return cleanMenu(rawMenu, chartIndicators, Indicator.UPPER, chartHandler);
    }

    public boolean isAllowMultiplyChoice()
    {
        return allowMultiplyChoice;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isContainsIndicator() {
        return containsIndicator;
    }

    public void setAllowMultiplyChoice(boolean allowMultiplyChoice)
    {
        this.allowMultiplyChoice = allowMultiplyChoice;
    }

    public void setChartLocation(int chartLocation) {
        this.chartLocation = chartLocation;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setContainsIndicator(boolean containsIndicator) {
        this.containsIndicator = containsIndicator;
    }

    /**
     * Jackson calls this for the "id" key. A match overwrites name, shortName, chartLocation and
     * subText. If the JSON lists "name" after "id", that later value replaces the looked-up name.
     */
    public void setId(String id) {
        this.id = id;

        if (chartHandler == null) {
            return;
        }

        Indicator indicator = chartHandler.getLightweightIndicatorById(id);
        // With no matching indicator, only the id changes and the other fields keep their current
        // values.
        if (indicator != null) {
            setName(indicator.getName());
            setShortName(indicator.getShortName());
            setChartLocation(indicator.getChartLocation());

            // Any location other than UPPER, including unknown values, gets "Lower Indicator".
            if (indicator.getChartLocation() == Indicator.UPPER) {
                setSubText("Upper Indicator");
            }else{
                setSubText("Lower Indicator");
            }
        }
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSubMenu(ArrayList<MenuChoice> subMenu)
    {
        this.subMenu = subMenu;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    /**
     * The write order here must match the Parcel constructor. chartHandler is deliberately left
     * out of the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(subText);
        dest.writeByte((byte) (allowMultiplyChoice ? 1 : 0));
        dest.writeByte((byte) (containsIndicator ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeTypedList(subMenu);
        dest.writeInt(chartLocation);
    }
}
