/*
 * Builds a minimal upper-chart indicator whose name, short name and description all come from the
 * same string resource. It sends only the base element, offers no popup parameters, draws no
 * series or annotations, and returns null as its type.
 */
package markit.android.DataObjects.Indicators;

import android.content.Context;

import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.R;

public class PlusIndicator extends Indicator<Object> implements Serializable {
  public static final String id = "plus_indicator";

  /**
   * Unlike the other indicators, its labels come from the Context passed in rather than the chart
   * configuration, and updateIndicatorSettings leaves them as they are.
   */
  public PlusIndicator(Context context, ChartworksImpl chart) {
    chartworks = chart;
    name = context.getString(R.string.plus_indicator);
    shortName = context.getString(R.string.plus_indicator);
    description = context.getString(R.string.plus_indicator);
    chartLocation = UPPER;
    indicatorID = id;
  }

  @Override
  public Element getElement() {
    return getBaseElement(wsodIssue, id, id);
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public ArrayList<IndicatorPopupElement> getPopupElements() {
    return new ArrayList<>();
  }

  @Override
  public Object getType() {
    return null;
  }

  @Override
  public void handleAnnotations(ShinobiChart chart) {
    
  }

  @Override
  public void setSeries(ArrayList<Date> xValues) {

  }

  @Override
  public void updateIndicatorSettings(ChartworksImpl chartworks) {

  }

  @Override
  public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements) {

  }
}
