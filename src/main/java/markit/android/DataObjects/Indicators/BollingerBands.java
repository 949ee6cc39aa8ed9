/*
 * Builds an upper-chart overlay from three component series: a middle line from the "Sma"
 * component and a filled band between the "Top" and "Bottom" components. setSeries picks the
 * components by type, draws the middle line as a LineSeries, and pairs top and bottom values by
 * index into MultiValueDataPoints placed on the upper chart's x axis by date.
 * updateIndicatorSettings reads the names and the line and fill colours from configuration and
 * restyles built series. The popup methods round-trip period and deviation as text, and getElement
 * reports them.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.BandSeries;
import com.shinobicontrols.charts.BandSeriesStyle;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.MultiValueDataPoint;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.UpperIndicator;
import markit.android.Utilities.CommonUtilities;
import markit.android.Utilities.Comparer;
import markit.android.Utilities.MdLog;

public class BollingerBands extends Indicator<UpperIndicator> implements Serializable
{
   private transient LineSeries smaSeries;
   private transient BandSeries bandSeries;
   /**
    * The adapters hold the data behind each chart series: smaSeriesAdapter is taken from the line
    * that getLineSeries builds, and bandSeriesAdapter is replaced on every setSeries call.
    */
   private ChartDataAdapter smaSeriesAdapter;
   private ChartDataAdapter bandSeriesAdapter;
   public final static String id             = "Bollinger";
   private final static String SMA           = "Sma";
   private final static String BOTTOM        = "Bottom";
   private final static String TOP           = "Top";
   private final static String TAG           = "BollingerBands";
   private final int MINperiod               = 1;
   private final int MAXperiod               = 200;
   private int period                        = 20;
   private final double MINdeviation         = 0.0;
   private final double MAXdeviation         = 10.0;
   private double deviation                  = 2.0;  
   private final String PERIODTAG            = "Period:";
   private final String DEVIATIONTAG         = "Standard Deviation:";
   /**
    * Area colour between the top and bottom lines, parsed from configuration together with
    * lineColor.
    */
   private int  bandFillColor;

   public BollingerBands(final ChartworksImpl chartworks) 
   {
      this.chartworks = chartworks;
      updateIndicatorSettings(this.chartworks);
      updateParameterText(period, deviation);
   }

   @Override
   public UpperIndicator getType() 
   { 
      return UpperIndicator.BollingerBands; 
   }
   
   @Override
   public boolean checkID(final String id) 
   { 
      // Matches regardless of case, so "bollinger" and "BOLLINGER" both identify this indicator.
      return BollingerBands.id.equalsIgnoreCase(id); 
   }
   
   @Override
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
      // Comparer.getInt receives the bounds 1 and 200, and its result is stored.
      this.period = Comparer.getInt(period, MINperiod, MAXperiod);   
      
   }

   public double getDeviation() 
   {
      return deviation;
   }

   public void setDeviation(final double deviation)
   {
      // The bounds here are 0.0 and 10.0, applied before setPrecision.
      this.deviation = setPrecision(Comparer.getDouble(deviation, MINdeviation, MAXdeviation));   
   }
      
   @Override
   public void setSeries(final ArrayList<Date> dates) 
   {
      final ArrayList<MultiValueDataPoint> datapoints = new ArrayList<>();
      
      // These start as empty ComponentSeries, so when the data has no Top or Bottom component the
      // value lists below are read from these placeholders.
      ComponentSeries bollingerMax = new ComponentSeries();
      ComponentSeries bollingerMin = new ComponentSeries();
      
      for(final ComponentSeries series:componentSeries)
      {
         final String variable = series.getType();
         
         // Top and Bottom are only remembered inside the loop and the band is built once both are
         // known, while the Sma line is built at once.
         if(isVariableMatch(BollingerBands.TOP, variable))
         {
            bollingerMax = series;
         }
         else if(isVariableMatch(BollingerBands.BOTTOM, variable))
         {
            bollingerMin = series;
         }
         else if(isVariableMatch(BollingerBands.SMA, variable)) 
         {
            try 
            {  
               smaSeries = getLineSeries(dates, series, "Bollinger");
               smaSeriesAdapter = (ChartDataAdapter)smaSeries.getDataAdapter();
               listOfSeries.add(smaSeries);
            } 
            catch(final Exception exp) 
            {
               MdLog.w(TAG, "setSeries exception: " + exp.getMessage());
            }
         }
      }
      
      // The band dates come from whichDatesToUse, which is given the full date list and the top
      // series.
      final ArrayList<Date> minMaxDates = whichDatesToUse(dates, bollingerMax);
      
      ArrayList<Object> maxValues = bollingerMax.getValues(); 
      ArrayList<Object> minValues = bollingerMin.getValues();
      
      int ctMax   = maxValues.size();
      int ctMin   = minValues.size();
      // Only indices present in both value lists and in the date list become points; for example,
      // 250 top values, 248 bottom values and 245 dates give 245 points.
      int count   = ctMax > ctMin ? ctMin : ctMax;
      int minmax  = Math.min(minMaxDates.size(),count);
      
      for(int l = 0 ; l < minmax ; l++) 
      {
         final Date date = minMaxDates.get(l);
         try 
         {
            // A date the x axis cannot place yields null and that point is dropped; an exception
            // for a single point is logged and the loop goes on.
            final Double location = chartworks.getUpperChart().getXAxis().dateToDouble(date);
            if(location != null) 
            {
               final Double max = CommonUtilities.getDouble(maxValues.get(l));
               final Double min = CommonUtilities.getDouble(minValues.get(l));
                         
               // MultiValueDataPoint takes the x position, then the low value, then the high
               // value, so the bottom value must come before the top.
               datapoints.add(new MultiValueDataPoint(location, min, max));
            }
         } 
         catch(final Exception exp) 
         {
            MdLog.w(TAG, "setSeries exception: " + exp.getMessage());
         }
      }
      
      // The band series and its style are created only once, and later calls reuse it and just
      // swap in a new data adapter, so its hidden state is taken from toShow only at creation.
      if(bandSeries == null)
      {
         bandSeries = new BandSeries();     
         bandSeries.setCrosshairEnabled(true);     
         bandSeries.getStyle().setLineColorHigh(lineColor);
         bandSeries.getStyle().setLineColorLow(lineColor);
         bandSeries.getStyle().setAreaColorNormal(bandFillColor);
         bandSeries.getStyle().setFillShown(true);
         bandSeries.setDataAdapter(new ChartDataAdapter<>());
         bandSeries.setTitle("Bollinger");
         bandSeries.setHidden(!toShow());
      }
      
      bandSeriesAdapter = new ChartDataAdapter<>();
      bandSeriesAdapter.addAll(datapoints);
      bandSeries.setDataAdapter(bandSeriesAdapter);
      // Inserted at index 0 so the band comes before the Sma line in listOfSeries.
      listOfSeries.add(0, bandSeries);
   }
   
   @Override
   public void handleAnnotations(final ShinobiChart shinobiChart) {}
   
   @Override
   public void updateIndicatorSettings(final ChartworksImpl chartworks)
   {
      this.chartworks = chartworks;
      name            = chartworks.getConfiguration().mc_BollingerBands_name;
      shortName       = chartworks.getConfiguration().mc_BollingerBands_shortName;
      description     = chartworks.getConfiguration().mc_BollingerBands_description;
      chartLocation   = UPPER;
      indicatorID     = id;
      lineColor       = Color.parseColor(chartworks.getConfiguration().mc_BollingerBands_lineColor); 
      bandFillColor   = Color.parseColor(chartworks.getConfiguration().mc_BollingerBands_fillColor);
      
      // Restyling waits until both series exist, which is only after setSeries has built them.
      if(bandSeries != null && smaSeries != null)
      {
         bandSeries.getStyle().setLineColorHigh(lineColor);
         bandSeries.getStyle().setLineColorLow(lineColor);
         bandSeries.getStyle().setAreaColorNormal(bandFillColor);
         bandSeries.getStyle().setFillShown(true);
         smaSeries.getStyle().setLineColor(lineColor);
      }
   }  
   
   @Override
   public ArrayList<IndicatorPopupElement> getPopupElements() 
   {
      final ArrayList<IndicatorPopupElement> popupElements = new ArrayList<>();
      IndicatorPopupElement popupElement = new IndicatorPopupElement();
      popupElement.setLabel(PERIODTAG);
      popupElement.setParameter(String.valueOf(period));
      popupElements.add(popupElement);
      
      popupElement = new IndicatorPopupElement();
      popupElement.setLabel(DEVIATIONTAG);
      popupElement.setParameter(String.valueOf(deviation));
      popupElements.add(popupElement);
      
      return popupElements;
   }
   
   @Override
   public void updatePopupElements(final ArrayList<IndicatorPopupElement> popupElements)
   {
      // Stays 0 unless a PERIODTAG element is present; any period not above zero leaves the period
      // and the parameter text unchanged.
      int    parameterValue = 0;
      
      for(final IndicatorPopupElement popupElement: popupElements)
      {
         final String parameterString = popupElement.getParameter();

         switch(popupElement.getLabel())
         {
            case PERIODTAG:
               parameterValue = stringToInt(parameterString);
               break;
            case DEVIATIONTAG:
               // Unlike the period, the deviation is stored as soon as its element is read,
               // whatever the period element holds.
               deviation = setPrecision(Double.valueOf(parameterString));
               break;
         }
      }
      
      if(parameterValue > 0)
      {
         setPeriod(parameterValue);
         updateParameterText(period,deviation);
      }
   }
   
   @Override
   public Element getElement() 
   {
      // getBaseElement receives the literal "Bollinger" for both id arguments, and the keys
      // "Period" and "StandardDeviations" are in upper camel case.
      final Element elmt = getBaseElement(wsodIssue,"Bollinger","Bollinger");
      
      elmt.addValue("Period", period);
      elmt.addValue("StandardDeviations", deviation);
           
      return elmt;
   }
}
