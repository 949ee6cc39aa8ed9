package markit.android.DataObjects;

/**
 * A name and its shown value, as one line of the crosshair's data.
 */
public class NameValuePair {

    private final String name;
    private final double value;

    public NameValuePair(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }
}
