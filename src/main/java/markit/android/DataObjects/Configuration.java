package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

// Holds chart and indicator display settings and supports Parcelable transfer.
public class Configuration implements Parcelable {

    /**
     * Android looks up this creator by reflection on a public static final field named CREATOR.
     * Renaming it or dropping a modifier makes unparceling fail at runtime.
     */
    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            // Delegates all reading to the Parcel constructor. That constructor must read values
            // in exactly the order they were written, because Parcel entries carry no names. A new
            // field has to be added at the same position on both the write and the read side.
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            // Returns an array of nulls of the requested length. The framework fills the slots
            // itself.
            return new Configuration[size];
        }
    };
    /**
     * Field initializers run in every constructor, including the Parcel one, before the
     * constructor body. So 64 and 35 are only starting values, and a parcel read that assigns
     * these fields replaces them.
     */
    private int upperChartSizePercent = 64;
    private int lowerChartSizePercent = 35;
    /**
     * Both start at 0 until assigned.
     */
    private int MINsizePercecnt;
    private int MAXsizePercent;
    public boolean allowTimeZoneOffset;
    public boolean shouldNormalizeComparisonTimeZone;
    private boolean isLoaded;
    /**
     * Colors are kept as plain strings with no format check when they are set. Any string field
     * that is never assigned stays null, so readers must allow for null.
     */
    public String gapColor;
    public String upperChartBackgroundColor;
    public String upperXAxisBackgroundColor;
    public String upperXAxisUpperLine;
    public String upperYAxisBackgroundColor;
    public String upperYAxisLine;
    public String upperMinorTickTextColor;
    public String upperMinorTickColor;
    public String upperMajorTickTextColor;
    public String upperMajorTickColor;
    /**
     * Numeric settings default to 0 when unset. A tick width, gap, axis width or font size of 0 is
     * what any reader sees until a value is assigned.
     */
    public float upperTickLineWidth;
    public float upperTickGap;
    public float upperYAxisWidth;
    public float upperXAxisFontSize;
    public float upperYAxisFontSize;
    public String upperMajorGridLineColor;
    public String colorDateDividers;
    public boolean showDateDividers;
    public String lowerChartBackgroundColor;
    public String lowerXAxisBackgroundColor;
    public String lowerXAxisLine;
    public String lowerYAxisBackgroundColor;
    public String lowerYAxisLine;
    public String lowerMinorTickTextColor;
    public String lowerMinorTickColor;
    public String lowerMajorTickTextColor;
    public String lowerMajorTickColor;
    public float lowerTickLineWidth;
    public float lowerTickGap;
    public float lowerYAxisWidth;
    public float lowerXAxisFontSize;
    public float lowerYAxisFontSize;
    public String lowerMajorGridLineColor;

    public boolean enableFloatingXAxis;
    public String crossHairBackgroundColor;
    public String crossHairBorderColor;
    public String crossHairTextColor;
    public String crossHairColor;
    public float crossHairLineWidth;
    public boolean crossHairPositionFixed;

    /**
     * The zero line and the twelve numbered compare colors are separate fields rather than an
     * array. Supporting another series needs a new field here, and it must also go into both the
     * parcel write and read to survive parceling.
     */
    public String compareZeroLineColor;
    public String compare1LineColor;
    public String compare2LineColor;
    public String compare3LineColor;
    public String compare4LineColor;
    public String compare5LineColor;
    public String compare6LineColor;
    public String compare7LineColor;
    public String compare8LineColor;
    public String compare9LineColor;
    public String compare10LineColor;
    public String compare11LineColor;
    public String compare12LineColor;

    //indicator chart settings values

    public String upperIndicatorBackgroundColor;
    public String upperIndicatorHighlightBackgroundColor;
    public String upperIndicatorHighlightTextColor;
    public String upperPlusIndicatorTextColor;
    public String upperIndicatorButtonTextColor;
    public String upperIndicatorHighlightedButtonTextColor;
    public String upperIndicatorAddButtonTextColor;

    public String lowerIndicatorBackgroundColor;
    public String lowerIndicatorHighlightBackgroundColor;
    public String lowerIndicatorHighlightTextColor;
    public String lowerPlusIndicatorTextColor;
    public String lowerIndicatorButtonTextColor;
    public String lowerIndicatorHighlightedButtonTextColor;
    public String lowerIndicatorAddButtonTextColor;

    public String indicatorPopupBackgroundTopColor;
    public String indicatorPopupBackgroundBottomColor;
    public String indicatorPopupBackgroundBoarderColor;
    public String indicatorPopupTitleTextColor;
    public String indicatorPopupDescriptionTextColor;
    public String indicatorPopupUnderlineColor;
    public String indicatorPopupRemoveButtonColor;
    public String indicatorPopupRemoveButtonTextColor;
    public String indicatorPopupUpdateButtonColor;
    public String indicatorPopupUpdateButtonTextColor;
    public String indicatorPopupCancelButtonColor;
    public String indicatorPopupCancelButtonTextColor;

    //popup params text colors configurations
    public String indicatorPopupParameterTextColor;
    public String indicatorPopupParameterFeildTextColor;
    public String indicatorPopupParameterFieldBackgroundColor;
    public String indicatorPopupParameterFieldBoarderColor;

    public float indicatorPopupFontSize;
    public float indicatorPopupTitleFontSize;

    // Indicator legend configuration parameters

    public String indicatorLegendTextColor;
    public String indicatorLegendSelectedTextColor;
    public String indicatorLegendSelectedLineColor;

    // parameters for alignment
    public String alignLegendIndicators;
    public String indicatorPopoverBreakLine;
    public String plusIndicator;
    public String stringUpperLabelButtonIndicators;
    public String stringLowerLabelButtonIndicators;
    public boolean indicatorUpperLegendButtonShown;
    public boolean indicatorLowerLegendButtonShown;

    /**
     * Each indicator has its own group of fields sharing the mc_ prefix and the indicator's name.
     * A group is usually name, shortName and description, followed by one or more colors specific
     * to that indicator.
     */
    public String mc_AccumulationDistributionLine_name;
    public String mc_AccumulationDistributionLine_shortName;
    public String mc_AccumulationDistributionLine_description;
    public String mc_AccumulationDistributionLine_lineColor;
    public String mc_AccumulationDistributionLine_zeroLineColor;
    public String mc_BBandPercentB_name;
    public String mc_BBandPercentB_shortName;
    public String mc_BBandPercentB_description;
    public String mc_BBandPercentB_lineColor;
    public String mc_BBandPercentB_medianLineColor;
    public String mc_BBandPercentB_oversoldLineColor;
    public String mc_BBandPercentB_overboughtLineColor;
    public String mc_BBandPercentB_overboughtText;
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
    public String mc_Dividends_name;
    public String mc_Dividends_shortName;
    public String mc_Dividends_description;
    public String mc_Dividends_eventTitle;
    public String mc_Dividends_eventBackgroundColor;
    public String mc_Dividends_eventBorderColor;
    public String mc_Dividends_eventStickColor;
    /**
     * The border size, stick dimensions, text size and custom background ID are ints and start at
     * 0. The two booleans start false until assigned.
     */
    public int mc_Dividends_eventBorderSize;
    public int mc_Dividends_eventStickWidth;
    public int mc_Dividends_eventStickHeight;
    public String mc_Dividends_eventTextColor;
    public int mc_Dividends_eventTextSize;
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
    /**
     * Mirrors the dividend event fields one for one, with the same types and defaults.
     */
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
     * Unlike the color fields around it, the stick, arm and trunk widths and the dot radius are
     * floats and default to 0.0f.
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

}
