package markit.android.DataObjects;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class Configuration implements Parcelable {

    public String upperChartBackgroundColor;

    public String upperXAxisBackgroundColor;

    public String upperXAxisUpperLine;

    public String upperYAxisBackgroundColor;

    public String upperYAxisLine;

    public String upperMinorTickTextColor;

    public String upperMinorTickColor;

    public String upperMajorTickTextColor;

    public String upperMajorTickColor;

    public String upperMajorGridLineColor;

    public String colorDateDividers;

    public String lowerChartBackgroundColor;

    public String lowerXAxisBackgroundColor;

    public String lowerXAxisLine;

    public String lowerYAxisBackgroundColor;

    public String lowerYAxisLine;

    public String lowerMinorTickTextColor;

    public String lowerMinorTickColor;

    public String lowerMajorTickTextColor;

    public String lowerMajorTickColor;

    public String lowerMajorGridLineColor;

    public String crossHairBackgroundColor;

    public String crossHairBorderColor;

    public String crossHairTextColor;

    public String crossHairColor;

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

    public String upperIndicatorHighlightTextColor;

    public String upperIndicatorButtonTextColor;

    public String upperIndicatorAddButtonTextColor;

    public String lowerIndicatorHighlightTextColor;

    public String lowerIndicatorButtonTextColor;

    public String lowerIndicatorAddButtonTextColor;

    public String indicatorPopupBackgroundTopColor;

    public String indicatorPopupBackgroundBottomColor;

    public String indicatorPopupBackgroundBoarderColor;

    public String indicatorPopupTitleTextColor;

    public String indicatorPopupDescriptionTextColor;

    public String indicatorPopupRemoveButtonTextColor;

    public String indicatorPopupUpdateButtonTextColor;

    public String indicatorPopupCancelButtonTextColor;

    public String indicatorPopupParameterTextColor;

    public String indicatorPopupParameterFeildTextColor;

    public String indicatorLegendTextColor;

    public String indicatorLegendSelectedTextColor;

    public String indicatorLegendSelectedLineColor;

    public String gapColor;

    public String mc_AccumulationDistributionLine_lineColor;

    public String mc_BollingerBands_fillColor;

    public String mc_ChaikinVolatillity_lineColor;

    public String mc_ChaikinVolatillity_zeroLineColor;

    public String mc_DirectionalMovementIndexADXR_lineColor;

    public String mc_DirectionalMovementIndexADX_lineColor;

    public String mc_DirectionalMovementIndex_lineColor;

    public String mc_DividendYield_lineColor;

    public String mc_Dividends_eventBackgroundColor;

    public String mc_Dividends_eventTextColor;

    public String mc_Earnings_eventBackgroundColor;

    public String mc_Earnings_eventTextColor;

    public String mc_ExponentialMovingAverageFirst_lineColor;

    public String mc_ExponentialMovingAverageSecond_lineColor;

    public String mc_ExponentialMovingAverageThird_lineColor;

    public String mc_LatestPrice_borderColor;

    public String mc_LatestPrice_lineColor;

    public String mc_LatestPrice_textColor;

    public String mc_LinearRegression_lineColor;

    public String mc_MassIndex_lineColor;

    public String mc_MassIndex_triggerLineColor;

    public String mc_Momentum_belowLineColor;

    public String mc_MoneyFlowIndex_fiftyLineColor;

    public String mc_MoneyFlowIndex_lineColor;

    public String mc_MoneyFlowIndex_overBoughtColor;

    public String mc_MoneyFlowIndex_overSoldColor;

    public String mc_MoneyFlow_lineColor;

    public String mc_MovingAverageConvergenceDivergence_lineColor;

    public String mc_MovingAverageEnvelope_lineColor;

    public String mc_OnBalanceVolume_lineColor;

    public String mc_PERange_bottomLineColor;

    public String mc_PERange_lineColor;

    public String mc_PERatio_lineColor;

    public String mc_ParabolicSAR_lineColor;

    public String mc_PriceChannel_lineColor;

    public String mc_PriceRateOfChange_lineColor;

    public String mc_PriceRateOfChange_zeroLineColor;

    public String mc_Price_barBelowZeroColor;

    public String mc_Price_barColor;

    public String mc_Price_candlestickRisingColor;

    public String mc_Price_dotColor;

    public String mc_Price_lineColor;

    public String mc_Price_mountainFillColor;

    public String mc_Price_mountainLineColor;

    public String mc_Price_ohlcRisingColor;

    public String mc_RelativeStrengthIndex_fiftyLineColor;

    public String mc_RelativeStrengthIndex_lineColor;

    public String mc_RelativeStrengthIndex_overBoughtColor;

    /**
     * Sets isDarkTheme, then overwrites each listed color with its dark-theme value, so any
     * earlier value in these fields is lost. Values are #RRGGBB, or #AARRGGBB where the first byte
     * is alpha.
     */
    private void setDarkTheme() {
        this.isDarkTheme = true;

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
        // Alpha 0xBB (187/255, about 73%) lets the chart show through the crosshair label. The
        // border uses the same alpha.
        crossHairBackgroundColor = "#BB5E5E5E";
        crossHairBorderColor = "#BBEEEEEE";
        crossHairTextColor = "#EEEEEE";
        crossHairColor = "#CCCCCC";
        compareZeroLineColor = "#888888";
        // Alpha drops as the series number rises: FF (fully opaque) for series 1, down to 66
        // (102/255, about 40%) for series 10 to 12. Later comparisons therefore draw fainter, so
        // keep this order when adding a series.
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
        upperIndicatorHighlightTextColor = "#DCDCDE";
        upperIndicatorButtonTextColor = "#DCDCDE";
        upperIndicatorAddButtonTextColor = "#FFFFFF";
        lowerIndicatorHighlightTextColor = "#DCDCDE";
        lowerIndicatorButtonTextColor = "#DCDCDE";
        lowerIndicatorAddButtonTextColor = "#FFFFFF";
        indicatorPopupBackgroundTopColor = "#101112";
        indicatorPopupBackgroundBottomColor = "#101112";
        indicatorPopupBackgroundBoarderColor = "#484848";
        indicatorPopupTitleTextColor = "#FFFFFF";
        indicatorPopupDescriptionTextColor = "#FFFFFF";
        indicatorPopupRemoveButtonTextColor = "#FFFFFF";
        indicatorPopupUpdateButtonTextColor = "#FFFFFF";

        // Lower-case hex, the same color as "#FFFFFF" used by the other popup buttons.
        indicatorPopupCancelButtonTextColor = "#ffffff";
        indicatorPopupParameterTextColor = "#FFFFFF";
        indicatorPopupParameterFeildTextColor = "#101112";
        indicatorLegendTextColor = "#E6E4E4";
        indicatorLegendSelectedTextColor = "#ffffff";

        indicatorLegendSelectedLineColor = "#E6E4E4";

        // Equal to both chart background colors. If those change, change this too, so gaps still
        // look like empty chart area.
        gapColor = "#363738";
        chartViewBorderEnabled = false;
        colorUpperLegendBackgroundColor = "#2A2A2A";
        colorLowerLegendBackgroundColor = "#2A2A2A";
        colorComparisonVerticalBar = "#888888";
        colorStyleCandlestick = "#777777";
        colorChartLayoutBackgroundColor = "#292A2B";
        eventPopoverColor = "#FFFFFF";

        mc_Price_lineColor = "#00A7CE";
        mc_Price_mountainLineColor = "#1C7AD3";
        // Same RGB as mc_Price_mountainLineColor, with alpha 0x66 (about 40%), so the fill sits
        // faintly under the opaque line. Change both together to keep them matched.
        mc_Price_mountainFillColor = "#661C7AD3";
        mc_Price_candlestickRisingColor = "#339F39";
        mc_Price_barColor = "#1C7AD3";
        // Shared with mc_Momentum_belowLineColor, so values below zero look the same in both.
        mc_Price_barBelowZeroColor = "#AAD40964";
        mc_Price_ohlcRisingColor = "#339F39";
        mc_Price_dotColor = "#00A7CE";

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

        // Same RGB as mc_LatestPrice_borderColor, with alpha 0x88 (136/255, about 53%).
        mc_LatestPrice_lineColor = "#882244AA";
        mc_LatestPrice_borderColor = "#2244AA";
        mc_LatestPrice_textColor = "#AAAAAA";

        mc_Dividends_eventBackgroundColor = "#2F2F2F";
        mc_Dividends_eventTextColor = "#FFFFFF";

        mc_Splits_eventBackgroundColor = "#2F2F2F";
        mc_Splits_eventTextColor = "#FFFFFF";

        mc_Earnings_eventBackgroundColor = "#2F2F2F";
        mc_Earnings_eventTextColor = "#FFFFFF";

        mc_PriceRateOfChange_lineColor = "#87CEFA";
        // White at alpha 0xAA (170/255, about 67%). The zero and fifty reference lines of the
        // other indicators reuse this value.
        mc_PriceRateOfChange_zeroLineColor = "#AAFFFFFF";

        mc_VolumeRateOfChange_lineColor = "#87CEFA";
        mc_VolumeRateOfChange_zeroLineColor = "#AAFFFFFF";

        mc_StochasticsOscillatorFast_kLineColor = "#87CEFA";
        mc_StochasticsOscillatorFast_fiftyLineColor = "#AAFFFFFF";
        // Alpha 0x55 is 85/255, about a third, which keeps the overbought and oversold bands
        // faint. Every oscillator below repeats this value.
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

        mc_PriceChannel_lineColor = "#888888";

        mc_BollingerBands_fillColor = "#88606060";

        mc_MovingAverageEnvelope_lineColor = "#999999";

        mc_Momentum_belowLineColor = "#AAD40964";

        mc_LinearRegression_lineColor = "#8B0000"; // #8B0000 == rgb(139, 0, 0)
    }

}
