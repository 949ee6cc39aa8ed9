package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class for client configuration
 */
public class Configuration implements Parcelable {

    // Overall heights
    private int upperChartSizePercent = 64;
    /**
     * With the upper default of 64, this default of 35 makes the pair sum to 99.
     */
    private int lowerChartSizePercent = 35;
    /**
     * This field and the one below have no initial value and start at 0.
     */
    private int MINsizePercecnt;
    private int MAXsizePercent;

    // Time zone
    public boolean allowTimeZoneOffset;
    public boolean shouldNormalizeComparisonTimeZone;

    /**
     * Private, with no accessor in this class, yet it is still written to the parcel.
     */
    private boolean isLoaded;

    // Gap color
    public String gapColor;

    // Upper chart
    public String upperChartBackgroundColor;
    public String upperXAxisBackgroundColor;
    public String upperXAxisUpperLine;
    public String upperYAxisBackgroundColor;
    public String upperYAxisLine;
    public String upperMinorTickTextColor;
    public String upperMinorTickColor;
    public String upperMajorTickTextColor;
    public String upperMajorTickColor;
    public float upperTickLineWidth;
    public float upperTickGap;
    public float upperYAxisWidth;
    public float upperXAxisFontSize;
    public float upperYAxisFontSize;
    public String upperMajorGridLineColor;
    public String colorDateDividers;
    public boolean showDateDividers;
    public boolean enableFloatingXAxis;

    // Lower chart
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

    // Crosshair
    public String crossHairBackgroundColor;
    public String crossHairBorderColor;
    public String crossHairTextColor;
    public String crossHairColor;
    public float crossHairLineWidth;
    public boolean crossHairPositionFixed;

    // Compare colors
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

    // Indicators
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

    // Indicator Parameter Popup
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
    public String indicatorPopupParameterTextColor;
    public String indicatorPopupParameterFeildTextColor;
    public String indicatorPopupParameterFieldBackgroundColor;
    public String indicatorPopupParameterFieldBoarderColor;
    public float indicatorPopupFontSize;
    public float indicatorPopupTitleFontSize;

    public String indicatorLegendTextColor;
    public String indicatorLegendSelectedTextColor;
    public String indicatorLegendSelectedLineColor;
    /**
     * Held as a String, not a boolean, and written with writeString.
     */
    public String alignLegendIndicators;
    public String indicatorPopoverBreakLine;
    /**
     * Written as a String like the colours around it.
     */
    public String plusIndicator;

    // Buttons
    public String stringUpperLabelButtonIndicators;
    public String stringLowerLabelButtonIndicators;

    //show upper and lower indicator buttons if false hides it
    public boolean indicatorUpperLegendButtonShown;
    public boolean indicatorLowerLegendButtonShown;

    // Indicator Strings
    public String mc_AccumulationDistributionLine_name;
    public String mc_AccumulationDistributionLine_shortName;
    public String mc_AccumulationDistributionLine_description;
    public String mc_AccumulationDistributionLine_lineColor;
    /**
     * The AccumulationDistributionLine group is five strings: name, short name, description, line
     * colour and zero line colour.
     */
    public String mc_AccumulationDistributionLine_zeroLineColor;
    public String mc_BBandPercentB_name;
    public String mc_BBandPercentB_shortName;
    public String mc_BBandPercentB_description;
    public String mc_BBandPercentB_lineColor;
    public String mc_BBandPercentB_medianLineColor;
    public String mc_BBandPercentB_oversoldLineColor;
    /**
     * The BBandPercentB group continues after this field with its overbought and oversold text
     * strings.
     */
    public String mc_BBandPercentB_overboughtLineColor;

    /**
     * Parcel is a flat stream of values with no field names. Whatever reads this object back must
     * read every value in exactly this order and with the matching type. Inserting, removing or
     * moving a single write shifts every value after it. The order here is its own contract and
     * does not follow the order in which the fields are declared above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four size ints open the parcel. With the defaults, upper and lower are written as 64
        // and 35, which sum to 99.
        dest.writeInt(this.upperChartSizePercent);
        dest.writeInt(this.lowerChartSizePercent);
        // MINsizePercecnt and MAXsizePercent have no initial value in this class, so a fresh
        // instance writes 0 for both.
        dest.writeInt(this.MINsizePercecnt);
        dest.writeInt(this.MAXsizePercent);
        // Each boolean is written as a single byte, 1 for true and 0 for false. The reader turns
        // that byte back into a boolean at the same position.
        dest.writeByte(this.allowTimeZoneOffset ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shouldNormalizeComparisonTimeZone ? (byte) 1 : (byte) 0);
        // isLoaded is private, yet it is written like every public field, so the loaded state goes
        // into the parcel along with the rest.
        dest.writeByte(this.isLoaded ? (byte) 1 : (byte) 0);
        // writeString accepts null, and Parcel keeps null apart from a real string. An unset
        // colour or label therefore comes back as null after the round trip.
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
        // The upper chart switches here from colour strings to five floats in a fixed order: tick
        // line width, tick gap, Y axis width, X axis font size and Y axis font size. Reading any
        // of them as an int or in a different order corrupts the values that follow.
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
        // The lower chart floats mirror the upper ones: tick line width, tick gap, Y axis width, X
        // axis font size and Y axis font size.
        dest.writeFloat(this.lowerTickLineWidth);
        dest.writeFloat(this.lowerTickGap);
        dest.writeFloat(this.lowerYAxisWidth);
        dest.writeFloat(this.lowerXAxisFontSize);
        dest.writeFloat(this.lowerYAxisFontSize);
        dest.writeString(this.lowerMajorGridLineColor);
        // enableFloatingXAxis is declared with the upper chart fields but is written here, after
        // the lower chart block. Its place in the parcel is fixed by this line, not by where the
        // field is declared.
        dest.writeByte(this.enableFloatingXAxis ? (byte) 1 : (byte) 0);
        dest.writeString(this.crossHairBackgroundColor);
        dest.writeString(this.crossHairBorderColor);
        dest.writeString(this.crossHairTextColor);
        dest.writeString(this.crossHairColor);
        // crossHairLineWidth is the only float in the crosshair group. It comes after the four
        // colour strings and before the fixed-position flag.
        dest.writeFloat(this.crossHairLineWidth);
        dest.writeByte(this.crossHairPositionFixed ? (byte) 1 : (byte) 0);
        // The zero line colour is written first, then compare colours 1 to 12 in numeric order,
        // thirteen strings in all.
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
        // The popup's two font sizes are floats that follow sixteen popup colour strings.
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
        // The upper and lower legend button flags are written after the two button label strings,
        // not alongside the other legend settings.
        dest.writeByte(this.indicatorUpperLegendButtonShown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.indicatorLowerLegendButtonShown ? (byte) 1 : (byte) 0);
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
        // Dividends, Earnings and Splits each use the same block layout: seven strings, then three
        // ints, one string, two ints and two boolean bytes. For Dividends that is name through
        // eventStickColor, then borderSize, stickWidth, stickHeight, textColor, textSize,
        // customBackgroundID, showArrow and setAboveLine. A change to one of these blocks has to
        // be matched in the reader at the same offset.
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
        // This flag has no indicator group of its own. It is written between the PeriodicHighLow
        // strings and the Price strings, and the reader must take one byte at exactly this point.
        dest.writeByte(this.mc_showDisplaySymbolInLegendInsteadOfNameShortPrice ? (byte) 1 : (byte) 0);
        dest.writeString(this.mc_Price_name);
        dest.writeString(this.mc_Price_shortName);
        dest.writeString(this.mc_Price_description);
        dest.writeString(this.mc_Price_lineColor);
        dest.writeString(this.mc_Price_mountainLineColor);
        dest.writeString(this.mc_Price_mountainFillColor);
        dest.writeString(this.mc_Price_candlestickRisingColor);
        dest.writeString(this.mc_Price_candlestickFallingColor);
        // The Price group mixes strings and floats. Candlestick stick width, OHLC arm width, OHLC
        // trunk width and dot radius are floats placed between colour strings, so each must be
        // read with its own type.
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
        // This run of booleans sits between the AwesomeOscillator colours and the no-data
        // messages. The reader must take one byte for each, in the same order, and no string falls
        // between them.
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
        // The lower axis flags are written Major then Minor, while the upper ones above are
        // written Minor then Major. Swapping two adjacent booleans raises no error on read. The
        // two values would just land in each other's fields, so the reading side must follow this
        // exact sequence.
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
        // writeValue differs from the typed writes around it. It writes a type tag before the
        // value, so this entry can carry null and does not take the same space as a plain write.
        // It must be read back with readValue rather than a typed read, or everything after it is
        // read from the wrong position.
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
        // forceDecimalPlaces is an int and YAxisPaddingPercent right after it is a float. Reading
        // either with the other's type returns a wrong value and no error.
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
        // The three Fibonacci arc display flags come right before the arc text size float.
        dest.writeByte(this.mc_showTrendLineOnFibonacciArc ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mc_showPercentagesOnFibonacciArc ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mc_showPercentagesAsDecimalsOnFibonacciArc ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.mc_FibonacciArc_textSize);
        // Each border colour is followed directly by its enabled flag, for the upper chart, the
        // lower chart and the chart view in turn.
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
        // Each drawing tool writes its colour string and then its width float: level, ray,
        // extended, rectangle, ellipse.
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
        // The returns calculator writes six colour strings, then two floats, two flags, one more
        // float and a shading colour. The types alternate, so this stretch cannot be read back as
        // a uniform run.
        dest.writeFloat(this.returnsYPositionPercentage);
        dest.writeFloat(this.returnsCalculatorTextSize);
        dest.writeByte(this.enableReturnsDotOnLineAnnotation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.returnsBackgroundShadingPositionOutsideLines ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.returnsDotAnnotationDiameter);
        dest.writeString(this.returnsBackgroundShadingColor);
        dest.writeString(this.timeZone);
        dest.writeByte(this.isMinOneDayDateCountEnabled ? (byte) 1 : (byte) 0);
        // minOneDayDateCount is written as an int right after its enabling flag.
        dest.writeInt(this.minOneDayDateCount);
        dest.writeByte(this.showFirstLabelOfDayAsDate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLoadingProgress ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.widthSymbolCompareZeroBar);
        dest.writeString(this.colorSymbolCompareZeroBar);
        dest.writeByte(this.shouldResetNormalizeDateWhenPanning ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableComparisonVerticalBar ? (byte) 1 : (byte) 0);
        // The width float comes before the colour string here. For the symbol compare zero bar
        // just above, the width is also written first.
        dest.writeFloat(this.widthComparisonVerticalBar);
        dest.writeString(this.colorComparisonVerticalBar);
        dest.writeByte(this.indicatorLowerButtonBarShown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.indicatorPlusButtonShown ? (byte) 1 : (byte) 0);
        dest.writeString(this.colorArrowLine);
        dest.writeFloat(this.widthArrowLine);
        dest.writeFloat(this.widthArrow);
        dest.writeByte(this.enablePanLoadFrequencyChange ? (byte) 1 : (byte) 0);
        // panLoadFrequencyChangeMinimumDataPoints is an int and follows its enabling flag.
        dest.writeInt(this.panLoadFrequencyChangeMinimumDataPoints);
        // isDarkTheme is the last value written. Values appended after it leave every earlier
        // position unchanged, provided the reader appends the matching read at the same point.
        dest.writeByte(this.isDarkTheme ? (byte) 1 : (byte) 0);
    }
}
