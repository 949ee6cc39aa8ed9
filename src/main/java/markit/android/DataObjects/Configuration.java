package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;
import markit.android.Utilities.Comparer;

// Holds chart and indicator display settings and supports Parcelable transfer.
public class Configuration implements Parcelable {

    /**
     * Android looks this object up by reflection under the exact name CREATOR when it rebuilds a
     * Parcelable, for example from Intent extras or Parcel.readParcelable. It must therefore stay
     * public, static, final and keep this name, or unparcelling a Configuration fails at run time.
     * It holds no state of its own; each call builds a fresh object or array.
     */
    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        // Hands all decoding to the protected Parcel constructor, so the read order lives in one
        // place. When this runs, the parcel's position must sit at the first value that
        // writeToParcel wrote, the upper chart size int; starting anywhere else puts every value
        // on the wrong field.
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        // Returns an array of the requested length whose slots are all null; the platform fills
        // the slots itself when it unparcels an array of Configuration objects. A size of zero
        // gives an empty array, and a negative size throws as any Java array creation does.
        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
    /**
     * Share of the view's height given to the upper chart, in whole percent. With the defaults 64
     * and 35, getGapperSizePercent leaves 100 - 64 - 35 = 1 percent. Change it through
     * setUpperChartSizePercent so the value passes through Comparer.getInt with the stored bounds;
     * the Parcel constructor is the only other place that assigns it, and it stores the sender's
     * value as is.
     */
    private int upperChartSizePercent = 64;
    /**
     * Share of height for the lower chart, in whole percent, changed by setLowerChartSizePercent
     * or restored from a parcel. No code ties it to upperChartSizePercent, so the two can add up
     * to more than 100. When they do, getGapperSizePercent raises the negative gap to
     * MINsizePercecnt rather than returning it.
     */
    private int lowerChartSizePercent = 35;

/**
 * Lower bound passed to Comparer.getInt by both size setters, and the floor getGapperSizePercent
 * applies to the gap. It is private with no setter, yet it is written to and read from the parcel,
 * so an unparcelled instance keeps the sender's bound even if it differs from 0.
 */
private int MINsizePercecnt=0;
/**
 * Upper bound passed to Comparer.getInt by both size setters; getGapperSizePercent does not read
 * it. Like the lower bound it has no setter but is carried through the parcel, so the receiver
 * uses whatever bound the sender held.
 */
private int MAXsizePercent=100;
        /**
         * Set only by this initializer and by the parcel. No constructor body and neither theme
         * method assigns it, so every instance built by the no-argument or boolean constructor
         * starts at true, and only a caller or an incoming parcel changes that.
         */
        public  boolean allowTimeZoneOffset = true;
        /**
         * Same pattern as allowTimeZoneOffset: only its initializer and the parcel assign it, so
         * constructed instances start at false and setTheme leaves whatever value a caller has put
         * in.
         */
        public  boolean shouldNormalizeComparisonTimeZone = false;

    /**
     * Becomes true as the last step of the no-argument and boolean constructors, after every
     * default and the optional dark palette are assigned, so true marks an instance whose setup
     * has run to the end. The Parcel constructor copies the sender's value instead of forcing
     * true, and setLoaded lets callers set or clear it at any time.
     */
    private  boolean isLoaded = false;


/**
 * The theme methods switch this between "#EFF0F1" and "#363738", which in each theme is the same
 * value as both chart backgrounds. It is also written to the parcel, so a received instance keeps
 * the sender's gap colour regardless of its theme flag.
 */
public String gapColor="#EFF0F1";
/**
 * These upper-pane colours get their light values only from their initializers; no constructor
 * body assigns them. They change after construction only through setDarkTheme, setLightTheme,
 * callers or the parcel, and setLightTheme writes the same literals back, so a dark-to-light
 * switch restores exactly these starting values.
 */
public String upperChartBackgroundColor="#EFF0F1";
public String upperXAxisBackgroundColor="#FAFBFC";
/**
 * Colours throughout are hex strings: six digits, or eight where, as in Android colour strings,
 * the leading pair is alpha, so "#00000000" is fully transparent and "#FF..." fully opaque.
 * Nothing in this class parses or checks them, so a malformed string is stored and parcelled as
 * given.
 */
public String upperXAxisUpperLine="#FAFBFC";
public String upperYAxisBackgroundColor="#FAFBFC";
public String upperYAxisLine="#FAFBFC";
public String upperMinorTickTextColor="#000000";
public String upperMinorTickColor="#D9DADB";
public String upperMajorTickTextColor="#000000";
public String upperMajorTickColor="#D9DADB";
/**
 * Tick width, tick gap, axis width and font sizes are plain floats set only by initializers,
 * callers and the parcel. Neither theme method touches them, so setTheme keeps any value a caller
 * has assigned. The class attaches no unit to them.
 */
public float upperTickLineWidth=1;
public float upperTickGap=0;
/**
 * The upper Y axis width of 80 and the font sizes of 12 match the lower pane's defaults, but each
 * pane has its own copies, so changing one pane's value leaves the other as it was.
 */
public float upperYAxisWidth=80;
public float upperXAxisFontSize=12;
public float upperYAxisFontSize=12;
/**
 * Grid lines are "#C8C9CA" in light and "#656667" in dark. The date-divider colour below shares
 * the light value but goes to "#7C878E" in dark, while showDateDividers is not touched by either
 * theme and stays true unless a caller changes it.
 */
public String upperMajorGridLineColor="#C8C9CA";
public  String colorDateDividers="#C8C9CA";
public  boolean showDateDividers=true;
/**
 * The lower pane's light colours equal the upper pane's value for value, and both theme methods
 * assign each upper and lower pair the same value, so the panes match unless a caller changes one
 * side. The lower X axis line field has a shorter name than its upper counterpart, but the two are
 * assigned together.
 */
public String lowerChartBackgroundColor="#EFF0F1";
public String lowerXAxisBackgroundColor="#FAFBFC";
public String lowerXAxisLine="#FAFBFC";
public String lowerYAxisBackgroundColor="#FAFBFC";

public String lowerYAxisLine="#FAFBFC";
public String lowerMinorTickTextColor="#000000";
public String lowerMinorTickColor="#D9DADB";
public String lowerMajorTickTextColor="#000000";
public String lowerMajorTickColor="#D9DADB";
/**
 * Like the upper floats, these lower-pane sizes are untouched by setTheme and carried through the
 * parcel as floats, written directly after the lower tick colours.
 */
public float lowerTickLineWidth=1;
public float lowerTickGap=0;
public float lowerYAxisWidth=80;
public float lowerXAxisFontSize=12;
public float lowerYAxisFontSize=12;
public String lowerMajorGridLineColor="#C8C9CA";

/**
 * Off by default; only this initializer, callers and the parcel set it, and it is parcelled as a
 * single byte right after the lower grid line colour.
 */
public boolean enableFloatingXAxis=false;

//Cross hair
public String crossHairBackgroundColor="#DDEEEEEE";
/**
 * All four crosshair colours are swapped by setDarkTheme and restored to these exact values by
 * setLightTheme. The background and border use the eight-digit form with alpha DD, so they are
 * slightly translucent, while text and line colours are opaque six-digit values.
 */
public String crossHairBorderColor="#DD404040";
public String crossHairTextColor="#404040";
public String crossHairColor="#777777";
/**
 * The crosshair line width and the fixed-position flag are not themed and keep any caller value
 * across setTheme calls; width is parcelled as a float and the flag as a byte.
 */
public float crossHairLineWidth = 1;
public boolean crossHairPositionFixed=false;

/**
 * The comparison zero line is black in the light palette and "#888888" in the dark one;
 * setLightTheme puts the black value back.
 */
public String compareZeroLineColor = "#000000";
/**
 * The twelve comparison colours carry a leading alpha pair that drops from FF on the first to 66
 * by the tenth, so later comparisons get lower alpha. setDarkTheme replaces all twelve with its
 * own list, and setLightTheme restores this list, so the count of twelve must stay the same in
 * both methods and in the parcel code.
 */
public String compare1LineColor = "#FF009FFF";
public String compare2LineColor = "#EE0099CC";
public String compare3LineColor = "#DD0099BB";
public String compare4LineColor = "#CC0099AA";
public String compare5LineColor = "#BB009999";
public String compare6LineColor = "#AA009988";
public String compare7LineColor = "#99009977";
public String compare8LineColor = "#88009966";
public String compare9LineColor = "#77009955";
public String compare10LineColor = "#6600CFB0";
public String compare11LineColor = "#66FBDB00";
public String compare12LineColor = "#00F0FC88";

//Upper Indicator button bar
public String upperIndicatorBackgroundColor = "#1C8FC2";
/**
 * Bar background and highlight background share the same blue and are not themed; setDarkTheme and
 * setLightTheme change only the highlight, button and add-button text colours of each bar.
 */
public String upperIndicatorHighlightBackgroundColor = "#1C8FC2";
public String upperIndicatorHighlightTextColor = "#000000";
/**
 * Null here means no colour value is set. writeString and readString carry a null string as null,
 * so the value survives a parcel. Neither theme method assigns the two null text colours of each
 * bar, so they stay null unless a caller sets them.
 */
public String upperPlusIndicatorTextColor = null;
public String upperIndicatorButtonTextColor = "#000000";
public String upperIndicatorHighlightedButtonTextColor = null;
public String upperIndicatorAddButtonTextColor = "#FCFDFE";

//Lower Indicator button bar
public String lowerIndicatorBackgroundColor = "#1C8FC2";
/**
 * The lower bar starts with the same values as the upper bar and is themed field for field in the
 * same way, including the two text colours that start as null.
 */
public String lowerIndicatorHighlightBackgroundColor = "#1C8FC2";
public String lowerIndicatorHighlightTextColor = "#000000";
public String lowerPlusIndicatorTextColor = null;
public String lowerIndicatorButtonTextColor = "#000000";
public String lowerIndicatorHighlightedButtonTextColor = null;
public String lowerIndicatorAddButtonTextColor = "#FCFDFE";

//Indicator Popup
public String indicatorPopupBackgroundTopColor = "#FAFBFC";
/**
 * In the dark palette the popup backgrounds, border and all text colours change. The underline,
 * the three button fills and the parameter field's background and border keep these light values
 * in both themes.
 */
public String indicatorPopupBackgroundBottomColor = "#FAFBFC";
public String indicatorPopupBackgroundBoarderColor = "#cacaca";
public String indicatorPopupTitleTextColor = "#333333";
public String indicatorPopupDescriptionTextColor = "#333333";
public String indicatorPopupUnderlineColor = "#5F5F5F";
public String indicatorPopupRemoveButtonColor = "#0e8ec3";
public String indicatorPopupRemoveButtonTextColor = "#333333";
public String indicatorPopupUpdateButtonColor = "#0e8ec3";
public String indicatorPopupUpdateButtonTextColor = "#333333";
/**
 * Eight zeros make the cancel button fill fully transparent in both themes, since no theme method
 * changes it.
 */
public String indicatorPopupCancelButtonColor = "#00000000";
public String indicatorPopupCancelButtonTextColor = "#666666";
public String indicatorPopupParameterTextColor = "#333333";
/**
 * Of the three parameter field settings, only the text colour is themed; the field background
 * "#FEFFFF" and its border stay the same in dark mode.
 */
public String indicatorPopupParameterFeildTextColor = "#333333";
public String indicatorPopupParameterFieldBackgroundColor = "#FEFFFF";
public String indicatorPopupParameterFieldBoarderColor = "#cacaca";
/**
 * Popup font sizes, 12 for body text and 18 for titles, are floats that neither theme touches.
 */
public float indicatorPopupFontSize = 12;
public float indicatorPopupTitleFontSize = 18;

//Indicator legend
public String indicatorLegendTextColor = "#333333";
/**
 * Legend text colours and the selected-line colour are themed; the selected line goes from
 * "#0e8ec3" in light to "#E6E4E4" in dark, the same value as the dark legend text.
 */
public String indicatorLegendSelectedTextColor = "#000000";
public String indicatorLegendSelectedLineColor = "#0e8ec3";
/**
 * Both of these are text rather than an enum or a boolean, so they travel through writeString and
 * any reader must compare strings. The break-line setting holds the word "false", not the boolean
 * false.
 */
public String alignLegendIndicators = "center";
public String indicatorPopoverBreakLine = "false";

/**
 * Null by default and passed through the parcel as a null string; no constructor or theme method
 * assigns it.
 */
public String plusIndicator = null;
/**
 * Caption text for the two indicator buttons, both "+ Indicators" by default; plain strings, not
 * themed.
 */
public String stringUpperLabelButtonIndicators = "+ Indicators";
public String stringLowerLabelButtonIndicators = "+ Indicators";
/**
 * Both legend button flags start true and are changed only by callers or the parcel, each carried
 * as one byte.
 */
public boolean indicatorUpperLegendButtonShown = true;
public boolean indicatorLowerLegendButtonShown = true;


//Indicator attributes
public  String mc_AccumulationDistributionLine_name = "Accumulation/Distribution";
/**
 * Accumulation/distribution values come only from these initializers, callers and the parcel; no
 * constructor body assigns them. The one exception to that is the line colour, which both theme
 * methods switch between "#38AEFF" and "#87CEFA".
 */
public String mc_AccumulationDistributionLine_shortName = "ACC/DIST";
public  String mc_AccumulationDistributionLine_description = "Accumulation/Distribution shows whether buyers or sellers are more active.";
public String mc_AccumulationDistributionLine_lineColor = "#38AEFF";
public  String mc_AccumulationDistributionLine_zeroLineColor = "#AAFFFFFF";

/**
 * The %B fields are set by initializers except the oversold text, which each constructor body
 * assigns. The Parcel constructor also repeats the overbought text in its default block. None of
 * the %B fields are themed.
 */
public String mc_BBandPercentB_name = "Bollinger Band %B";
public String mc_BBandPercentB_shortName = "BBand %B";
public String mc_BBandPercentB_description = "BBand %B quantifies a security's price relative to the upper and lower Bollinger Band.";
public String mc_BBandPercentB_lineColor = "#FF8C00";
public String mc_BBandPercentB_medianLineColor = "#4682b4";
public String mc_BBandPercentB_oversoldLineColor = "#228b22";
public String mc_BBandPercentB_overboughtLineColor = "#228b22";
public String mc_BBandPercentB_overboughtText = "Overbought";
    /**
     * From here most fields are only declared. They hold Java's defaults of null, 0 or false until
     * a constructor body runs, so another field initializer that read them would see those
     * defaults rather than the values the constructors assign.
     */
    public String mc_BBandPercentB_oversoldText;
    public String mc_BBandsWidth_name;
    public String mc_BBandsWidth_shortName;
    public String mc_BBandsWidth_description;
    public String mc_BBandsWidth_lineColor;
    public String mc_BollingerBands_name;
    public String mc_BollingerBands_shortName;
    public String mc_BollingerBands_description;
    public String mc_BollingerBands_lineColor;
    public String mc_BollingerBands_fillColor;
    public String mc_ChaikinVolatillity_name;
    public String mc_ChaikinVolatillity_shortName;
    public String mc_ChaikinVolatillity_description;
    public String mc_ChaikinVolatillity_lineColor;
    public String mc_ChaikinVolatillity_zeroLineColor;
    public String mc_DirectionalMovementIndex_name;
    public String mc_DirectionalMovementIndex_shortName;
    public String mc_DirectionalMovementIndex_description;
    public String mc_DirectionalMovementIndex_lineColor;
    public String mc_DirectionalMovementIndex_minusDILineColor;
    public String mc_DirectionalMovementIndex_plusDILineColor;
    public String mc_DirectionalMovementIndexADX_name;
    public String mc_DirectionalMovementIndexADX_shortName;
    public String mc_DirectionalMovementIndexADX_description;
    public String mc_DirectionalMovementIndexADX_lineColor;
    public String mc_DirectionalMovementIndexADXR_name;
    public String mc_DirectionalMovementIndexADXR_shortName;
    public String mc_DirectionalMovementIndexADXR_description;
    public String mc_DirectionalMovementIndexADXR_lineColor;
    public String mc_DirectionalMovementIndexADXR_adxLineColor;

/**
 * Dividends is the only indicator in this run whose name has an initializer. The no-argument and
 * boolean constructors leave it to this initializer, while the Parcel constructor assigns it
 * explicitly before the parcel read replaces it.
 */
public String mc_Dividends_name = "Dividends";
    public String mc_Dividends_shortName;
    public String mc_Dividends_description;
    public String mc_Dividends_eventTitle;
    public String mc_Dividends_eventBackgroundColor;
    public String mc_Dividends_eventBorderColor;
    public String mc_Dividends_eventStickColor;
    /**
     * Event marker sizes are ints, unlike most sizes in the class, and are parcelled with writeInt
     * and readInt. Changing one to a float type means changing its write and its read together, or
     * the values after it no longer line up.
     */
    public int mc_Dividends_eventBorderSize;
    public int mc_Dividends_eventStickWidth;
    public int mc_Dividends_eventStickHeight;
    public String mc_Dividends_eventTextColor;
    public int mc_Dividends_eventTextSize;
    /**
     * Zero is the default for the custom background ID of all three event types; this class only
     * stores and parcels the number and does not interpret it.
     */
    public int mc_Dividends_eventCustomBackgroundID;
    public boolean mc_Dividends_eventShowArrow;
    public boolean mc_Dividends_eventSetAboveLine;
    public String mc_DividendYield_name;
    public String mc_DividendYield_shortName;
    public String mc_DividendYield_description;
    public String mc_DividendYield_lineColor;
    public String mc_Earnings_name;
    public String mc_Earnings_shortName;
    public String mc_Earnings_description;
    public String mc_Earnings_eventTitle;
    public String mc_Earnings_eventBackgroundColor;
    public String mc_Earnings_eventBorderColor;
    public String mc_Earnings_eventStickColor;
    public int mc_Earnings_eventBorderSize;
    public int mc_Earnings_eventStickWidth;
    public int mc_Earnings_eventStickHeight;
    public String mc_Earnings_eventTextColor;
    public int mc_Earnings_eventTextSize;
    public int mc_Earnings_eventCustomBackgroundID;
    public boolean mc_Earnings_eventShowArrow;
    public boolean mc_Earnings_eventSetAboveLine;
    public String mc_ExponentialMovingAverageFirst_name;
    public String mc_ExponentialMovingAverageFirst_shortName;
    public String mc_ExponentialMovingAverageFirst_description;
    public String mc_ExponentialMovingAverageFirst_lineColor;
    public String mc_ExponentialMovingAverageSecond_name;
    public String mc_ExponentialMovingAverageSecond_shortName;
    public String mc_ExponentialMovingAverageSecond_description;
    public String mc_ExponentialMovingAverageSecond_lineColor;
    public String mc_ExponentialMovingAverageThird_name;
    public String mc_ExponentialMovingAverageThird_shortName;
    public String mc_ExponentialMovingAverageThird_description;
    public String mc_ExponentialMovingAverageThird_lineColor;
    public String mc_LatestPrice_name;
    public String mc_LatestPrice_shortName;
    public String mc_LatestPrice_description;
    public String mc_LatestPrice_lineColor;
    public String mc_LatestPrice_borderColor;
    public String mc_LatestPrice_backgroundColor;
    public String mc_LatestPrice_textColor;
    public String mc_LinearRegression_name;
    public String mc_LinearRegression_shortName;
    public String mc_LinearRegression_description;
    public String mc_LinearRegression_lineColor;
    public String mc_MassIndex_name;
    public String mc_MassIndex_shortName;
    public String mc_MassIndex_description;
    public String mc_MassIndex_lineColor;
    public String mc_MassIndex_setupLineColor;
    public String mc_MassIndex_triggerLineColor;
    public String mc_Momentum_name;
    public String mc_Momentum_shortName;
    public String mc_Momentum_description;
    public String mc_Momentum_lineColor;
    public String mc_Momentum_belowLineColor;
    public String mc_MoneyFlow_name;
    public String mc_MoneyFlow_shortName;
    public String mc_MoneyFlow_description;
    public String mc_MoneyFlow_lineColor;
    public String mc_MoneyFlowIndex_name;
    public String mc_MoneyFlowIndex_shortName;
    public String mc_MoneyFlowIndex_description;
    public String mc_MoneyFlowIndex_lineColor;
    public String mc_MoneyFlowIndex_fiftyLineColor;
    public String mc_MoneyFlowIndex_overBoughtColor;
    public String mc_MoneyFlowIndex_overSoldColor;
    public String mc_MovingAverageConvergenceDivergence_name;
    public String mc_MovingAverageConvergenceDivergence_shortName;
    public String mc_MovingAverageConvergenceDivergence_description;
    public String mc_MovingAverageConvergenceDivergence_lineColor;
    public String mc_MovingAverageConvergenceDivergence_signalLineColor;
    public String mc_MovingAverageConvergenceDivergence_aboveHistogramColor;
    public String mc_MovingAverageConvergenceDivergence_belowHistogramColor;
    public String mc_MovingAverageEnvelope_name;
    public String mc_MovingAverageEnvelope_shortName;
    public String mc_MovingAverageEnvelope_description;
    public String mc_MovingAverageEnvelope_lineColor;
    public String mc_OnBalanceVolume_name;
    public String mc_OnBalanceVolume_shortName;
    public String mc_OnBalanceVolume_description;
    public String mc_OnBalanceVolume_lineColor;
    public String mc_ParabolicSAR_name;
    public String mc_ParabolicSAR_shortName;
    public String mc_ParabolicSAR_description;
    public String mc_ParabolicSAR_lineColor;
    public String mc_PERange_name;
    public String mc_PERange_shortName;
    public String mc_PERange_description;
    public String mc_PERange_lineColor;
    public String mc_PERange_bottomLineColor;
    public String mc_PERatio_name;
    public String mc_PERatio_shortName;
    public String mc_PERatio_description;
    public String mc_PERatio_lineColor;
    public String mc_PeriodicHighLow_name;
    public String mc_PeriodicHighLow_shortName;
    public String mc_PeriodicHighLow_description;
    public String mc_PeriodicHighLow_highColor;
    public String mc_PeriodicHighLow_lowColor;
    /**
     * False in every constructor and parcelled as one byte, placed between the periodic high-low
     * colours and the price block.
     */
    public boolean mc_showDisplaySymbolInLegendInsteadOfNameShortPrice;
    public String mc_Price_name;
    public String mc_Price_shortName;
    public String mc_Price_description;
    public String mc_Price_lineColor;
    public String mc_Price_mountainLineColor;
    public String mc_Price_mountainFillColor;
    public String mc_Price_candlestickRisingColor;
    public String mc_Price_candlestickFallingColor;
    /**
     * The price geometry values are floats: stick width 1, OHLC arm and trunk widths 1.3, and dot
     * radius 4. Only the price colours are themed, so these sizes survive setTheme.
     */
    public float mc_Price_candlestickStickWidth;
    public String mc_Price_barColor;
    public String mc_Price_barBelowZeroColor;
    public String mc_Price_ohlcRisingColor;
    public String mc_Price_ohlcFallingColor;
    public float mc_Price_ohlcArmWidth;
    public float mc_Price_ohlcTrunkWidth;
    public String mc_Price_dotColor;
    public float mc_Price_dotRadius;
    public String mc_PriceChannel_name;
    public String mc_PriceChannel_shortName;
    public String mc_PriceChannel_description;
    public String mc_PriceChannel_lineColor;
    public String mc_PriceRateOfChange_name;
    public String mc_PriceRateOfChange_shortName;
    public String mc_PriceRateOfChange_description;
    public String mc_PriceRateOfChange_lineColor;
    public String mc_PriceRateOfChange_zeroLineColor;
    public String mc_RelativeStrengthIndex_name;
    public String mc_RelativeStrengthIndex_shortName;
    public String mc_RelativeStrengthIndex_description;
    public String mc_RelativeStrengthIndex_lineColor;
    public String mc_RelativeStrengthIndex_fiftyLineColor;
    public String mc_RelativeStrengthIndex_overBoughtColor;
    public String mc_RelativeStrengthIndex_overSoldColor;
    public String mc_Revenue_name;
    public String mc_Revenue_shortName;
    public String mc_Revenue_description;
    public String mc_Revenue_lineColor;
    public String mc_RollingEarningsPerShare_name;
    public String mc_RollingEarningsPerShare_shortName;
    public String mc_RollingEarningsPerShare_description;
    public String mc_RollingEarningsPerShare_lineColor;
    public String mc_SimpleMovingAverageFirst_name;
    public String mc_SimpleMovingAverageFirst_shortName;
    public String mc_SimpleMovingAverageFirst_description;
    public String mc_SimpleMovingAverageFirst_lineColor;
    public String mc_SimpleMovingAverageSecond_name;
    public String mc_SimpleMovingAverageSecond_shortName;
    public String mc_SimpleMovingAverageSecond_description;
    public String mc_SimpleMovingAverageSecond_lineColor;
    public String mc_SimpleMovingAverageThird_name;
    public String mc_SimpleMovingAverageThird_shortName;
    /**
     * These fields have no initializers, so each constructor body gives them their defaults. The
     * Parcel constructor then overwrites them from the stream.
     */
    public boolean autoSetDecimalPlaces;
    /**
     * Several flags share one declaration here. The parcel order is set by writeToParcel and the
     * Parcel constructor alone, so reordering these declarations has no effect on it, while
     * reordering a write or a read on only one side does.
     */
    public boolean showCurrencySymbol, positionUpperYAxisOnRight, positionLowerYAxisOnRight, showUpperPlusIndicator, showLowerPlusIndicator, showUpperIndicatorLegend, showLowerIndicatorLegend, eventsTappable;
    public boolean upperUseDashedMajorGridLines;
    public boolean enableUpperXAxisMinorTicks, enableUpperXAxisMajorTicks, enableUpperYAxisMinorTicks, enableUpperYAxisMajorTicks, enableUpperXAxisLegendText, enableUpperYAxisLegendText;
    public boolean lowerUseDashedMajorGridLines;
    public boolean enableLowerXAxisMajorTicks, enableLowerXAxisMinorTicks, enableLowerYAxisMajorTicks, enableLowerYAxisMinorTicks, enableLowerXAxisLegendText, enableLowerYAxisLegendText;
    /**
     * Upper and lower no-data message and colour are separate fields with equal defaults, "No
     * information available" on "#FFFFFF"; not themed.
     */
    public  String stringUpperChartNoDataMessage, stringLowerChartNoDataMessage;
    public String colorUpperChartNoData, colorLowerChartNoData;
    /**
     * A boxed Boolean, the only one in the class, so it can hold null as well as true or false. It
     * is parcelled with writeValue and readValue, which keep null, instead of the byte form used
     * by the primitive flags.
     */
    public Boolean mc_HideLowerChartAutomatically;
    public String colorChartLayoutBackgroundColor;
    public String colorUpperLegendBackgroundColor, colorLowerLegendBackgroundColor;
    public  boolean enableCustomDateFormat;
    /**
     * Read as Java date-formatting patterns, "MM/dd/yy" gives two-digit month, day and year, and
     * "h:mm a" a 12-hour time with an AM/PM marker. The last field on this line is not a pattern
     * but a sample label, "Sep 2014", the same shape that "MMM yyyy" produces.
     */
    public  String yearFormat, monthYearFormat, monthDayFormat, monthDayYearFormat, hourMinuteFormat, hourFormat, sampleStringForTickLabelWidth;
    /**
     * Suffix letters default to "B", "M" and "K"; plain text, not themed, parcelled in that order.
     */
    public  String abbreviation_billions, abbreviation_millions, abbreviation_thousands;
    /**
     * Defaults to 2, while autoSetDecimalPlaces defaults to true; this class stores both and does
     * not combine them.
     */
    public int forceDecimalPlaces;
    /**
     * A float percentage, 5.0 in every constructor; the name starts with a capital letter, so
     * refer to it exactly as written.
     */
    public float YAxisPaddingPercent;
    /**
     * Button captions and the open, high, low, close labels; replacing them swaps the English
     * defaults and they travel through the parcel like the other strings.
     */
    public String update, remove, cancel, open, high, low, close;
    /**
     * Fibonacci colours and text size; the retracement text size defaults to 20 and the arc's to
     * 10. Neither theme method touches any Fibonacci field.
     */
    public String mc_Fibonacci_color;
    public String mc_Fibonacci_firstLineColor, mc_Fibonacci_secondLineColor, mc_Fibonacci_thirdLineColor, mc_Fibonacci_fourthLineColor;
    public float mc_Fibonacci_textSize;
    /**
     * The arc uses five label, five zone and five line colours: four numbered entries plus an end
     * entry, or a fifth for zones. Label and line colours share the first four values and differ
     * only at the end, "#FF777777" against "#FF666666", while every zone colour carries the alpha
     * pair 55.
     */
    public String mc_FibonacciArc_firstLabelColor, mc_FibonacciArc_secondLabelColor, mc_FibonacciArc_thirdLabelColor, mc_FibonacciArc_fourthLabelColor, mc_FibonacciArc_endLabelColor;
    public String mc_FibonacciArc_firstZoneColor, mc_FibonacciArc_secondZoneColor, mc_FibonacciArc_thirdZoneColor, mc_FibonacciArc_fourthZoneColor, mc_FibonacciArc_fifthZoneColor;
    public String mc_FibonacciArc_firstLineColor, mc_FibonacciArc_secondLineColor, mc_FibonacciArc_thirdLineColor, mc_FibonacciArc_fourthLineColor, mc_FibonacciArc_endLineColor;
    public boolean mc_showTrendLineOnFibonacciArc, mc_showPercentagesOnFibonacciArc, mc_showPercentagesAsDecimalsOnFibonacciArc;
    public float mc_FibonacciArc_textSize;
    /**
     * The upper and lower pane borders default to off with a fully transparent colour. The
     * whole-view border defaults to on, and its flag is the only border setting the theme methods
     * change: false in dark, true in light.
     */
    public String upperChartBorderColor;
    public boolean upperChartBorderEnabled;
    public String lowerChartBorderColor;
    public boolean lowerChartBorderEnabled;
    public String chartViewBorderColor;
    public boolean chartViewBorderEnabled;
    /**
     * Both are themed: the rolling-dividend colour goes from "#0000B9" to "#87CEFA" in dark, and
     * the event popover colour from black to white.
     */
    public String rollingDividendColor;
    public String eventPopoverColor;
    /**
     * Drawing-tool colours and widths are not themed. Every width defaults to 2, and the extended
     * line and ellipse share "#FEA428".
     */
    public String trendLineUpColor, trendLineDownColor, trendLineNeutralColor, levelLineColor, rayLineColor, extendedLineColor, rectangleLineColor, ellipseLineColor;
    public float levelLineWidth, rayLineWidth, extendedLineWidth, rectangleLineWidth, ellipseLineWidth;
    public boolean enableCompareZeroBar;
    public boolean enableBollingerBandsFill;
    public boolean isTrendlineColorBasedOnSlope;
    /**
     * Both loading flags default to true. The pan-load frequency change further down defaults to
     * off with a threshold of 60.
     */
    public boolean shouldLoadDataOnPan;
    public boolean shouldLoadDataOnZoomOut;
    /**
     * Instruction text shown for a comparison, with an English default; not themed.
     */
    public String stringComparisonRemove;
    /**
     * Parameter display names. Most are camel-case words such as "AccelerationIncrease", while
     * "Fast points", "Slow points" and "Standard Deviation" contain spaces. They are parcelled in
     * the order written in writeToParcel, which differs from these declarations.
     */
    public String stringParameterNameAccelerationIncrease, stringParameterNameAccelerationMaximum, stringParameterNameDifferencePeriod, stringParameterNameEMAPeriod, stringParameterNameFactor1, stringParameterNameFactor2, stringParameterNameFactor3, stringParameterNamePeriod1, stringParameterNamePeriod2, stringParameterNamePeriod3, stringParameterNameSlowPoints, stringParameterNameFastPoints, stringParameterNameEarningsType, stringParameterNameStandardDeviation;
    public String stringParameterNamePeriod, stringParameterNameInitialPosition, stringParameterNamePercent, stringParameterNameSetupLine, stringParameterNameTriggerLine, stringParameterNameSmoothing;
    /**
     * Rolling-dividend name "Rolling Dividend", short name "Div TTM" and its description; plain
     * strings, not themed.
     */
    public String nameRollingDividend, nameShortRollingDividend, descriptionRollingDividend;
    public String stringLabelAnnotationDividend, stringLabelAnnotationEarnings, stringLabelAnnotationSplit;
    /**
     * The candlestick style colour switches between "#444444" in light and "#777777" in dark.
     */
    public String colorStyleCandlestick;
    /**
     * Interaction flags for the upper and lower button bars; both default to true and are not
     * themed.
     */
    public boolean indicatorUpperButtonBarInteractionEnabled;
    public boolean indicatorLowerButtonBarInteractionEnabled;
    /**
     * Returns calculator settings: gesture enabled (the disable flag is false), fixed colours,
     * text size 12, vertical position 0.5, dot diameter 0 and a null shading colour. None of these
     * are themed.
     */
    public boolean disableReturnsGesture;
    public String colorReturnsCalculatorRising, colorReturnsCalculatorFalling, colorReturnsCalculatorNoChange, colorReturnsCalculatorForeground, colorReturnsCalculatorBackground, colorReturnsCalculatorText;
    /**
     * All constructors store the float 0.5. One writes it as a cast of the double 0.5, the others
     * as 0.5f.
     */
    public float returnsYPositionPercentage;
    public float returnsCalculatorTextSize;
    public boolean enableReturnsDotOnLineAnnotation;
    public boolean returnsBackgroundShadingPositionOutsideLines;
    public float returnsDotAnnotationDiameter;
    /**
     * Null by default; writeString and readString keep it null across a parcel.
     */
    public String returnsBackgroundShadingColor;
    /**
     * A region time-zone ID string, "America/New_York" by default. It is held as text, and nothing
     * in this class checks it.
     */
    public String timeZone;
    /**
     * The flag defaults to true and the count to 12; the count is parcelled as an int directly
     * after the flag's byte.
     */
    public boolean isMinOneDayDateCountEnabled;
    public int minOneDayDateCount;
    public boolean showFirstLabelOfDayAsDate;
    public boolean showLoadingProgress;
    /**
     * The compare zero bar and the comparison vertical bar both default to width 2. Only the
     * vertical bar's colour is themed (black in light, "#888888" in dark); the zero bar keeps
     * "#888888" in both.
     */
    public float widthSymbolCompareZeroBar;
    public String colorSymbolCompareZeroBar;
    public boolean shouldResetNormalizeDateWhenPanning;
    public boolean disableComparisonVerticalBar;
    public float widthComparisonVerticalBar;
    public String colorComparisonVerticalBar;
    /**
     * Both flags default to true and are not themed.
     */
    public boolean indicatorLowerButtonBarShown;
    public boolean indicatorPlusButtonShown;
    /**
     * Arrow annotation: line width 2 and arrow width 10, colour "#4983B3"; not themed.
     */
    public String colorArrowLine;
    public float widthArrowLine;
    public float widthArrow;
    /**
     * Off by default. The threshold beside it is still stored and parcelled while the flag is off.
     */
    public boolean enablePanLoadFrequencyChange;
    public int panLoadFrequencyChangeMinimumDataPoints;
    /**
     * Private theme flag read through isDarkTheme(). It is assigned by the boolean constructor,
     * setDarkTheme, setLightTheme and the parcel, and it is the last value written to and read
     * from the parcel. The no-argument constructor leaves it at Java's false.
     */
    private boolean isDarkTheme;

    /**
     * The third SMA's description and line colour are declared here, apart from its name and short
     * name above; where a field is declared has no effect on the constructors or the parcel order.
     */
    public String mc_SimpleMovingAverageThird_description, mc_SimpleMovingAverageThird_lineColor;
    public String mc_Splits_name, mc_Splits_shortName, mc_Splits_description, mc_Splits_eventTitle, mc_Splits_eventBackgroundColor, mc_Splits_eventBorderColor, mc_Splits_eventStickColor;
    public int mc_Splits_eventBorderSize, mc_Splits_eventStickWidth, mc_Splits_eventStickHeight;
    public String mc_Splits_eventTextColor;
    public int mc_Splits_eventTextSize, mc_Splits_eventCustomBackgroundID;
    public boolean mc_Splits_eventShowArrow, mc_Splits_eventSetAboveLine;
    /**
     * Fast and slow stochastics share their default colours. Their K line, fifty line and band
     * colours are themed, but the D line keeps "#F4C600" in both themes.
     */
    public String mc_StochasticsOscillatorFast_name, mc_StochasticsOscillatorFast_shortName, mc_StochasticsOscillatorFast_description, mc_StochasticsOscillatorFast_kLineColor, mc_StochasticsOscillatorFast_dLineColor, mc_StochasticsOscillatorFast_fiftyLineColor, mc_StochasticsOscillatorFast_overBoughtColor, mc_StochasticsOscillatorFast_overSoldColor;
    public String mc_StochasticsOscillatorSlow_name, mc_StochasticsOscillatorSlow_shortName, mc_StochasticsOscillatorSlow_description, mc_StochasticsOscillatorSlow_kLineColor, mc_StochasticsOscillatorSlow_dLineColor, mc_StochasticsOscillatorSlow_fiftyLineColor, mc_StochasticsOscillatorSlow_overBoughtColor, mc_StochasticsOscillatorSlow_overSoldColor;
    public String mc_TimeSeriesForecast_name, mc_TimeSeriesForecast_shortName, mc_TimeSeriesForecast_description, mc_TimeSeriesForecast_lineColor;
    public String mc_UltimateOscillator_name, mc_UltimateOscillator_shortName, mc_UltimateOscillator_description, mc_UltimateOscillator_lineColor, mc_UltimateOscillator_fiftyLineColor, mc_UltimateOscillator_overBoughtColor, mc_UltimateOscillator_overSoldColor;
    public String mc_UpDown_name, mc_UpDown_shortName, mc_UpDown_description, mc_UpDown_upColor, mc_UpDown_downColor;
    /**
     * Volume up, down and no-change colours are not themed, unlike most oscillator colours.
     */
    public String mc_Volume_name, mc_Volume_shortName, mc_Volume_description, mc_Volume_noChangeColor, mc_Volume_upColor, mc_Volume_downColor;
    public String mc_VolumeRateOfChange_name, mc_VolumeRateOfChange_shortName, mc_VolumeRateOfChange_description, mc_VolumeRateOfChange_lineColor, mc_VolumeRateOfChange_zeroLineColor;
    public String mc_WeightedMovingAverageFirst_name, mc_WeightedMovingAverageFirst_shortName, mc_WeightedMovingAverageFirst_description, mc_WeightedMovingAverageFirst_lineColor;
    public String mc_WeightedMovingAverageSecond_name, mc_WeightedMovingAverageSecond_shortName, mc_WeightedMovingAverageSecond_description, mc_WeightedMovingAverageSecond_lineColor;
    public String mc_WeightedMovingAverageThird_name, mc_WeightedMovingAverageThird_shortName, mc_WeightedMovingAverageThird_description, mc_WeightedMovingAverageThird_lineColor;
    public String mc_WilliamsR_name, mc_WilliamsR_shortName, mc_WilliamsR_description, mc_WilliamsR_lineColor, mc_WilliamsR_fiftyLineColor, mc_WilliamsR_overBoughtColor, mc_WilliamsR_overSoldColor;
    public String mc_AverageTrueRange_name, mc_AverageTrueRange_shortName, mc_AverageTrueRange_description, mc_AverageTrueRange_lineColor;
    public String mc_AwesomeOscillator_name, mc_AwesomeOscillator_shortName, mc_AwesomeOscillator_description, mc_AwesomeOscillator_upColor, mc_AwesomeOscillator_downColor;
    /**
     * Builds the light default instance. Field initializers supply the light palette, and this
     * body assigns the indicator texts, colours and behaviour values that have no initializer.
     * isDarkTheme stays at Java's false, no palette method is called, and isLoaded is set as the
     * last step.
     */
    public Configuration() {
        // The trailing spaces are part of the oversold text and travel through the parcel
        // unchanged. The overbought text is left to its initializer.
        mc_BBandPercentB_oversoldText = "Oversold     ";

        // Each indicator gets a name, short name, description and one or more colours.
        // Descriptions are user-facing help text and can contain newlines.
        mc_BBandsWidth_name = "Bollinger Bands Width";
        mc_BBandsWidth_shortName = "BBands Width";
        mc_BBandsWidth_description = "Bollinger Bands Width is a measure of volatility. It is calculated by subtracting the lower band's price from the upper band and dividing the result by the middle band.";
        mc_BBandsWidth_lineColor = "#FFCB6A";

        // The escape makes the registered sign independent of source encoding. The boolean
        // constructor writes the sign literally and the Parcel constructor appends it as a char;
        // all three produce the same string.
        mc_BollingerBands_name = "Bollinger Bands\u00ae";
        mc_BollingerBands_shortName = "Bollinger\u00ae";
        mc_BollingerBands_description = "Bollinger Bands are created by plotting the standard deviation around a moving average and are expected to capture approximately 95% of all price action. They are also used to highlight periods of high and low volatility.";
        mc_BollingerBands_lineColor = "#EA7125";
        mc_BollingerBands_fillColor = "#889E9E9E";

        // The zero line "#77000000" is black with alpha 77. The same value serves as the zero or
        // fifty line of several oscillators below in light mode, and the dark theme replaces it
        // with "#AAFFFFFF".
        mc_ChaikinVolatillity_name = "Chaikin's Volatility";
        mc_ChaikinVolatillity_shortName = "Chaikin's";
        mc_ChaikinVolatillity_description = "The Chaikin's Volatility function determines the volatility of a financial data series using the percent change in a moving average of the high versus low price over a given time.";
        mc_ChaikinVolatillity_lineColor = "#38AEFF";
        mc_ChaikinVolatillity_zeroLineColor = "#77000000";

        // The minus and plus DI colours are not themed; only the DMI main line colour moves to
        // "#87CEFA" in dark.
        mc_DirectionalMovementIndex_name = "Directional Movement Index (DMI)";
        mc_DirectionalMovementIndex_shortName = "DMI";
        mc_DirectionalMovementIndex_description = "The DMI is a trend indicator that uses high and low prices as well as the true range to determine whether a security is in an uptrend or a downtrend. The ADX line describes the strength of the trend.";
        mc_DirectionalMovementIndex_lineColor = "#38AEFF";
        mc_DirectionalMovementIndex_minusDILineColor = "#CC3333";
        mc_DirectionalMovementIndex_plusDILineColor = "#339F39";

        mc_DirectionalMovementIndexADX_name = "Directional Movement Index ADX";
        mc_DirectionalMovementIndexADX_shortName = "DMI ADX";
        mc_DirectionalMovementIndexADX_description = "The Average Directional Movement Index, ADX, is an indicator that describes the strength of a security's trend. When the index is rising, the trend is increasing. Higher values are better than lower values and many analysts look for a daily ADX of at least 20 or 25 in their trend following models. Note that the index does not measure direction (i.e. a bullish or bearish trend), only strength.";
        mc_DirectionalMovementIndexADX_lineColor = "#38AEFF";

        mc_DirectionalMovementIndexADXR_name = "Directional Movement Index ADXR";
        mc_DirectionalMovementIndexADXR_shortName = "DMI ADXR";
        mc_DirectionalMovementIndexADXR_description = "The Average Directional Movement Index Rating, ADXR, is a derivative of the ADX indicator. It is calculated by averaging today's ADX with the ADX from 14 days ago. This results in a line that is similar to the ADX but less sensitive to short-term price fluctuations. In general, investors can use the ADXR as a smoothed version of the ADX. One additional use for the ADXR is to compare it to the ADXR's of other securities. Those with the highest values are exhibiting the strongest trends.";
        mc_DirectionalMovementIndexADXR_lineColor = "#38AEFF";
        mc_DirectionalMovementIndexADXR_adxLineColor = "#F4C600";

        // Dividend, earnings and split events each get a one-letter title ("D", "E", "S"),
        // background, border and stick colours, and int sizes: border 3, stick width 2, stick
        // height 30, text size 12.
        mc_Dividends_shortName = "Dividends";
        mc_Dividends_description = "A distribution of a portion of a company's earnings, decided by the board of directors, to a class of its shareholders.";
        mc_Dividends_eventTitle = "D";
        mc_Dividends_eventBackgroundColor = "#ECE6DD";
        mc_Dividends_eventBorderColor = "#0076E4";
        mc_Dividends_eventStickColor = "#0076E4";
        mc_Dividends_eventBorderSize = 3;
        mc_Dividends_eventStickWidth = 2;
        mc_Dividends_eventStickHeight = 30;
        mc_Dividends_eventTextColor = "#000000";
        mc_Dividends_eventTextSize = 12;
        mc_Dividends_eventCustomBackgroundID = 0;
        // The two event flags differ by type. Dividends default to above-line true and arrow
        // false, earnings to arrow true and above-line false, and splits to false for both.
        mc_Dividends_eventShowArrow = false;
        mc_Dividends_eventSetAboveLine = true;

        mc_DividendYield_name = "Dividend Yield";
        mc_DividendYield_shortName = "Div Yield";
        mc_DividendYield_description = "A measure of how much an investor pays in order to receive the dividend. It is calculated by dividing the most recent dividend (annualized) by the stock price.";
        mc_DividendYield_lineColor = "#0000B9";

        // Earnings share the background "#ECE6DD" with dividends and splits. The dark theme sets
        // all three event backgrounds to "#2F2F2F" and their text to white, leaving borders and
        // sticks alone.
        mc_Earnings_name = "Earnings";
        mc_Earnings_shortName = "Earnings";
        mc_Earnings_description = "The amount of profit that a company produces during a specific period, which is usually defined as a quarter or a year.";
        mc_Earnings_eventTitle = "E";
        mc_Earnings_eventBackgroundColor = "#ECE6DD";
        mc_Earnings_eventBorderColor = "#0FB438";
        mc_Earnings_eventStickColor = "#0FB438";
        mc_Earnings_eventBorderSize = 3;
        mc_Earnings_eventStickWidth = 2;
        mc_Earnings_eventStickHeight = 30;
        mc_Earnings_eventTextColor = "#000000";
        mc_Earnings_eventTextSize = 12;
        mc_Earnings_eventCustomBackgroundID = 0;
        mc_Earnings_eventShowArrow = true;
        mc_Earnings_eventSetAboveLine = false;

        mc_ExponentialMovingAverageFirst_name = "Exponential Moving Average (EMA) 1";
        mc_ExponentialMovingAverageFirst_shortName = "EMA 1";
        // The newline escape inside these descriptions is stored as a real newline character and
        // kept as is through the parcel.
        mc_ExponentialMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nEMA 1 is the shortest averaging period - often set to 20 days.";
        mc_ExponentialMovingAverageFirst_lineColor = "#7499BC";

        mc_ExponentialMovingAverageSecond_name = "Exponential Moving Average (EMA) 2";
        mc_ExponentialMovingAverageSecond_shortName = "EMA 2";
        mc_ExponentialMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nEMA 2 is the middle averaging period - often set to 50 days.";
        mc_ExponentialMovingAverageSecond_lineColor = "#7499BC";

        mc_ExponentialMovingAverageThird_name = "Exponential Moving Average (EMA) 3";
        mc_ExponentialMovingAverageThird_shortName = "EMA 3";
        mc_ExponentialMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nSMA 3 is the longest averaging period - often set to 200 days.";
        mc_ExponentialMovingAverageThird_lineColor = "#7499BC";

        mc_LatestPrice_name = "Latest Price";
        mc_LatestPrice_shortName = "Latest Price";
        mc_LatestPrice_description = "The latest closing price.";
        // The latest-price line colour is the border colour "#4A4138" with alpha 88 in front, and
        // its background "#00000000" is fully transparent.
        mc_LatestPrice_lineColor = "#884A4138";
        mc_LatestPrice_borderColor = "#4A4138";
        mc_LatestPrice_backgroundColor = "#00000000";
        mc_LatestPrice_textColor = "#483F35";

        mc_LinearRegression_name = "Linear Regression";
        mc_LinearRegression_shortName = "LRegression";
        mc_LinearRegression_description = "The straight line that best fits the values of data points.";
        mc_LinearRegression_lineColor = "#FF00FF";

        mc_MassIndex_name = "Mass Index";
        mc_MassIndex_shortName = "Mass Index";
        mc_MassIndex_description = "The Mass Index helps to identify reversals of trend. It is based on the notion that there is a tendency for reversal when the price range widens and therefore compares previous trading ranges (highs minus lows).";
        mc_MassIndex_lineColor = "#38AEFF";
        mc_MassIndex_setupLineColor = "#FF7926";
        mc_MassIndex_triggerLineColor = "#1574B3";

        mc_Momentum_name = "Momentum";
        mc_Momentum_shortName = "Momentum";
        mc_Momentum_description = "The Momentum Indicator measures the rate with which a security's price changes.";
        // Momentum line and below-line colours carry alpha AA. The below-line value is the same in
        // both palettes, so switching theme leaves it unchanged.
        mc_Momentum_lineColor = "#AA09CFD4";
        mc_Momentum_belowLineColor = "#AAD40964";

        mc_MoneyFlow_name = "Money Flow";
        mc_MoneyFlow_shortName = "Money";
        mc_MoneyFlow_description = "The Money Flow Index describes the rate at which money is flowing into or out of a security. It is similar to the RSI but includes volume within the calculation in addition to price.";
        mc_MoneyFlow_lineColor = "#38AEFF";

        mc_MoneyFlowIndex_name = "Money Flow Index";
        mc_MoneyFlowIndex_shortName = "MFI";
        mc_MoneyFlowIndex_description = "The Money Flow Index describes the rate at which money is flowing into or out of a security. It is similar to the RSI but includes volume within the calculation in addition to price.";
        mc_MoneyFlowIndex_lineColor = "#38AEFF";
        mc_MoneyFlowIndex_fiftyLineColor = "#77000000";
        // Overbought and oversold bands share "#55AAAAAA" here and in RSI, both stochastics, the
        // Ultimate Oscillator and Williams %R. The dark theme swaps each of them to "#55777777".
        mc_MoneyFlowIndex_overBoughtColor = "#55AAAAAA";
        mc_MoneyFlowIndex_overSoldColor = "#55AAAAAA";

        mc_MovingAverageConvergenceDivergence_name = "Moving Average Convergence-Divergence (MACD)";
        mc_MovingAverageConvergenceDivergence_shortName = "MACD";
        mc_MovingAverageConvergenceDivergence_description = "The MACD indicator is a collection of three signals calculated from historical price data most often the closing price. The first line, called the 'MACD line', equals the difference between a 'fast' (short period) exponential moving average (EMA), and a 'slow' (longer period) EMA. The MACD line is charted over time, along with an EMA of the MACD line (termed the 'signal line'). The difference (or divergence) between the MACD line and the signal line is shown as a bar graph.";
        mc_MovingAverageConvergenceDivergence_lineColor = "#38AEFF";
        mc_MovingAverageConvergenceDivergence_signalLineColor = "#F4C600";
        mc_MovingAverageConvergenceDivergence_aboveHistogramColor = "#339F39";
        mc_MovingAverageConvergenceDivergence_belowHistogramColor = "#CC3333";

        mc_MovingAverageEnvelope_name = "Moving Average Envelope (MAE)";
        mc_MovingAverageEnvelope_shortName = "MAE";
        mc_MovingAverageEnvelope_description = "Moving Average Envelopes provide context around a security's recent price range.";
        mc_MovingAverageEnvelope_lineColor = "#00A0DF";

        mc_OnBalanceVolume_name = "On Balance Volume";
        mc_OnBalanceVolume_shortName = "BAL.VOL";
        mc_OnBalanceVolume_description = "On Balance Volume measures the strength of buying or selling pressure on a security. It represents the cumulative total of volume since indicator inception and adds volume on up days while subtracting the volume on down days.";
        mc_OnBalanceVolume_lineColor = "#38AEFF";

        mc_ParabolicSAR_name = "Parabolic Stop and Reverse";
        mc_ParabolicSAR_shortName = "PSAR";
        mc_ParabolicSAR_description = "Parabolic SAR (Parabolic Stop and Reverse) is a method to find potential reversals in the market price direction of traded goods such as securities or currency exchanges.";
        mc_ParabolicSAR_lineColor = "#FFAACC";

        mc_PERange_name = "P/E Range";
        mc_PERange_shortName = "P/E Range";
        mc_PERange_description = "PE Range shows the PE for each period calculated using the high and low prices for that period.";
        mc_PERange_lineColor = "#0000B9";
        mc_PERange_bottomLineColor = "#0000B9";

        mc_PERatio_name = "P/E Ratio";
        mc_PERatio_shortName = "PE";
        mc_PERatio_description = "Defines how much per dollar of earnings investors are willing to pay. PE is calculated as the stock price divided by the trailing 12 months of earnings.";
        mc_PERatio_lineColor = "#0000B9";

        mc_PeriodicHighLow_name = "High Low";
        mc_PeriodicHighLow_shortName = "High Low";
        mc_PeriodicHighLow_description = "Period High Low.";
        mc_PeriodicHighLow_highColor = "#31A745";
        mc_PeriodicHighLow_lowColor = "#FF0000";
        // Assigned false here because the field has no initializer; each constructor does the
        // same.
        mc_showDisplaySymbolInLegendInsteadOfNameShortPrice = false;

        // Price colours come per chart style: line, mountain, candlestick, bar, OHLC and dot.
        // Rising and plain styles share "#0067C6" and falling ones "#CC3333", and the falling
        // colours are the ones setDarkTheme leaves alone.
        mc_Price_name = "Price";
        mc_Price_shortName = "Price";
        mc_Price_description = "The final price at which a security is traded on a given trading day. The closing price represents the most up-to-date valuation of a security until trading commences again on the next trading day.";
        mc_Price_lineColor = "#0067C6";
        mc_Price_mountainLineColor = "#0067C6";
        mc_Price_mountainFillColor = "#660067C6";
        mc_Price_candlestickRisingColor = "#0067C6";
        mc_Price_candlestickFallingColor = "#CC3333";
        // Written as 1.0F here, as the int 1 in the Parcel constructor and as 1.0f in the boolean
        // one; all store the same float 1.0.
        mc_Price_candlestickStickWidth = 1.0F;
        mc_Price_barColor = "#0067C6";
        mc_Price_barBelowZeroColor = "#D40964";
        mc_Price_ohlcRisingColor = "#0067C6";
        mc_Price_ohlcFallingColor = "#CC3333";
        mc_Price_ohlcArmWidth = 1.3F;
        mc_Price_ohlcTrunkWidth = 1.3F;
        mc_Price_dotColor = "#0067C6";
        mc_Price_dotRadius = 4.0F;

        mc_PriceChannel_name = "Price Channel";
        mc_PriceChannel_shortName = "Price Ch.";
        mc_PriceChannel_description = "Price Channel is a trending indicator that shows the high and low prices for a period. It is typically a bullish signal when a stock breaks out above the prior high for a period.";
        mc_PriceChannel_lineColor = "#A2AD00";

        mc_PriceRateOfChange_name = "Price Rate of Change";
        mc_PriceRateOfChange_shortName = "PROC";
        mc_PriceRateOfChange_description = "Price Rate of Change measures the change in a stock's price over some period. It is useful in identifying periods where a security may be overbought or oversold.";
        mc_PriceRateOfChange_lineColor = "#38AEFF";
        mc_PriceRateOfChange_zeroLineColor = "#77000000";

        mc_RelativeStrengthIndex_name = "Relative Strength Index";
        mc_RelativeStrengthIndex_shortName = "RSI";
        mc_RelativeStrengthIndex_description = "The Relative Strength Index is a momentum indicator which compares the magnitude of recent gains to recent losses in an attempt to determine overbought and oversold conditions.";
        mc_RelativeStrengthIndex_lineColor = "#38AEFF";
        mc_RelativeStrengthIndex_fiftyLineColor = "#77000000";
        mc_RelativeStrengthIndex_overBoughtColor = "#55AAAAAA";
        mc_RelativeStrengthIndex_overSoldColor = "#55AAAAAA";

        mc_Revenue_name = "Revenue";
        mc_Revenue_shortName = "Revenue";
        mc_Revenue_description = "The amount of money that a company actually receives during a specific period including discounts and deductions for returned merchandise. It is the gross income figure from which costs are subtracted to determine net income.";
        mc_Revenue_lineColor = "#0000B9";

        mc_RollingEarningsPerShare_name = "Rolling EPS";
        mc_RollingEarningsPerShare_shortName = "Rolling EPS";
        mc_RollingEarningsPerShare_description = "A sum of the trailing 12 months of earnings per share.";
        mc_RollingEarningsPerShare_lineColor = "#0000B9";

        mc_SimpleMovingAverageFirst_name = "Simple Moving Average (SMA) 1";
        mc_SimpleMovingAverageFirst_shortName = "SMA 1";
        mc_SimpleMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend.\nSMA 1 is the shortest averaging period - often set to 20 days.";
        mc_SimpleMovingAverageFirst_lineColor = "#F6DB7F";

        mc_SimpleMovingAverageSecond_name = "Simple Moving Average (SMA) 2";
        mc_SimpleMovingAverageSecond_shortName = "SMA 2";
        mc_SimpleMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend.\nSMA 2 is the middle averaging period - often set to 50 days.";
        mc_SimpleMovingAverageSecond_lineColor = "#F6DB7F";

        mc_SimpleMovingAverageThird_name = "Simple Moving Average (SMA) 3";
        mc_SimpleMovingAverageThird_shortName = "SMA 3";
        mc_SimpleMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend. SMA 3 is the longest averaging period - often set to 200 days.";
        mc_SimpleMovingAverageThird_lineColor = "#F6DB7F";

        // Split events use border and stick colour "#BC8D6D"; only their background and text
        // colours are themed.
        mc_Splits_name = "Splits";
        mc_Splits_shortName = "Splits";
        mc_Splits_description = "A corporate action in which a company's existing shares are divided into multiple shares.";
        mc_Splits_eventTitle = "S";
        mc_Splits_eventBackgroundColor = "#ECE6DD";
        mc_Splits_eventBorderColor = "#BC8D6D";
        mc_Splits_eventStickColor = "#BC8D6D";
        mc_Splits_eventBorderSize = 3;
        mc_Splits_eventStickWidth = 2;
        mc_Splits_eventStickHeight = 30;
        mc_Splits_eventTextColor = "#000000";
        mc_Splits_eventTextSize = 12;
        mc_Splits_eventCustomBackgroundID = 0;
        mc_Splits_eventShowArrow = false;
        mc_Splits_eventSetAboveLine = false;

        mc_StochasticsOscillatorFast_name = "Fast Stochastics";
        mc_StochasticsOscillatorFast_shortName = "Fast Stochastics";
        mc_StochasticsOscillatorFast_description = "Stochastic Fast plots the location of the current price in relation to the range of a certain number of prior bars (dependent upon user-input, usually 14-periods). In general, stochastics are used to measure overbought and oversold conditions. Above 80 is generally considered overbought and below 20 is considered oversold.";
        mc_StochasticsOscillatorFast_kLineColor = "#38AEFF";
        mc_StochasticsOscillatorFast_dLineColor = "#F4C600";
        mc_StochasticsOscillatorFast_fiftyLineColor = "#77000000";
        mc_StochasticsOscillatorFast_overBoughtColor = "#55AAAAAA";
        mc_StochasticsOscillatorFast_overSoldColor = "#55AAAAAA";

        mc_StochasticsOscillatorSlow_name = "Slow Stochastics";
        mc_StochasticsOscillatorSlow_shortName = "Slow Stochastics";
        mc_StochasticsOscillatorSlow_description = "Stochastic Slow plots the location of the current price in relation to the range of a certain number of prior bars (dependent upon user-input, usually 14-periods). In general, stochastics are used to measure overbought and oversold conditions. Above 80 is generally considered overbought and below 20 is considered oversold.";
        mc_StochasticsOscillatorSlow_kLineColor = "#38AEFF";
        mc_StochasticsOscillatorSlow_dLineColor = "#F4C600";
        mc_StochasticsOscillatorSlow_fiftyLineColor = "#77000000";
        mc_StochasticsOscillatorSlow_overBoughtColor = "#55AAAAAA";
        mc_StochasticsOscillatorSlow_overSoldColor = "#55AAAAAA";

        mc_TimeSeriesForecast_name = "Time Series Forecast (TSF)";
        mc_TimeSeriesForecast_shortName = "TSF";
        mc_TimeSeriesForecast_description = "The Time Series Forecast function predicts a future value of a field using the value of a given period linear regression line.";
        mc_TimeSeriesForecast_lineColor = "#B28FBA";

        mc_UltimateOscillator_name = "Ultimate Oscillator";
        mc_UltimateOscillator_shortName = "ULT OSC";
        mc_UltimateOscillator_description = "The Ultimate Oscillator captures momentum across three different time frames. Many momentum oscillators surge at the beginning of a strong advance and then form bearish divergence as the advance continues. The Ultimate Oscillator attempts to correct this fault by incorporating longer time frames into the basic formula.";
        mc_UltimateOscillator_lineColor = "#38AEFF";
        mc_UltimateOscillator_fiftyLineColor = "#77000000";
        mc_UltimateOscillator_overBoughtColor = "#55AAAAAA";
        mc_UltimateOscillator_overSoldColor = "#55AAAAAA";

        mc_UpDown_name = "UpDown";
        mc_UpDown_shortName = "UpDown";
        mc_UpDown_description = "The Up/Down Volume Ratio identifies stocks that have a high probability of experiencing either a prolonged up or down move.";
        mc_UpDown_upColor = "#339F39";
        mc_UpDown_downColor = "#CC3333";

        mc_Volume_name = "Volume";
        mc_Volume_shortName = "Volume";
        mc_Volume_description = "Volume is a measure of how much of a given financial asset has been traded in a given period of time.";
        mc_Volume_noChangeColor = "#EA7600";
        mc_Volume_upColor = "#339F39";
        mc_Volume_downColor = "#CC3333";

        mc_VolumeRateOfChange_name = "Volume Rate of Change";
        mc_VolumeRateOfChange_shortName = "VROC";
        mc_VolumeRateOfChange_description = "Volume Rate of Change measures the change in a stock's volume over some period. It is useful in identifying periods where a security may be overbought or oversold.";
        mc_VolumeRateOfChange_lineColor = "#38AEFF";
        mc_VolumeRateOfChange_zeroLineColor = "#77000000";

        mc_WeightedMovingAverageFirst_name = "Weighted Moving Average (WMA) 1";
        mc_WeightedMovingAverageFirst_shortName = "WMA 1";
        mc_WeightedMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 1 is the shortest averaging period - often set to 20 days.";
        mc_WeightedMovingAverageFirst_lineColor = "#FFB800";

        mc_WeightedMovingAverageSecond_name = "Weighted Moving Average (WMA) 2";
        mc_WeightedMovingAverageSecond_shortName = "WMA 2";
        mc_WeightedMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 2 is the middle averaging period - often set to 50 days.";
        mc_WeightedMovingAverageSecond_lineColor = "#FFB800";

        mc_WeightedMovingAverageThird_name = "Weighted Moving Average (WMA) 3";
        mc_WeightedMovingAverageThird_shortName = "WMA 3";
        mc_WeightedMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 3 is the longest averaging period - often set to 200 days.";
        mc_WeightedMovingAverageThird_lineColor = "#FFB800";

        mc_WilliamsR_name = "Williams %R";
        mc_WilliamsR_shortName = "Williams %R";
        mc_WilliamsR_description = "Williams %R, or just %R, is a technical analysis oscillator showing the current closing price in relation to the high and low of the past N days (for a given N). Its purpose is to tell whether a stock or commodity market is trading near the high or the low, or somewhere in between, of its recent trading range.";
        mc_WilliamsR_lineColor = "#38AEFF";
        mc_WilliamsR_fiftyLineColor = "#77000000";
        mc_WilliamsR_overBoughtColor = "#55AAAAAA";
        mc_WilliamsR_overSoldColor = "#55AAAAAA";

        mc_AverageTrueRange_name = "Average True Range";
        mc_AverageTrueRange_shortName = "ATR";
        mc_AverageTrueRange_description = "Average True Range is a volatility indicator that measures how much a security\u2019s price moves in a typical period. It differs from statistical measures like Standard Deviation in that it uses the Open, High, Low, and Closing prices to calculate the range, whereas Standard Deviation only uses closing prices.";
        mc_AverageTrueRange_lineColor = "#38AEFF";

        mc_AwesomeOscillator_name = "Awesome Oscillator";
        mc_AwesomeOscillator_shortName = "AWES OSC";
        mc_AwesomeOscillator_description = "Awesome Oscillator measures short-term momentum in a security. It is displayed as a histogram of the difference between two simple moving averages of the midpoints of each period's prices.";
        mc_AwesomeOscillator_upColor = "#339F39";
        mc_AwesomeOscillator_downColor = "#CC3333";

        // Y axes sit on the right in both panes, and plus-indicator buttons and legends start
        // hidden.
        autoSetDecimalPlaces = true;
        showCurrencySymbol = false;
        positionUpperYAxisOnRight = true;
        positionLowerYAxisOnRight = true;
        showUpperPlusIndicator = false;
        showLowerPlusIndicator = false;
        showUpperIndicatorLegend = false;
        showLowerIndicatorLegend = false;

        // Events start not tappable; not themed.
        eventsTappable = false;

        // The upper pane shows X minor and major ticks but only Y major ticks, and uses dashed
        // major grid lines. The lower pane below turns X minor ticks off as well.
        upperUseDashedMajorGridLines = true;
        enableUpperXAxisMinorTicks = true;
        enableUpperXAxisMajorTicks = true;
        enableUpperYAxisMinorTicks = false;
        enableUpperYAxisMajorTicks = true;
        enableUpperXAxisLegendText = true;
        enableUpperYAxisLegendText = false;

        lowerUseDashedMajorGridLines = true;
        enableLowerXAxisMajorTicks = true;
        enableLowerXAxisMinorTicks = false;
        enableLowerYAxisMajorTicks = true;
        enableLowerYAxisMinorTicks = false;
        enableLowerXAxisLegendText = true;
        enableLowerYAxisLegendText = false;

        // No-data message and colour are the same for both panes.
        stringUpperChartNoDataMessage = "No information available";
        stringLowerChartNoDataMessage = "No information available";
        colorUpperChartNoData = "#FFFFFF";
        colorLowerChartNoData = "#FFFFFF";

        // Assigned a boxed false. Code reading it must still allow for null, because a parcel can
        // deliver null through readValue.
        mc_HideLowerChartAutomatically = false;

        // Layout and legend backgrounds start at "#FAFBFC". The dark theme moves the layout to
        // "#292A2B" and both legends to "#2A2A2A".
        colorChartLayoutBackgroundColor = "#FAFBFC";
        colorUpperLegendBackgroundColor = "#FAFBFC";
        colorLowerLegendBackgroundColor = "#FAFBFC";

        // Custom date formats are on by default, with the pattern strings that follow.
        enableCustomDateFormat = true;
        yearFormat = "yyyy";
        monthYearFormat = "MMM yyyy";
        monthDayFormat = "M/d";
        monthDayYearFormat = "MM/dd/yy";
        hourMinuteFormat = "h:mm a";
        hourFormat = "h a";
        // A sample label, not a pattern.
        sampleStringForTickLabelWidth = "Sep 2014";

        abbreviation_billions = "B";
        abbreviation_millions = "M";
        abbreviation_thousands = "K";

        // Two forced decimal places; an int parcelled just before the Y axis padding float.
        forceDecimalPlaces = 2;

        YAxisPaddingPercent = 5.0F;

        update = "Update";
        remove = "Remove";
        cancel = "Cancel";
        open = "Open";
        high = "High";
        low = "Low";
        close = "Close";

        // Fibonacci line colours are four distinct opaque six-digit values, and the text size 20
        // is stored as a float.
        mc_Fibonacci_color = "#ffffff";
        mc_Fibonacci_firstLineColor = "#FC3649";
        mc_Fibonacci_secondLineColor = "#FFBC36";
        mc_Fibonacci_thirdLineColor = "#4171DD";
        mc_Fibonacci_fourthLineColor = "#53EE33";
        // Assigned from the int literal 20 and widened to the float 20.0, as the boolean
        // constructor writes explicitly.
        mc_Fibonacci_textSize = 20;

        mc_FibonacciArc_firstLabelColor =  "#FFF10E1B";
        mc_FibonacciArc_secondLabelColor = "#FFE7A82B";
        mc_FibonacciArc_thirdLabelColor =  "#FF2DA732";
        mc_FibonacciArc_fourthLabelColor = "#FF3A886E";
        mc_FibonacciArc_endLabelColor =    "#FF777777";

        mc_FibonacciArc_firstZoneColor =  "#55A92B21";
        mc_FibonacciArc_secondZoneColor = "#55699C1E";
        mc_FibonacciArc_thirdZoneColor =  "#5524B829";
        mc_FibonacciArc_fourthZoneColor = "#55378A6E";
        mc_FibonacciArc_fifthZoneColor =  "#555A5A5A";

        mc_FibonacciArc_firstLineColor =   "#FFF10E1B";
        mc_FibonacciArc_secondLineColor =  "#FFE7A82B";
        mc_FibonacciArc_thirdLineColor =   "#FF2DA732";
        mc_FibonacciArc_fourthLineColor =  "#FF3A886E";
        mc_FibonacciArc_endLineColor =     "#FF666666";

        // Arc trend line and percentages are shown by default, with percentages as percent values
        // rather than decimals.
        mc_showTrendLineOnFibonacciArc = true;
        mc_showPercentagesOnFibonacciArc = true;
        mc_showPercentagesAsDecimalsOnFibonacciArc = false;
        mc_FibonacciArc_textSize = 10;

        upperChartBorderColor = "#00FFFFFF";
        upperChartBorderEnabled = false;
        lowerChartBorderColor = "#00FFFFFF";
        lowerChartBorderEnabled = false;
        chartViewBorderColor = "#00FFFFFF";
        // The whole-view border is on in the light default with a transparent colour; setDarkTheme
        // turns the flag off and setLightTheme turns it back on.
        chartViewBorderEnabled = true;

        rollingDividendColor = "#0000B9";
        eventPopoverColor = "#000000";

        //Drawing tool default colors
        trendLineUpColor = "#00FF00";
        // Trend colours default to "#00FF00" up, "#FF0000" down and "#AAAAAA" neutral. The slope
        // flag set further down starts true.
        trendLineDownColor = "#FF0000";
        trendLineNeutralColor = "#AAAAAA";

        // Every drawing tool gets a colour and an int literal width 2 that is widened to the float
        // 2.0.
        levelLineColor = "#9D9D9D";
        levelLineWidth = 2;

        rayLineColor = "#7F0F7E";
        rayLineWidth = 2;

        extendedLineColor = "#FEA428";
        extendedLineWidth = 2;

        rectangleLineColor = "#97040B";
        rectangleLineWidth = 2;

        ellipseLineColor = "#FEA428";
        ellipseLineWidth = 2;

        // Compare zero bar, Bollinger fill and slope-based trend colour all start enabled.
        enableCompareZeroBar = true;
        enableBollingerBandsFill = true;
        isTrendlineColorBasedOnSlope = true;

        shouldLoadDataOnPan = true;
        shouldLoadDataOnZoomOut = true;

        // Instruction text for removing a comparison.
        stringComparisonRemove = "Tap the Remove button to clear this comparison.";

        stringParameterNameAccelerationIncrease = "AccelerationIncrease";
        stringParameterNameAccelerationMaximum = "AccelerationMaximum";
        stringParameterNameDifferencePeriod = "DifferencePeriod";
        stringParameterNameEarningsType = "EarningsType";
        stringParameterNameEMAPeriod = "EMAPeriod";
        stringParameterNameFactor1 = "Factor1";
        stringParameterNameFactor2 = "Factor2";
        stringParameterNameFactor3 = "Factor3";
        stringParameterNameFastPoints = "Fast points";
        stringParameterNameInitialPosition = "InitialPosition";
        stringParameterNamePercent = "Percent";
        stringParameterNamePeriod1 = "Period1";
        stringParameterNamePeriod2 = "Period2";
        stringParameterNamePeriod3 = "Period3";
        stringParameterNamePeriod = "Period";
        stringParameterNameSetupLine = "SetupLine";
        stringParameterNameSlowPoints = "Slow points";
        stringParameterNameSmoothing = "Smoothing";
        stringParameterNameStandardDeviation = "Standard Deviation";
        stringParameterNameTriggerLine = "TriggerLine";

        //Rolling dividend
        nameRollingDividend = "Rolling Dividend";
        nameShortRollingDividend = "Div TTM";
        descriptionRollingDividend = "A trailing 12 month sum of dividends paid.";

        // Short annotation labels for the three event types.
        stringLabelAnnotationDividend = "Dividend";
        stringLabelAnnotationEarnings = "Earnings";
        stringLabelAnnotationSplit = "Split";

        // Light candlestick style colour; setDarkTheme changes it to "#777777".
        colorStyleCandlestick = "#444444";

        indicatorUpperButtonBarInteractionEnabled=true;
        indicatorLowerButtonBarInteractionEnabled=true;

        //Returns calculator options
        disableReturnsGesture = false;
        // Returns calculator colours are fixed: green rising, red falling, grey no change,
        // near-black text on "#f7f7f7". setTheme leaves them as they are.
        colorReturnsCalculatorRising = "#00FF00";
        colorReturnsCalculatorFalling = "#FF0000";
        colorReturnsCalculatorNoChange = "#888888";
        colorReturnsCalculatorForeground = "#111111";
        colorReturnsCalculatorBackground = "#f7f7f7";
        colorReturnsCalculatorText = "#111111";
        // Casting the double 0.5 gives the float 0.5, the same value the other constructors write
        // as 0.5f.
        returnsYPositionPercentage = (float) 0.5;
        returnsCalculatorTextSize = 12;
        enableReturnsDotOnLineAnnotation = false;

        returnsBackgroundShadingPositionOutsideLines = false;
        // Diameter 0 and a null shading colour are the defaults; the null passes through the
        // parcel as null.
        returnsDotAnnotationDiameter = 0;
        returnsBackgroundShadingColor = null;

        // Stored as text and parcelled as a string.
        timeZone = "America/New_York";

        isMinOneDayDateCountEnabled = true;
        minOneDayDateCount = 12;
        showFirstLabelOfDayAsDate = true;

        // Loading progress is shown by default, and the compare zero bar width is 2.
        showLoadingProgress = true;
        widthSymbolCompareZeroBar = 2;
        colorSymbolCompareZeroBar = "#888888";
        shouldResetNormalizeDateWhenPanning = false;

        // The comparison vertical bar is enabled (its disable flag is false), width 2, black; only
        // its colour is themed.
        disableComparisonVerticalBar = false;
        widthComparisonVerticalBar = 2;
        colorComparisonVerticalBar = "#000000";

        indicatorLowerButtonBarShown = true;
        indicatorPlusButtonShown = true;

        //Arrow Annotation
        colorArrowLine = "#4983B3";
        // Arrow line width 2 and arrow width 10, both stored as floats.
        widthArrowLine = 2;
        widthArrow = 10;

        // Off by default; the threshold below is stored even while the flag is off.
        enablePanLoadFrequencyChange = false;
        panLoadFrequencyChangeMinimumDataPoints = 60; // number of datapoints at which pan load property changes

        // Set only after every assignment above, so a true flag means the defaults are fully in
        // place; the boolean constructor follows the same rule after its optional dark palette.
        isLoaded = true;
    }


	/**
	 * Rebuilds an instance from a parcel written by writeToParcel. Field initializers run first,
	 * then the default block, then the reads. The reads must match writeToParcel one for one in
	 * order and type: int with readInt, float with readFloat, boolean as a byte compared with
	 * zero, string with readString. Dropping or adding a read on one side only moves every later
	 * value onto the wrong field. No palette method runs; dark colours arrive as stored strings,
	 * and the theme flag is read last.
	 */
	protected Configuration(Parcel in) {
		// Defaults for the remaining settings, replaced by the parcel values below
		mc_BBandPercentB_overboughtText = "Overbought";
		// Same spaced oversold text as the other constructors; the parcel read later replaces it.
		mc_BBandPercentB_oversoldText = "Oversold     ";

		mc_BBandsWidth_name = "Bollinger Bands Width";
		mc_BBandsWidth_shortName = "BBands Width";
		mc_BBandsWidth_description = "Bollinger Bands Width is a measure of volatility. It is calculated by subtracting the lower band's price from the upper band and dividing the result by the middle band.";
		mc_BBandsWidth_lineColor = "#FFCB6A";

		// Joining a String and a char gives the same "Bollinger Bands" with the registered sign
		// that the other constructors produce from a literal.
		mc_BollingerBands_name = "Bollinger Bands"+'\u00ae';
		mc_BollingerBands_shortName = "Bollinger"+'\u00ae';
		mc_BollingerBands_description = "Bollinger Bands are created by plotting the standard deviation around a moving average and are expected to capture approximately 95% of all price action. They are also used to highlight periods of high and low volatility.";
		mc_BollingerBands_lineColor = "#EA7125";
		mc_BollingerBands_fillColor = "#889E9E9E";

		mc_ChaikinVolatillity_name = "Chaikin's Volatility";
		mc_ChaikinVolatillity_shortName = "Chaikin's";
		mc_ChaikinVolatillity_description = "The Chaikin's Volatility function determines the volatility of a financial data series using the percent change in a moving average of the high versus low price over a given time.";
		mc_ChaikinVolatillity_lineColor = "#38AEFF";
		mc_ChaikinVolatillity_zeroLineColor = "#77000000";

		mc_DirectionalMovementIndex_name = "Directional Movement Index (DMI)";
		mc_DirectionalMovementIndex_shortName = "DMI";
		mc_DirectionalMovementIndex_description = "The DMI is a trend indicator that uses high and low prices as well as the true range to determine whether a security is in an uptrend or a downtrend. The ADX line describes the strength of the trend.";
		mc_DirectionalMovementIndex_lineColor = "#38AEFF";
		mc_DirectionalMovementIndex_minusDILineColor = "#CC3333";
		mc_DirectionalMovementIndex_plusDILineColor = "#339F39";

		mc_DirectionalMovementIndexADX_name = "Directional Movement Index ADX";
		mc_DirectionalMovementIndexADX_shortName = "DMI ADX";
		mc_DirectionalMovementIndexADX_description = "The Average Directional Movement Index, ADX, is an indicator that describes the strength of a security's trend. When the index is rising, the trend is increasing. Higher values are better than lower values and many analysts look for a daily ADX of at least 20 or 25 in their trend following models. Note that the index does not measure direction (i.e. a bullish or bearish trend), only strength.";
		mc_DirectionalMovementIndexADX_lineColor = "#38AEFF";

		mc_DirectionalMovementIndexADXR_name = "Directional Movement Index ADXR";
		mc_DirectionalMovementIndexADXR_shortName = "DMI ADXR";
		mc_DirectionalMovementIndexADXR_description = "The Average Directional Movement Index Rating, ADXR, is a derivative of the ADX indicator. It is calculated by averaging today's ADX with the ADX from 14 days ago. This results in a line that is similar to the ADX but less sensitive to short-term price fluctuations. In general, investors can use the ADXR as a smoothed version of the ADX. One additional use for the ADXR is to compare it to the ADXR's of other securities. Those with the highest values are exhibiting the strongest trends.";
		mc_DirectionalMovementIndexADXR_lineColor = "#38AEFF";
		mc_DirectionalMovementIndexADXR_adxLineColor = "#F4C600";

		// Assigns the dividends name, which the other two constructors leave to the field
		// initializer; the parcel read replaces it.
		mc_Dividends_name = "Dividends";
		mc_Dividends_shortName = "Dividends";
		mc_Dividends_description = "A distribution of a portion of a company's earnings, decided by the board of directors, to a class of its shareholders.";
		mc_Dividends_eventTitle = "D";
		mc_Dividends_eventBackgroundColor = "#ECE6DD";
		mc_Dividends_eventBorderColor = "#0076E4";
		mc_Dividends_eventStickColor = "#0076E4";
		mc_Dividends_eventBorderSize = 3;
		mc_Dividends_eventStickWidth = 2;
		mc_Dividends_eventStickHeight = 30;
		mc_Dividends_eventTextColor = "#000000";
		mc_Dividends_eventTextSize = 12;
		mc_Dividends_eventCustomBackgroundID = 0;
		mc_Dividends_eventShowArrow = false;
		mc_Dividends_eventSetAboveLine = true;

		mc_DividendYield_name = "Dividend Yield";
		mc_DividendYield_shortName = "Div Yield";
		mc_DividendYield_description = "A measure of how much an investor pays in order to receive the dividend. It is calculated by dividing the most recent dividend (annualized) by the stock price.";
		mc_DividendYield_lineColor = "#0000B9";

		mc_Earnings_name = "Earnings";
		mc_Earnings_shortName = "Earnings";
		mc_Earnings_description = "The amount of profit that a company produces during a specific period, which is usually defined as a quarter or a year.";
		mc_Earnings_eventTitle = "E";
		mc_Earnings_eventBackgroundColor = "#ECE6DD";
		mc_Earnings_eventBorderColor = "#0FB438";
		mc_Earnings_eventStickColor = "#0FB438";
		mc_Earnings_eventBorderSize = 3;
		mc_Earnings_eventStickWidth = 2;
		mc_Earnings_eventStickHeight = 30;
		mc_Earnings_eventTextColor = "#000000";
		mc_Earnings_eventTextSize = 12;
		mc_Earnings_eventCustomBackgroundID = 0;
		mc_Earnings_eventShowArrow = true;
		mc_Earnings_eventSetAboveLine = false;

		mc_ExponentialMovingAverageFirst_name = "Exponential Moving Average (EMA) 1";
		mc_ExponentialMovingAverageFirst_shortName = "EMA 1";
		mc_ExponentialMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nEMA 1 is the shortest averaging period - often set to 20 days.";
		mc_ExponentialMovingAverageFirst_lineColor = "#7499BC";

		mc_ExponentialMovingAverageSecond_name = "Exponential Moving Average (EMA) 2";
		mc_ExponentialMovingAverageSecond_shortName = "EMA 2";
		mc_ExponentialMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nEMA 2 is the middle averaging period - often set to 50 days.";
		mc_ExponentialMovingAverageSecond_lineColor = "#7499BC";

		mc_ExponentialMovingAverageThird_name = "Exponential Moving Average (EMA) 3";
		mc_ExponentialMovingAverageThird_shortName = "EMA 3";
		mc_ExponentialMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nSMA 3 is the longest averaging period - often set to 200 days.";
		mc_ExponentialMovingAverageThird_lineColor = "#7499BC";

		mc_LatestPrice_name = "Latest Price";
		mc_LatestPrice_shortName = "Latest Price";
		mc_LatestPrice_description = "The latest closing price.";
		mc_LatestPrice_lineColor = "#884A4138";
		mc_LatestPrice_borderColor = "#4A4138";
		mc_LatestPrice_backgroundColor = "#00000000";
		mc_LatestPrice_textColor = "#483F35";

		mc_LinearRegression_name = "Linear Regression";
		mc_LinearRegression_shortName = "LRegression";
		mc_LinearRegression_description = "The straight line that best fits the values of data points.";
		mc_LinearRegression_lineColor = "#FF00FF";

		mc_MassIndex_name = "Mass Index";
		mc_MassIndex_shortName = "Mass Index";
		mc_MassIndex_description = "The Mass Index helps to identify reversals of trend. It is based on the notion that there is a tendency for reversal when the price range widens and therefore compares previous trading ranges (highs minus lows).";
		mc_MassIndex_lineColor = "#38AEFF";
		mc_MassIndex_setupLineColor = "#FF7926";
		mc_MassIndex_triggerLineColor = "#1574B3";

		mc_Momentum_name = "Momentum";
		mc_Momentum_shortName = "Momentum";
		mc_Momentum_description = "The Momentum Indicator measures the rate with which a security's price changes.";
		mc_Momentum_lineColor = "#AA09CFD4";
		mc_Momentum_belowLineColor = "#AAD40964";

		mc_MoneyFlow_name = "Money Flow";
		mc_MoneyFlow_shortName = "Money";
		mc_MoneyFlow_description = "The Money Flow Index describes the rate at which money is flowing into or out of a security. It is similar to the RSI but includes volume within the calculation in addition to price.";
		mc_MoneyFlow_lineColor = "#38AEFF";

		mc_MoneyFlowIndex_name = "Money Flow Index";
		mc_MoneyFlowIndex_shortName = "MFI";
		mc_MoneyFlowIndex_description = "The Money Flow Index describes the rate at which money is flowing into or out of a security. It is similar to the RSI but includes volume within the calculation in addition to price.";
		mc_MoneyFlowIndex_lineColor = "#38AEFF";
		mc_MoneyFlowIndex_fiftyLineColor = "#77000000";
		mc_MoneyFlowIndex_overBoughtColor = "#55AAAAAA";
		mc_MoneyFlowIndex_overSoldColor = "#55AAAAAA";

		mc_MovingAverageConvergenceDivergence_name = "Moving Average Convergence-Divergence (MACD)";
		mc_MovingAverageConvergenceDivergence_shortName = "MACD";
		mc_MovingAverageConvergenceDivergence_description = "The MACD indicator is a collection of three signals calculated from historical price data most often the closing price. The first line, called the 'MACD line', equals the difference between a 'fast' (short period) exponential moving average (EMA), and a 'slow' (longer period) EMA. The MACD line is charted over time, along with an EMA of the MACD line (termed the 'signal line'). The difference (or divergence) between the MACD line and the signal line is shown as a bar graph.";
		mc_MovingAverageConvergenceDivergence_lineColor = "#38AEFF";
		mc_MovingAverageConvergenceDivergence_signalLineColor = "#F4C600";
		mc_MovingAverageConvergenceDivergence_aboveHistogramColor = "#339F39";
		mc_MovingAverageConvergenceDivergence_belowHistogramColor = "#CC3333";

		mc_MovingAverageEnvelope_name = "Moving Average Envelope (MAE)";
		mc_MovingAverageEnvelope_shortName = "MAE";
		mc_MovingAverageEnvelope_description = "Moving Average Envelopes provide context around a security's recent price range.";
		mc_MovingAverageEnvelope_lineColor = "#00A0DF";

		mc_OnBalanceVolume_name = "On Balance Volume";
		mc_OnBalanceVolume_shortName = "BAL.VOL";
		mc_OnBalanceVolume_description = "On Balance Volume measures the strength of buying or selling pressure on a security. It represents the cumulative total of volume since indicator inception and adds volume on up days while subtracting the volume on down days.";
		mc_OnBalanceVolume_lineColor = "#38AEFF";

		mc_ParabolicSAR_name = "Parabolic Stop and Reverse";
		mc_ParabolicSAR_shortName = "PSAR";
		mc_ParabolicSAR_description = "Parabolic SAR (Parabolic Stop and Reverse) is a method to find potential reversals in the market price direction of traded goods such as securities or currency exchanges.";
		mc_ParabolicSAR_lineColor = "#FFAACC";

		mc_PERange_name = "P/E Range";
		mc_PERange_shortName = "P/E Range";
		mc_PERange_description = "PE Range shows the PE for each period calculated using the high and low prices for that period.";
		mc_PERange_lineColor = "#0000B9";
		mc_PERange_bottomLineColor = "#0000B9";

		mc_PERatio_name = "P/E Ratio";
		mc_PERatio_shortName = "PE";
		mc_PERatio_description = "Defines how much per dollar of earnings investors are willing to pay. PE is calculated as the stock price divided by the trailing 12 months of earnings.";
		mc_PERatio_lineColor = "#0000B9";

		mc_PeriodicHighLow_name = "High Low";
		mc_PeriodicHighLow_shortName = "High Low";
		mc_PeriodicHighLow_description = "Period High Low.";
		mc_PeriodicHighLow_highColor = "#31A745";
		mc_PeriodicHighLow_lowColor = "#FF0000";

		mc_showDisplaySymbolInLegendInsteadOfNameShortPrice = false;

		mc_Price_name = "Price";
		mc_Price_shortName = "Price";
		mc_Price_description = "The final price at which a security is traded on a given trading day. The closing price represents the most up-to-date valuation of a security until trading commences again on the next trading day.";
		mc_Price_lineColor = "#0067C6";
		mc_Price_mountainLineColor = "#0067C6";
		mc_Price_mountainFillColor = "#660067C6";
		mc_Price_candlestickRisingColor = "#0067C6";
		mc_Price_candlestickFallingColor = "#CC3333";
		// The int literal 1 widens to the float 1.0, equal to the 1.0F and 1.0f used in the other
		// constructors.
		mc_Price_candlestickStickWidth = 1;
		mc_Price_barColor = "#0067C6";
		mc_Price_barBelowZeroColor = "#D40964";
		mc_Price_ohlcRisingColor = "#0067C6";
		mc_Price_ohlcFallingColor = "#CC3333";
		mc_Price_ohlcArmWidth = 1.3f;
		mc_Price_ohlcTrunkWidth = 1.3f;
		mc_Price_dotColor = "#0067C6";
		// The int 4 widens to 4.0, matching 4.0F elsewhere.
		mc_Price_dotRadius = 4;

		mc_PriceChannel_name = "Price Channel";
		mc_PriceChannel_shortName = "Price Ch.";
		mc_PriceChannel_description = "Price Channel is a trending indicator that shows the high and low prices for a period. It is typically a bullish signal when a stock breaks out above the prior high for a period.";
		mc_PriceChannel_lineColor = "#A2AD00";

		mc_PriceRateOfChange_name = "Price Rate of Change";
		mc_PriceRateOfChange_shortName = "PROC";
		mc_PriceRateOfChange_description = "Price Rate of Change measures the change in a stock's price over some period. It is useful in identifying periods where a security may be overbought or oversold.";
		mc_PriceRateOfChange_lineColor = "#38AEFF";
		mc_PriceRateOfChange_zeroLineColor = "#77000000";

		mc_RelativeStrengthIndex_name = "Relative Strength Index";
		mc_RelativeStrengthIndex_shortName = "RSI";
		mc_RelativeStrengthIndex_description = "The Relative Strength Index is a momentum indicator which compares the magnitude of recent gains to recent losses in an attempt to determine overbought and oversold conditions.";
		mc_RelativeStrengthIndex_lineColor = "#38AEFF";
		mc_RelativeStrengthIndex_fiftyLineColor = "#77000000";
		mc_RelativeStrengthIndex_overBoughtColor = "#55AAAAAA";
		mc_RelativeStrengthIndex_overSoldColor = "#55AAAAAA";

		mc_Revenue_name = "Revenue";
		mc_Revenue_shortName = "Revenue";
		mc_Revenue_description = "The amount of money that a company actually receives during a specific period including discounts and deductions for returned merchandise. It is the gross income figure from which costs are subtracted to determine net income.";
		mc_Revenue_lineColor = "#0000B9";

		mc_RollingEarningsPerShare_name = "Rolling EPS";
		mc_RollingEarningsPerShare_shortName = "Rolling EPS";
		mc_RollingEarningsPerShare_description = "A sum of the trailing 12 months of earnings per share.";
		mc_RollingEarningsPerShare_lineColor = "#0000B9";

		mc_SimpleMovingAverageFirst_name = "Simple Moving Average (SMA) 1";
		mc_SimpleMovingAverageFirst_shortName = "SMA 1";
		mc_SimpleMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend.\nSMA 1 is the shortest averaging period - often set to 20 days.";
		mc_SimpleMovingAverageFirst_lineColor = "#F6DB7F";

		mc_SimpleMovingAverageSecond_name = "Simple Moving Average (SMA) 2";
		mc_SimpleMovingAverageSecond_shortName = "SMA 2";
		mc_SimpleMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend.\nSMA 2 is the middle averaging period - often set to 50 days.";
		mc_SimpleMovingAverageSecond_lineColor = "#F6DB7F";

		mc_SimpleMovingAverageThird_name = "Simple Moving Average (SMA) 3";
		mc_SimpleMovingAverageThird_shortName = "SMA 3";
		mc_SimpleMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend. SMA 3 is the longest averaging period - often set to 200 days.";
		mc_SimpleMovingAverageThird_lineColor = "#F6DB7F";

		mc_Splits_name = "Splits";
		mc_Splits_shortName = "Splits";
		mc_Splits_description = "A corporate action in which a company's existing shares are divided into multiple shares.";
		mc_Splits_eventTitle = "S";
		mc_Splits_eventBackgroundColor = "#ECE6DD";
		mc_Splits_eventBorderColor = "#BC8D6D";
		mc_Splits_eventStickColor = "#BC8D6D";
		mc_Splits_eventBorderSize = 3;
		mc_Splits_eventStickWidth = 2;
		mc_Splits_eventStickHeight = 30;
		mc_Splits_eventTextColor = "#000000";
		mc_Splits_eventTextSize = 12;
		mc_Splits_eventCustomBackgroundID = 0;
		mc_Splits_eventShowArrow = false;
		mc_Splits_eventSetAboveLine = false;

		mc_StochasticsOscillatorFast_name = "Fast Stochastics";
		mc_StochasticsOscillatorFast_shortName = "Fast Stochastics";
		mc_StochasticsOscillatorFast_description = "Stochastic Fast plots the location of the current price in relation to the range of a certain number of prior bars (dependent upon user-input, usually 14-periods). In general, stochastics are used to measure overbought and oversold conditions. Above 80 is generally considered overbought and below 20 is considered oversold.";
		mc_StochasticsOscillatorFast_kLineColor = "#38AEFF";
		mc_StochasticsOscillatorFast_dLineColor = "#F4C600";
		mc_StochasticsOscillatorFast_fiftyLineColor = "#77000000";
		mc_StochasticsOscillatorFast_overBoughtColor = "#55AAAAAA";
		mc_StochasticsOscillatorFast_overSoldColor = "#55AAAAAA";

		mc_StochasticsOscillatorSlow_name = "Slow Stochastics";
		mc_StochasticsOscillatorSlow_shortName = "Slow Stochastics";
		mc_StochasticsOscillatorSlow_description = "Stochastic Slow plots the location of the current price in relation to the range of a certain number of prior bars (dependent upon user-input, usually 14-periods). In general, stochastics are used to measure overbought and oversold conditions. Above 80 is generally considered overbought and below 20 is considered oversold.";
		mc_StochasticsOscillatorSlow_kLineColor = "#38AEFF";
		mc_StochasticsOscillatorSlow_dLineColor = "#F4C600";
		mc_StochasticsOscillatorSlow_fiftyLineColor = "#77000000";
		mc_StochasticsOscillatorSlow_overBoughtColor = "#55AAAAAA";
		mc_StochasticsOscillatorSlow_overSoldColor = "#55AAAAAA";

		mc_TimeSeriesForecast_name = "Time Series Forecast (TSF)";
		mc_TimeSeriesForecast_shortName = "TSF";
		mc_TimeSeriesForecast_description = "The Time Series Forecast function predicts a future value of a field using the value of a given period linear regression line.";
		mc_TimeSeriesForecast_lineColor = "#B28FBA";

		mc_UltimateOscillator_name = "Ultimate Oscillator";
		mc_UltimateOscillator_shortName = "ULT OSC";
		mc_UltimateOscillator_description = "The Ultimate Oscillator captures momentum across three different time frames. Many momentum oscillators surge at the beginning of a strong advance and then form bearish divergence as the advance continues. The Ultimate Oscillator attempts to correct this fault by incorporating longer time frames into the basic formula.";
		mc_UltimateOscillator_lineColor = "#38AEFF";
		mc_UltimateOscillator_fiftyLineColor = "#77000000";
		mc_UltimateOscillator_overBoughtColor = "#55AAAAAA";
		mc_UltimateOscillator_overSoldColor = "#55AAAAAA";

		mc_UpDown_name = "UpDown";
		mc_UpDown_shortName = "UpDown";
		mc_UpDown_description = "The Up/Down Volume Ratio identifies stocks that have a high probability of experiencing either a prolonged up or down move.";
		mc_UpDown_upColor = "#339F39";
		mc_UpDown_downColor = "#CC3333";

		mc_Volume_name = "Volume";
		mc_Volume_shortName = "Volume";
		mc_Volume_description = "Volume is a measure of how much of a given financial asset has been traded in a given period of time.";
		mc_Volume_noChangeColor = "#EA7600";
		mc_Volume_upColor = "#339F39";
		mc_Volume_downColor = "#CC3333";

		mc_VolumeRateOfChange_name = "Volume Rate of Change";
		mc_VolumeRateOfChange_shortName = "VROC";
		mc_VolumeRateOfChange_description = "Volume Rate of Change measures the change in a stock's volume over some period. It is useful in identifying periods where a security may be overbought or oversold.";
		mc_VolumeRateOfChange_lineColor = "#38AEFF";
		mc_VolumeRateOfChange_zeroLineColor = "#77000000";

		mc_WeightedMovingAverageFirst_name = "Weighted Moving Average (WMA) 1";
		mc_WeightedMovingAverageFirst_shortName = "WMA 1";
		mc_WeightedMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 1 is the shortest averaging period - often set to 20 days.";
		mc_WeightedMovingAverageFirst_lineColor = "#FFB800";

		mc_WeightedMovingAverageSecond_name = "Weighted Moving Average (WMA) 2";
		mc_WeightedMovingAverageSecond_shortName = "WMA 2";
		mc_WeightedMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 2 is the middle averaging period - often set to 50 days.";
		mc_WeightedMovingAverageSecond_lineColor = "#FFB800";

		mc_WeightedMovingAverageThird_name = "Weighted Moving Average (WMA) 3";
		mc_WeightedMovingAverageThird_shortName = "WMA 3";
		mc_WeightedMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 3 is the longest averaging period - often set to 200 days.";
		mc_WeightedMovingAverageThird_lineColor = "#FFB800";

		mc_WilliamsR_name = "Williams %R";
		mc_WilliamsR_shortName = "Williams %R";
		mc_WilliamsR_description = "Williams %R, or just %R, is a technical analysis oscillator showing the current closing price in relation to the high and low of the past N days (for a given N). Its purpose is to tell whether a stock or commodity market is trading near the high or the low, or somewhere in between, of its recent trading range.";
		mc_WilliamsR_lineColor = "#38AEFF";
		mc_WilliamsR_fiftyLineColor = "#77000000";
		mc_WilliamsR_overBoughtColor = "#55AAAAAA";
		mc_WilliamsR_overSoldColor = "#55AAAAAA";

		mc_AverageTrueRange_name = "Average True Range";
		mc_AverageTrueRange_shortName = "ATR";
		mc_AverageTrueRange_description = "Average True Range is a volatility indicator that measures how much a security\u2019s price moves in a typical period. It differs from statistical measures like Standard Deviation in that it uses the Open, High, Low, and Closing prices to calculate the range, whereas Standard Deviation only uses closing prices.";
		mc_AverageTrueRange_lineColor = "#38AEFF";

		mc_AwesomeOscillator_name = "Awesome Oscillator";
		mc_AwesomeOscillator_shortName = "AWES OSC";
		mc_AwesomeOscillator_description = "Awesome Oscillator measures short-term momentum in a security. It is displayed as a histogram of the difference between two simple moving averages of the midpoints of each period's prices.";
		mc_AwesomeOscillator_upColor = "#339F39";
		mc_AwesomeOscillator_downColor = "#CC3333";

		autoSetDecimalPlaces = true;
		showCurrencySymbol = false;

		positionUpperYAxisOnRight = true;
		positionLowerYAxisOnRight = true;

		showUpperPlusIndicator = false;
		showLowerPlusIndicator = false;

		showUpperIndicatorLegend = false;
		showLowerIndicatorLegend = false;

		eventsTappable = false;

		//upper x-axis
		upperUseDashedMajorGridLines = true;
		enableUpperXAxisMinorTicks = true;
		enableUpperXAxisMajorTicks = true;
		enableUpperYAxisMinorTicks = false;
		enableUpperYAxisMajorTicks = true;

		enableUpperXAxisLegendText = true;
		enableUpperYAxisLegendText = false;

		//lower x-axis
		lowerUseDashedMajorGridLines = true;
		enableLowerXAxisMajorTicks = true;
		enableLowerXAxisMinorTicks = false;
		enableLowerYAxisMajorTicks = true;
		enableLowerYAxisMinorTicks = false;

		enableLowerXAxisLegendText = true;
		enableLowerYAxisLegendText = false;

		stringUpperChartNoDataMessage = "No information available";
		stringLowerChartNoDataMessage = "No information available";

		colorUpperChartNoData = "#FFFFFF";
		colorLowerChartNoData = "#FFFFFF";

		mc_HideLowerChartAutomatically = false;

		colorChartLayoutBackgroundColor = "#FAFBFC";

		colorUpperLegendBackgroundColor = "#FAFBFC";
		colorLowerLegendBackgroundColor = "#FAFBFC";

		//Date Formats
		enableCustomDateFormat = true;
		yearFormat = "yyyy";
		monthYearFormat = "MMM yyyy";
		monthDayFormat = "M/d";

		monthDayYearFormat = "MM/dd/yy";
		hourMinuteFormat = "h:mm a";
		hourFormat = "h a";
		sampleStringForTickLabelWidth = "Sep 2014";

		abbreviation_billions = "B";
		abbreviation_millions = "M";
		abbreviation_thousands = "K";

		forceDecimalPlaces = 2;

		// 5f is the same float as 5.0F and 5.0f in the other constructors.
		YAxisPaddingPercent = 5f;

		update = "Update";
		remove = "Remove";
		cancel = "Cancel";
		open = "Open";
		high = "High";
		low = "Low";
		close = "Close";

		mc_Fibonacci_color = "#ffffff";
		mc_Fibonacci_firstLineColor = "#FC3649";
		mc_Fibonacci_secondLineColor = "#FFBC36";
		mc_Fibonacci_thirdLineColor = "#4171DD";
		mc_Fibonacci_fourthLineColor = "#53EE33";
		mc_Fibonacci_textSize = 20;

		mc_FibonacciArc_firstLabelColor = "#FFF10E1B";
		mc_FibonacciArc_secondLabelColor = "#FFE7A82B";
		mc_FibonacciArc_thirdLabelColor = "#FF2DA732";
		mc_FibonacciArc_fourthLabelColor = "#FF3A886E";
		mc_FibonacciArc_endLabelColor = "#FF777777";

		mc_FibonacciArc_firstZoneColor = "#55A92B21";
		mc_FibonacciArc_secondZoneColor = "#55699C1E";
		mc_FibonacciArc_thirdZoneColor = "#5524B829";
		mc_FibonacciArc_fourthZoneColor = "#55378A6E";
		mc_FibonacciArc_fifthZoneColor = "#555A5A5A";

		mc_FibonacciArc_firstLineColor = "#FFF10E1B";
		mc_FibonacciArc_secondLineColor = "#FFE7A82B";
		mc_FibonacciArc_thirdLineColor = "#FF2DA732";
		mc_FibonacciArc_fourthLineColor = "#FF3A886E";
		mc_FibonacciArc_endLineColor = "#FF666666";

		mc_showTrendLineOnFibonacciArc = true;
		mc_showPercentagesOnFibonacciArc = true;
		mc_showPercentagesAsDecimalsOnFibonacciArc = false;
		mc_FibonacciArc_textSize = 10;

		upperChartBorderColor = "#00FFFFFF";
		upperChartBorderEnabled = false;

		lowerChartBorderColor = "#00FFFFFF";
		lowerChartBorderEnabled = false;

		chartViewBorderColor = "#00FFFFFF";
		chartViewBorderEnabled = true;

		rollingDividendColor = "#0000B9";

		eventPopoverColor = "#000000";

		trendLineUpColor = "#00FF00";
		trendLineDownColor = "#FF0000";
		trendLineNeutralColor = "#AAAAAA";

		levelLineColor = "#9D9D9D";
		levelLineWidth = 2f;

		rayLineColor = "#7F0F7E";
		rayLineWidth = 2f;

		extendedLineColor = "#FEA428";
		extendedLineWidth = 2f;

		rectangleLineColor = "#97040B";
		rectangleLineWidth = 2f;

		ellipseLineColor = "#FEA428";
		ellipseLineWidth = 2f;

		enableCompareZeroBar = true;
		enableBollingerBandsFill = true;
		isTrendlineColorBasedOnSlope = true;
		shouldLoadDataOnPan = true;
		shouldLoadDataOnZoomOut = true;

		stringComparisonRemove = "Tap the Remove button to clear this comparison.";

		stringParameterNameAccelerationIncrease = "AccelerationIncrease";
		stringParameterNameAccelerationMaximum = "AccelerationMaximum";
		stringParameterNameDifferencePeriod = "DifferencePeriod";
		stringParameterNameEarningsType = "EarningsType";
		stringParameterNameEMAPeriod = "EMAPeriod";
		stringParameterNameFactor1 = "Factor1";
		stringParameterNameFactor2 = "Factor2";
		stringParameterNameFactor3 = "Factor3";
		stringParameterNameFastPoints = "Fast points";
		stringParameterNameInitialPosition = "InitialPosition";
		stringParameterNamePercent = "Percent";
		stringParameterNamePeriod1 = "Period1";
		stringParameterNamePeriod2 = "Period2";
		stringParameterNamePeriod3 = "Period3";
		stringParameterNamePeriod = "Period";
		stringParameterNameSetupLine = "SetupLine";
		stringParameterNameSlowPoints = "Slow points";
		stringParameterNameSmoothing = "Smoothing";
		stringParameterNameStandardDeviation = "Standard Deviation";
		stringParameterNameTriggerLine = "TriggerLine";

		nameRollingDividend = "Rolling Dividend";
		nameShortRollingDividend = "Div TTM";
		descriptionRollingDividend = "A trailing 12 month sum of dividends paid.";
		stringLabelAnnotationDividend = "Dividend";
		stringLabelAnnotationEarnings = "Earnings";
		stringLabelAnnotationSplit = "Split";

		colorStyleCandlestick = "#444444";

		indicatorUpperButtonBarInteractionEnabled = true;
		indicatorLowerButtonBarInteractionEnabled = true;

		disableReturnsGesture = false;
		colorReturnsCalculatorRising = "#00FF00";
		colorReturnsCalculatorFalling = "#FF0000";
		colorReturnsCalculatorNoChange = "#888888";
		colorReturnsCalculatorForeground = "#111111";
		colorReturnsCalculatorBackground = "#f7f7f7";
		colorReturnsCalculatorText = "#111111";
		// 0.5f here equals the cast of 0.5 in the no-argument constructor.
		returnsYPositionPercentage = 0.5f;
		returnsCalculatorTextSize = 12f;

		enableReturnsDotOnLineAnnotation = false;
		returnsBackgroundShadingPositionOutsideLines = false;

		returnsDotAnnotationDiameter = 0f;
		returnsBackgroundShadingColor = null;

		timeZone = "America/New_York";

		isMinOneDayDateCountEnabled = true;
		minOneDayDateCount = 12;

		showFirstLabelOfDayAsDate = true;

		showLoadingProgress = true;

		widthSymbolCompareZeroBar = 2f;
		colorSymbolCompareZeroBar = "#888888";

		shouldResetNormalizeDateWhenPanning = false;

		disableComparisonVerticalBar = false;
		widthComparisonVerticalBar = 2f;
		colorComparisonVerticalBar = "#000000";

		indicatorLowerButtonBarShown = true;

		indicatorPlusButtonShown = true;

		colorArrowLine = "#4983B3";
		widthArrowLine = 2f;
		widthArrow = 10f;

		enablePanLoadFrequencyChange = false;
		panLoadFrequencyChangeMinimumDataPoints = 60;

		// The parcel starts with four ints: the two size percentages, then the two bounds. The
		// sizes are restored raw, without the setters or Comparer.getInt, so whatever the sender
		// held comes back unchanged.
		upperChartSizePercent = in.readInt();
		lowerChartSizePercent = in.readInt();
		MINsizePercecnt = in.readInt();
		MAXsizePercent = in.readInt();
		// Each boolean was written as a byte of 1 or 0. Comparing with zero turns it back into a
		// boolean, and any nonzero byte would read as true.
		allowTimeZoneOffset = in.readByte() != 0;
		shouldNormalizeComparisonTimeZone = in.readByte() != 0;
		// Taken from the sender rather than forced to true, unlike the other two constructors.
		isLoaded = in.readByte() != 0;
		// Strings come back with readString. A null written by writeString reads back as null,
		// which keeps null defaults such as the plus-indicator text colours null.
		gapColor = in.readString();
		upperChartBackgroundColor = in.readString();
		upperXAxisBackgroundColor = in.readString();
		upperXAxisUpperLine = in.readString();
		upperYAxisBackgroundColor = in.readString();
		upperYAxisLine = in.readString();
		upperMinorTickTextColor = in.readString();
		upperMinorTickColor = in.readString();
		upperMajorTickTextColor = in.readString();
		upperMajorTickColor = in.readString();
		// Tick, axis and font sizes are floats and must be read with readFloat at these positions
		// to match the writeFloat calls.
		upperTickLineWidth = in.readFloat();
		upperTickGap = in.readFloat();
		upperYAxisWidth = in.readFloat();
		upperXAxisFontSize = in.readFloat();
		upperYAxisFontSize = in.readFloat();
		upperMajorGridLineColor = in.readString();
		colorDateDividers = in.readString();
		showDateDividers = in.readByte() != 0;
		lowerChartBackgroundColor = in.readString();
		lowerXAxisBackgroundColor = in.readString();
		lowerXAxisLine = in.readString();
		lowerYAxisBackgroundColor = in.readString();
		lowerYAxisLine = in.readString();
		lowerMinorTickTextColor = in.readString();
		lowerMinorTickColor = in.readString();
		lowerMajorTickTextColor = in.readString();
		lowerMajorTickColor = in.readString();
		lowerTickLineWidth = in.readFloat();
		lowerTickGap = in.readFloat();
		lowerYAxisWidth = in.readFloat();
		lowerXAxisFontSize = in.readFloat();
		lowerYAxisFontSize = in.readFloat();
		lowerMajorGridLineColor = in.readString();
		enableFloatingXAxis = in.readByte() != 0;
		crossHairBackgroundColor = in.readString();
		crossHairBorderColor = in.readString();
		crossHairTextColor = in.readString();
		crossHairColor = in.readString();
		crossHairLineWidth = in.readFloat();
		crossHairPositionFixed = in.readByte() != 0;
		// Comparison colours come back in order from the zero line to the twelfth. The count must
		// be the same in writeToParcel and here.
		compareZeroLineColor = in.readString();
		compare1LineColor = in.readString();
		compare2LineColor = in.readString();
		compare3LineColor = in.readString();
		compare4LineColor = in.readString();
		compare5LineColor = in.readString();
		compare6LineColor = in.readString();
		compare7LineColor = in.readString();
		compare8LineColor = in.readString();
		compare9LineColor = in.readString();
		compare10LineColor = in.readString();
		compare11LineColor = in.readString();
		compare12LineColor = in.readString();
		upperIndicatorBackgroundColor = in.readString();
		upperIndicatorHighlightBackgroundColor = in.readString();
		upperIndicatorHighlightTextColor = in.readString();
		upperPlusIndicatorTextColor = in.readString();
		upperIndicatorButtonTextColor = in.readString();
		upperIndicatorHighlightedButtonTextColor = in.readString();
		upperIndicatorAddButtonTextColor = in.readString();
		lowerIndicatorBackgroundColor = in.readString();
		lowerIndicatorHighlightBackgroundColor = in.readString();
		lowerIndicatorHighlightTextColor = in.readString();
		lowerPlusIndicatorTextColor = in.readString();
		lowerIndicatorButtonTextColor = in.readString();
		lowerIndicatorHighlightedButtonTextColor = in.readString();
		lowerIndicatorAddButtonTextColor = in.readString();
		indicatorPopupBackgroundTopColor = in.readString();
		indicatorPopupBackgroundBottomColor = in.readString();
		indicatorPopupBackgroundBoarderColor = in.readString();
		indicatorPopupTitleTextColor = in.readString();
		indicatorPopupDescriptionTextColor = in.readString();
		indicatorPopupUnderlineColor = in.readString();
		indicatorPopupRemoveButtonColor = in.readString();
		indicatorPopupRemoveButtonTextColor = in.readString();
		indicatorPopupUpdateButtonColor = in.readString();
		indicatorPopupUpdateButtonTextColor = in.readString();
		indicatorPopupCancelButtonColor = in.readString();
		indicatorPopupCancelButtonTextColor = in.readString();
		indicatorPopupParameterTextColor = in.readString();
		indicatorPopupParameterFeildTextColor = in.readString();
		indicatorPopupParameterFieldBackgroundColor = in.readString();
		indicatorPopupParameterFieldBoarderColor = in.readString();
		// Popup font sizes are the two floats between the parameter field colours and the legend
		// colours.
		indicatorPopupFontSize = in.readFloat();
		indicatorPopupTitleFontSize = in.readFloat();
		indicatorLegendTextColor = in.readString();
		indicatorLegendSelectedTextColor = in.readString();
		indicatorLegendSelectedLineColor = in.readString();
		// Legend alignment and the break-line setting come back as text, not as an enum or
		// boolean.
		alignLegendIndicators = in.readString();
		indicatorPopoverBreakLine = in.readString();
		plusIndicator = in.readString();
		stringUpperLabelButtonIndicators = in.readString();
		stringLowerLabelButtonIndicators = in.readString();
		indicatorUpperLegendButtonShown = in.readByte() != 0;
		indicatorLowerLegendButtonShown = in.readByte() != 0;
		// Indicator blocks follow in a fixed order, from accumulation/distribution to the awesome
		// oscillator. In each block the name, short name, description and colours are strings,
		// while event sizes, flags and price widths are read with their own types.
		mc_AccumulationDistributionLine_name = in.readString();
		mc_AccumulationDistributionLine_shortName = in.readString();
		mc_AccumulationDistributionLine_description = in.readString();
		mc_AccumulationDistributionLine_lineColor = in.readString();
		mc_AccumulationDistributionLine_zeroLineColor = in.readString();
		mc_BBandPercentB_name = in.readString();
		mc_BBandPercentB_shortName = in.readString();
		mc_BBandPercentB_description = in.readString();
		mc_BBandPercentB_lineColor = in.readString();
		mc_BBandPercentB_medianLineColor = in.readString();
		mc_BBandPercentB_oversoldLineColor = in.readString();
		mc_BBandPercentB_overboughtLineColor = in.readString();
		mc_BBandPercentB_overboughtText = in.readString();
		mc_BBandPercentB_oversoldText = in.readString();
		mc_BBandsWidth_name = in.readString();
		mc_BBandsWidth_shortName = in.readString();
		mc_BBandsWidth_description = in.readString();
		mc_BBandsWidth_lineColor = in.readString();
		mc_BollingerBands_name = in.readString();
		mc_BollingerBands_shortName = in.readString();
		mc_BollingerBands_description = in.readString();
		mc_BollingerBands_lineColor = in.readString();
		mc_BollingerBands_fillColor = in.readString();
		mc_ChaikinVolatillity_name = in.readString();
		mc_ChaikinVolatillity_shortName = in.readString();
		mc_ChaikinVolatillity_description = in.readString();
		mc_ChaikinVolatillity_lineColor = in.readString();
		mc_ChaikinVolatillity_zeroLineColor = in.readString();
		mc_DirectionalMovementIndex_name = in.readString();
		mc_DirectionalMovementIndex_shortName = in.readString();
		mc_DirectionalMovementIndex_description = in.readString();
		mc_DirectionalMovementIndex_lineColor = in.readString();
		mc_DirectionalMovementIndex_minusDILineColor = in.readString();
		mc_DirectionalMovementIndex_plusDILineColor = in.readString();
		mc_DirectionalMovementIndexADX_name = in.readString();
		mc_DirectionalMovementIndexADX_shortName = in.readString();
		mc_DirectionalMovementIndexADX_description = in.readString();
		mc_DirectionalMovementIndexADX_lineColor = in.readString();
		mc_DirectionalMovementIndexADXR_name = in.readString();
		mc_DirectionalMovementIndexADXR_shortName = in.readString();
		mc_DirectionalMovementIndexADXR_description = in.readString();
		mc_DirectionalMovementIndexADXR_lineColor = in.readString();
		mc_DirectionalMovementIndexADXR_adxLineColor = in.readString();
		mc_Dividends_name = in.readString();
		mc_Dividends_shortName = in.readString();
		mc_Dividends_description = in.readString();
		mc_Dividends_eventTitle = in.readString();
		mc_Dividends_eventBackgroundColor = in.readString();
		mc_Dividends_eventBorderColor = in.readString();
		mc_Dividends_eventStickColor = in.readString();
		// Event sizes and the custom background ID are read as ints, then the two event flags as
		// bytes, matching the writes for dividends, earnings and splits.
		mc_Dividends_eventBorderSize = in.readInt();
		mc_Dividends_eventStickWidth = in.readInt();
		mc_Dividends_eventStickHeight = in.readInt();
		mc_Dividends_eventTextColor = in.readString();
		mc_Dividends_eventTextSize = in.readInt();
		mc_Dividends_eventCustomBackgroundID = in.readInt();
		mc_Dividends_eventShowArrow = in.readByte() != 0;
		mc_Dividends_eventSetAboveLine = in.readByte() != 0;
		mc_DividendYield_name = in.readString();
		mc_DividendYield_shortName = in.readString();
		mc_DividendYield_description = in.readString();
		mc_DividendYield_lineColor = in.readString();
		mc_Earnings_name = in.readString();
		mc_Earnings_shortName = in.readString();
		mc_Earnings_description = in.readString();
		mc_Earnings_eventTitle = in.readString();
		mc_Earnings_eventBackgroundColor = in.readString();
		mc_Earnings_eventBorderColor = in.readString();
		mc_Earnings_eventStickColor = in.readString();
		mc_Earnings_eventBorderSize = in.readInt();
		mc_Earnings_eventStickWidth = in.readInt();
		mc_Earnings_eventStickHeight = in.readInt();
		mc_Earnings_eventTextColor = in.readString();
		mc_Earnings_eventTextSize = in.readInt();
		mc_Earnings_eventCustomBackgroundID = in.readInt();
		mc_Earnings_eventShowArrow = in.readByte() != 0;
		mc_Earnings_eventSetAboveLine = in.readByte() != 0;
		mc_ExponentialMovingAverageFirst_name = in.readString();
		mc_ExponentialMovingAverageFirst_shortName = in.readString();
		mc_ExponentialMovingAverageFirst_description = in.readString();
		mc_ExponentialMovingAverageFirst_lineColor = in.readString();
		mc_ExponentialMovingAverageSecond_name = in.readString();
		mc_ExponentialMovingAverageSecond_shortName = in.readString();
		mc_ExponentialMovingAverageSecond_description = in.readString();
		mc_ExponentialMovingAverageSecond_lineColor = in.readString();
		mc_ExponentialMovingAverageThird_name = in.readString();
		mc_ExponentialMovingAverageThird_shortName = in.readString();
		mc_ExponentialMovingAverageThird_description = in.readString();
		mc_ExponentialMovingAverageThird_lineColor = in.readString();
		mc_LatestPrice_name = in.readString();
		mc_LatestPrice_shortName = in.readString();
		mc_LatestPrice_description = in.readString();
		mc_LatestPrice_lineColor = in.readString();
		mc_LatestPrice_borderColor = in.readString();
		mc_LatestPrice_backgroundColor = in.readString();
		mc_LatestPrice_textColor = in.readString();
		mc_LinearRegression_name = in.readString();
		mc_LinearRegression_shortName = in.readString();
		mc_LinearRegression_description = in.readString();
		mc_LinearRegression_lineColor = in.readString();
		mc_MassIndex_name = in.readString();
		mc_MassIndex_shortName = in.readString();
		mc_MassIndex_description = in.readString();
		mc_MassIndex_lineColor = in.readString();
		mc_MassIndex_setupLineColor = in.readString();
		mc_MassIndex_triggerLineColor = in.readString();
		mc_Momentum_name = in.readString();
		mc_Momentum_shortName = in.readString();
		mc_Momentum_description = in.readString();
		mc_Momentum_lineColor = in.readString();
		mc_Momentum_belowLineColor = in.readString();
		mc_MoneyFlow_name = in.readString();
		mc_MoneyFlow_shortName = in.readString();
		mc_MoneyFlow_description = in.readString();
		mc_MoneyFlow_lineColor = in.readString();
		mc_MoneyFlowIndex_name = in.readString();
		mc_MoneyFlowIndex_shortName = in.readString();
		mc_MoneyFlowIndex_description = in.readString();
		mc_MoneyFlowIndex_lineColor = in.readString();
		mc_MoneyFlowIndex_fiftyLineColor = in.readString();
		mc_MoneyFlowIndex_overBoughtColor = in.readString();
		mc_MoneyFlowIndex_overSoldColor = in.readString();
		mc_MovingAverageConvergenceDivergence_name = in.readString();
		mc_MovingAverageConvergenceDivergence_shortName = in.readString();
		mc_MovingAverageConvergenceDivergence_description = in.readString();
		mc_MovingAverageConvergenceDivergence_lineColor = in.readString();
		mc_MovingAverageConvergenceDivergence_signalLineColor = in.readString();
		mc_MovingAverageConvergenceDivergence_aboveHistogramColor = in.readString();
		mc_MovingAverageConvergenceDivergence_belowHistogramColor = in.readString();
		mc_MovingAverageEnvelope_name = in.readString();
		mc_MovingAverageEnvelope_shortName = in.readString();
		mc_MovingAverageEnvelope_description = in.readString();
		mc_MovingAverageEnvelope_lineColor = in.readString();
		mc_OnBalanceVolume_name = in.readString();
		mc_OnBalanceVolume_shortName = in.readString();
		mc_OnBalanceVolume_description = in.readString();
		mc_OnBalanceVolume_lineColor = in.readString();
		mc_ParabolicSAR_name = in.readString();
		mc_ParabolicSAR_shortName = in.readString();
		mc_ParabolicSAR_description = in.readString();
		mc_ParabolicSAR_lineColor = in.readString();
		mc_PERange_name = in.readString();
		mc_PERange_shortName = in.readString();
		mc_PERange_description = in.readString();
		mc_PERange_lineColor = in.readString();
		mc_PERange_bottomLineColor = in.readString();
		mc_PERatio_name = in.readString();
		mc_PERatio_shortName = in.readString();
		mc_PERatio_description = in.readString();
		mc_PERatio_lineColor = in.readString();
		mc_PeriodicHighLow_name = in.readString();
		mc_PeriodicHighLow_shortName = in.readString();
		mc_PeriodicHighLow_description = in.readString();
		mc_PeriodicHighLow_highColor = in.readString();
		mc_PeriodicHighLow_lowColor = in.readString();
		// The legend symbol flag sits between the periodic high-low colours and the price block,
		// exactly where writeToParcel puts it.
		mc_showDisplaySymbolInLegendInsteadOfNameShortPrice = in.readByte() != 0;
		mc_Price_name = in.readString();
		mc_Price_shortName = in.readString();
		mc_Price_description = in.readString();
		mc_Price_lineColor = in.readString();
		mc_Price_mountainLineColor = in.readString();
		mc_Price_mountainFillColor = in.readString();
		mc_Price_candlestickRisingColor = in.readString();
		mc_Price_candlestickFallingColor = in.readString();
		// Price stick, arm and trunk widths and the dot radius are floats interleaved with colour
		// strings; each must stay at the same position as its write.
		mc_Price_candlestickStickWidth = in.readFloat();
		mc_Price_barColor = in.readString();
		mc_Price_barBelowZeroColor = in.readString();
		mc_Price_ohlcRisingColor = in.readString();
		mc_Price_ohlcFallingColor = in.readString();
		mc_Price_ohlcArmWidth = in.readFloat();
		mc_Price_ohlcTrunkWidth = in.readFloat();
		mc_Price_dotColor = in.readString();
		mc_Price_dotRadius = in.readFloat();
		mc_PriceChannel_name = in.readString();
		mc_PriceChannel_shortName = in.readString();
		mc_PriceChannel_description = in.readString();
		mc_PriceChannel_lineColor = in.readString();
		mc_PriceRateOfChange_name = in.readString();
		mc_PriceRateOfChange_shortName = in.readString();
		mc_PriceRateOfChange_description = in.readString();
		mc_PriceRateOfChange_lineColor = in.readString();
		mc_PriceRateOfChange_zeroLineColor = in.readString();
		mc_RelativeStrengthIndex_name = in.readString();
		mc_RelativeStrengthIndex_shortName = in.readString();
		mc_RelativeStrengthIndex_description = in.readString();
		mc_RelativeStrengthIndex_lineColor = in.readString();
		mc_RelativeStrengthIndex_fiftyLineColor = in.readString();
		mc_RelativeStrengthIndex_overBoughtColor = in.readString();
		mc_RelativeStrengthIndex_overSoldColor = in.readString();
		mc_Revenue_name = in.readString();
		mc_Revenue_shortName = in.readString();
		mc_Revenue_description = in.readString();
		mc_Revenue_lineColor = in.readString();
		mc_RollingEarningsPerShare_name = in.readString();
		mc_RollingEarningsPerShare_shortName = in.readString();
		mc_RollingEarningsPerShare_description = in.readString();
		mc_RollingEarningsPerShare_lineColor = in.readString();
		mc_SimpleMovingAverageFirst_name = in.readString();
		mc_SimpleMovingAverageFirst_shortName = in.readString();
		mc_SimpleMovingAverageFirst_description = in.readString();
		mc_SimpleMovingAverageFirst_lineColor = in.readString();
		mc_SimpleMovingAverageSecond_name = in.readString();
		mc_SimpleMovingAverageSecond_shortName = in.readString();
		mc_SimpleMovingAverageSecond_description = in.readString();
		mc_SimpleMovingAverageSecond_lineColor = in.readString();
		mc_SimpleMovingAverageThird_name = in.readString();
		mc_SimpleMovingAverageThird_shortName = in.readString();
		mc_SimpleMovingAverageThird_description = in.readString();
		mc_SimpleMovingAverageThird_lineColor = in.readString();
		mc_Splits_name = in.readString();
		mc_Splits_shortName = in.readString();
		mc_Splits_description = in.readString();
		mc_Splits_eventTitle = in.readString();
		mc_Splits_eventBackgroundColor = in.readString();
		mc_Splits_eventBorderColor = in.readString();
		mc_Splits_eventStickColor = in.readString();
		mc_Splits_eventBorderSize = in.readInt();
		mc_Splits_eventStickWidth = in.readInt();
		mc_Splits_eventStickHeight = in.readInt();
		mc_Splits_eventTextColor = in.readString();
		mc_Splits_eventTextSize = in.readInt();
		mc_Splits_eventCustomBackgroundID = in.readInt();
		mc_Splits_eventShowArrow = in.readByte() != 0;
		mc_Splits_eventSetAboveLine = in.readByte() != 0;
		mc_StochasticsOscillatorFast_name = in.readString();
		mc_StochasticsOscillatorFast_shortName = in.readString();
		mc_StochasticsOscillatorFast_description = in.readString();
		mc_StochasticsOscillatorFast_kLineColor = in.readString();
		mc_StochasticsOscillatorFast_dLineColor = in.readString();
		mc_StochasticsOscillatorFast_fiftyLineColor = in.readString();
		mc_StochasticsOscillatorFast_overBoughtColor = in.readString();
		mc_StochasticsOscillatorFast_overSoldColor = in.readString();
		mc_StochasticsOscillatorSlow_name = in.readString();
		mc_StochasticsOscillatorSlow_shortName = in.readString();
		mc_StochasticsOscillatorSlow_description = in.readString();
		mc_StochasticsOscillatorSlow_kLineColor = in.readString();
		mc_StochasticsOscillatorSlow_dLineColor = in.readString();
		mc_StochasticsOscillatorSlow_fiftyLineColor = in.readString();
		mc_StochasticsOscillatorSlow_overBoughtColor = in.readString();
		mc_StochasticsOscillatorSlow_overSoldColor = in.readString();
		mc_TimeSeriesForecast_name = in.readString();
		mc_TimeSeriesForecast_shortName = in.readString();
		mc_TimeSeriesForecast_description = in.readString();
		mc_TimeSeriesForecast_lineColor = in.readString();
		mc_UltimateOscillator_name = in.readString();
		mc_UltimateOscillator_shortName = in.readString();
		mc_UltimateOscillator_description = in.readString();
		mc_UltimateOscillator_lineColor = in.readString();
		mc_UltimateOscillator_fiftyLineColor = in.readString();
		mc_UltimateOscillator_overBoughtColor = in.readString();
		mc_UltimateOscillator_overSoldColor = in.readString();
		mc_UpDown_name = in.readString();
		mc_UpDown_shortName = in.readString();
		mc_UpDown_description = in.readString();
		mc_UpDown_upColor = in.readString();
		mc_UpDown_downColor = in.readString();
		mc_Volume_name = in.readString();
		mc_Volume_shortName = in.readString();
		mc_Volume_description = in.readString();
		mc_Volume_noChangeColor = in.readString();
		mc_Volume_upColor = in.readString();
		mc_Volume_downColor = in.readString();
		mc_VolumeRateOfChange_name = in.readString();
		mc_VolumeRateOfChange_shortName = in.readString();
		mc_VolumeRateOfChange_description = in.readString();
		mc_VolumeRateOfChange_lineColor = in.readString();
		mc_VolumeRateOfChange_zeroLineColor = in.readString();
		mc_WeightedMovingAverageFirst_name = in.readString();
		mc_WeightedMovingAverageFirst_shortName = in.readString();
		mc_WeightedMovingAverageFirst_description = in.readString();
		mc_WeightedMovingAverageFirst_lineColor = in.readString();
		mc_WeightedMovingAverageSecond_name = in.readString();
		mc_WeightedMovingAverageSecond_shortName = in.readString();
		mc_WeightedMovingAverageSecond_description = in.readString();
		mc_WeightedMovingAverageSecond_lineColor = in.readString();
		mc_WeightedMovingAverageThird_name = in.readString();
		mc_WeightedMovingAverageThird_shortName = in.readString();
		mc_WeightedMovingAverageThird_description = in.readString();
		mc_WeightedMovingAverageThird_lineColor = in.readString();
		mc_WilliamsR_name = in.readString();
		mc_WilliamsR_shortName = in.readString();
		mc_WilliamsR_description = in.readString();
		mc_WilliamsR_lineColor = in.readString();
		mc_WilliamsR_fiftyLineColor = in.readString();
		mc_WilliamsR_overBoughtColor = in.readString();
		mc_WilliamsR_overSoldColor = in.readString();
		mc_AverageTrueRange_name = in.readString();
		mc_AverageTrueRange_shortName = in.readString();
		mc_AverageTrueRange_description = in.readString();
		mc_AverageTrueRange_lineColor = in.readString();
		mc_AwesomeOscillator_name = in.readString();
		mc_AwesomeOscillator_shortName = in.readString();
		mc_AwesomeOscillator_description = in.readString();
		mc_AwesomeOscillator_upColor = in.readString();
		mc_AwesomeOscillator_downColor = in.readString();
		// A run of behaviour and axis flags follows, one byte each in the order written.
		autoSetDecimalPlaces = in.readByte() != 0;
		showCurrencySymbol = in.readByte() != 0;
		positionUpperYAxisOnRight = in.readByte() != 0;
		positionLowerYAxisOnRight = in.readByte() != 0;
		showUpperPlusIndicator = in.readByte() != 0;
		showLowerPlusIndicator = in.readByte() != 0;
		showUpperIndicatorLegend = in.readByte() != 0;
		showLowerIndicatorLegend = in.readByte() != 0;
		eventsTappable = in.readByte() != 0;
		upperUseDashedMajorGridLines = in.readByte() != 0;
		enableUpperXAxisMinorTicks = in.readByte() != 0;
		enableUpperXAxisMajorTicks = in.readByte() != 0;
		enableUpperYAxisMinorTicks = in.readByte() != 0;
		enableUpperYAxisMajorTicks = in.readByte() != 0;
		enableUpperXAxisLegendText = in.readByte() != 0;
		enableUpperYAxisLegendText = in.readByte() != 0;
		lowerUseDashedMajorGridLines = in.readByte() != 0;
		enableLowerXAxisMajorTicks = in.readByte() != 0;
		enableLowerXAxisMinorTicks = in.readByte() != 0;
		enableLowerYAxisMajorTicks = in.readByte() != 0;
		enableLowerYAxisMinorTicks = in.readByte() != 0;
		enableLowerXAxisLegendText = in.readByte() != 0;
		enableLowerYAxisLegendText = in.readByte() != 0;
		stringUpperChartNoDataMessage = in.readString();
		stringLowerChartNoDataMessage = in.readString();
		colorUpperChartNoData = in.readString();
		colorLowerChartNoData = in.readString();
		// readValue returns an Object that is cast to Boolean. A null written by writeValue comes
		// back as null, so this field can arrive with no value. The loader passed is the one
		// Boolean itself was loaded with.
		mc_HideLowerChartAutomatically = (Boolean) in.readValue(Boolean.class.getClassLoader());
		colorChartLayoutBackgroundColor = in.readString();
		colorUpperLegendBackgroundColor = in.readString();
		colorLowerLegendBackgroundColor = in.readString();
		enableCustomDateFormat = in.readByte() != 0;
		yearFormat = in.readString();
		monthYearFormat = in.readString();
		monthDayFormat = in.readString();
		monthDayYearFormat = in.readString();
		hourMinuteFormat = in.readString();
		hourFormat = in.readString();
		sampleStringForTickLabelWidth = in.readString();
		abbreviation_billions = in.readString();
		abbreviation_millions = in.readString();
		abbreviation_thousands = in.readString();
		// The forced decimal places come back as an int and the Y axis padding as a float.
		forceDecimalPlaces = in.readInt();
		YAxisPaddingPercent = in.readFloat();
		update = in.readString();
		remove = in.readString();
		cancel = in.readString();
		open = in.readString();
		high = in.readString();
		low = in.readString();
		close = in.readString();
		mc_Fibonacci_color = in.readString();
		mc_Fibonacci_firstLineColor = in.readString();
		mc_Fibonacci_secondLineColor = in.readString();
		mc_Fibonacci_thirdLineColor = in.readString();
		mc_Fibonacci_fourthLineColor = in.readString();
		mc_Fibonacci_textSize = in.readFloat();
		mc_FibonacciArc_firstLabelColor = in.readString();
		mc_FibonacciArc_secondLabelColor = in.readString();
		mc_FibonacciArc_thirdLabelColor = in.readString();
		mc_FibonacciArc_fourthLabelColor = in.readString();
		mc_FibonacciArc_endLabelColor = in.readString();
		mc_FibonacciArc_firstZoneColor = in.readString();
		mc_FibonacciArc_secondZoneColor = in.readString();
		mc_FibonacciArc_thirdZoneColor = in.readString();
		mc_FibonacciArc_fourthZoneColor = in.readString();
		mc_FibonacciArc_fifthZoneColor = in.readString();
		mc_FibonacciArc_firstLineColor = in.readString();
		mc_FibonacciArc_secondLineColor = in.readString();
		mc_FibonacciArc_thirdLineColor = in.readString();
		mc_FibonacciArc_fourthLineColor = in.readString();
		mc_FibonacciArc_endLineColor = in.readString();
		mc_showTrendLineOnFibonacciArc = in.readByte() != 0;
		mc_showPercentagesOnFibonacciArc = in.readByte() != 0;
		mc_showPercentagesAsDecimalsOnFibonacciArc = in.readByte() != 0;
		mc_FibonacciArc_textSize = in.readFloat();
		upperChartBorderColor = in.readString();
		upperChartBorderEnabled = in.readByte() != 0;
		lowerChartBorderColor = in.readString();
		lowerChartBorderEnabled = in.readByte() != 0;
		chartViewBorderColor = in.readString();
		chartViewBorderEnabled = in.readByte() != 0;
		rollingDividendColor = in.readString();
		eventPopoverColor = in.readString();
		trendLineUpColor = in.readString();
		trendLineDownColor = in.readString();
		trendLineNeutralColor = in.readString();
		levelLineColor = in.readString();
		// Each drawing-tool colour is followed by its float width, in the order level, ray,
		// extended, rectangle, ellipse.
		levelLineWidth = in.readFloat();
		rayLineColor = in.readString();
		rayLineWidth = in.readFloat();
		extendedLineColor = in.readString();
		extendedLineWidth = in.readFloat();
		rectangleLineColor = in.readString();
		rectangleLineWidth = in.readFloat();
		ellipseLineColor = in.readString();
		ellipseLineWidth = in.readFloat();
		enableCompareZeroBar = in.readByte() != 0;
		enableBollingerBandsFill = in.readByte() != 0;
		isTrendlineColorBasedOnSlope = in.readByte() != 0;
		shouldLoadDataOnPan = in.readByte() != 0;
		shouldLoadDataOnZoomOut = in.readByte() != 0;
		stringComparisonRemove = in.readString();
		stringParameterNameAccelerationIncrease = in.readString();
		stringParameterNameAccelerationMaximum = in.readString();
		stringParameterNameDifferencePeriod = in.readString();
		stringParameterNameEarningsType = in.readString();
		stringParameterNameEMAPeriod = in.readString();
		stringParameterNameFactor1 = in.readString();
		stringParameterNameFactor2 = in.readString();
		stringParameterNameFactor3 = in.readString();
		stringParameterNameFastPoints = in.readString();
		stringParameterNameInitialPosition = in.readString();
		stringParameterNamePercent = in.readString();
		stringParameterNamePeriod1 = in.readString();
		stringParameterNamePeriod2 = in.readString();
		stringParameterNamePeriod3 = in.readString();
		stringParameterNamePeriod = in.readString();
		stringParameterNameSetupLine = in.readString();
		stringParameterNameSlowPoints = in.readString();
		stringParameterNameSmoothing = in.readString();
		stringParameterNameStandardDeviation = in.readString();
		stringParameterNameTriggerLine = in.readString();
		nameRollingDividend = in.readString();
		nameShortRollingDividend = in.readString();
		descriptionRollingDividend = in.readString();
		stringLabelAnnotationDividend = in.readString();
		stringLabelAnnotationEarnings = in.readString();
		stringLabelAnnotationSplit = in.readString();
		colorStyleCandlestick = in.readString();
		indicatorUpperButtonBarInteractionEnabled = in.readByte() != 0;
		indicatorLowerButtonBarInteractionEnabled = in.readByte() != 0;
		disableReturnsGesture = in.readByte() != 0;
		colorReturnsCalculatorRising = in.readString();
		colorReturnsCalculatorFalling = in.readString();
		colorReturnsCalculatorNoChange = in.readString();
		colorReturnsCalculatorForeground = in.readString();
		colorReturnsCalculatorBackground = in.readString();
		colorReturnsCalculatorText = in.readString();
		// Returns position and text size are floats, followed by two flags, the dot diameter float
		// and the shading colour, which may be null.
		returnsYPositionPercentage = in.readFloat();
		returnsCalculatorTextSize = in.readFloat();
		enableReturnsDotOnLineAnnotation = in.readByte() != 0;
		returnsBackgroundShadingPositionOutsideLines = in.readByte() != 0;
		returnsDotAnnotationDiameter = in.readFloat();
		returnsBackgroundShadingColor = in.readString();
		// The time-zone string comes back as sent; nothing here checks it.
		timeZone = in.readString();
		isMinOneDayDateCountEnabled = in.readByte() != 0;
		minOneDayDateCount = in.readInt();
		showFirstLabelOfDayAsDate = in.readByte() != 0;
		showLoadingProgress = in.readByte() != 0;
		widthSymbolCompareZeroBar = in.readFloat();
		colorSymbolCompareZeroBar = in.readString();
		shouldResetNormalizeDateWhenPanning = in.readByte() != 0;
		disableComparisonVerticalBar = in.readByte() != 0;
		widthComparisonVerticalBar = in.readFloat();
		colorComparisonVerticalBar = in.readString();
		indicatorLowerButtonBarShown = in.readByte() != 0;
		indicatorPlusButtonShown = in.readByte() != 0;
		colorArrowLine = in.readString();
		widthArrowLine = in.readFloat();
		widthArrow = in.readFloat();
		enablePanLoadFrequencyChange = in.readByte() != 0;
		// The pan-load threshold is the last int in the stream.
		panLoadFrequencyChangeMinimumDataPoints = in.readInt();
		// The dark-theme flag is the final value. It is restored as a flag only, so the colours
		// read above decide the palette, not a call to setDarkTheme.
		isDarkTheme = in.readByte() != 0;
	}
    /**
     * Assigns the same defaults as the no-argument constructor and, when the argument is true,
     * lays the dark palette over them. All defaults are assigned before the theme call, and
     * isLoaded is set after both.
     */
    public Configuration(boolean isDarkTheme) {
        mc_BBandPercentB_oversoldText = "Oversold     ";

        mc_BBandsWidth_name = "Bollinger Bands Width";
        mc_BBandsWidth_shortName = "BBands Width";
        mc_BBandsWidth_description = "Bollinger Bands Width is a measure of volatility. It is calculated by subtracting the lower band's price from the upper band and dividing the result by the middle band.";
        mc_BBandsWidth_lineColor = "#FFCB6A";

        // The registered sign is written literally here. For the string to match the escaped forms
        // in the other constructors, the compiler must read the source in an encoding that holds
        // this character.
        mc_BollingerBands_name = "Bollinger Bands®";
        mc_BollingerBands_shortName = "Bollinger®";
        mc_BollingerBands_description = "Bollinger Bands are created by plotting the standard deviation around a moving average and are expected to capture approximately 95% of all price action. They are also used to highlight periods of high and low volatility.";
        mc_BollingerBands_lineColor = "#EA7125";
        mc_BollingerBands_fillColor = "#889E9E9E";

        mc_ChaikinVolatillity_name = "Chaikin's Volatility";
        mc_ChaikinVolatillity_shortName = "Chaikin's";
        mc_ChaikinVolatillity_description = "The Chaikin's Volatility function determines the volatility of a financial data series using the percent change in a moving average of the high versus low price over a given time.";
        mc_ChaikinVolatillity_lineColor = "#38AEFF";
        mc_ChaikinVolatillity_zeroLineColor = "#77000000";

        mc_DirectionalMovementIndex_name = "Directional Movement Index (DMI)";
        mc_DirectionalMovementIndex_shortName = "DMI";
        mc_DirectionalMovementIndex_description = "The DMI is a trend indicator that uses high and low prices as well as the true range to determine whether a security is in an uptrend or a downtrend. The ADX line describes the strength of the trend.";
        mc_DirectionalMovementIndex_lineColor = "#38AEFF";
        mc_DirectionalMovementIndex_minusDILineColor = "#CC3333";
        mc_DirectionalMovementIndex_plusDILineColor = "#339F39";

        mc_DirectionalMovementIndexADX_name = "Directional Movement Index ADX";
        mc_DirectionalMovementIndexADX_shortName = "DMI ADX";
        mc_DirectionalMovementIndexADX_description = "The Average Directional Movement Index, ADX, is an indicator that describes the strength of a security's trend. When the index is rising, the trend is increasing. Higher values are better than lower values and many analysts look for a daily ADX of at least 20 or 25 in their trend following models. Note that the index does not measure direction (i.e. a bullish or bearish trend), only strength.";
        mc_DirectionalMovementIndexADX_lineColor = "#38AEFF";

        mc_DirectionalMovementIndexADXR_name = "Directional Movement Index ADXR";
        mc_DirectionalMovementIndexADXR_shortName = "DMI ADXR";
        mc_DirectionalMovementIndexADXR_description = "The Average Directional Movement Index Rating, ADXR, is a derivative of the ADX indicator. It is calculated by averaging today's ADX with the ADX from 14 days ago. This results in a line that is similar to the ADX but less sensitive to short-term price fluctuations. In general, investors can use the ADXR as a smoothed version of the ADX. One additional use for the ADXR is to compare it to the ADXR's of other securities. Those with the highest values are exhibiting the strongest trends.";
        mc_DirectionalMovementIndexADXR_lineColor = "#38AEFF";
        mc_DirectionalMovementIndexADXR_adxLineColor = "#F4C600";

        // Like the no-argument constructor, this body leaves the dividends name and the %B
        // overbought text to their initializers.
        mc_Dividends_shortName = "Dividends";
        mc_Dividends_description = "A distribution of a portion of a company's earnings, decided by the board of directors, to a class of its shareholders.";
        mc_Dividends_eventTitle = "D";
        mc_Dividends_eventBackgroundColor = "#ECE6DD";
        mc_Dividends_eventBorderColor = "#0076E4";
        mc_Dividends_eventStickColor = "#0076E4";
        mc_Dividends_eventBorderSize = 3;
        mc_Dividends_eventStickWidth = 2;
        mc_Dividends_eventStickHeight = 30;
        mc_Dividends_eventTextColor = "#000000";
        mc_Dividends_eventTextSize = 12;
        mc_Dividends_eventCustomBackgroundID = 0;
        mc_Dividends_eventShowArrow = false;
        mc_Dividends_eventSetAboveLine = true;

        mc_DividendYield_name = "Dividend Yield";
        mc_DividendYield_shortName = "Div Yield";
        mc_DividendYield_description = "A measure of how much an investor pays in order to receive the dividend. It is calculated by dividing the most recent dividend (annualized) by the stock price.";
        mc_DividendYield_lineColor = "#0000B9";

        mc_Earnings_name = "Earnings";
        mc_Earnings_shortName = "Earnings";
        mc_Earnings_description = "The amount of profit that a company produces during a specific period, which is usually defined as a quarter or a year.";
        mc_Earnings_eventTitle = "E";
        mc_Earnings_eventBackgroundColor = "#ECE6DD";
        mc_Earnings_eventBorderColor = "#0FB438";
        mc_Earnings_eventStickColor = "#0FB438";
        mc_Earnings_eventBorderSize = 3;
        mc_Earnings_eventStickWidth = 2;
        mc_Earnings_eventStickHeight = 30;
        mc_Earnings_eventTextColor = "#000000";
        mc_Earnings_eventTextSize = 12;
        mc_Earnings_eventCustomBackgroundID = 0;
        mc_Earnings_eventShowArrow = true;
        mc_Earnings_eventSetAboveLine = false;

        mc_ExponentialMovingAverageFirst_name = "Exponential Moving Average (EMA) 1";
        mc_ExponentialMovingAverageFirst_shortName = "EMA 1";
        mc_ExponentialMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nEMA 1 is the shortest averaging period - often set to 20 days.";
        mc_ExponentialMovingAverageFirst_lineColor = "#7499BC";

        mc_ExponentialMovingAverageSecond_name = "Exponential Moving Average (EMA) 2";
        mc_ExponentialMovingAverageSecond_shortName = "EMA 2";
        mc_ExponentialMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nEMA 2 is the middle averaging period - often set to 50 days.";
        mc_ExponentialMovingAverageSecond_lineColor = "#7499BC";

        mc_ExponentialMovingAverageThird_name = "Exponential Moving Average (EMA) 3";
        mc_ExponentialMovingAverageThird_shortName = "EMA 3";
        mc_ExponentialMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trends. Exponential Moving Averages add greater weight to more recent prices.\nSMA 3 is the longest averaging period - often set to 200 days.";
        mc_ExponentialMovingAverageThird_lineColor = "#7499BC";

        mc_LatestPrice_name = "Latest Price";
        mc_LatestPrice_shortName = "Latest Price";
        mc_LatestPrice_description = "The latest closing price.";
        mc_LatestPrice_lineColor = "#884A4138";
        mc_LatestPrice_borderColor = "#4A4138";
        mc_LatestPrice_backgroundColor = "#00000000";
        mc_LatestPrice_textColor = "#483F35";

        mc_LinearRegression_name = "Linear Regression";
        mc_LinearRegression_shortName = "LRegression";
        mc_LinearRegression_description = "The straight line that best fits the values of data points.";
        mc_LinearRegression_lineColor = "#FF00FF";

        mc_MassIndex_name = "Mass Index";
        mc_MassIndex_shortName = "Mass Index";
        mc_MassIndex_description = "The Mass Index helps to identify reversals of trend. It is based on the notion that there is a tendency for reversal when the price range widens and therefore compares previous trading ranges (highs minus lows).";
        mc_MassIndex_lineColor = "#38AEFF";
        mc_MassIndex_setupLineColor = "#FF7926";
        mc_MassIndex_triggerLineColor = "#1574B3";

        mc_Momentum_name = "Momentum";
        mc_Momentum_shortName = "Momentum";
        mc_Momentum_description = "The Momentum Indicator measures the rate with which a security's price changes.";
        mc_Momentum_lineColor = "#AA09CFD4";
        mc_Momentum_belowLineColor = "#AAD40964";

        mc_MoneyFlow_name = "Money Flow";
        mc_MoneyFlow_shortName = "Money";
        mc_MoneyFlow_description = "The Money Flow Index describes the rate at which money is flowing into or out of a security. It is similar to the RSI but includes volume within the calculation in addition to price.";
        mc_MoneyFlow_lineColor = "#38AEFF";

        mc_MoneyFlowIndex_name = "Money Flow Index";
        mc_MoneyFlowIndex_shortName = "MFI";
        mc_MoneyFlowIndex_description = "The Money Flow Index describes the rate at which money is flowing into or out of a security. It is similar to the RSI but includes volume within the calculation in addition to price.";
        mc_MoneyFlowIndex_lineColor = "#38AEFF";
        mc_MoneyFlowIndex_fiftyLineColor = "#77000000";
        mc_MoneyFlowIndex_overBoughtColor = "#55AAAAAA";
        mc_MoneyFlowIndex_overSoldColor = "#55AAAAAA";

        mc_MovingAverageConvergenceDivergence_name = "Moving Average Convergence-Divergence (MACD)";
        mc_MovingAverageConvergenceDivergence_shortName = "MACD";
        mc_MovingAverageConvergenceDivergence_description = "The MACD indicator is a collection of three signals calculated from historical price data most often the closing price. The first line, called the 'MACD line', equals the difference between a 'fast' (short period) exponential moving average (EMA), and a 'slow' (longer period) EMA. The MACD line is charted over time, along with an EMA of the MACD line (termed the 'signal line'). The difference (or divergence) between the MACD line and the signal line is shown as a bar graph.";
        mc_MovingAverageConvergenceDivergence_lineColor = "#38AEFF";
        mc_MovingAverageConvergenceDivergence_signalLineColor = "#F4C600";
        mc_MovingAverageConvergenceDivergence_aboveHistogramColor = "#339F39";
        mc_MovingAverageConvergenceDivergence_belowHistogramColor = "#CC3333";

        mc_MovingAverageEnvelope_name = "Moving Average Envelope (MAE)";
        mc_MovingAverageEnvelope_shortName = "MAE";
        mc_MovingAverageEnvelope_description = "Moving Average Envelopes provide context around a security's recent price range.";
        mc_MovingAverageEnvelope_lineColor = "#00A0DF";

        mc_OnBalanceVolume_name = "On Balance Volume";
        mc_OnBalanceVolume_shortName = "BAL.VOL";
        mc_OnBalanceVolume_description = "On Balance Volume measures the strength of buying or selling pressure on a security. It represents the cumulative total of volume since indicator inception and adds volume on up days while subtracting the volume on down days.";
        mc_OnBalanceVolume_lineColor = "#38AEFF";

        mc_ParabolicSAR_name = "Parabolic Stop and Reverse";
        mc_ParabolicSAR_shortName = "PSAR";
        mc_ParabolicSAR_description = "Parabolic SAR (Parabolic Stop and Reverse) is a method to find potential reversals in the market price direction of traded goods such as securities or currency exchanges.";
        mc_ParabolicSAR_lineColor = "#FFAACC";

        mc_PERange_name = "P/E Range";
        mc_PERange_shortName = "P/E Range";
        mc_PERange_description = "PE Range shows the PE for each period calculated using the high and low prices for that period.";
        mc_PERange_lineColor = "#0000B9";
        mc_PERange_bottomLineColor = "#0000B9";

        mc_PERatio_name = "P/E Ratio";
        mc_PERatio_shortName = "PE";
        mc_PERatio_description = "Defines how much per dollar of earnings investors are willing to pay. PE is calculated as the stock price divided by the trailing 12 months of earnings.";
        mc_PERatio_lineColor = "#0000B9";

        mc_PeriodicHighLow_name = "High Low";
        mc_PeriodicHighLow_shortName = "High Low";
        mc_PeriodicHighLow_description = "Period High Low.";
        mc_PeriodicHighLow_highColor = "#31A745";
        mc_PeriodicHighLow_lowColor = "#FF0000";

        mc_showDisplaySymbolInLegendInsteadOfNameShortPrice = false;

        mc_Price_name = "Price";
        mc_Price_shortName = "Price";
        mc_Price_description = "The final price at which a security is traded on a given trading day. The closing price represents the most up-to-date valuation of a security until trading commences again on the next trading day.";
        mc_Price_lineColor = "#0067C6";
        mc_Price_mountainLineColor = "#0067C6";
        mc_Price_mountainFillColor = "#660067C6";
        mc_Price_candlestickRisingColor = "#0067C6";
        mc_Price_candlestickFallingColor = "#CC3333";
        mc_Price_candlestickStickWidth = 1.0f;
        mc_Price_barColor = "#0067C6";
        mc_Price_barBelowZeroColor = "#D40964";
        mc_Price_ohlcRisingColor = "#0067C6";
        mc_Price_ohlcFallingColor = "#CC3333";
        mc_Price_ohlcArmWidth = 1.3f;
        mc_Price_ohlcTrunkWidth = 1.3f;
        mc_Price_dotColor = "#0067C6";
        mc_Price_dotRadius = 4.0f;

        mc_PriceChannel_name = "Price Channel";
        mc_PriceChannel_shortName = "Price Ch.";
        mc_PriceChannel_description = "Price Channel is a trending indicator that shows the high and low prices for a period. It is typically a bullish signal when a stock breaks out above the prior high for a period.";
        mc_PriceChannel_lineColor = "#A2AD00";

        mc_PriceRateOfChange_name = "Price Rate of Change";
        mc_PriceRateOfChange_shortName = "PROC";
        mc_PriceRateOfChange_description = "Price Rate of Change measures the change in a stock's price over some period. It is useful in identifying periods where a security may be overbought or oversold.";
        mc_PriceRateOfChange_lineColor = "#38AEFF";
        mc_PriceRateOfChange_zeroLineColor = "#77000000";

        mc_RelativeStrengthIndex_name = "Relative Strength Index";
        mc_RelativeStrengthIndex_shortName = "RSI";
        mc_RelativeStrengthIndex_description = "The Relative Strength Index is a momentum indicator which compares the magnitude of recent gains to recent losses in an attempt to determine overbought and oversold conditions.";
        mc_RelativeStrengthIndex_lineColor = "#38AEFF";
        mc_RelativeStrengthIndex_fiftyLineColor = "#77000000";
        mc_RelativeStrengthIndex_overBoughtColor = "#55AAAAAA";
        mc_RelativeStrengthIndex_overSoldColor = "#55AAAAAA";

        mc_Revenue_name = "Revenue";
        mc_Revenue_shortName = "Revenue";
        mc_Revenue_description = "The amount of money that a company actually receives during a specific period including discounts and deductions for returned merchandise. It is the gross income figure from which costs are subtracted to determine net income.";
        mc_Revenue_lineColor = "#0000B9";

        mc_RollingEarningsPerShare_name = "Rolling EPS";
        mc_RollingEarningsPerShare_shortName = "Rolling EPS";
        mc_RollingEarningsPerShare_description = "A sum of the trailing 12 months of earnings per share.";
        mc_RollingEarningsPerShare_lineColor = "#0000B9";

        mc_SimpleMovingAverageFirst_name = "Simple Moving Average (SMA) 1";
        mc_SimpleMovingAverageFirst_shortName = "SMA 1";
        mc_SimpleMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend.\nSMA 1 is the shortest averaging period - often set to 20 days.";
        mc_SimpleMovingAverageFirst_lineColor = "#F6DB7F";

        mc_SimpleMovingAverageSecond_name = "Simple Moving Average (SMA) 2";
        mc_SimpleMovingAverageSecond_shortName = "SMA 2";
        mc_SimpleMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend.\nSMA 2 is the middle averaging period - often set to 50 days.";
        mc_SimpleMovingAverageSecond_lineColor = "#F6DB7F";

        mc_SimpleMovingAverageThird_name = "Simple Moving Average (SMA) 3";
        mc_SimpleMovingAverageThird_shortName = "SMA 3";
        mc_SimpleMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing multiple time frames can help investors spot changes in trend. SMA 3 is the longest averaging period - often set to 200 days.";
        mc_SimpleMovingAverageThird_lineColor = "#F6DB7F";

        mc_Splits_name = "Splits";
        mc_Splits_shortName = "Splits";
        mc_Splits_description = "A corporate action in which a company's existing shares are divided into multiple shares.";
        mc_Splits_eventTitle = "S";
        mc_Splits_eventBackgroundColor = "#ECE6DD";
        mc_Splits_eventBorderColor = "#BC8D6D";
        mc_Splits_eventStickColor = "#BC8D6D";
        mc_Splits_eventBorderSize = 3;
        mc_Splits_eventStickWidth = 2;
        mc_Splits_eventStickHeight = 30;
        mc_Splits_eventTextColor = "#000000";
        mc_Splits_eventTextSize = 12;
        mc_Splits_eventCustomBackgroundID = 0;
        mc_Splits_eventShowArrow = false;
        mc_Splits_eventSetAboveLine = false;

        mc_StochasticsOscillatorFast_name = "Fast Stochastics";
        mc_StochasticsOscillatorFast_shortName = "Fast Stochastics";
        mc_StochasticsOscillatorFast_description = "Stochastic Fast plots the location of the current price in relation to the range of a certain number of prior bars (dependent upon user-input, usually 14-periods). In general, stochastics are used to measure overbought and oversold conditions. Above 80 is generally considered overbought and below 20 is considered oversold.";
        mc_StochasticsOscillatorFast_kLineColor = "#38AEFF";
        mc_StochasticsOscillatorFast_dLineColor = "#F4C600";
        mc_StochasticsOscillatorFast_fiftyLineColor = "#77000000";
        mc_StochasticsOscillatorFast_overBoughtColor = "#55AAAAAA";
        mc_StochasticsOscillatorFast_overSoldColor = "#55AAAAAA";

        mc_StochasticsOscillatorSlow_name = "Slow Stochastics";
        mc_StochasticsOscillatorSlow_shortName = "Slow Stochastics";
        mc_StochasticsOscillatorSlow_description = "Stochastic Slow plots the location of the current price in relation to the range of a certain number of prior bars (dependent upon user-input, usually 14-periods). In general, stochastics are used to measure overbought and oversold conditions. Above 80 is generally considered overbought and below 20 is considered oversold.";
        mc_StochasticsOscillatorSlow_kLineColor = "#38AEFF";
        mc_StochasticsOscillatorSlow_dLineColor = "#F4C600";
        mc_StochasticsOscillatorSlow_fiftyLineColor = "#77000000";
        mc_StochasticsOscillatorSlow_overBoughtColor = "#55AAAAAA";
        mc_StochasticsOscillatorSlow_overSoldColor = "#55AAAAAA";

        mc_TimeSeriesForecast_name = "Time Series Forecast (TSF)";
        mc_TimeSeriesForecast_shortName = "TSF";
        mc_TimeSeriesForecast_description = "The Time Series Forecast function predicts a future value of a field using the value of a given period linear regression line.";
        mc_TimeSeriesForecast_lineColor = "#B28FBA";

        mc_UltimateOscillator_name = "Ultimate Oscillator";
        mc_UltimateOscillator_shortName = "ULT OSC";
        mc_UltimateOscillator_description = "The Ultimate Oscillator captures momentum across three different time frames. Many momentum oscillators surge at the beginning of a strong advance and then form bearish divergence as the advance continues. The Ultimate Oscillator attempts to correct this fault by incorporating longer time frames into the basic formula.";
        mc_UltimateOscillator_lineColor = "#38AEFF";
        mc_UltimateOscillator_fiftyLineColor = "#77000000";
        mc_UltimateOscillator_overBoughtColor = "#55AAAAAA";
        mc_UltimateOscillator_overSoldColor = "#55AAAAAA";

        mc_UpDown_name = "UpDown";
        mc_UpDown_shortName = "UpDown";
        mc_UpDown_description = "The Up/Down Volume Ratio identifies stocks that have a high probability of experiencing either a prolonged up or down move.";
        mc_UpDown_upColor = "#339F39";
        mc_UpDown_downColor = "#CC3333";

        mc_Volume_name = "Volume";
        mc_Volume_shortName = "Volume";
        mc_Volume_description = "Volume is a measure of how much of a given financial asset has been traded in a given period of time.";
        mc_Volume_noChangeColor = "#EA7600";
        mc_Volume_upColor = "#339F39";
        mc_Volume_downColor = "#CC3333";

        mc_VolumeRateOfChange_name = "Volume Rate of Change";
        mc_VolumeRateOfChange_shortName = "VROC";
        mc_VolumeRateOfChange_description = "Volume Rate of Change measures the change in a stock's volume over some period. It is useful in identifying periods where a security may be overbought or oversold.";
        mc_VolumeRateOfChange_lineColor = "#38AEFF";
        mc_VolumeRateOfChange_zeroLineColor = "#77000000";

        mc_WeightedMovingAverageFirst_name = "Weighted Moving Average (WMA) 1";
        mc_WeightedMovingAverageFirst_shortName = "WMA 1";
        mc_WeightedMovingAverageFirst_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 1 is the shortest averaging period - often set to 20 days.";
        mc_WeightedMovingAverageFirst_lineColor = "#FFB800";

        mc_WeightedMovingAverageSecond_name = "Weighted Moving Average (WMA) 2";
        mc_WeightedMovingAverageSecond_shortName = "WMA 2";
        mc_WeightedMovingAverageSecond_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 2 is the middle averaging period - often set to 50 days.";
        mc_WeightedMovingAverageSecond_lineColor = "#FFB800";

        mc_WeightedMovingAverageThird_name = "Weighted Moving Average (WMA) 3";
        mc_WeightedMovingAverageThird_shortName = "WMA 3";
        mc_WeightedMovingAverageThird_description = "Moving Averages are trend indicators that smooth stock price movements. Comparing the moving averages from multiple time frames can help investors spot changes in trends.\nLike the EMA, Weighted Moving Averages place greater emphasis on more recent periods.\nWMA 3 is the longest averaging period - often set to 200 days.";
        mc_WeightedMovingAverageThird_lineColor = "#FFB800";

        mc_WilliamsR_name = "Williams %R";
        mc_WilliamsR_shortName = "Williams %R";
        mc_WilliamsR_description = "Williams %R, or just %R, is a technical analysis oscillator showing the current closing price in relation to the high and low of the past N days (for a given N). Its purpose is to tell whether a stock or commodity market is trading near the high or the low, or somewhere in between, of its recent trading range.";
        mc_WilliamsR_lineColor = "#38AEFF";
        mc_WilliamsR_fiftyLineColor = "#77000000";
        mc_WilliamsR_overBoughtColor = "#55AAAAAA";
        mc_WilliamsR_overSoldColor = "#55AAAAAA";

        mc_AverageTrueRange_name = "Average True Range";
        mc_AverageTrueRange_shortName = "ATR";
        // The right single quotation mark is written literally here and as an escape in the other
        // constructors; the same source-encoding rule applies.
        mc_AverageTrueRange_description = "Average True Range is a volatility indicator that measures how much a security’s price moves in a typical period. It differs from statistical measures like Standard Deviation in that it uses the Open, High, Low, and Closing prices to calculate the range, whereas Standard Deviation only uses closing prices.";
        mc_AverageTrueRange_lineColor = "#38AEFF";

        mc_AwesomeOscillator_name = "Awesome Oscillator";
        mc_AwesomeOscillator_shortName = "AWES OSC";
        mc_AwesomeOscillator_description = "Awesome Oscillator measures short-term momentum in a security. It is displayed as a histogram of the difference between two simple moving averages of the midpoints of each period's prices.";
        mc_AwesomeOscillator_upColor = "#339F39";
        mc_AwesomeOscillator_downColor = "#CC3333";

        autoSetDecimalPlaces = true;
        showCurrencySymbol = false;
        positionUpperYAxisOnRight = true;
        positionLowerYAxisOnRight = true;
        showUpperPlusIndicator = false;
        showLowerPlusIndicator = false;
        showUpperIndicatorLegend = false;
        showLowerIndicatorLegend = false;
        eventsTappable = false;
        upperUseDashedMajorGridLines = true;
        enableUpperXAxisMinorTicks = true;
        enableUpperXAxisMajorTicks = true;
        enableUpperYAxisMinorTicks = false;
        enableUpperYAxisMajorTicks = true;
        enableUpperXAxisLegendText = true;
        enableUpperYAxisLegendText = false;
        lowerUseDashedMajorGridLines = true;
        enableLowerXAxisMajorTicks = true;
        enableLowerXAxisMinorTicks = false;
        enableLowerYAxisMajorTicks = true;
        enableLowerYAxisMinorTicks = false;
        enableLowerXAxisLegendText = true;
        enableLowerYAxisLegendText = false;
        stringUpperChartNoDataMessage = "No information available";
        stringLowerChartNoDataMessage = "No information available";
        colorUpperChartNoData = "#FFFFFF";
        colorLowerChartNoData = "#FFFFFF";
        mc_HideLowerChartAutomatically = false;
        colorChartLayoutBackgroundColor = "#FAFBFC";
        colorUpperLegendBackgroundColor = "#FAFBFC";
        colorLowerLegendBackgroundColor = "#FAFBFC";
        enableCustomDateFormat = true;
        yearFormat = "yyyy";
        monthYearFormat = "MMM yyyy";
        monthDayFormat = "M/d";
        monthDayYearFormat = "MM/dd/yy";
        hourMinuteFormat = "h:mm a";
        hourFormat = "h a";
        sampleStringForTickLabelWidth = "Sep 2014";
        abbreviation_billions = "B";
        abbreviation_millions = "M";
        abbreviation_thousands = "K";
        forceDecimalPlaces = 2;
        YAxisPaddingPercent = 5.0f;
        update = "Update";
        remove = "Remove";
        cancel = "Cancel";
        open = "Open";
        high = "High";
        low = "Low";
        close = "Close";
        mc_Fibonacci_color = "#ffffff";
        mc_Fibonacci_firstLineColor = "#FC3649";
        mc_Fibonacci_secondLineColor = "#FFBC36";
        mc_Fibonacci_thirdLineColor = "#4171DD";
        mc_Fibonacci_fourthLineColor = "#53EE33";
        // 20.0f here equals the int 20 written in the other constructors.
        mc_Fibonacci_textSize = 20.0f;

        // Fibonacci Arc
        mc_FibonacciArc_firstLabelColor = "#FFF10E1B";
        mc_FibonacciArc_secondLabelColor = "#FFE7A82B";
        mc_FibonacciArc_thirdLabelColor = "#FF2DA732";
        mc_FibonacciArc_fourthLabelColor = "#FF3A886E";
        mc_FibonacciArc_endLabelColor = "#FF777777";

        mc_FibonacciArc_firstZoneColor = "#55A92B21";
        mc_FibonacciArc_secondZoneColor = "#55699C1E";
        mc_FibonacciArc_thirdZoneColor = "#5524B829";
        mc_FibonacciArc_fourthZoneColor = "#55378A6E";
        mc_FibonacciArc_fifthZoneColor = "#555A5A5A";

        mc_FibonacciArc_firstLineColor = "#FFF10E1B";
        mc_FibonacciArc_secondLineColor = "#FFE7A82B";
        mc_FibonacciArc_thirdLineColor = "#FF2DA732";
        mc_FibonacciArc_fourthLineColor = "#FF3A886E";
        mc_FibonacciArc_endLineColor = "#FF666666";

        mc_showTrendLineOnFibonacciArc = true;
        mc_showPercentagesOnFibonacciArc = true;
        mc_showPercentagesAsDecimalsOnFibonacciArc = false;
        mc_FibonacciArc_textSize = 10.0f;

        upperChartBorderColor = "#00FFFFFF";
        upperChartBorderEnabled = false;
        lowerChartBorderColor = "#00FFFFFF";
        lowerChartBorderEnabled = false;
        chartViewBorderColor = "#00FFFFFF";
        chartViewBorderEnabled = true;
        rollingDividendColor = "#0000B9";
        eventPopoverColor = "#000000";
        trendLineUpColor = "#00FF00";
        trendLineDownColor = "#FF0000";
        trendLineNeutralColor = "#AAAAAA";
        levelLineColor = "#9D9D9D";
        levelLineWidth = 2.0f;
        rayLineColor = "#7F0F7E";
        rayLineWidth = 2.0f;
        extendedLineColor = "#FEA428";
        extendedLineWidth = 2.0f;
        rectangleLineColor = "#97040B";
        rectangleLineWidth = 2.0f;
        ellipseLineColor = "#FEA428";
        ellipseLineWidth = 2.0f;
        enableCompareZeroBar = true;
        enableBollingerBandsFill = true;
        isTrendlineColorBasedOnSlope = true;
        shouldLoadDataOnPan = true;
        shouldLoadDataOnZoomOut = true;
        stringComparisonRemove = "Tap the Remove button to clear this comparison.";
        stringParameterNameAccelerationIncrease = "AccelerationIncrease";
        stringParameterNameAccelerationMaximum = "AccelerationMaximum";
        stringParameterNameDifferencePeriod = "DifferencePeriod";
        stringParameterNameEarningsType = "EarningsType";
        stringParameterNameEMAPeriod = "EMAPeriod";
        stringParameterNameFactor1 = "Factor1";
        stringParameterNameFactor2 = "Factor2";
        stringParameterNameFactor3 = "Factor3";
        stringParameterNameFastPoints = "Fast points";
        stringParameterNameInitialPosition = "InitialPosition";
        stringParameterNamePercent = "Percent";
        stringParameterNamePeriod1 = "Period1";
        stringParameterNamePeriod2 = "Period2";
        stringParameterNamePeriod3 = "Period3";
        stringParameterNamePeriod = "Period";
        stringParameterNameSetupLine = "SetupLine";
        stringParameterNameSlowPoints = "Slow points";
        stringParameterNameSmoothing = "Smoothing";
        stringParameterNameStandardDeviation = "Standard Deviation";
        stringParameterNameTriggerLine = "TriggerLine";
        nameRollingDividend = "Rolling Dividend";
        nameShortRollingDividend = "Div TTM";
        descriptionRollingDividend = "A trailing 12 month sum of dividends paid.";
        stringLabelAnnotationDividend = "Dividend";
        stringLabelAnnotationEarnings = "Earnings";
        stringLabelAnnotationSplit = "Split";
        colorStyleCandlestick = "#444444";
        indicatorUpperButtonBarInteractionEnabled = true;
        indicatorLowerButtonBarInteractionEnabled = true;
        disableReturnsGesture = false;
        colorReturnsCalculatorRising = "#00FF00";
        colorReturnsCalculatorFalling = "#FF0000";
        colorReturnsCalculatorNoChange = "#888888";
        colorReturnsCalculatorForeground = "#111111";
        colorReturnsCalculatorBackground = "#f7f7f7";
        colorReturnsCalculatorText = "#111111";
        returnsYPositionPercentage = 0.5f;
        returnsCalculatorTextSize = 12.0f;
        enableReturnsDotOnLineAnnotation = false;
        returnsBackgroundShadingPositionOutsideLines = false;
        returnsDotAnnotationDiameter = 0.0f;
        returnsBackgroundShadingColor = null;
        timeZone = "America/New_York";
        isMinOneDayDateCountEnabled = true;
        minOneDayDateCount = 12;
        showFirstLabelOfDayAsDate = true;
        showLoadingProgress = true;
        widthSymbolCompareZeroBar = 2.0f;
        colorSymbolCompareZeroBar = "#888888";
        shouldResetNormalizeDateWhenPanning = false;
        disableComparisonVerticalBar = false;
        widthComparisonVerticalBar = 2.0f;
        colorComparisonVerticalBar = "#000000";

        indicatorLowerButtonBarShown = true;
        indicatorPlusButtonShown = true;

        colorArrowLine = "#4983B3";
        widthArrowLine = 2.0f;
        widthArrow = 10.0f;
        enablePanLoadFrequencyChange = false;
        panLoadFrequencyChangeMinimumDataPoints = 60;

        // Stores the requested flag before the branch. When it is true setDarkTheme sets it again;
        // when false no palette method runs, and the light values from the initializers remain.
        this.isDarkTheme = isDarkTheme;
        // The theme call comes after all defaults for a reason: setDarkTheme overwrites colours
        // such as mc_Price_lineColor that the block above also assigns. Calling it earlier would
        // let the light defaults win back.
        if(isDarkTheme) {
            setDarkTheme();
        }
        // Marked loaded only after the palette is final.
        isLoaded = true;
    }

    /**
     * Overwrites a fixed set of colour fields, plus chartViewBorderEnabled and the theme flag,
     * with dark values, without reading their current values. Any colour a caller set in this set
     * is lost. Fields outside it keep their values: sizes, texts, most flags and the colours it
     * skips. setLightTheme assigns back each field this method changes.
     */
    private void setDarkTheme() {
        // Sets the flag here as well, so setTheme(true) leaves isDarkTheme() reporting true.
        this.isDarkTheme = true;

        // Both chart backgrounds become "#363738", the same as gapColor further down, and the axis
        // areas "#292A2B", the same as the dark layout background.
        upperChartBackgroundColor = "#363738";
        upperXAxisBackgroundColor = "#292A2B";
        upperXAxisUpperLine = "#292A2B";
        upperYAxisBackgroundColor = "#292A2B";
        upperYAxisLine = "#292A2B";
        upperMinorTickTextColor = "#DCDCDE";
        upperMinorTickColor = "#565758";
        upperMajorTickTextColor = "#DCDCDE";
        upperMajorTickColor = "#565758";
        upperMajorGridLineColor = "#656667";
        colorDateDividers = "#7C878E";
        lowerChartBackgroundColor = "#363738";
        lowerXAxisBackgroundColor = "#292A2B";
        lowerXAxisLine = "#292A2B";
        lowerYAxisBackgroundColor = "#292A2B";
        lowerYAxisLine = "#292A2B";
        lowerMinorTickTextColor = "#DCDCDE";
        lowerMinorTickColor = "#565758";
        lowerMajorTickTextColor = "#DCDCDE";
        lowerMajorTickColor = "#565758";
        lowerMajorGridLineColor = "#656667";
        // The crosshair switches to a translucent dark grey background with a light border and
        // light text.
        crossHairBackgroundColor = "#BB5E5E5E";
        crossHairBorderColor = "#BBEEEEEE";
        crossHairTextColor = "#EEEEEE";
        crossHairColor = "#CCCCCC";
        // The dark comparison list is new, but its alpha still never rises from one entry to the
        // next, falling from FF to 66. The twelfth entry gets alpha 66 here.
        compareZeroLineColor = "#888888";
        compare1LineColor = "#FF009FFF";
        compare2LineColor = "#EE1188AA";
        compare3LineColor = "#EE116699";
        compare4LineColor = "#CC3399AA";
        compare5LineColor = "#BB449999";
        compare6LineColor = "#AA559988";
        compare7LineColor = "#99669977";
        compare8LineColor = "#88779966";
        compare9LineColor = "#77889955";
        compare10LineColor = "#66AAAA44";
        compare11LineColor = "#66FBDB66";
        compare12LineColor = "#66F0FC88";
        // Only the text colours of the indicator bars change; their blue backgrounds stay the
        // same.
        upperIndicatorHighlightTextColor = "#DCDCDE";
        upperIndicatorButtonTextColor = "#DCDCDE";
        upperIndicatorAddButtonTextColor = "#FFFFFF";
        lowerIndicatorHighlightTextColor = "#DCDCDE";
        lowerIndicatorButtonTextColor = "#DCDCDE";
        lowerIndicatorAddButtonTextColor = "#FFFFFF";
        // Both popup backgrounds become "#101112" and the border "#484848"; the button fills keep
        // their light values.
        indicatorPopupBackgroundTopColor = "#101112";
        indicatorPopupBackgroundBottomColor = "#101112";
        indicatorPopupBackgroundBoarderColor = "#484848";
        indicatorPopupTitleTextColor = "#FFFFFF";
        indicatorPopupDescriptionTextColor = "#FFFFFF";
        indicatorPopupRemoveButtonTextColor = "#FFFFFF";
        indicatorPopupUpdateButtonTextColor = "#FFFFFF";

        indicatorPopupCancelButtonTextColor = "#ffffff";
        indicatorPopupParameterTextColor = "#FFFFFF";
        // The parameter field text becomes "#101112" while the field background stays the light
        // "#FEFFFF", so dark text still sits on a light field.
        indicatorPopupParameterFeildTextColor = "#101112";
        indicatorLegendTextColor = "#E6E4E4";
        indicatorLegendSelectedTextColor = "#ffffff";

        indicatorLegendSelectedLineColor = "#E6E4E4";

        gapColor = "#363738";
        // The whole-view border is switched off in dark; setLightTheme turns it back on.
        chartViewBorderEnabled = false;
        colorUpperLegendBackgroundColor = "#2A2A2A";
        colorLowerLegendBackgroundColor = "#2A2A2A";
        colorComparisonVerticalBar = "#888888";
        colorStyleCandlestick = "#777777";
        colorChartLayoutBackgroundColor = "#292A2B";
        eventPopoverColor = "#FFFFFF";

        // Line, mountain, bar, dot and the rising styles change. The falling candlestick and OHLC
        // colours stay "#CC3333" in both themes.
        mc_Price_lineColor = "#00A7CE";
        mc_Price_mountainLineColor = "#1C7AD3";
        mc_Price_mountainFillColor = "#661C7AD3";
        mc_Price_candlestickRisingColor = "#339F39";
        mc_Price_barColor = "#1C7AD3";
        mc_Price_barBelowZeroColor = "#AAD40964";
        mc_Price_ohlcRisingColor = "#339F39";
        mc_Price_dotColor = "#00A7CE";

        // Each moving-average family keeps one shared colour across its three periods, as in the
        // light palette.
        mc_SimpleMovingAverageFirst_lineColor = "#72D6FC";
        mc_SimpleMovingAverageSecond_lineColor = "#72D6FC";
        mc_SimpleMovingAverageThird_lineColor = "#72D6FC";

        mc_ExponentialMovingAverageFirst_lineColor = "#FFE4C4";
        mc_ExponentialMovingAverageSecond_lineColor = "#FFE4C4";
        mc_ExponentialMovingAverageThird_lineColor = "#FFE4C4";

        mc_WeightedMovingAverageFirst_lineColor = "#FFC0CB";
        mc_WeightedMovingAverageSecond_lineColor = "#FFC0CB";
        mc_WeightedMovingAverageThird_lineColor = "#FFC0CB";

        mc_TimeSeriesForecast_lineColor = "#F0E68C";

        // The latest-price line keeps its alpha-88 link to the border colour: "#882244AA" over
        // "#2244AA".
        mc_LatestPrice_lineColor = "#882244AA";
        mc_LatestPrice_borderColor = "#2244AA";
        mc_LatestPrice_textColor = "#AAAAAA";

        // All three event types get the same dark background and white text, while their borders
        // and sticks keep the light colours.
        mc_Dividends_eventBackgroundColor = "#2F2F2F";
        mc_Dividends_eventTextColor = "#FFFFFF";

        mc_Splits_eventBackgroundColor = "#2F2F2F";
        mc_Splits_eventTextColor = "#FFFFFF";

        mc_Earnings_eventBackgroundColor = "#2F2F2F";
        mc_Earnings_eventTextColor = "#FFFFFF";

        // Most oscillator main lines move to "#87CEFA", their zero and fifty lines to "#AAFFFFFF",
        // and their bands to "#55777777".
        mc_PriceRateOfChange_lineColor = "#87CEFA";
        mc_PriceRateOfChange_zeroLineColor = "#AAFFFFFF";

        mc_VolumeRateOfChange_lineColor = "#87CEFA";
        mc_VolumeRateOfChange_zeroLineColor = "#AAFFFFFF";

        mc_StochasticsOscillatorFast_kLineColor = "#87CEFA";
        mc_StochasticsOscillatorFast_fiftyLineColor = "#AAFFFFFF";
        mc_StochasticsOscillatorFast_overBoughtColor = "#55777777";
        mc_StochasticsOscillatorFast_overSoldColor = "#55777777";

        mc_MoneyFlowIndex_lineColor = "#87CEFA";
        mc_MoneyFlowIndex_fiftyLineColor = "#AAFFFFFF";
        mc_MoneyFlowIndex_overBoughtColor = "#55777777";
        mc_MoneyFlowIndex_overSoldColor = "#55777777";

        mc_RelativeStrengthIndex_lineColor = "#87CEFA";
        mc_RelativeStrengthIndex_fiftyLineColor = "#AAFFFFFF";
        mc_RelativeStrengthIndex_overBoughtColor = "#55777777";
        mc_RelativeStrengthIndex_overSoldColor = "#55777777";

        mc_WilliamsR_lineColor = "#87CEFA";
        mc_WilliamsR_fiftyLineColor = "#AAFFFFFF";
        mc_WilliamsR_overBoughtColor = "#55777777";
        mc_WilliamsR_overSoldColor = "#55777777";

        mc_AverageTrueRange_lineColor = "#87CEFA";

        mc_ChaikinVolatillity_lineColor = "#87CEFA";
        mc_ChaikinVolatillity_zeroLineColor = "#AAFFFFFF";

        mc_StochasticsOscillatorSlow_kLineColor = "#87CEFA";
        mc_StochasticsOscillatorSlow_fiftyLineColor = "#AAFFFFFF";
        mc_StochasticsOscillatorSlow_overBoughtColor = "#55777777";
        mc_StochasticsOscillatorSlow_overSoldColor = "#55777777";

        mc_DirectionalMovementIndex_lineColor = "#87CEFA";
        mc_DirectionalMovementIndexADX_lineColor = "#87CEFA";
        mc_DirectionalMovementIndexADXR_lineColor = "#87CEFA";

        // The mass index trigger line takes "#1C7AD3", the dark mountain and bar colour; its setup
        // line is not themed.
        mc_MassIndex_lineColor = "#87CEFA";
        mc_MassIndex_triggerLineColor = "#1C7AD3";

        mc_UltimateOscillator_lineColor = "#87CEFA";
        mc_UltimateOscillator_fiftyLineColor = "#AAFFFFFF";
        mc_UltimateOscillator_overBoughtColor = "#55777777";
        mc_UltimateOscillator_overSoldColor = "#55777777";

        mc_AccumulationDistributionLine_lineColor = "#87CEFA";

        mc_MoneyFlow_lineColor = "#87CEFA";

        rollingDividendColor = "#87CEFA";

        mc_ParabolicSAR_lineColor = "#EA4D00"; // #EA4D00 == rgb(234, 77, 0)

        mc_OnBalanceVolume_lineColor = "#87CEFA";

        mc_DividendYield_lineColor = "#87CEFA";

        mc_MovingAverageConvergenceDivergence_lineColor = "#87CEFA";

        mc_PERatio_lineColor = "#87CEFA";

        mc_PERange_lineColor = "#87CEFA";
        mc_PERange_bottomLineColor = "#87CEFA";

        mc_Revenue_lineColor = "#87CEFA";

        mc_RollingEarningsPerShare_lineColor = "#87CEFA";

        // Price channel, Bollinger fill and envelope become greys in dark; setLightTheme restores
        // "#A2AD00", "#889E9E9E" and "#00A0DF".
        mc_PriceChannel_lineColor = "#888888";

        mc_BollingerBands_fillColor = "#88606060";

        mc_MovingAverageEnvelope_lineColor = "#999999";

        // Assigns the same value as the light palette, so a switch from light leaves this colour
        // unchanged.
        mc_Momentum_belowLineColor = "#AAD40964";

        mc_LinearRegression_lineColor = "#8B0000"; // #8B0000 == rgb(139, 0, 0)
    }

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Derives the gap between panes as 100 minus both chart shares, then raises a negative result
	 * to MINsizePercecnt. Defaults give 100 - 64 - 35 = 1. With shares 70 and 40 the raw value is
	 * -10 and the result is 0. Only a lower limit applies, so with both shares at 0 it returns
	 * 100.
	 */
	public int getGapperSizePercent() {
		int sizePercent = 100 - upperChartSizePercent - lowerChartSizePercent;
		if (sizePercent < MINsizePercecnt) sizePercent = MINsizePercecnt;
		return sizePercent;
	}

	/**
	 * Returns the stored share as last set by the setter or the parcel; the upper getter below
	 * works the same way.
	 */
	public int getLowerChartSizePercent() {
		return lowerChartSizePercent;
	}

	public int getUpperChartSizePercent() {
		return upperChartSizePercent;
	}

	/**
	 * Reports the flag last set by a constructor, a theme method or the parcel; it does not
	 * inspect the colours.
	 */
	public boolean isDarkTheme() {
		return isDarkTheme;
	}

	/**
	 * True once a constructor has finished or the sender's flag was true, unless a caller has
	 * changed it with setLoaded.
	 */
	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Replaces the flag the constructors set; nothing else in this class reacts to the change.
	 */
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	/**
	 * Stores the result of Comparer.getInt called with the requested value and the bounds
	 * MINsizePercecnt and MAXsizePercent, 0 and 100 by default. It leaves the upper share alone,
	 * and getGapperSizePercent recomputes the gap on each call.
	 */
	public void setLowerChartSizePercent(int lowerChartSizePercent) {
		this.lowerChartSizePercent = Comparer.getInt(lowerChartSizePercent, MINsizePercecnt, MAXsizePercent);
	}

	/**
	 * Switches palettes in place through setDarkTheme or setLightTheme. Both write constants, so
	 * repeating a call with the same argument gives the same state, and every call resets
	 * caller-set colours in the themed set.
	 */
	public void setTheme(boolean isDarkTheme) {
		if (isDarkTheme) {
			setDarkTheme();
		} else {
			setLightTheme();
		}
	}

	/**
	 * Applies the same bounded store as setLowerChartSizePercent, to the upper share.
	 */
	public void setUpperChartSizePercent(int upperChartSizePercent) {
		this.upperChartSizePercent = Comparer.getInt(upperChartSizePercent, MINsizePercecnt, MAXsizePercent);
	}

	/**
	 * Writes the light palette back into every field setDarkTheme changes, using the same literals
	 * the initializers and constructors start with, turns the view border on and clears the theme
	 * flag. Like its dark counterpart it replaces caller-set colours in that set.
	 */
	private void setLightTheme() {
		isDarkTheme = false;
		// Restores the whole-view border that setDarkTheme switched off.
		chartViewBorderEnabled = true;

		colorChartLayoutBackgroundColor = "#FAFBFC";
		colorUpperLegendBackgroundColor = "#FAFBFC";
		colorLowerLegendBackgroundColor = "#FAFBFC";

		upperChartBackgroundColor = "#EFF0F1";
		lowerChartBackgroundColor = "#EFF0F1";

		upperXAxisUpperLine = "#FAFBFC";
		upperXAxisBackgroundColor = "#FAFBFC";
		lowerXAxisLine = "#FAFBFC";
		lowerXAxisBackgroundColor = "#FAFBFC";

		upperYAxisLine = "#FAFBFC";
		upperYAxisBackgroundColor = "#FAFBFC";
		lowerYAxisLine = "#FAFBFC";
		lowerYAxisBackgroundColor = "#FAFBFC";

		upperMinorTickColor = "#D9DADB";
		upperMinorTickTextColor = "#000000";
		upperMajorTickColor = "#D9DADB";
		upperMajorTickTextColor = "#000000";

		lowerMinorTickColor = "#D9DADB";
		lowerMinorTickTextColor = "#000000";
		lowerMajorTickColor = "#D9DADB";
		lowerMajorTickTextColor = "#000000";

		upperMajorGridLineColor = "#C8C9CA";
		lowerMajorGridLineColor = "#C8C9CA";

		colorDateDividers = "#C8C9CA";
		gapColor = "#EFF0F1";

		// Cross-hairs
		crossHairBackgroundColor = "#DDEEEEEE";
		crossHairBorderColor = "#DD404040";
		crossHairTextColor = "#404040";
		crossHairColor = "#777777";

		// Black zero line, then the twelve light comparison colours in the same order as the field
		// initializers.
		compareZeroLineColor = "#000000";

		compare1LineColor = "#FF009FFF";
		compare2LineColor = "#EE0099CC";
		compare3LineColor = "#DD0099BB";
		compare4LineColor = "#CC0099AA";
		compare5LineColor = "#BB009999";
		compare6LineColor = "#AA009988";
		compare7LineColor = "#99009977";
		compare8LineColor = "#88009966";
		compare9LineColor = "#77009955";
		compare10LineColor = "#6600CFB0";
		compare11LineColor = "#66FBDB00";
		compare12LineColor = "#00F0FC88";

		// Indicator selector view
		upperIndicatorHighlightTextColor = "#000000";
		upperIndicatorButtonTextColor = "#000000";
		upperIndicatorAddButtonTextColor = "#FCFDFE";
		lowerIndicatorHighlightTextColor = "#000000";
		lowerIndicatorButtonTextColor = "#000000";
		lowerIndicatorAddButtonTextColor = "#FCFDFE";

		// Indicator Builder
		indicatorPopupBackgroundTopColor = "#FAFBFC";
		indicatorPopupBackgroundBottomColor = "#FAFBFC";
		indicatorPopupBackgroundBoarderColor = "#cacaca";
		indicatorPopupTitleTextColor = "#333333";
		indicatorPopupDescriptionTextColor = "#333333";
		indicatorPopupRemoveButtonTextColor = "#333333";
		indicatorPopupUpdateButtonTextColor = "#333333";
		indicatorPopupCancelButtonTextColor = "#666666";
		indicatorPopupParameterTextColor = "#333333";
		indicatorPopupParameterFeildTextColor = "#333333";

		// Indicator legend
		indicatorLegendTextColor = "#333333";
		indicatorLegendSelectedTextColor = "#000000";
		indicatorLegendSelectedLineColor = "#0e8ec3";

		// Latest price
		mc_LatestPrice_textColor = "#483F35";
		mc_LatestPrice_lineColor = "#884A4138";
		mc_LatestPrice_borderColor = "#4A4138";

		// Indicator colours are restored roughly in alphabetical order of field name, unlike the
		// dark method's order. Each line is an independent assignment, so the order has no effect
		// on the result.
		mc_AccumulationDistributionLine_lineColor = "#38AEFF";
		mc_BollingerBands_fillColor = "#889E9E9E";
		mc_ChaikinVolatillity_lineColor = "#38AEFF";
		mc_ChaikinVolatillity_zeroLineColor = "#77000000";
		mc_DirectionalMovementIndexADXR_lineColor = "#38AEFF";
		mc_DirectionalMovementIndexADX_lineColor = "#38AEFF";
		mc_DirectionalMovementIndex_lineColor = "#38AEFF";
		mc_DividendYield_lineColor = "#0000B9";
		mc_Dividends_eventBackgroundColor = "#ECE6DD";
		mc_Dividends_eventTextColor = "#000000";
		mc_Earnings_eventBackgroundColor = "#ECE6DD";
		mc_Earnings_eventTextColor = "#000000";
		mc_ExponentialMovingAverageFirst_lineColor = "#7499BC";
		mc_ExponentialMovingAverageSecond_lineColor = "#7499BC";
		mc_ExponentialMovingAverageThird_lineColor = "#7499BC";
		mc_LinearRegression_lineColor = "#FF00FF";
		mc_MassIndex_lineColor = "#38AEFF";
		mc_MassIndex_triggerLineColor = "#1574B3";
		mc_Momentum_belowLineColor = "#AAD40964";
		mc_MoneyFlowIndex_fiftyLineColor = "#77000000";
		mc_MoneyFlowIndex_lineColor = "#38AEFF";
		mc_MoneyFlowIndex_overBoughtColor = "#55AAAAAA";
		mc_MoneyFlowIndex_overSoldColor = "#55AAAAAA";
		mc_MoneyFlow_lineColor = "#38AEFF";
		mc_MovingAverageConvergenceDivergence_lineColor = "#38AEFF";
		mc_MovingAverageEnvelope_lineColor = "#00A0DF";
		mc_OnBalanceVolume_lineColor = "#38AEFF";
		mc_ParabolicSAR_lineColor = "#FFAACC";

		mc_PERatio_lineColor = "#0000B9";

		mc_PriceChannel_lineColor = "#A2AD00";

		// Chart
		mc_Price_mountainLineColor = "#0067C6";
		mc_Price_mountainFillColor = "#660067C6";
		mc_Price_barColor = "#0067C6";
		mc_Price_barBelowZeroColor = "#D40964";
		mc_Price_candlestickRisingColor = "#0067C6";
		mc_Price_ohlcRisingColor = "#0067C6";
		mc_Price_dotColor = "#0067C6";
		mc_Price_lineColor = "#0067C6";

		mc_PriceRateOfChange_lineColor = "#38AEFF";
		mc_PriceRateOfChange_zeroLineColor = "#77000000";
		mc_RelativeStrengthIndex_lineColor = "#38AEFF";
		mc_RelativeStrengthIndex_fiftyLineColor = "#77000000";
		mc_RelativeStrengthIndex_overBoughtColor = "#55AAAAAA";
		mc_RelativeStrengthIndex_overSoldColor = "#55AAAAAA";
		mc_RollingEarningsPerShare_lineColor = "#0000B9";
		mc_SimpleMovingAverageFirst_lineColor = "#F6DB7F";
		mc_SimpleMovingAverageSecond_lineColor = "#F6DB7F";
		mc_SimpleMovingAverageThird_lineColor = "#F6DB7F";
		mc_Splits_eventBackgroundColor = "#ECE6DD";
		mc_Splits_eventTextColor = "#000000";
		mc_StochasticsOscillatorFast_fiftyLineColor = "#77000000";
		mc_StochasticsOscillatorFast_kLineColor = "#38AEFF";
		mc_StochasticsOscillatorFast_overBoughtColor = "#55AAAAAA";
		mc_StochasticsOscillatorFast_overSoldColor = "#55AAAAAA";
		mc_StochasticsOscillatorSlow_fiftyLineColor = "#77000000";
		mc_StochasticsOscillatorSlow_kLineColor = "#38AEFF";
		mc_StochasticsOscillatorSlow_overBoughtColor = "#55AAAAAA";
		mc_StochasticsOscillatorSlow_overSoldColor = "#55AAAAAA";
		mc_TimeSeriesForecast_lineColor = "#B28FBA";
		mc_UltimateOscillator_fiftyLineColor = "#77000000";
		mc_UltimateOscillator_lineColor = "#38AEFF";
		mc_UltimateOscillator_overBoughtColor = "#55AAAAAA";
		mc_UltimateOscillator_overSoldColor = "#55AAAAAA";
		mc_VolumeRateOfChange_lineColor = "#38AEFF";
		mc_VolumeRateOfChange_zeroLineColor = "#77000000";
		mc_WeightedMovingAverageFirst_lineColor = "#FFB800";
		mc_WeightedMovingAverageSecond_lineColor = "#FFB800";
		mc_WeightedMovingAverageThird_lineColor = "#FFB800";
		mc_WilliamsR_fiftyLineColor = "#77000000";
		mc_WilliamsR_lineColor = "#38AEFF";
		mc_WilliamsR_overBoughtColor = "#55AAAAAA";
		mc_WilliamsR_overSoldColor = "#55AAAAAA";
		mc_Revenue_lineColor = "#0000B9";


		mc_AverageTrueRange_lineColor = "#38AEFF";

		// Misc
		rollingDividendColor = "#0000B9";
		// Event popover, candlestick style and comparison bar colours go back to their light
		// values, along with both P/E range lines.
		eventPopoverColor = "#000000";
		colorStyleCandlestick = "#444444";
		colorComparisonVerticalBar = "#000000";
		mc_PERange_lineColor = "#0000B9";
		mc_PERange_bottomLineColor = "#0000B9";
	}

    /**
     * Writes each parcelled field in the one fixed order that the Parcel constructor reads back;
     * the flags argument is ignored. Ints and floats go out with writeInt and writeFloat, strings
     * with writeString (null allowed), booleans as a byte of 1 or 0, and the boxed
     * mc_HideLowerChartAutomatically with writeValue. A new field needs a write here and a read at
     * the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private sizes and bounds go first and are written as raw ints.
        dest.writeInt(this.upperChartSizePercent);
        dest.writeInt(this.lowerChartSizePercent);
        dest.writeInt(this.MINsizePercecnt);
        dest.writeInt(this.MAXsizePercent);
        // Booleans become a byte of 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.allowTimeZoneOffset ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shouldNormalizeComparisonTimeZone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLoaded ? (byte) 1 : (byte) 0);
        // Colour and text strings follow from here. Null strings, such as the plus-indicator text
        // colours, are written as null and read back as null.
        dest.writeString(this.gapColor);
        dest.writeString(this.upperChartBackgroundColor);
        dest.writeString(this.upperXAxisBackgroundColor);
        dest.writeString(this.upperXAxisUpperLine);
        dest.writeString(this.upperYAxisBackgroundColor);
        dest.writeString(this.upperYAxisLine);
        dest.writeString(this.upperMinorTickTextColor);
        dest.writeString(this.upperMinorTickColor);
        dest.writeString(this.upperMajorTickTextColor);
        dest.writeString(this.upperMajorTickColor);
        dest.writeFloat(this.upperTickLineWidth);
        dest.writeFloat(this.upperTickGap);
        dest.writeFloat(this.upperYAxisWidth);
        dest.writeFloat(this.upperXAxisFontSize);
        dest.writeFloat(this.upperYAxisFontSize);
        dest.writeString(this.upperMajorGridLineColor);
        dest.writeString(this.colorDateDividers);
        dest.writeByte(this.showDateDividers ? (byte) 1 : (byte) 0);
        dest.writeString(this.lowerChartBackgroundColor);
        dest.writeString(this.lowerXAxisBackgroundColor);
        dest.writeString(this.lowerXAxisLine);
        dest.writeString(this.lowerYAxisBackgroundColor);
        dest.writeString(this.lowerYAxisLine);
        dest.writeString(this.lowerMinorTickTextColor);
        dest.writeString(this.lowerMinorTickColor);
        dest.writeString(this.lowerMajorTickTextColor);
        dest.writeString(this.lowerMajorTickColor);
        dest.writeFloat(this.lowerTickLineWidth);
        dest.writeFloat(this.lowerTickGap);
        dest.writeFloat(this.lowerYAxisWidth);
        dest.writeFloat(this.lowerXAxisFontSize);
        dest.writeFloat(this.lowerYAxisFontSize);
        dest.writeString(this.lowerMajorGridLineColor);
        dest.writeByte(this.enableFloatingXAxis ? (byte) 1 : (byte) 0);
        dest.writeString(this.crossHairBackgroundColor);
        dest.writeString(this.crossHairBorderColor);
        dest.writeString(this.crossHairTextColor);
        dest.writeString(this.crossHairColor);
        dest.writeFloat(this.crossHairLineWidth);
        dest.writeByte(this.crossHairPositionFixed ? (byte) 1 : (byte) 0);
        dest.writeString(this.compareZeroLineColor);
        dest.writeString(this.compare1LineColor);
        dest.writeString(this.compare2LineColor);
        dest.writeString(this.compare3LineColor);
        dest.writeString(this.compare4LineColor);
        dest.writeString(this.compare5LineColor);
        dest.writeString(this.compare6LineColor);
        dest.writeString(this.compare7LineColor);
        dest.writeString(this.compare8LineColor);
        dest.writeString(this.compare9LineColor);
        dest.writeString(this.compare10LineColor);
        dest.writeString(this.compare11LineColor);
        dest.writeString(this.compare12LineColor);
        dest.writeString(this.upperIndicatorBackgroundColor);
        dest.writeString(this.upperIndicatorHighlightBackgroundColor);
        dest.writeString(this.upperIndicatorHighlightTextColor);
        dest.writeString(this.upperPlusIndicatorTextColor);
        dest.writeString(this.upperIndicatorButtonTextColor);
        dest.writeString(this.upperIndicatorHighlightedButtonTextColor);
        dest.writeString(this.upperIndicatorAddButtonTextColor);
        dest.writeString(this.lowerIndicatorBackgroundColor);
        dest.writeString(this.lowerIndicatorHighlightBackgroundColor);
        dest.writeString(this.lowerIndicatorHighlightTextColor);
        dest.writeString(this.lowerPlusIndicatorTextColor);
        dest.writeString(this.lowerIndicatorButtonTextColor);
        dest.writeString(this.lowerIndicatorHighlightedButtonTextColor);
        dest.writeString(this.lowerIndicatorAddButtonTextColor);
        dest.writeString(this.indicatorPopupBackgroundTopColor);
        dest.writeString(this.indicatorPopupBackgroundBottomColor);
        dest.writeString(this.indicatorPopupBackgroundBoarderColor);
        dest.writeString(this.indicatorPopupTitleTextColor);
        dest.writeString(this.indicatorPopupDescriptionTextColor);
        dest.writeString(this.indicatorPopupUnderlineColor);
        dest.writeString(this.indicatorPopupRemoveButtonColor);
        dest.writeString(this.indicatorPopupRemoveButtonTextColor);
        dest.writeString(this.indicatorPopupUpdateButtonColor);
        dest.writeString(this.indicatorPopupUpdateButtonTextColor);
        dest.writeString(this.indicatorPopupCancelButtonColor);
        dest.writeString(this.indicatorPopupCancelButtonTextColor);
        dest.writeString(this.indicatorPopupParameterTextColor);
        dest.writeString(this.indicatorPopupParameterFeildTextColor);
        dest.writeString(this.indicatorPopupParameterFieldBackgroundColor);
        dest.writeString(this.indicatorPopupParameterFieldBoarderColor);
        dest.writeFloat(this.indicatorPopupFontSize);
        dest.writeFloat(this.indicatorPopupTitleFontSize);
        dest.writeString(this.indicatorLegendTextColor);
        dest.writeString(this.indicatorLegendSelectedTextColor);
        dest.writeString(this.indicatorLegendSelectedLineColor);
        dest.writeString(this.alignLegendIndicators);
        dest.writeString(this.indicatorPopoverBreakLine);
        dest.writeString(this.plusIndicator);
        dest.writeString(this.stringUpperLabelButtonIndicators);
        dest.writeString(this.stringLowerLabelButtonIndicators);
        dest.writeByte(this.indicatorUpperLegendButtonShown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.indicatorLowerLegendButtonShown ? (byte) 1 : (byte) 0);
        // Indicator blocks are written in the same order the Parcel constructor reads them,
        // accumulation/distribution first and the awesome oscillator last.
        dest.writeString(this.mc_AccumulationDistributionLine_name);
        dest.writeString(this.mc_AccumulationDistributionLine_shortName);
        dest.writeString(this.mc_AccumulationDistributionLine_description);
        dest.writeString(this.mc_AccumulationDistributionLine_lineColor);
        dest.writeString(this.mc_AccumulationDistributionLine_zeroLineColor);
        dest.writeString(this.mc_BBandPercentB_name);
        dest.writeString(this.mc_BBandPercentB_shortName);
        dest.writeString(this.mc_BBandPercentB_description);
        dest.writeString(this.mc_BBandPercentB_lineColor);
        dest.writeString(this.mc_BBandPercentB_medianLineColor);
        dest.writeString(this.mc_BBandPercentB_oversoldLineColor);
        dest.writeString(this.mc_BBandPercentB_overboughtLineColor);
        dest.writeString(this.mc_BBandPercentB_overboughtText);
        dest.writeString(this.mc_BBandPercentB_oversoldText);
        dest.writeString(this.mc_BBandsWidth_name);
        dest.writeString(this.mc_BBandsWidth_shortName);
        dest.writeString(this.mc_BBandsWidth_description);
        dest.writeString(this.mc_BBandsWidth_lineColor);
        dest.writeString(this.mc_BollingerBands_name);
        dest.writeString(this.mc_BollingerBands_shortName);
        dest.writeString(this.mc_BollingerBands_description);
        dest.writeString(this.mc_BollingerBands_lineColor);
        dest.writeString(this.mc_BollingerBands_fillColor);
        dest.writeString(this.mc_ChaikinVolatillity_name);
        dest.writeString(this.mc_ChaikinVolatillity_shortName);
        dest.writeString(this.mc_ChaikinVolatillity_description);
        dest.writeString(this.mc_ChaikinVolatillity_lineColor);
        dest.writeString(this.mc_ChaikinVolatillity_zeroLineColor);
        dest.writeString(this.mc_DirectionalMovementIndex_name);
        dest.writeString(this.mc_DirectionalMovementIndex_shortName);
        dest.writeString(this.mc_DirectionalMovementIndex_description);
        dest.writeString(this.mc_DirectionalMovementIndex_lineColor);
        dest.writeString(this.mc_DirectionalMovementIndex_minusDILineColor);
        dest.writeString(this.mc_DirectionalMovementIndex_plusDILineColor);
        dest.writeString(this.mc_DirectionalMovementIndexADX_name);
        dest.writeString(this.mc_DirectionalMovementIndexADX_shortName);
        dest.writeString(this.mc_DirectionalMovementIndexADX_description);
        dest.writeString(this.mc_DirectionalMovementIndexADX_lineColor);
        dest.writeString(this.mc_DirectionalMovementIndexADXR_name);
        dest.writeString(this.mc_DirectionalMovementIndexADXR_shortName);
        dest.writeString(this.mc_DirectionalMovementIndexADXR_description);
        dest.writeString(this.mc_DirectionalMovementIndexADXR_lineColor);
        dest.writeString(this.mc_DirectionalMovementIndexADXR_adxLineColor);
        dest.writeString(this.mc_Dividends_name);
        dest.writeString(this.mc_Dividends_shortName);
        dest.writeString(this.mc_Dividends_description);
        dest.writeString(this.mc_Dividends_eventTitle);
        dest.writeString(this.mc_Dividends_eventBackgroundColor);
        dest.writeString(this.mc_Dividends_eventBorderColor);
        dest.writeString(this.mc_Dividends_eventStickColor);
        // Event sizes use writeInt to match the int fields. Changing one to a float would need
        // writeFloat here and readFloat on the other side.
        dest.writeInt(this.mc_Dividends_eventBorderSize);
        dest.writeInt(this.mc_Dividends_eventStickWidth);
        dest.writeInt(this.mc_Dividends_eventStickHeight);
        dest.writeString(this.mc_Dividends_eventTextColor);
        dest.writeInt(this.mc_Dividends_eventTextSize);
        dest.writeInt(this.mc_Dividends_eventCustomBackgroundID);
        dest.writeByte(this.mc_Dividends_eventShowArrow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mc_Dividends_eventSetAboveLine ? (byte) 1 : (byte) 0);
        dest.writeString(this.mc_DividendYield_name);
        dest.writeString(this.mc_DividendYield_shortName);
        dest.writeString(this.mc_DividendYield_description);
        dest.writeString(this.mc_DividendYield_lineColor);
        dest.writeString(this.mc_Earnings_name);
        dest.writeString(this.mc_Earnings_shortName);
        dest.writeString(this.mc_Earnings_description);
        dest.writeString(this.mc_Earnings_eventTitle);
        dest.writeString(this.mc_Earnings_eventBackgroundColor);
        dest.writeString(this.mc_Earnings_eventBorderColor);
        dest.writeString(this.mc_Earnings_eventStickColor);
        dest.writeInt(this.mc_Earnings_eventBorderSize);
        dest.writeInt(this.mc_Earnings_eventStickWidth);
        dest.writeInt(this.mc_Earnings_eventStickHeight);
        dest.writeString(this.mc_Earnings_eventTextColor);
        dest.writeInt(this.mc_Earnings_eventTextSize);
        dest.writeInt(this.mc_Earnings_eventCustomBackgroundID);
        dest.writeByte(this.mc_Earnings_eventShowArrow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mc_Earnings_eventSetAboveLine ? (byte) 1 : (byte) 0);
        dest.writeString(this.mc_ExponentialMovingAverageFirst_name);
        dest.writeString(this.mc_ExponentialMovingAverageFirst_shortName);
        dest.writeString(this.mc_ExponentialMovingAverageFirst_description);
        dest.writeString(this.mc_ExponentialMovingAverageFirst_lineColor);
        dest.writeString(this.mc_ExponentialMovingAverageSecond_name);
        dest.writeString(this.mc_ExponentialMovingAverageSecond_shortName);
        dest.writeString(this.mc_ExponentialMovingAverageSecond_description);
        dest.writeString(this.mc_ExponentialMovingAverageSecond_lineColor);
        dest.writeString(this.mc_ExponentialMovingAverageThird_name);
        dest.writeString(this.mc_ExponentialMovingAverageThird_shortName);
        dest.writeString(this.mc_ExponentialMovingAverageThird_description);
        dest.writeString(this.mc_ExponentialMovingAverageThird_lineColor);
        dest.writeString(this.mc_LatestPrice_name);
        dest.writeString(this.mc_LatestPrice_shortName);
        dest.writeString(this.mc_LatestPrice_description);
        dest.writeString(this.mc_LatestPrice_lineColor);
        dest.writeString(this.mc_LatestPrice_borderColor);
        dest.writeString(this.mc_LatestPrice_backgroundColor);
        dest.writeString(this.mc_LatestPrice_textColor);
        dest.writeString(this.mc_LinearRegression_name);
        dest.writeString(this.mc_LinearRegression_shortName);
        dest.writeString(this.mc_LinearRegression_description);
        dest.writeString(this.mc_LinearRegression_lineColor);
        dest.writeString(this.mc_MassIndex_name);
        dest.writeString(this.mc_MassIndex_shortName);
        dest.writeString(this.mc_MassIndex_description);
        dest.writeString(this.mc_MassIndex_lineColor);
        dest.writeString(this.mc_MassIndex_setupLineColor);
        dest.writeString(this.mc_MassIndex_triggerLineColor);
        dest.writeString(this.mc_Momentum_name);
        dest.writeString(this.mc_Momentum_shortName);
        dest.writeString(this.mc_Momentum_description);
        dest.writeString(this.mc_Momentum_lineColor);
        dest.writeString(this.mc_Momentum_belowLineColor);
        dest.writeString(this.mc_MoneyFlow_name);
        dest.writeString(this.mc_MoneyFlow_shortName);
        dest.writeString(this.mc_MoneyFlow_description);
        dest.writeString(this.mc_MoneyFlow_lineColor);
        dest.writeString(this.mc_MoneyFlowIndex_name);
        dest.writeString(this.mc_MoneyFlowIndex_shortName);
        dest.writeString(this.mc_MoneyFlowIndex_description);
        dest.writeString(this.mc_MoneyFlowIndex_lineColor);
        dest.writeString(this.mc_MoneyFlowIndex_fiftyLineColor);
        dest.writeString(this.mc_MoneyFlowIndex_overBoughtColor);
        dest.writeString(this.mc_MoneyFlowIndex_overSoldColor);
        dest.writeString(this.mc_MovingAverageConvergenceDivergence_name);
        dest.writeString(this.mc_MovingAverageConvergenceDivergence_shortName);
        dest.writeString(this.mc_MovingAverageConvergenceDivergence_description);
        dest.writeString(this.mc_MovingAverageConvergenceDivergence_lineColor);
        dest.writeString(this.mc_MovingAverageConvergenceDivergence_signalLineColor);
        dest.writeString(this.mc_MovingAverageConvergenceDivergence_aboveHistogramColor);
        dest.writeString(this.mc_MovingAverageConvergenceDivergence_belowHistogramColor);
        dest.writeString(this.mc_MovingAverageEnvelope_name);
        dest.writeString(this.mc_MovingAverageEnvelope_shortName);
        dest.writeString(this.mc_MovingAverageEnvelope_description);
        dest.writeString(this.mc_MovingAverageEnvelope_lineColor);
        dest.writeString(this.mc_OnBalanceVolume_name);
        dest.writeString(this.mc_OnBalanceVolume_shortName);
        dest.writeString(this.mc_OnBalanceVolume_description);
        dest.writeString(this.mc_OnBalanceVolume_lineColor);
        dest.writeString(this.mc_ParabolicSAR_name);
        dest.writeString(this.mc_ParabolicSAR_shortName);
        dest.writeString(this.mc_ParabolicSAR_description);
        dest.writeString(this.mc_ParabolicSAR_lineColor);
        dest.writeString(this.mc_PERange_name);
        dest.writeString(this.mc_PERange_shortName);
        dest.writeString(this.mc_PERange_description);
        dest.writeString(this.mc_PERange_lineColor);
        dest.writeString(this.mc_PERange_bottomLineColor);
        dest.writeString(this.mc_PERatio_name);
        dest.writeString(this.mc_PERatio_shortName);
        dest.writeString(this.mc_PERatio_description);
        dest.writeString(this.mc_PERatio_lineColor);
        dest.writeString(this.mc_PeriodicHighLow_name);
        dest.writeString(this.mc_PeriodicHighLow_shortName);
        dest.writeString(this.mc_PeriodicHighLow_description);
        dest.writeString(this.mc_PeriodicHighLow_highColor);
        dest.writeString(this.mc_PeriodicHighLow_lowColor);
        // The legend symbol flag is written as a byte between the high-low colours and the price
        // name.
        dest.writeByte(this.mc_showDisplaySymbolInLegendInsteadOfNameShortPrice ? (byte) 1 : (byte) 0);
        dest.writeString(this.mc_Price_name);
        dest.writeString(this.mc_Price_shortName);
        dest.writeString(this.mc_Price_description);
        dest.writeString(this.mc_Price_lineColor);
        dest.writeString(this.mc_Price_mountainLineColor);
        dest.writeString(this.mc_Price_mountainFillColor);
        dest.writeString(this.mc_Price_candlestickRisingColor);
        dest.writeString(this.mc_Price_candlestickFallingColor);
        // Price widths and the dot radius are written as floats between the colour strings.
        dest.writeFloat(this.mc_Price_candlestickStickWidth);
        dest.writeString(this.mc_Price_barColor);
        dest.writeString(this.mc_Price_barBelowZeroColor);
        dest.writeString(this.mc_Price_ohlcRisingColor);
        dest.writeString(this.mc_Price_ohlcFallingColor);
        dest.writeFloat(this.mc_Price_ohlcArmWidth);
        dest.writeFloat(this.mc_Price_ohlcTrunkWidth);
        dest.writeString(this.mc_Price_dotColor);
        dest.writeFloat(this.mc_Price_dotRadius);
        dest.writeString(this.mc_PriceChannel_name);
        dest.writeString(this.mc_PriceChannel_shortName);
        dest.writeString(this.mc_PriceChannel_description);
        dest.writeString(this.mc_PriceChannel_lineColor);
        dest.writeString(this.mc_PriceRateOfChange_name);
        dest.writeString(this.mc_PriceRateOfChange_shortName);
        dest.writeString(this.mc_PriceRateOfChange_description);
        dest.writeString(this.mc_PriceRateOfChange_lineColor);
        dest.writeString(this.mc_PriceRateOfChange_zeroLineColor);
        dest.writeString(this.mc_RelativeStrengthIndex_name);
        dest.writeString(this.mc_RelativeStrengthIndex_shortName);
        dest.writeString(this.mc_RelativeStrengthIndex_description);
        dest.writeString(this.mc_RelativeStrengthIndex_lineColor);
        dest.writeString(this.mc_RelativeStrengthIndex_fiftyLineColor);
        dest.writeString(this.mc_RelativeStrengthIndex_overBoughtColor);
        dest.writeString(this.mc_RelativeStrengthIndex_overSoldColor);
        dest.writeString(this.mc_Revenue_name);
        dest.writeString(this.mc_Revenue_shortName);
        dest.writeString(this.mc_Revenue_description);
        dest.writeString(this.mc_Revenue_lineColor);
        dest.writeString(this.mc_RollingEarningsPerShare_name);
        dest.writeString(this.mc_RollingEarningsPerShare_shortName);
        dest.writeString(this.mc_RollingEarningsPerShare_description);
        dest.writeString(this.mc_RollingEarningsPerShare_lineColor);
        dest.writeString(this.mc_SimpleMovingAverageFirst_name);
        dest.writeString(this.mc_SimpleMovingAverageFirst_shortName);
        dest.writeString(this.mc_SimpleMovingAverageFirst_description);
        dest.writeString(this.mc_SimpleMovingAverageFirst_lineColor);
        dest.writeString(this.mc_SimpleMovingAverageSecond_name);
        dest.writeString(this.mc_SimpleMovingAverageSecond_shortName);
        dest.writeString(this.mc_SimpleMovingAverageSecond_description);
        dest.writeString(this.mc_SimpleMovingAverageSecond_lineColor);
        dest.writeString(this.mc_SimpleMovingAverageThird_name);
        dest.writeString(this.mc_SimpleMovingAverageThird_shortName);
        dest.writeString(this.mc_SimpleMovingAverageThird_description);
        dest.writeString(this.mc_SimpleMovingAverageThird_lineColor);
        dest.writeString(this.mc_Splits_name);
        dest.writeString(this.mc_Splits_shortName);
        dest.writeString(this.mc_Splits_description);
        dest.writeString(this.mc_Splits_eventTitle);
        dest.writeString(this.mc_Splits_eventBackgroundColor);
        dest.writeString(this.mc_Splits_eventBorderColor);
        dest.writeString(this.mc_Splits_eventStickColor);
        dest.writeInt(this.mc_Splits_eventBorderSize);
        dest.writeInt(this.mc_Splits_eventStickWidth);
        dest.writeInt(this.mc_Splits_eventStickHeight);
        dest.writeString(this.mc_Splits_eventTextColor);
        dest.writeInt(this.mc_Splits_eventTextSize);
        dest.writeInt(this.mc_Splits_eventCustomBackgroundID);
        dest.writeByte(this.mc_Splits_eventShowArrow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mc_Splits_eventSetAboveLine ? (byte) 1 : (byte) 0);
        dest.writeString(this.mc_StochasticsOscillatorFast_name);
        dest.writeString(this.mc_StochasticsOscillatorFast_shortName);
        dest.writeString(this.mc_StochasticsOscillatorFast_description);
        dest.writeString(this.mc_StochasticsOscillatorFast_kLineColor);
        dest.writeString(this.mc_StochasticsOscillatorFast_dLineColor);
        dest.writeString(this.mc_StochasticsOscillatorFast_fiftyLineColor);
        dest.writeString(this.mc_StochasticsOscillatorFast_overBoughtColor);
        dest.writeString(this.mc_StochasticsOscillatorFast_overSoldColor);
        dest.writeString(this.mc_StochasticsOscillatorSlow_name);
        dest.writeString(this.mc_StochasticsOscillatorSlow_shortName);
        dest.writeString(this.mc_StochasticsOscillatorSlow_description);
        dest.writeString(this.mc_StochasticsOscillatorSlow_kLineColor);
        dest.writeString(this.mc_StochasticsOscillatorSlow_dLineColor);
        dest.writeString(this.mc_StochasticsOscillatorSlow_fiftyLineColor);
        dest.writeString(this.mc_StochasticsOscillatorSlow_overBoughtColor);
        dest.writeString(this.mc_StochasticsOscillatorSlow_overSoldColor);
        dest.writeString(this.mc_TimeSeriesForecast_name);
        dest.writeString(this.mc_TimeSeriesForecast_shortName);
        dest.writeString(this.mc_TimeSeriesForecast_description);
        dest.writeString(this.mc_TimeSeriesForecast_lineColor);
        dest.writeString(this.mc_UltimateOscillator_name);
        dest.writeString(this.mc_UltimateOscillator_shortName);
        dest.writeString(this.mc_UltimateOscillator_description);
        dest.writeString(this.mc_UltimateOscillator_lineColor);
        dest.writeString(this.mc_UltimateOscillator_fiftyLineColor);
        dest.writeString(this.mc_UltimateOscillator_overBoughtColor);
        dest.writeString(this.mc_UltimateOscillator_overSoldColor);
        dest.writeString(this.mc_UpDown_name);
        dest.writeString(this.mc_UpDown_shortName);
        dest.writeString(this.mc_UpDown_description);
        dest.writeString(this.mc_UpDown_upColor);
        dest.writeString(this.mc_UpDown_downColor);
        dest.writeString(this.mc_Volume_name);
        dest.writeString(this.mc_Volume_shortName);
        dest.writeString(this.mc_Volume_description);
        dest.writeString(this.mc_Volume_noChangeColor);
        dest.writeString(this.mc_Volume_upColor);
        dest.writeString(this.mc_Volume_downColor);
        dest.writeString(this.mc_VolumeRateOfChange_name);
        dest.writeString(this.mc_VolumeRateOfChange_shortName);
        dest.writeString(this.mc_VolumeRateOfChange_description);
        dest.writeString(this.mc_VolumeRateOfChange_lineColor);
        dest.writeString(this.mc_VolumeRateOfChange_zeroLineColor);
        dest.writeString(this.mc_WeightedMovingAverageFirst_name);
        dest.writeString(this.mc_WeightedMovingAverageFirst_shortName);
        dest.writeString(this.mc_WeightedMovingAverageFirst_description);
        dest.writeString(this.mc_WeightedMovingAverageFirst_lineColor);
        dest.writeString(this.mc_WeightedMovingAverageSecond_name);
        dest.writeString(this.mc_WeightedMovingAverageSecond_shortName);
        dest.writeString(this.mc_WeightedMovingAverageSecond_description);
        dest.writeString(this.mc_WeightedMovingAverageSecond_lineColor);
        dest.writeString(this.mc_WeightedMovingAverageThird_name);
        dest.writeString(this.mc_WeightedMovingAverageThird_shortName);
        dest.writeString(this.mc_WeightedMovingAverageThird_description);
        dest.writeString(this.mc_WeightedMovingAverageThird_lineColor);
        dest.writeString(this.mc_WilliamsR_name);
        dest.writeString(this.mc_WilliamsR_shortName);
        dest.writeString(this.mc_WilliamsR_description);
        dest.writeString(this.mc_WilliamsR_lineColor);
        dest.writeString(this.mc_WilliamsR_fiftyLineColor);
        dest.writeString(this.mc_WilliamsR_overBoughtColor);
        dest.writeString(this.mc_WilliamsR_overSoldColor);
        dest.writeString(this.mc_AverageTrueRange_name);
        dest.writeString(this.mc_AverageTrueRange_shortName);
        dest.writeString(this.mc_AverageTrueRange_description);
        dest.writeString(this.mc_AverageTrueRange_lineColor);
        dest.writeString(this.mc_AwesomeOscillator_name);
        dest.writeString(this.mc_AwesomeOscillator_shortName);
        dest.writeString(this.mc_AwesomeOscillator_description);
        dest.writeString(this.mc_AwesomeOscillator_upColor);
        dest.writeString(this.mc_AwesomeOscillator_downColor);
        // The behaviour and axis flag run starts here; its order must match the readByte run in
        // the Parcel constructor.
        dest.writeByte(this.autoSetDecimalPlaces ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCurrencySymbol ? (byte) 1 : (byte) 0);
        dest.writeByte(this.positionUpperYAxisOnRight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.positionLowerYAxisOnRight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showUpperPlusIndicator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLowerPlusIndicator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showUpperIndicatorLegend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLowerIndicatorLegend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.eventsTappable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.upperUseDashedMajorGridLines ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableUpperXAxisMinorTicks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableUpperXAxisMajorTicks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableUpperYAxisMinorTicks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableUpperYAxisMajorTicks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableUpperXAxisLegendText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableUpperYAxisLegendText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lowerUseDashedMajorGridLines ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLowerXAxisMajorTicks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLowerXAxisMinorTicks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLowerYAxisMajorTicks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLowerYAxisMinorTicks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLowerXAxisLegendText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLowerYAxisLegendText ? (byte) 1 : (byte) 0);
        dest.writeString(this.stringUpperChartNoDataMessage);
        dest.writeString(this.stringLowerChartNoDataMessage);
        dest.writeString(this.colorUpperChartNoData);
        dest.writeString(this.colorLowerChartNoData);
        // writeValue records the Boolean with a type tag and accepts null, which readValue
        // reverses; a plain byte could not represent the null case.
        dest.writeValue(this.mc_HideLowerChartAutomatically);
        dest.writeString(this.colorChartLayoutBackgroundColor);
        dest.writeString(this.colorUpperLegendBackgroundColor);
        dest.writeString(this.colorLowerLegendBackgroundColor);
        dest.writeByte(this.enableCustomDateFormat ? (byte) 1 : (byte) 0);
        dest.writeString(this.yearFormat);
        dest.writeString(this.monthYearFormat);
        dest.writeString(this.monthDayFormat);
        dest.writeString(this.monthDayYearFormat);
        dest.writeString(this.hourMinuteFormat);
        dest.writeString(this.hourFormat);
        dest.writeString(this.sampleStringForTickLabelWidth);
        dest.writeString(this.abbreviation_billions);
        dest.writeString(this.abbreviation_millions);
        dest.writeString(this.abbreviation_thousands);
        // The forced decimal places are the int between the abbreviation strings and the padding
        // float.
        dest.writeInt(this.forceDecimalPlaces);
        dest.writeFloat(this.YAxisPaddingPercent);
        dest.writeString(this.update);
        dest.writeString(this.remove);
        dest.writeString(this.cancel);
        dest.writeString(this.open);
        dest.writeString(this.high);
        dest.writeString(this.low);
        dest.writeString(this.close);
        dest.writeString(this.mc_Fibonacci_color);
        dest.writeString(this.mc_Fibonacci_firstLineColor);
        dest.writeString(this.mc_Fibonacci_secondLineColor);
        dest.writeString(this.mc_Fibonacci_thirdLineColor);
        dest.writeString(this.mc_Fibonacci_fourthLineColor);
        dest.writeFloat(this.mc_Fibonacci_textSize);
        dest.writeString(this.mc_FibonacciArc_firstLabelColor);
        dest.writeString(this.mc_FibonacciArc_secondLabelColor);
        dest.writeString(this.mc_FibonacciArc_thirdLabelColor);
        dest.writeString(this.mc_FibonacciArc_fourthLabelColor);
        dest.writeString(this.mc_FibonacciArc_endLabelColor);
        dest.writeString(this.mc_FibonacciArc_firstZoneColor);
        dest.writeString(this.mc_FibonacciArc_secondZoneColor);
        dest.writeString(this.mc_FibonacciArc_thirdZoneColor);
        dest.writeString(this.mc_FibonacciArc_fourthZoneColor);
        dest.writeString(this.mc_FibonacciArc_fifthZoneColor);
        dest.writeString(this.mc_FibonacciArc_firstLineColor);
        dest.writeString(this.mc_FibonacciArc_secondLineColor);
        dest.writeString(this.mc_FibonacciArc_thirdLineColor);
        dest.writeString(this.mc_FibonacciArc_fourthLineColor);
        dest.writeString(this.mc_FibonacciArc_endLineColor);
        dest.writeByte(this.mc_showTrendLineOnFibonacciArc ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mc_showPercentagesOnFibonacciArc ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mc_showPercentagesAsDecimalsOnFibonacciArc ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.mc_FibonacciArc_textSize);
        dest.writeString(this.upperChartBorderColor);
        dest.writeByte(this.upperChartBorderEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.lowerChartBorderColor);
        dest.writeByte(this.lowerChartBorderEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.chartViewBorderColor);
        dest.writeByte(this.chartViewBorderEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.rollingDividendColor);
        dest.writeString(this.eventPopoverColor);
        dest.writeString(this.trendLineUpColor);
        dest.writeString(this.trendLineDownColor);
        dest.writeString(this.trendLineNeutralColor);
        dest.writeString(this.levelLineColor);
        dest.writeFloat(this.levelLineWidth);
        dest.writeString(this.rayLineColor);
        dest.writeFloat(this.rayLineWidth);
        dest.writeString(this.extendedLineColor);
        dest.writeFloat(this.extendedLineWidth);
        dest.writeString(this.rectangleLineColor);
        dest.writeFloat(this.rectangleLineWidth);
        dest.writeString(this.ellipseLineColor);
        dest.writeFloat(this.ellipseLineWidth);
        dest.writeByte(this.enableCompareZeroBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableBollingerBandsFill ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTrendlineColorBasedOnSlope ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shouldLoadDataOnPan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shouldLoadDataOnZoomOut ? (byte) 1 : (byte) 0);
        dest.writeString(this.stringComparisonRemove);
        dest.writeString(this.stringParameterNameAccelerationIncrease);
        dest.writeString(this.stringParameterNameAccelerationMaximum);
        dest.writeString(this.stringParameterNameDifferencePeriod);
        dest.writeString(this.stringParameterNameEarningsType);
        dest.writeString(this.stringParameterNameEMAPeriod);
        dest.writeString(this.stringParameterNameFactor1);
        dest.writeString(this.stringParameterNameFactor2);
        dest.writeString(this.stringParameterNameFactor3);
        dest.writeString(this.stringParameterNameFastPoints);
        dest.writeString(this.stringParameterNameInitialPosition);
        dest.writeString(this.stringParameterNamePercent);
        dest.writeString(this.stringParameterNamePeriod1);
        dest.writeString(this.stringParameterNamePeriod2);
        dest.writeString(this.stringParameterNamePeriod3);
        dest.writeString(this.stringParameterNamePeriod);
        dest.writeString(this.stringParameterNameSetupLine);
        dest.writeString(this.stringParameterNameSlowPoints);
        dest.writeString(this.stringParameterNameSmoothing);
        dest.writeString(this.stringParameterNameStandardDeviation);
        dest.writeString(this.stringParameterNameTriggerLine);
        dest.writeString(this.nameRollingDividend);
        dest.writeString(this.nameShortRollingDividend);
        dest.writeString(this.descriptionRollingDividend);
        dest.writeString(this.stringLabelAnnotationDividend);
        dest.writeString(this.stringLabelAnnotationEarnings);
        dest.writeString(this.stringLabelAnnotationSplit);
        dest.writeString(this.colorStyleCandlestick);
        dest.writeByte(this.indicatorUpperButtonBarInteractionEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.indicatorLowerButtonBarInteractionEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableReturnsGesture ? (byte) 1 : (byte) 0);
        dest.writeString(this.colorReturnsCalculatorRising);
        dest.writeString(this.colorReturnsCalculatorFalling);
        dest.writeString(this.colorReturnsCalculatorNoChange);
        dest.writeString(this.colorReturnsCalculatorForeground);
        dest.writeString(this.colorReturnsCalculatorBackground);
        dest.writeString(this.colorReturnsCalculatorText);
        dest.writeFloat(this.returnsYPositionPercentage);
        dest.writeFloat(this.returnsCalculatorTextSize);
        dest.writeByte(this.enableReturnsDotOnLineAnnotation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.returnsBackgroundShadingPositionOutsideLines ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.returnsDotAnnotationDiameter);
        // May write a null colour, which is the default.
        dest.writeString(this.returnsBackgroundShadingColor);
        dest.writeString(this.timeZone);
        dest.writeByte(this.isMinOneDayDateCountEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.minOneDayDateCount);
        dest.writeByte(this.showFirstLabelOfDayAsDate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLoadingProgress ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.widthSymbolCompareZeroBar);
        dest.writeString(this.colorSymbolCompareZeroBar);
        dest.writeByte(this.shouldResetNormalizeDateWhenPanning ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableComparisonVerticalBar ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.widthComparisonVerticalBar);
        dest.writeString(this.colorComparisonVerticalBar);
        dest.writeByte(this.indicatorLowerButtonBarShown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.indicatorPlusButtonShown ? (byte) 1 : (byte) 0);
        dest.writeString(this.colorArrowLine);
        dest.writeFloat(this.widthArrowLine);
        dest.writeFloat(this.widthArrow);
        dest.writeByte(this.enablePanLoadFrequencyChange ? (byte) 1 : (byte) 0);
        dest.writeInt(this.panLoadFrequencyChangeMinimumDataPoints);
        // The theme flag is written last, after the pan-load threshold; any field added after it
        // must also be read after it.
        dest.writeByte(this.isDarkTheme ? (byte) 1 : (byte) 0);
    }
}
