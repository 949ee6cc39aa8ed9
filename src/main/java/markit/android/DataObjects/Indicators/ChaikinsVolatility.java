/*
 * Configures a lower-chart indicator drawn as one line from the component series whose type
 * matches "ChaikinsVolatility", with an EMA period and a difference period as its parameters, each
 * passed through Comparer.getInt with the bounds 1 and 1000. Settings come from configuration,
 * including a zero-line colour, and handleAnnotations shows or removes that zero line on the chart
 * according to toShow. The popup methods round-trip both periods as text and apply them only as a
 * pair, and getElement reports them.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.LowerIndicator;
import markit.android.Utilities.Comparer;
import markit.android.Utilities.MdLog;

public class ChaikinsVolatility extends Indicator<LowerIndicator> implements Serializable
{
   /**
    * A transient chart line kept so updateIndicatorSettings can recolour it; it is null until
    * setSeries builds it, including after deserialization.
    */
   private transient LineSeries chaikinsSeries;
   private static final String TAG             = "ChaikinsVolatility";
   private static final String id              = "Chaikins";
   private static final String LABEL           = "CV";
   private static final String CHAIKINSVOLATILLITY= "ChaikinsVolatility";
   private final int MINemaPeriod              = 1;
   private final int MAXemaPeriod              = 1000;
   private int emaPeriod                       = 10;
   private final int MINdifferencePeriod       = 1;
   private final int MAXdifferencePeriod       = 1000;
   private int differencePeriod                = 10;
   private final String PERIODTAG              = "EMAPeriod:";
   private final String DIFFERENCETAG          = "DifferencePeriod:";
   
   public ChaikinsVolatility(final ChartworksImpl chartworks) 
   {
      this.chartworks = chartworks;
      updateIndicatorSettings(this.chartworks);
      // Settings load first so configuration values are in place before the parameter text is
      // built from the defaults 10 and 10.
      updateParameterText(emaPeriod, differencePeriod);
   }
   
   @Override
   public LowerIndicator getType() 
   { 
      return LowerIndicator.ChaikinsVolatility; 
   }
   
   @Override
   public boolean checkID(final String id) 
   { 
      // A case-insensitive comparison with "Chaikins".
      return ChaikinsVolatility.id.equalsIgnoreCase(id); 
   }
   
   @Override
   public String getId() 
   {  
      return id; 
   }

   public int getEmaPeriod() 
   {
      return emaPeriod;
   }

   public void setEmaPeriod(final int emaPeriod) 
   {
      // Comparer.getInt receives the bounds 1 and 1000 and its result is stored;
      // setDifferencePeriod uses the same bounds.
      this.emaPeriod = Comparer.getInt(emaPeriod, MINemaPeriod, MAXemaPeriod);
   }

   public int getDifferencePeriod() 
   {
      return differencePeriod;
   }

   public void setDifferencePeriod(final int differencePeriod) 
   {
      this.differencePeriod =  Comparer.getInt(differencePeriod, MINdifferencePeriod, MAXdifferencePeriod);
   }
   
   @Override
   public void setSeries(final ArrayList<Date> dates) 
   {
      for(final ComponentSeries series:componentSeries)
      {
         final String variable = series.getType();
         
         // Each matching component adds a line to listOfSeries, while the field holds the last
         // one. A failing getLineSeries call is logged and that component is skipped.
         if(isVariableMatch(CHAIKINSVOLATILLITY,variable))
         {
            try 
            {
               chaikinsSeries = getLineSeries(dates, series, LABEL);
               listOfSeries.add(chaikinsSeries);
            } 
            catch(final Exception exp) 
            {
               MdLog.w(TAG, "setSeries exception: " + exp.getMessage());
            }
         }
      }
   }
   
   @Override
   public void handleAnnotations(final ShinobiChart shinobiChart) 
   {
      // Runs on every annotation pass, so the zero-line call follows the current toShow value
      // rather than any stored state.
      if(this.toShow())
      {
         showZeroLine(shinobiChart);
      }
      else
      {
         removeZeroLine(shinobiChart);
      }
   }
   
   @Override
   public void updateIndicatorSettings(final ChartworksImpl chartworks)
   {
      this.chartworks = chartworks;
      name            = chartworks.getConfiguration().mc_ChaikinVolatillity_name;
      shortName       = chartworks.getConfiguration().mc_ChaikinVolatillity_shortName;
      description     = chartworks.getConfiguration().mc_ChaikinVolatillity_description;
      chartLocation   = LOWER;
      indicatorID     = id;
      lineColor       = Color.parseColor(chartworks.getConfiguration().mc_ChaikinVolatillity_lineColor); 
      // zeroLineColor is read here for the zero-line drawing; Color.parseColor throws on a colour
      // string it does not recognise.
      zeroLineColor   = Color.parseColor(chartworks.getConfiguration().mc_ChaikinVolatillity_zeroLineColor);
      // Only an already built line is recoloured; the zero line is not touched here.
      if(chaikinsSeries != null)
      {
         chaikinsSeries.getStyle().setLineColor(lineColor);
      }
   }   
   
   @Override
   public ArrayList<IndicatorPopupElement> getPopupElements() 
   {
      final ArrayList<IndicatorPopupElement> popupElements = new ArrayList<>();
      IndicatorPopupElement popupElement = new IndicatorPopupElement();
      popupElement.setLabel(PERIODTAG);
      popupElement.setParameter(String.valueOf(emaPeriod));
      popupElements.add(popupElement);
      
      popupElement = new IndicatorPopupElement();
      // DIFFERENCETAG must match the case label in updatePopupElements for the value to be read
      // back.
      popupElement.setLabel(DIFFERENCETAG );
      popupElement.setParameter(String.valueOf(differencePeriod));
      popupElements.add(popupElement);
      
      return popupElements;
   }
   
   @Override
   public void updatePopupElements(final ArrayList<IndicatorPopupElement> popupElements)
   {
      // Both stay 0 unless their element is present in the list.
      int parameterValuePeriod = 0;
      int parameterValueDiff   = 0;
      
      for(final IndicatorPopupElement popupElement: popupElements)
      {
         final String parameterString = popupElement.getParameter();

         switch(popupElement.getLabel())
         {
            case PERIODTAG:
               parameterValuePeriod = stringToInt(parameterString);
               break;

            case DIFFERENCETAG:
               parameterValueDiff = stringToInt(parameterString);
               break;
              
         }
      }
      
      // The two periods are applied together or not at all: with "12" for the EMA period and "0"
      // for the difference period, neither changes and the parameter text is not refreshed.
      if(parameterValuePeriod > 0 && parameterValueDiff > 0)
      {
         setEmaPeriod(parameterValuePeriod);
         setDifferencePeriod(parameterValueDiff);
         updateParameterText(emaPeriod,differencePeriod);
      }
   }   
   
   @Override
   public Element getElement() 
   {
      // Uses "Chaikins" for both id arguments, with the keys "EMAPeriod" and "DifferencePeriod".
      final Element elmt = getBaseElement(wsodIssue,id,id);
      
      elmt.addValue("EMAPeriod", emaPeriod);
      elmt.addValue("DifferencePeriod", differencePeriod);
           
      return elmt;
   }   
}
