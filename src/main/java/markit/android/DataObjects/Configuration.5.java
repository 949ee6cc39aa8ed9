package markit.android.DataObjects;
import android.os.Parcelable;

/**
 * Holds every default style, label and behavior flag for the upper and lower charts, the
 * indicators and the drawing tools. Colors are hex strings in #RRGGBB or #AARRGGBB form. With
 * eight digits the first byte is alpha: 0x00 is fully transparent and 0xFF fully opaque. Several
 * fields default to null, so code reading them must allow for a missing value.
 */
public class Configuration implements Parcelable {
    /**
     * Java runs the field initializers below before this body. A field set both there and here
     * ends with the value assigned here. All light defaults are assigned first and setDarkTheme()
     * runs last, so dark values replace them. Moving that call upward would let the later
     * assignments undo it.
     */
    public Configuration(boolean isDarkTheme) {
        // The trailing spaces are part of the stored value, and trimming them changes the text.
        // The overbought counterpart is set in its field initializer instead of here.
        mc_BBandPercentB_oversoldText = "Oversold     ";

        mc_BBandsWidth_name = "Bollinger Bands Width";
        mc_BBandsWidth_shortName = "BBands Width";
        mc_BBandsWidth_description = "Bollinger Bands Width is a measure of volatility. It is calculated by subtracting the lower band's price from the upper band and dividing the result by the middle band.";
        mc_BBandsWidth_lineColor = "#FFCB6A";

        mc_BollingerBands_name = "Bollinger Bands®";
        mc_BollingerBands_shortName = "Bollinger®";
        mc_BollingerBands_description = "Bollinger Bands are created by plotting the standard deviation around a moving average and are expected to capture approximately 95% of all price action. They are also used to highlight periods of high and low volatility.";
        mc_BollingerBands_lineColor = "#EA7125";
        // Alpha 0x88 is 136 of 255, about 53% opacity, over a gray. It is paired with
        // enableBollingerBandsFill, which defaults to true.
        mc_BollingerBands_fillColor = "#889E9E9E";

        mc_ChaikinVolatillity_name = "Chaikin's Volatility";
        mc_ChaikinVolatillity_shortName = "Chaikin's";
        mc_ChaikinVolatillity_description = "The Chaikin's Volatility function determines the volatility of a financial data series using the percent change in a moving average of the high versus low price over a given time.";
        mc_ChaikinVolatillity_lineColor = "#38AEFF";
        // Alpha 0x77 is 119 of 255, so this is black at about 47% opacity. The same value is
        // reused for every zero and fifty reference line below.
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

        // Only the short name is set here. mc_Dividends_name comes from its field initializer near
        // the end of the class.
        mc_Dividends_shortName = "Dividends";
        mc_Dividends_description = "A distribution of a portion of a company's earnings, decided by the board of directors, to a class of its shareholders.";
        // The three event markers (dividends, earnings, splits) share border size, stick size,
        // text color and text size. They differ in title letter, border and stick color, arrow and
        // eventSetAboveLine. Dividends have no arrow and eventSetAboveLine true, earnings have an
        // arrow and false, and splits have neither.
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
        // The line is the border color #4A4138 with alpha 0x88 in front. Changing the border
        // without this line leaves the two out of step. The background has alpha 0x00, making it
        // fully transparent.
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
        // Both colors carry alpha 0xAA, which is 170 of 255 or about 67% opacity.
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
        // Alpha 0x55 is 85 of 255, about 33% opacity. RSI, both stochastics, the Ultimate
        // Oscillator and Williams %R use the same overbought/oversold shading.
        mc_MoneyFlowIndex_overBoughtColor = "#55AAAAAA";
        mc_MoneyFlowIndex_overSoldColor = "#55AAAAAA";

        mc_MovingAverageConvergenceDivergence_name = "Moving Average Convergence-Divergence (MACD)";
        mc_MovingAverageConvergenceDivergence_shortName = "MACD";
        mc_MovingAverageConvergenceDivergence_description = "The MACD indicator is a collection of three signals calculated from historical price data most often the closing price. The first line, called the 'MACD line', equals the difference between a 'fast' (short period) exponential moving average (EMA), and a 'slow' (longer period) EMA. The MACD line is charted over time, along with an EMA of the MACD line (termed the 'signal line'). The difference (or divergence) between the MACD line and the signal line is shown as a bar graph.";
        mc_MovingAverageConvergenceDivergence_lineColor = "#38AEFF";
        mc_MovingAverageConvergenceDivergence_signalLineColor = "#F4C600";
        // #339F39 and #CC3333 are the shared rising/falling pair. The DMI +DI/-DI lines, Volume,
        // UpDown and the Awesome Oscillator use them too.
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
        // The mountain fill is the line color #0067C6 with alpha 0x66, which is 102 of 255 or 40%
        // opacity.
        mc_Price_mountainFillColor = "#660067C6";
        mc_Price_candlestickRisingColor = "#0067C6";
        mc_Price_candlestickFallingColor = "#CC3333";
        // Stick, arm and trunk widths and the dot radius are floats, unlike the integer sizes of
        // the event markers.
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
        // Fast and slow stochastics use identical colors; only their names and descriptions
        // differ.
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
        // The layout and legend backgrounds share #FAFBFC with the axis backgrounds declared
        // below. The chart plot backgrounds use #EFF0F1.
        colorChartLayoutBackgroundColor = "#FAFBFC";
        colorUpperLegendBackgroundColor = "#FAFBFC";
        colorLowerLegendBackgroundColor = "#FAFBFC";
        enableCustomDateFormat = true;
        // These are date pattern strings in the standard pattern letters. For example, 'MMM yyyy'
        // yields "Sep 2014", 'MM/dd/yy' yields "09/05/14" and 'h:mm a' yields "3:05 PM". They sit
        // next to enableCustomDateFormat, which is set to true just above.
        yearFormat = "yyyy";
        monthYearFormat = "MMM yyyy";
        monthDayFormat = "M/d";
        monthDayYearFormat = "MM/dd/yy";
        hourMinuteFormat = "h:mm a";
        hourFormat = "h a";
        // This sample has the same shape as monthYearFormat output ("MMM yyyy"). If that pattern
        // changes, the sample may no longer resemble a real label.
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
        mc_Fibonacci_textSize = 20.0f;

        // Fibonacci Arc
        mc_FibonacciArc_firstLabelColor = "#FFF10E1B";
        // For the first four levels the label and line colors share the same ARGB value. Only the
        // end entries differ: #FF777777 for the label and #FF666666 for the line.
        mc_FibonacciArc_secondLabelColor = "#FFE7A82B";
        mc_FibonacciArc_thirdLabelColor = "#FF2DA732";
        mc_FibonacciArc_fourthLabelColor = "#FF3A886E";
        mc_FibonacciArc_endLabelColor = "#FF777777";

        // All five zone fills use alpha 0x55, about 33% opacity. There is one more zone than there
        // are numbered label and line colors.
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

        // All three border colors have alpha 0x00, fully transparent. This includes the chart view
        // border, whose enabled flag is true.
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
        // The parameter names are plain text values. Three of them contain spaces ("Fast points",
        // "Slow points", "Standard Deviation"), unlike the rest.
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
        // The default diameter is zero and the default shading color is null. Code reading
        // returnsBackgroundShadingColor must cope with null. enableReturnsDotOnLineAnnotation is
        // false by default.
        returnsDotAnnotationDiameter = 0.0f;
        returnsBackgroundShadingColor = null;
        // This is an IANA zone ID, not a fixed offset. Daylight-saving shifts therefore follow
        // that zone's own rules.
        timeZone = "America/New_York";
        isMinOneDayDateCountEnabled = true;
        // Paired with isMinOneDayDateCountEnabled, which is set to true just above.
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
        // This threshold is paired with enablePanLoadFrequencyChange, which defaults to false.
        panLoadFrequencyChangeMinimumDataPoints = 60;

        // Stored before setDarkTheme() runs, so the flag already holds its final value during that
        // call.
        this.isDarkTheme = isDarkTheme;
        if(isDarkTheme) {
            setDarkTheme();
        }
        // Set last, after any dark-theme override. Its initializer false runs before the body, so
        // it becomes true only once the whole constructor body has finished.
        isLoaded = true;
    }
    /**
     * Bounds given in percent, from 0 to 100.
     */
    private int MINsizePercecnt = 0;
    private int MAXsizePercent = 100;
    public boolean allowTimeZoneOffset = true;
    public boolean shouldNormalizeComparisonTimeZone = false;
    /**
     * Same #EFF0F1 as both chart backgrounds.
     */
    public String gapColor = "#EFF0F1";

    // Upper Chart
    public String upperChartBackgroundColor = "#EFF0F1";

    /**
     * Upper and lower axes default to the same colors, widths and font sizes. Change both sets
     * together to keep the two charts alike.
     */
    public String upperXAxisBackgroundColor = "#FAFBFC";
    public String upperXAxisUpperLine = "#FAFBFC";

    public String upperYAxisBackgroundColor = "#FAFBFC";
    public String upperYAxisLine = "#FAFBFC";

    public String upperMinorTickTextColor = "#000000";
    public String upperMinorTickColor  = "#D9DADB";

    public String upperMajorTickTextColor = "#000000";
    public String upperMajorTickColor = "#D9DADB";
    public float upperTickLineWidth = 1.0f;
    public float upperTickGap = 0.0f;
    public float upperYAxisWidth = 80.0f;

    public float upperXAxisFontSize = 12.0f;
    public float upperYAxisFontSize = 12.0f;

    /**
     * Date dividers reuse the major grid line color #C8C9CA.
     */
    public String upperMajorGridLineColor = "#C8C9CA";
    public String colorDateDividers = "#C8C9CA";

    public boolean showDateDividers = true;



    // Lower Chart
    public String lowerChartBackgroundColor = "#EFF0F1";

    public String lowerXAxisBackgroundColor = "#FAFBFC";
    public String lowerXAxisLine = "#FAFBFC";

    public String lowerYAxisBackgroundColor = "#FAFBFC";
    public String lowerYAxisLine = "#FAFBFC";

    public String lowerMinorTickTextColor = "#000000";
    public String lowerMinorTickColor  = "#D9DADB";

    public String lowerMajorTickTextColor = "#000000";
    public String lowerMajorTickColor = "#D9DADB";
    public float lowerTickLineWidth = 1.0f;
    public float lowerTickGap = 0.0f;
    public float lowerYAxisWidth = 80.0f;

    public float lowerXAxisFontSize = 12.0f;
    public float lowerYAxisFontSize = 12.0f;

    public String lowerMajorGridLineColor = "#C8C9CA";



    public boolean enableFloatingXAxis = false;

    // CrossHair
    public String crossHairBackgroundColor = "#DDEEEEEE";
    public String crossHairBorderColor = "#DD404040";
    public String crossHairTextColor = "#404040";

    public String crossHairColor = "#777777";
    public float crossHairLineWidth = 1.0f;

    public boolean crossHairPositionFixed = false;

    public String compareZeroLineColor = "#000000";
    /**
     * Alpha steps down by 0x11 per comparison slot. It goes from 0xFF at slot 1 to 0x77 at slot 9,
     * and slots 10 and 11 both use 0x66. Later comparisons therefore carry less opacity.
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

    public String upperIndicatorBackgroundColor = "#1C8FC2";
    public String upperIndicatorHighlightBackgroundColor = "#1C8FC2";
    public String upperIndicatorHighlightTextColor = "#000000";
    /**
     * Null by default, as are the highlighted button text colors and plusIndicator. Code reading
     * these fields must cope with null.
     */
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
    /**
     * Alpha 0x00 makes the cancel button color fully transparent.
     */
    public String indicatorPopupCancelButtonColor = "#00000000";
    public String indicatorPopupCancelButtonTextColor = "#666666";
    public String indicatorPopupParameterTextColor = "#333333";
    public String indicatorPopupParameterFeildTextColor = "#333333";
    public String indicatorPopupParameterFieldBackgroundColor = "#FEFFFF";
    public String indicatorPopupParameterFieldBoarderColor = "#cacaca";

    public float indicatorPopupFontSize = 12.0f;
    public float indicatorPopupTitleFontSize = 18.0f;

    public String indicatorLegendTextColor = "#333333";
    public String indicatorLegendSelectedTextColor = "#000000";
    public String indicatorLegendSelectedLineColor = "#0e8ec3";

    public String alignLegendIndicators = "center";
    /**
     * This is a string, not a boolean. Checks must compare the text "false" or "true" rather than
     * test a flag.
     */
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
    /**
     * White at alpha 0xAA (about 67% opacity), unlike the 0x77 black used for the other zero
     * lines.
     */
    public String mc_AccumulationDistributionLine_zeroLineColor = "#AAFFFFFF";

    public String mc_BBandPercentB_name = "Bollinger Band %B";
    public String mc_BBandPercentB_shortName = "BBand %B";
    public String mc_BBandPercentB_description = "BBand %B quantifies a security's price relative to the upper and lower Bollinger Band.";
    public String mc_BBandPercentB_lineColor = "#FF8C00";
    public String mc_BBandPercentB_medianLineColor = "#4682b4";
    /**
     * The oversold and overbought lines share #228b22.
     */
    public String mc_BBandPercentB_oversoldLineColor = "#228b22";
    public String mc_BBandPercentB_overboughtLineColor = "#228b22";
    public String mc_BBandPercentB_overboughtText = "Overbought";

    /**
     * Unlike the other Dividends fields, this one is set in an initializer rather than the
     * constructor. Its value is therefore in place before the constructor body runs.
     */
    public String mc_Dividends_name = "Dividends";

    /**
     * Starts false and becomes true only at the end of the constructor body.
     */
    private boolean isLoaded = false;
}
