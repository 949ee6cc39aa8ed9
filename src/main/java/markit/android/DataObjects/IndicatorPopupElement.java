package markit.android.DataObjects;

/**
 * One editable row of an indicator's popup: the label shown beside the field, the parameter's
 * value as typed, and the parameter's name.
 */
public class IndicatorPopupElement {

    private String label;
    private String parameter;
    private String name;

    public IndicatorPopupElement() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The row as text, label then value, e.g. "Period: 14".
     */
    public String getParameterText() {
        return label + " " + parameter;
    }
}
