package markit.android.DataObjects;

/**
 * One editable row of an indicator's popup: the label shown beside the field and the parameter's
 * value as typed.
 */
public class IndicatorPopupElement {

    private String label;
    private String parameter;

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
}
