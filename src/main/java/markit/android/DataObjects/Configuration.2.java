package markit.android.DataObjects;

import android.os.Parcelable;

// Parcelable holding chart settings for indicators, axes, colours, date formats, labels and interaction options.
public class Configuration implements Parcelable{
    /**
     * Parcel data is positional: a field added here or removed must be written and read at the
     * same point in both directions, or every later value comes back shifted. Until assigned,
     * boolean fields here are false, numeric fields 0 and String fields null.
     */
    public boolean autoSetDecimalPlaces;
    public boolean showCurrencySymbol, positionUpperYAxisOnRight, positionLowerYAxisOnRight, showUpperPlusIndicator, showLowerPlusIndicator, showUpperIndicatorLegend, showLowerIndicatorLegend, eventsTappable;
    public boolean upperUseDashedMajorGridLines;
    public boolean enableUpperXAxisMinorTicks, enableUpperXAxisMajorTicks, enableUpperYAxisMinorTicks, enableUpperYAxisMajorTicks, enableUpperXAxisLegendText, enableUpperYAxisLegendText;
    public boolean lowerUseDashedMajorGridLines;
    public boolean enableLowerXAxisMajorTicks, enableLowerXAxisMinorTicks, enableLowerYAxisMajorTicks, enableLowerYAxisMinorTicks, enableLowerXAxisLegendText, enableLowerYAxisLegendText;
    /**
     * Messages and colours are plain Strings that stay null until assigned, so code that draws
     * them has to cope with null.
     */
    public  String stringUpperChartNoDataMessage, stringLowerChartNoDataMessage;
    public String colorUpperChartNoData, colorLowerChartNoData;
    /**
     * Boxed Boolean, unlike the other flags: it starts as null rather than false, and unboxing it
     * into a boolean while null throws NullPointerException, so check for null before using it in
     * a condition.
     */
    public Boolean mc_HideLowerChartAutomatically;
    public String colorChartLayoutBackgroundColor;
    public String colorUpperLegendBackgroundColor, colorLowerLegendBackgroundColor;
    public  boolean enableCustomDateFormat;
    public  String yearFormat, monthYearFormat, monthDayFormat, monthDayYearFormat, hourMinuteFormat, hourFormat, sampleStringForTickLabelWidth;
    public  String abbreviation_billions, abbreviation_millions, abbreviation_thousands;
    /**
     * Starts at 0 like any int field, and is held apart from the autoSetDecimalPlaces flag above.
     */
    public int forceDecimalPlaces;
    public float YAxisPaddingPercent;
    public String update, remove, cancel, open, high, low, close;
    public String mc_Fibonacci_color;
    public String mc_Fibonacci_firstLineColor, mc_Fibonacci_secondLineColor, mc_Fibonacci_thirdLineColor, mc_Fibonacci_fourthLineColor;
    public float mc_Fibonacci_textSize;
    public String mc_FibonacciArc_firstLabelColor, mc_FibonacciArc_secondLabelColor, mc_FibonacciArc_thirdLabelColor, mc_FibonacciArc_fourthLabelColor, mc_FibonacciArc_endLabelColor;
    public String mc_FibonacciArc_firstZoneColor, mc_FibonacciArc_secondZoneColor, mc_FibonacciArc_thirdZoneColor, mc_FibonacciArc_fourthZoneColor, mc_FibonacciArc_fifthZoneColor;
    public String mc_FibonacciArc_firstLineColor, mc_FibonacciArc_secondLineColor, mc_FibonacciArc_thirdLineColor, mc_FibonacciArc_fourthLineColor, mc_FibonacciArc_endLineColor;
    public boolean mc_showTrendLineOnFibonacciArc, mc_showPercentagesOnFibonacciArc, mc_showPercentagesAsDecimalsOnFibonacciArc;
    public float mc_FibonacciArc_textSize;
    public String upperChartBorderColor;
    public boolean upperChartBorderEnabled;
    public String lowerChartBorderColor;
    public boolean lowerChartBorderEnabled;
    public String chartViewBorderColor;
    public boolean chartViewBorderEnabled;
    public String rollingDividendColor;
    public String eventPopoverColor;
    public String trendLineUpColor, trendLineDownColor, trendLineNeutralColor, levelLineColor, rayLineColor, extendedLineColor, rectangleLineColor, ellipseLineColor;
    public float levelLineWidth, rayLineWidth, extendedLineWidth, rectangleLineWidth, ellipseLineWidth;
    public boolean enableCompareZeroBar;
    public boolean enableBollingerBandsFill;
    public boolean isTrendlineColorBasedOnSlope;
    public boolean shouldLoadDataOnPan;
    public boolean shouldLoadDataOnZoomOut;
    public String stringComparisonRemove;
    public String stringParameterNameAccelerationIncrease, stringParameterNameAccelerationMaximum, stringParameterNameDifferencePeriod, stringParameterNameEMAPeriod, stringParameterNameFactor1, stringParameterNameFactor2, stringParameterNameFactor3, stringParameterNamePeriod1, stringParameterNamePeriod2, stringParameterNamePeriod3, stringParameterNameSlowPoints, stringParameterNameFastPoints, stringParameterNameEarningsType, stringParameterNameStandardDeviation;
    public String stringParameterNamePeriod, stringParameterNameInitialPosition, stringParameterNamePercent, stringParameterNameSetupLine, stringParameterNameTriggerLine, stringParameterNameSmoothing;
    public String nameRollingDividend, nameShortRollingDividend, descriptionRollingDividend;
    public String stringLabelAnnotationDividend, stringLabelAnnotationEarnings, stringLabelAnnotationSplit;
    public String colorStyleCandlestick;
    public boolean indicatorUpperButtonBarInteractionEnabled;
    public boolean indicatorLowerButtonBarInteractionEnabled;
    public boolean disableReturnsGesture;
    public String colorReturnsCalculatorRising, colorReturnsCalculatorFalling, colorReturnsCalculatorNoChange, colorReturnsCalculatorForeground, colorReturnsCalculatorBackground, colorReturnsCalculatorText;
    public float returnsYPositionPercentage;
    public float returnsCalculatorTextSize;
    public boolean enableReturnsDotOnLineAnnotation;
    public boolean returnsBackgroundShadingPositionOutsideLines;
    public float returnsDotAnnotationDiameter;
    public String returnsBackgroundShadingColor;
    public String timeZone;
    /**
     * The flag and the count are separate fields, so assigning minOneDayDateCount alone leaves
     * this flag false.
     */
    public boolean isMinOneDayDateCountEnabled;
    public int minOneDayDateCount;
    public boolean showFirstLabelOfDayAsDate;
    public boolean showLoadingProgress;
    public float widthSymbolCompareZeroBar;
    public String colorSymbolCompareZeroBar;
    public boolean shouldResetNormalizeDateWhenPanning;
    public boolean disableComparisonVerticalBar;
    public float widthComparisonVerticalBar;
    public String colorComparisonVerticalBar;
    public boolean indicatorLowerButtonBarShown;
    public boolean indicatorPlusButtonShown;
    public String colorArrowLine;
    public float widthArrowLine;
    public float widthArrow;
    /**
     * Separate from panLoadFrequencyChangeMinimumDataPoints below, so setting that minimum alone
     * leaves this flag false.
     */
    public boolean enablePanLoadFrequencyChange;
    public int panLoadFrequencyChangeMinimumDataPoints;
    /**
     * Private, so unlike every other setting here it cannot be read or assigned from outside this
     * class.
     */
    private boolean isDarkTheme;

    public String mc_SimpleMovingAverageThird_description, mc_SimpleMovingAverageThird_lineColor;
    public String mc_Splits_name, mc_Splits_shortName, mc_Splits_description, mc_Splits_eventTitle, mc_Splits_eventBackgroundColor, mc_Splits_eventBorderColor, mc_Splits_eventStickColor;
    public int mc_Splits_eventBorderSize, mc_Splits_eventStickWidth, mc_Splits_eventStickHeight;
    public String mc_Splits_eventTextColor;
    public int mc_Splits_eventTextSize, mc_Splits_eventCustomBackgroundID;
    public boolean mc_Splits_eventShowArrow, mc_Splits_eventSetAboveLine;
    public String mc_StochasticsOscillatorFast_name, mc_StochasticsOscillatorFast_shortName, mc_StochasticsOscillatorFast_description, mc_StochasticsOscillatorFast_kLineColor, mc_StochasticsOscillatorFast_dLineColor, mc_StochasticsOscillatorFast_fiftyLineColor, mc_StochasticsOscillatorFast_overBoughtColor, mc_StochasticsOscillatorFast_overSoldColor;
    public String mc_StochasticsOscillatorSlow_name, mc_StochasticsOscillatorSlow_shortName, mc_StochasticsOscillatorSlow_description, mc_StochasticsOscillatorSlow_kLineColor, mc_StochasticsOscillatorSlow_dLineColor, mc_StochasticsOscillatorSlow_fiftyLineColor, mc_StochasticsOscillatorSlow_overBoughtColor, mc_StochasticsOscillatorSlow_overSoldColor;
    public String mc_TimeSeriesForecast_name, mc_TimeSeriesForecast_shortName, mc_TimeSeriesForecast_description, mc_TimeSeriesForecast_lineColor;
    public String mc_UltimateOscillator_name, mc_UltimateOscillator_shortName, mc_UltimateOscillator_description, mc_UltimateOscillator_lineColor, mc_UltimateOscillator_fiftyLineColor, mc_UltimateOscillator_overBoughtColor, mc_UltimateOscillator_overSoldColor;
    public String mc_UpDown_name, mc_UpDown_shortName, mc_UpDown_description, mc_UpDown_upColor, mc_UpDown_downColor;
    public String mc_Volume_name, mc_Volume_shortName, mc_Volume_description, mc_Volume_noChangeColor, mc_Volume_upColor, mc_Volume_downColor;
    public String mc_VolumeRateOfChange_name, mc_VolumeRateOfChange_shortName, mc_VolumeRateOfChange_description, mc_VolumeRateOfChange_lineColor, mc_VolumeRateOfChange_zeroLineColor;
    public String mc_WeightedMovingAverageFirst_name, mc_WeightedMovingAverageFirst_shortName, mc_WeightedMovingAverageFirst_description, mc_WeightedMovingAverageFirst_lineColor;
    public String mc_WeightedMovingAverageSecond_name, mc_WeightedMovingAverageSecond_shortName, mc_WeightedMovingAverageSecond_description, mc_WeightedMovingAverageSecond_lineColor;
    public String mc_WeightedMovingAverageThird_name, mc_WeightedMovingAverageThird_shortName, mc_WeightedMovingAverageThird_description, mc_WeightedMovingAverageThird_lineColor;
    public String mc_WilliamsR_name, mc_WilliamsR_shortName, mc_WilliamsR_description, mc_WilliamsR_lineColor, mc_WilliamsR_fiftyLineColor, mc_WilliamsR_overBoughtColor, mc_WilliamsR_overSoldColor;
    public String mc_AverageTrueRange_name, mc_AverageTrueRange_shortName, mc_AverageTrueRange_description, mc_AverageTrueRange_lineColor;
    public String mc_AwesomeOscillator_name, mc_AwesomeOscillator_shortName, mc_AwesomeOscillator_description, mc_AwesomeOscillator_upColor, mc_AwesomeOscillator_downColor;

}
