/*
 * Describes one chart element as mapped from JSON: a type ID, a label, a symbol and a JSON object
 * of parameters. createJSON rebuilds that shape for sending, adding ValueMultiplier only when
 * asked. Only the ID, symbol, label and the multiplier settings go into a Parcel, so an
 * unparcelled Element starts with an empty Params object.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import markit.android.Utilities.MdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Element implements Parcelable {

    private static final String TAG = "Element";

    public static final Creator<Element> CREATOR = new Creator<Element>() {
        @Override
        public Element createFromParcel(Parcel in) {
            return new Element(in);
        }

        @Override
        public Element[] newArray(int size) {
            return new Element[size];
        }
    };

    @JsonProperty("Params")
    private JSONObject jsonValues = new JSONObject();
    @JsonProperty("Type")
    private String id;
    @JsonProperty("Label")
    private String label;
    @JsonProperty("Symbol")
    private String symbol;


    private boolean useValueMultiplier = false;
    /**
     * Sent as ValueMultiplier only when useValueMultiplier is set and createJSON is called for
     * sending.
     */
    private int valueMultiplier = 100;

    public Element() {
        // needed to allow jackson to build the model correctly
    }

    /**
     * Reads fields in the same order as writeToParcel writes them; jsonValues keeps its field
     * initializer.
     */
    protected Element(Parcel in) {
        id = in.readString();
        symbol = in.readString();
        label = in.readString();
        useValueMultiplier = in.readByte() != 0;
        valueMultiplier = in.readInt();
    }

    /**
     * The indicator ID is stored as the label, which is also what getindicatorID returns.
     */
    public static Element getBase(String symbol, String elementId, String indicatorId) {
        Element element = new Element();
        element.id = elementId;
        element.label = indicatorId;
        element.symbol = symbol;
        return element;
    }

    private void resetValues() {
        jsonValues = new JSONObject();
    }

    /**
     * A JSONException from put is logged as a warning, so the call never fails and a rejected
     * value is simply not stored.
     */
    public void addValue(String key, Object value) {
        try {
            jsonValues.put(key, value);
        } catch (JSONException e) {
            MdLog.w(TAG, "addValue JSONException: " + e.getMessage());
        }
    }

    /**
     * The Params entry holds the live jsonValues object. On a JSONException the partly filled
     * object built so far is returned after logging.
     */
    public JSONObject createJSON(boolean forSending) {
        JSONObject json = new JSONObject();
        try {
            json.put("Label", label);
            json.put("Type", id);
            json.put("Symbol", symbol);
            json.put("Params", jsonValues);
            if (forSending) {
                if (useValueMultiplier) {
                    json.put("ValueMultiplier", valueMultiplier);
                }
            }
        } catch (JSONException e) {
            MdLog.w(TAG, "createJSON JSONException: " + e.getMessage());
        }

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getSymbol() {
        return symbol;
    }

    public JSONObject getValues() {
        return jsonValues;
    }

    public String getindicatorID() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setUseValueMultiplier(boolean useValueMultiplier) {
        this.useValueMultiplier = useValueMultiplier;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(symbol);
        dest.writeString(label);
        dest.writeByte((byte) (useValueMultiplier ? 1 : 0));
        dest.writeInt(valueMultiplier);
    }
}
