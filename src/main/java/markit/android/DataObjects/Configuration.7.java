package markit.android.DataObjects;
import android.os.Parcelable;

import markit.android.Utilities.Comparer;

/**
 * Holds the chart's colours as hex strings, along with the size shares of the upper and lower
 * chart panes and of the gap between them. The colour fields are public and can be changed
 * directly. setTheme refills them from one theme.
 */
public class Configuration implements Parcelable {

	// Main chart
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
	public String gapColor;

	// Lower Chart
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

	// Cross-hairs
	public String crossHairBackgroundColor;
	public String crossHairBorderColor;
	public String crossHairTextColor;
	public String crossHairColor;

	// Comparison Chart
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

	// Indicator selector view
	public String upperIndicatorHighlightTextColor;
	public String upperIndicatorButtonTextColor;
	public String upperIndicatorAddButtonTextColor;
	public String lowerIndicatorHighlightTextColor;
	public String lowerIndicatorButtonTextColor;
	public String lowerIndicatorAddButtonTextColor;

	// Indicator Builder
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

	// Indicator legend
	public String indicatorLegendTextColor;
	public String indicatorLegendSelectedTextColor;
	public String indicatorLegendSelectedLineColor;

	// Latest price
	public String mc_LatestPrice_textColor;
	public String mc_LatestPrice_lineColor;
	public String mc_LatestPrice_borderColor;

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
	public String mc_ParabolicSAR_lineColor;

	public String mc_PERange_lineColor;
	public String mc_PERange_bottomLineColor;
	public String mc_PERatio_lineColor;

	public String mc_PriceChannel_lineColor;

	// Chart
	public String mc_Price_mountainLineColor;
	public String mc_Price_mountainFillColor;
	public String mc_Price_barColor;
	public String mc_Price_barBelowZeroColor;
	public String mc_Price_candlestickRisingColor;
	public String mc_Price_ohlcRisingColor;
	public String mc_Price_dotColor;
	public String mc_Price_lineColor;

	public String mc_PriceRateOfChange_lineColor;
	public String mc_PriceRateOfChange_zeroLineColor;

	public String mc_RelativeStrengthIndex_lineColor;
	public String mc_RelativeStrengthIndex_fiftyLineColor;
	public String mc_RelativeStrengthIndex_overBoughtColor;

	/**
	 * Returns 0 because none of the contents is a file descriptor, which is the only flag the
	 * Parcelable contract defines here.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The gap gets whatever share the two charts leave, but never less than MINsizePercecnt. With
	 * upper 60 and lower 30 the gap is 10. With upper 70 and lower 35 the difference is -5, so the
	 * minimum is returned instead. The chart shares are not reduced to make room, so the three
	 * values can then add up to more than 100.
	 */
	public int getGapperSizePercent() {
		int sizePercent = 100 - upperChartSizePercent - lowerChartSizePercent;
		if (sizePercent < MINsizePercecnt) sizePercent = MINsizePercecnt;
		return sizePercent;
	}

	public int getLowerChartSizePercent() {
		return lowerChartSizePercent;
	}

	public int getUpperChartSizePercent() {
		return upperChartSizePercent;
	}

	public boolean isDarkTheme() {
		return isDarkTheme;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	/**
	 * Set independently of the upper share. The gap is computed from both shares each time it is
	 * read, so the setter order does not matter.
	 */
	public void setLowerChartSizePercent(int lowerChartSizePercent) {
		this.lowerChartSizePercent = Comparer.getInt(lowerChartSizePercent, MINsizePercecnt, MAXsizePercent);
	}

	/**
	 * Apply the theme before making any per-field colour changes. setLightTheme assigns every
	 * colour it knows, so it overwrites any earlier changes to those fields.
	 */
	public void setTheme(boolean isDarkTheme) {
		if (isDarkTheme) {
			setDarkTheme();
		} else {
			setLightTheme();
		}
	}

	/**
	 * Each share is set on its own. Nothing here checks that upper plus lower leaves room for the
	 * gap; getGapperSizePercent only applies its floor when it is read.
	 */
	public void setUpperChartSizePercent(int upperChartSizePercent) {
		this.upperChartSizePercent = Comparer.getInt(upperChartSizePercent, MINsizePercecnt, MAXsizePercent);
	}

	/**
	 * Eight-digit values follow Android's #AARRGGBB form, where the first two hex digits are
	 * alpha. Six-digit values are fully opaque.
	 */
	private void setLightTheme() {
		isDarkTheme = false;
		chartViewBorderEnabled = true;

		colorChartLayoutBackgroundColor = "#FAFBFC";
		colorUpperLegendBackgroundColor = "#FAFBFC";
		colorLowerLegendBackgroundColor = "#FAFBFC";

		upperChartBackgroundColor = "#EFF0F1";
		lowerChartBackgroundColor = "#EFF0F1";

		// These axis lines use the same colour as their axis backgrounds, so they do not stand out
		// from them.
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
		// The gap between the panes uses the chart background colour, so the panes read as one
		// surface.
		gapColor = "#EFF0F1";

		// Cross-hairs
		crossHairBackgroundColor = "#DDEEEEEE";
		crossHairBorderColor = "#DD404040";
		crossHairTextColor = "#404040";
		crossHairColor = "#777777";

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
		// Same RGB as the border, but with an alpha of 0x88 (136/255, about 53%). The price line
		// is a translucent copy of the border colour.
		mc_LatestPrice_lineColor = "#884A4138";
		mc_LatestPrice_borderColor = "#4A4138";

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
		// Overbought and oversold bands share one 0x55-alpha grey (85/255, about 33%), so data
		// drawn beneath them stays visible. The other oscillators below reuse it.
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
		// The mountain fill is the line colour at alpha 0x66 (102/255, about 40%), so gridlines
		// stay visible under the filled area.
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
		eventPopoverColor = "#000000";
		colorStyleCandlestick = "#444444";
		colorComparisonVerticalBar = "#000000";
		mc_PERange_lineColor = "#0000B9";
		mc_PERange_bottomLineColor = "#0000B9";
	}

}
