/*
 * A Parcelable snapshot of an indicator's state: its component series, dates, per-point volume
 * colors, last price, identifiers, display names, line color, description, and grid and selection
 * flags. Values go in through setters and come out through getters. The list getters and setters
 * hand over the list objects themselves, not copies. writeToParcel and the Parcel constructor have
 * to keep one shared field order.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class SavedIndicatorData implements Parcelable {

    private ArrayList<ComponentSeries> componentSeries = new ArrayList<>();
    private ArrayList<Date> dates = new ArrayList<>();
    private ArrayList<Integer> volumeColoring = new ArrayList<>();
    /**
     * Starts at -1.0 and is not null until setLastPrice(null) is called.
     */
    private Double lastPrice = -1.0;
    private String wsodIssue;
    private String id;
    private String elementId;
    private boolean showingOnGrid = false;
    private boolean selected = false;
    private String name = "";
    private String shortName = "";
    private int lineColor = 0;
    private String description = "";


    public SavedIndicatorData() {
        super();
    }

    /**
     * The read order is id, elementId, wsodIssue, the three lists, lastPrice, the two flags, name,
     * shortName, lineColor and description. It mirrors writeToParcel, so a new field must go in at
     * the same position in both methods.
     */
    protected SavedIndicatorData(Parcel in) {
        id = in.readString();
        elementId = in.readString();
        wsodIssue = in.readString();
        componentSeries = new ArrayList<>();
        // A new list is created before readList because readList adds the elements it reads to the
        // list it is given.
        in.readList(componentSeries, ComponentSeries.class.getClassLoader());
        dates = new ArrayList<>();
        // Dates travel through Java serialization, since Date is Serializable and list elements
        // are written by runtime type.
        in.readList(dates, Date.class.getClassLoader());
        volumeColoring = new ArrayList<>();
        in.readList(volumeColoring, Integer.class.getClassLoader());
        // readValue returns null if a null was written, so a null lastPrice survives the Parcel
        // round trip.
        lastPrice = (Double) in.readValue(Double.class.getClassLoader());
        showingOnGrid = in.readByte() != 0;
        selected = in.readByte() != 0;
        name = in.readString();
        shortName = in.readString();
        lineColor = in.readInt();
        description = in.readString();
    }

    public static final Creator<SavedIndicatorData> CREATOR = new Creator<SavedIndicatorData>() {
        @Override
        public SavedIndicatorData createFromParcel(Parcel in) {
            return new SavedIndicatorData(in);
        }

        @Override
        public SavedIndicatorData[] newArray(int size) {
            return new SavedIndicatorData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<ComponentSeries> getComponentSeries() {
        return componentSeries;
    }

    public ArrayList<Date> getDates() {
        return dates;
    }

    public String getDescription() {
        return description;
    }

    public String getElementId() {
        return elementId;
    }

    public String getId() {
        return id;
    }

    /**
     * Unboxes the stored Double, so after setLastPrice(null) this call throws
     * NullPointerException.
     */
    public double getLastPrice() {
        return lastPrice;
    }

    public int getLineColor() {
        return lineColor;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public ArrayList<Integer> getVolumeColoring() {
        return volumeColoring;
    }

    public String getWsodIssue() {
        return wsodIssue;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowingOnGrid() {
        return showingOnGrid;
    }

    public void setComponentSeries(ArrayList<ComponentSeries> componentSeries) {
        this.componentSeries = componentSeries;
    }

    public void setDates(ArrayList<Date> dates) {
        this.dates = dates;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastPrice(Double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setShowingOnGrid(boolean showingOnGrid) {
        this.showingOnGrid = showingOnGrid;
    }

    public void setVolumeColoring(ArrayList<Integer> volumeColoring) {
        this.volumeColoring = volumeColoring;
    }

    public void setWsodIssue(String wsodIssue) {
        this.wsodIssue = wsodIssue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(elementId);
        dest.writeString(wsodIssue);
        // Each element is written by its runtime type, so ComponentSeries elements must be a type
        // that Parcel.writeValue accepts.
        dest.writeList(componentSeries);
        dest.writeList(dates);
        dest.writeList(volumeColoring);
        dest.writeValue(lastPrice);
        dest.writeByte((byte) (showingOnGrid ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeInt(lineColor);
        dest.writeString(description);
    }
}
