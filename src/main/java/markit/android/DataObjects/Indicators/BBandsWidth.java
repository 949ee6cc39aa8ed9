/*
 * Configures a lower-chart indicator that draws one line from the component series whose type
 * matches "Bandwidth", with a period and a standard-deviation multiplier as its two parameters.
 * The constructor and updateIndicatorSettings load the names and line colour from the
 * ChartworksImpl configuration. setSeries turns matching component data into a LineSeries, the
 * popup methods expose and accept the two parameters as label and text pairs, and getElement
 * writes them out. The chart series is transient, so after deserialization it stays null until
 * setSeries runs again.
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

public class BBandsWidth extends Indicator<LowerIndicator> implements Serializable
{
   /**
    * Holds the last line built so a later updateIndicatorSettings can recolour it in place; it is
    * null until setSeries finds a matching component.
    */
   private transient LineSeries bBandsWidthSeries = null;     
   
   public static final String id    = "bollingerbandwidth";
   public static final String TAG                 = "BBandsWidth";
   private static final String COMPONENT_TYPE     = "Bandwidth";
   public static final  String LABEL              = "Width";
   private static final int    MINperiod          = 2;
   private static final int    MAXperiod          = 200;
   private int period                             = 20;
   private static final double MINdeviation       = 0.6;
   private static final double MAXdeviation       = 10.0;
   private double deviations                      = 2.0;  
   private static final String PERIODTAG          = "Period:";
   private static final String DEVIATIONTAG       = "Standard Deviation:";
   
   /**
    * Settings are loaded before updateParameterText, so the name and colour are in place when the
    * parameter text is built from the defaults 20 and 2.0.
    */
   public BBandsWidth(final ChartworksImpl chartworks) 
   {
      this.chartworks = chartworks;
      updateIndicatorSettings(this.chartworks);
      updateParameterText(period,deviations);
   }
   
   @Override
   public LowerIndicator getType() 
   { 
      return LowerIndicator.BBandsWidth; 
   }
   
   public String getId() 
   {  
      return id; 
   }

   public int getPeriod() 
   {
      return period;
   }

   public void setPeriod(final int period) 
   {
      // The requested value goes to Comparer.getInt with the bounds 2 and 200, and its result is
      // stored.
      this.period = Comparer.getInt(period, MINperiod, MAXperiod);
   }

   public double getDeviations() 
   {
      return deviations;
   }

   public void setDeviations(final double deviations) 
   {
      // The deviation goes to Comparer.getDouble with the bounds 0.6 and 10.0 and then through
      // setPrecision before it is stored.
      this.deviations = setPrecision(Comparer.getDouble(deviations, MINdeviation, MAXdeviation));
   }
   
   @Override
   public void setSeries(final ArrayList<Date> dates) 
   {
      
      for(final ComponentSeries series:componentSeries)
      {
         // Every matching component adds its own line to listOfSeries, while bBandsWidthSeries
         // keeps only the last one built. A failure in getLineSeries is logged and that component
         // is skipped.
         if(isVariableMatch(COMPONENT_TYPE, series.getType()))
         {
            try 
            {    
               bBandsWidthSeries = getLineSeries(dates, series, LABEL);
               listOfSeries.add(bBandsWidthSeries);  
            } 
            catch(final Exception exp) 
            {
               MdLog.w(TAG, "setSeries exception: " + exp.getMessage());
            }
         }
      }  
   }
   
   @Override
   public void handleAnnotations(final ShinobiChart shinobiChart) {}
   
   @Override
   public void updateIndicatorSettings(final ChartworksImpl chartworks)
   {
      this.chartworks = chartworks;
      name            = chartworks.getConfiguration().mc_BBandsWidth_name;
      shortName       = chartworks.getConfiguration().mc_BBandsWidth_shortName;
      description     = chartworks.getConfiguration().mc_BBandsWidth_description;
      chartLocation   = LOWER;
      indicatorID     = id;
      
      final String colorBBandsWidthLine = chartworks.getConfiguration().mc_BBandsWidth_lineColor;
      // A missing colour leaves lineColor at its previous value and only logs a warning;
      // Color.parseColor throws on a colour string it does not recognise.
      if(colorBBandsWidthLine != null)
      {
         lineColor = Color.parseColor(colorBBandsWidthLine);
      }
      else
      {
         MdLog.w(TAG, "updateIndicatorSettings: colorBBandsWidthLine has not been configured");
      }
      
      // Recolours a line that is already drawn, so a configuration change shows without rebuilding
      // the series.
      if(bBandsWidthSeries != null)
      {
         bBandsWidthSeries.getStyle().setLineColor(lineColor);
      }
   }    
   
   @Override
   public ArrayList<IndicatorPopupElement> getPopupElements() 
   {
      // The labels double as keys, because updatePopupElements switches on the same PERIODTAG and
      // DEVIATIONTAG strings, so changing either text breaks the round trip.
      final ArrayList<IndicatorPopupElement> popupElements = new ArrayList<>();
      IndicatorPopupElement popupElement = new IndicatorPopupElement();
      popupElement.setLabel(PERIODTAG);
      popupElement.setParameter(String.valueOf(period));
      popupElements.add(popupElement);
      
      popupElement = new IndicatorPopupElement();
      popupElement.setLabel(DEVIATIONTAG);
      popupElement.setParameter(String.valueOf(deviations));
      popupElements.add(popupElement);
      
      return popupElements;
   }
   
   @Override
   public void updatePopupElements(final ArrayList<IndicatorPopupElement> popupElements)
   {
      for(final IndicatorPopupElement popupElement: popupElements)
      {
         final String parameterString = popupElement.getParameter();
         
         switch(popupElement.getLabel())
         {
            case PERIODTAG:
               // The period is applied whatever stringToInt returns, and setPeriod then bounds it.
               setPeriod(stringToInt(parameterString));
               break;
            case DEVIATIONTAG:
               try
               {
                  setDeviations(Double.valueOf(parameterString));
               }
               catch(final Exception exp)
               {
                  // an unparseable deviation keeps the current value
               }
               break;
         }
      }
      
      // Runs after every element has been read, so the text reflects both parameters even when
      // only one changed.
      updateParameterText(period,deviations);
   }
   
   @Override
   public Element getElement() 
   {
      // The keys here are "period" and "standardDeviations" in lower camel case, and the indicator
      // id fills both id arguments.
      final Element elmt = getBaseElement(wsodIssue,id,id);
      
      elmt.addValue("period", period);
      elmt.addValue("standardDeviations", deviations);
           
      return elmt;
   }     
}
