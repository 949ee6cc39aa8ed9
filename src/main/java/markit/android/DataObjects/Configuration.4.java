package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

public class Configuration implements Parcelable {

	private int upperChartSizePercent = 64;
	private int lowerChartSizePercent = 35;

	private int MINsizePercecnt = 0;
	private int MAXsizePercent = 100 ;

	public boolean allowTimeZoneOffset = true;
	public boolean shouldNormalizeComparisonTimeZone = false;

	private boolean isLoaded = false;

	public String gapColor = "#EFF0F1";

	public String upperChartBackgroundColor = "#EFF0F1";

	public String upperXAxisBackgroundColor = "#FAFBFC";
	public String upperXAxisUpperLine = "#FAFBFC";
	public String upperYAxisBackgroundColor = "#FAFBFC";
	public String upperYAxisLine = "#FAFBFC";

	public String upperMinorTickTextColor = "#000000";
	public String upperMinorTickColor = "#D9DADB";

	public String upperMajorTickTextColor = "#000000";
	public String upperMajorTickColor = "#D9DADB";

	public float upperTickLineWidth = 1f;
	public float upperTickGap = 0f;
	public float upperYAxisWidth = 80f;

	public float upperXAxisFontSize = 12;
	public float upperYAxisFontSize = 12;

	public String upperMajorGridLineColor = "#C8C9CA";
	public String colorDateDividers = "#C8C9CA";

	public boolean showDateDividers = true;

	public String lowerChartBackgroundColor = "#EFF0F1";

	public String lowerXAxisBackgroundColor = "#FAFBFC";
	public String lowerXAxisLine = "#FAFBFC";
	public String lowerYAxisBackgroundColor = "#FAFBFC";
	public String lowerYAxisLine = "#FAFBFC";

	public String lowerMinorTickTextColor = "#000000";
	public String lowerMinorTickColor = "#D9DADB";

	public String lowerMajorTickTextColor = "#000000";
	public String lowerMajorTickColor = "#D9DADB";

	public float lowerTickLineWidth = 1f;
	public float lowerTickGap = 0;
	public float lowerYAxisWidth = 80f;

	public float lowerXAxisFontSize = 12;
	public float lowerYAxisFontSize = 12;

	public String lowerMajorGridLineColor = "#C8C9CA";

	public boolean enableFloatingXAxis = false;

	public String crossHairBackgroundColor = "#DDEEEEEE";
	public String crossHairBorderColor = "#DD404040";
	public String crossHairTextColor = "#404040";
	public String crossHairColor = "#777777";
	public float crossHairLineWidth = 1f;
	public boolean crossHairPositionFixed = false;

	public String compareZeroLineColor = "#000000";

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

	public String upperIndicatorBackgroundColor = "#1C8FC2";
	public String upperIndicatorHighlightBackgroundColor = "#1C8FC2";
	public String upperIndicatorHighlightTextColor = "#000000";
	public String upperPlusIndicatorTextColor = null;
	public String upperIndicatorButtonTextColor = "#000000";
	public String upperIndicatorHighlightedButtonTextColor = null;
	public String upperIndicatorAddButtonTextColor = "#FCFDFE";

	public String lowerIndicatorBackgroundColor = "#1C8FC2";
	public String lowerIndicatorHighlightBackgroundColor = "#1C8FC2";
	public String lowerIndicatorHighlightTextColor = "#000000";
	public String lowerPlusIndicatorTextColor = null;
	public String lowerIndicatorButtonTextColor = "#000000";
	public String lowerIndicatorHighlightedButtonTextColor = null;
	public String lowerIndicatorAddButtonTextColor = "#FCFDFE";

	public String indicatorPopupBackgroundTopColor = "#FAFBFC";
	public String indicatorPopupBackgroundBottomColor = "#FAFBFC";
	public String indicatorPopupBackgroundBoarderColor = "#cacaca";

	public String indicatorPopupTitleTextColor = "#333333";
	public String indicatorPopupDescriptionTextColor = "#333333";
	public String indicatorPopupUnderlineColor = "#5F5F5F";

	public String indicatorPopupRemoveButtonColor = "#0e8ec3";
	public String indicatorPopupRemoveButtonTextColor = "#333333";

	public String indicatorPopupUpdateButtonColor = "#0e8ec3";
	public String indicatorPopupUpdateButtonTextColor = "#333333";

	public String indicatorPopupCancelButtonColor = "#00000000";
	public String indicatorPopupCancelButtonTextColor = "#666666";

	public String indicatorPopupParameterTextColor = "#333333";
	public String indicatorPopupParameterFeildTextColor = "#333333";
	public String indicatorPopupParameterFieldBackgroundColor = "#FEFFFF";
	public String indicatorPopupParameterFieldBoarderColor = "#cacaca";

	public float indicatorPopupFontSize = 12;
	public float indicatorPopupTitleFontSize = 18;

	public String indicatorLegendTextColor = "#333333";
	public String indicatorLegendSelectedTextColor = "#000000";
	public String indicatorLegendSelectedLineColor = "#0e8ec3";

	public String alignLegendIndicators = "center";
	public String indicatorPopoverBreakLine = "false";

	public String plusIndicator = null;

	public String stringUpperLabelButtonIndicators = "+ Indicators";
	public String stringLowerLabelButtonIndicators = "+ Indicators";

	public boolean indicatorUpperLegendButtonShown = true;
	public boolean indicatorLowerLegendButtonShown = true;

	public String mc_AccumulationDistributionLine_name = "Accumulation/Distribution";
	public String mc_AccumulationDistributionLine_shortName = "ACC/DIST";
	public String mc_AccumulationDistributionLine_description = "Accumulation/Distribution shows whether buyers or sellers are more active.";

	public String mc_AccumulationDistributionLine_lineColor = "#38AEFF";
	public String mc_AccumulationDistributionLine_zeroLineColor = "#AAFFFFFF";

	public String mc_BBandPercentB_name = "Bollinger Band %B";
	public String mc_BBandPercentB_shortName = "BBand %B";
	public String mc_BBandPercentB_description = "BBand %B quantifies a security's price relative to the upper and lower Bollinger Band.";

	public String mc_BBandPercentB_lineColor = "#FF8C00";
	public String mc_BBandPercentB_medianLineColor = "#4682b4";
	public String mc_BBandPercentB_oversoldLineColor = "#228b22";
	public String mc_BBandPercentB_overboughtLineColor = "#228b22";


	protected Configuration(Parcel in) {
		// Defaults for the remaining settings, replaced by the parcel values below
		mc_BBandPercentB_overboughtText = "Overbought";
		mc_BBandPercentB_oversoldText = "Oversold     ";

		mc_BBandsWidth_name = "Bollinger Bands Width";
		mc_BBandsWidth_shortName = "BBands Width";
		mc_BBandsWidth_description = "Bollinger Bands Width is a measure of volatility. It is calculated by subtracting the lower band's price from the upper band and dividing the result by the middle band.";
		mc_BBandsWidth_lineColor = "#FFCB6A";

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
		mc_Price_candlestickStickWidth = 1;
		mc_Price_barColor = "#0067C6";
		mc_Price_barBelowZeroColor = "#D40964";
		mc_Price_ohlcRisingColor = "#0067C6";
		mc_Price_ohlcFallingColor = "#CC3333";
		mc_Price_ohlcArmWidth = 1.3f;
		mc_Price_ohlcTrunkWidth = 1.3f;
		mc_Price_dotColor = "#0067C6";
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

		upperChartSizePercent = in.readInt();
		lowerChartSizePercent = in.readInt();
		MINsizePercecnt = in.readInt();
		MAXsizePercent = in.readInt();
		allowTimeZoneOffset = in.readByte() != 0;
		shouldNormalizeComparisonTimeZone = in.readByte() != 0;
		isLoaded = in.readByte() != 0;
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
		indicatorPopupFontSize = in.readFloat();
		indicatorPopupTitleFontSize = in.readFloat();
		indicatorLegendTextColor = in.readString();
		indicatorLegendSelectedTextColor = in.readString();
		indicatorLegendSelectedLineColor = in.readString();
		alignLegendIndicators = in.readString();
		indicatorPopoverBreakLine = in.readString();
		plusIndicator = in.readString();
		stringUpperLabelButtonIndicators = in.readString();
		stringLowerLabelButtonIndicators = in.readString();
		indicatorUpperLegendButtonShown = in.readByte() != 0;
		indicatorLowerLegendButtonShown = in.readByte() != 0;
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
		mc_showDisplaySymbolInLegendInsteadOfNameShortPrice = in.readByte() != 0;
		mc_Price_name = in.readString();
		mc_Price_shortName = in.readString();
		mc_Price_description = in.readString();
		mc_Price_lineColor = in.readString();
		mc_Price_mountainLineColor = in.readString();
		mc_Price_mountainFillColor = in.readString();
		mc_Price_candlestickRisingColor = in.readString();
		mc_Price_candlestickFallingColor = in.readString();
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
		returnsYPositionPercentage = in.readFloat();
		returnsCalculatorTextSize = in.readFloat();
		enableReturnsDotOnLineAnnotation = in.readByte() != 0;
		returnsBackgroundShadingPositionOutsideLines = in.readByte() != 0;
		returnsDotAnnotationDiameter = in.readFloat();
		returnsBackgroundShadingColor = in.readString();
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
		panLoadFrequencyChangeMinimumDataPoints = in.readInt();
		isDarkTheme = in.readByte() != 0;
	}



}
