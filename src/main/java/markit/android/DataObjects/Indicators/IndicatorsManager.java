/*
 * Keeps the chart's indicators in three lists: upper-chart indicators, lower-chart indicators and
 * comparison symbols. It creates indicator objects from enum keys and fills them from a server
 * chart response. initialize must run first. It builds the per-exchange trading session map, which
 * can also replace the shared commonDates, and creates the ChartManager. fillIndicatorsWithData
 * then matches each raw element to an indicator by label, gives it dates and series, and derives
 * latest price, period high/low, event markers and linear regression from the Price indicator. The
 * manager also tracks which lower indicator is selected, builds the element list for the next data
 * request, and saves and restores its lists through a Parcel.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import markit.android.Charts.Chart;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.ChartManager;
import markit.android.DataObjects.ChartStyle;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Configuration;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorEvents;
import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.SessionHours;
import markit.android.DataObjects.TradingSession;
import markit.android.DataObjects.UpperIndicator;
import markit.android.DataObjects.rawObjects.RawChartData;
import markit.android.DataObjects.rawObjects.RawElementData;
import markit.android.MarkitCharts;
import markit.android.OnComparisonsRemoved;
import markit.android.Utilities.MdLog;

/**
 * Both the Parcel constructor and writeToParcel omit chartworks and onComparisonsRemoved. A
 * restored instance needs setChartworks before any method that calls into chartworks, such as
 * adding or removing lower indicators.
 */
public class IndicatorsManager implements Parcelable {
    private static final String TAG = "IndicatorsManager";
    /**
     * Error code on a raw element meaning the indicator has no data. fillIndicatorsWithData logs
     * it at debug level and does not count it as a failure.
     */
    public static final int NO_DATA_AVAILABLE_FOR_INDICATOR = 120;
    /**
     * A second error code treated like NO_DATA_AVAILABLE_FOR_INDICATOR: it is logged quietly and
     * skipped without setting the failure flag.
     */
    public static final int NO_EVENTS_AVAILABLE = 0;
    /**
     * Milliseconds per minute (60,000), used to turn minute offsets into millisecond shifts; for
     * example, -300 minutes becomes -18,000,000 ms.
     */
    public static final int TO_MILLISECONDS = 1000 * 60;
    /**
     * Recreates instances through the protected Parcel constructor, which reads fields in the same
     * order writeToParcel writes them.
     */
    public static final Creator<IndicatorsManager> CREATOR = new Creator<IndicatorsManager>() {
        public IndicatorsManager createFromParcel(Parcel source) {
            return new IndicatorsManager(source);
        }

        public IndicatorsManager[] newArray(int size) {
            return new IndicatorsManager[size];
        }
    };
    /**
     * Shared date axis passed to setComponentSeries, to the event indicators and to
     * LinearRegression. getTradingSessions replaces it when a Price element arrives without its
     * own dates.
     */
    private ArrayList<Date> commonDates = new ArrayList<>();
    private ArrayList<Indicator<UpperIndicator>> upperIndicators;
    private ArrayList<Indicator<LowerIndicator>> lowerIndicators;
    private ArrayList<Indicator<UpperIndicator>> compareIndicators;
    private ArrayList<Series> upperIndicatorSeriesToRemove;
    private ArrayList<Series> lowerIndicatorSeriesToRemove;
    /**
     * Enum key of the lower indicator currently marked selected, or null when none is. It is
     * parceled as its ordinal, with -1 standing for null.
     */
    private LowerIndicator selectedLowerIndicator;
    private RawChartData rawChartData = null;
    private ChartDataRequest chartDataRequest = null;

    private ArrayList<Date> buildUtcTradingDays() {
        ArrayList<Date> tradingDays = rawChartData.getTimeService().getTradingDays();
        // Fix times to be utc based
        ArrayList<Date> actualTradingDays = new ArrayList<>();

        for (Date date : tradingDays) {
            int tzOffset = TimeZone.getDefault().getOffset(date.getTime());

            long correctedDate = date.getTime() + tzOffset;
            actualTradingDays.add(new Date(correctedDate));
        }

        return actualTradingDays;

    }

    /**
     * Trading sessions keyed by exchange ID, built only from Price elements in getTradingSessions.
     * fillIndicatorsWithData looks up every loaded element's exchange here.
     */
    private HashMap<String, TradingSession> tradingSessionHashMap;
    private ChartManager chartManager;
    /**
     * Last price style string applied through initializePriceStyle or switchChartStyle. When null,
     * getPriceStyle asks the Price indicator instead.
     */
    private String priceStyle;
    private ChartworksImpl chartworks;
    private OnComparisonsRemoved onComparisonsRemoved;


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other breaks restoring. chartworks stays null here.
     */
    protected IndicatorsManager(Parcel in) {

        upperIndicators = new ArrayList<>();
        in.readList(upperIndicators, Indicator.class.getClassLoader());
        lowerIndicators = new ArrayList<>();
        in.readList(lowerIndicators, Indicator.class.getClassLoader());
        compareIndicators = new ArrayList<>();
        in.readList(compareIndicators, Indicator.class.getClassLoader());
        upperIndicatorSeriesToRemove = new ArrayList<>();
        in.readList(upperIndicatorSeriesToRemove, Series.class.getClassLoader());
        lowerIndicatorSeriesToRemove = new ArrayList<>();
        in.readList(lowerIndicatorSeriesToRemove, Series.class.getClassLoader());
        int tmpSelectedLowerIndicator = in.readInt();
        // -1 is the null marker; any other value is used as an index into LowerIndicator.values().
        this.selectedLowerIndicator = tmpSelectedLowerIndicator == -1 ? null : LowerIndicator.values()[tmpSelectedLowerIndicator];
        commonDates = new ArrayList<>();
        in.readList(commonDates, Date.class.getClassLoader());
        this.rawChartData = in.readParcelable(RawChartData.class.getClassLoader());
        this.chartDataRequest = in.readParcelable(ChartDataRequest.class.getClassLoader());
        // Unchecked cast; the stream holds whatever HashMap writeToParcel serialized.
        this.tradingSessionHashMap = (HashMap<String, TradingSession>) in.readSerializable();
        this.chartManager = in.readParcelable(ChartManager.class.getClassLoader());
        this.priceStyle = in.readString();
    }

    /**
     * Starts with empty lists; rawChartData, chartDataRequest and the session map stay null until
     * initialize is called.
     */
    public IndicatorsManager(final ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        upperIndicators = new ArrayList<>();
        lowerIndicators = new ArrayList<>();
        compareIndicators = new ArrayList<>();
        upperIndicatorSeriesToRemove = new ArrayList<>();
        lowerIndicatorSeriesToRemove = new ArrayList<>();

    }

    /**
     * Compares by identity (==), not equals, so a distinct object that equals an element is
     * reported as absent. The add methods use this to avoid holding the same instance twice.
     */
    public static boolean arrayContainsInstance(ArrayList<?> a, Object v) {
        for (Object e : a) {
            if (e == v) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the time service's session hours for one day and keeps those whose exchange ID matches
     * the session's, ignoring case. Entries with a null exchange ID are skipped. The result is an
     * empty list when the day has no hours or none match.
     */
    private ArrayList<SessionHours> getExchangeSessionHours(final RawChartData rawChartData,
                                                            final TradingSession tradingSession,
                                                            final int dayOfWeek) {
        final ArrayList<SessionHours> exchangeSession = new ArrayList<>();
        final ArrayList<SessionHours> dailySessions = rawChartData.getTimeService().getSession().getHours(dayOfWeek);
        if (dailySessions == null) {
            return exchangeSession;
        }

        for (SessionHours sessionHoure : dailySessions) {
            final String exchangeId = sessionHoure.getExchangeId();
            if (exchangeId != null &&
                    exchangeId.equalsIgnoreCase(
                            tradingSession.getExchangeId()
                    )) {
                exchangeSession.add(sessionHoure);
            }
        }

        return exchangeSession;
    }

    /**
     * Shifts every date earlier by offsetMinutes minutes and returns a new list; for example, an
     * offset of 60 moves 14:30 to 13:30. A null list returns null, and a negative offset moves
     * dates later.
     */
    private ArrayList<Date> getNormalizedDates(final ArrayList<Date> dates, int offsetMinutes) {

        if (dates == null) {
            return null;
        }

        ArrayList<Date> updatedDates = new ArrayList<>();

        for (Date date : dates) {
            final Date update = new Date(date.getTime() - (TO_MILLISECONDS * offsetMinutes));
            updatedDates.add(update);
        }

        return updatedDates;
    }


    /**
     * Rounds dates whose UTC seconds field is 59 up by one second and drops a date equal to the
     * last one kept. Only adjacent duplicates go, and a rounded date is always kept. Example:
     * [09:30:00, 09:30:00, 15:59:59] gives [09:30:00, 16:00:00]: the second 09:30:00 matches
     * lastDate and is skipped, and 15:59:59 takes the first branch.
     */
    private ArrayList<Date> correctCommonDates(final ArrayList<Date> currentCommonDates) {
        final ArrayList<Date> updatedCommonDates = new ArrayList<>();
        Date lastDate = null;
        for (final Date date : currentCommonDates) {
            // A UTC calendar so the SECOND field is read in UTC, independent of the device time
            // zone.
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(date);
            if (calendar.get(Calendar.SECOND) == 59) {
                calendar.add(Calendar.SECOND, 1);
                lastDate = calendar.getTime();
                updatedCommonDates.add(lastDate);
            } else if (lastDate == null || date.compareTo(lastDate) != 0) {
                updatedCommonDates.add(date);
                lastDate = date;
            }
        }

        return updatedCommonDates;
    }

    private int getTradeIndex(final ArrayList<Date> actualTradingDays, final TradingSession tradingSession) {
        ArrayList<Date> tradingDays = tradingSession.getDates();
        if (tradingDays == null || tradingDays.size() <= 0) {
            MdLog.w(TAG, "getTradeIndex: start date not available, returning 0");
            return 0;
        }

        return tradingSession.getTradeIndex(actualTradingDays, tradingDays.get(0));
    }

    /**
     * Gives the Dividends, Splits and Earnings indicators, where active, the commonDates axis and
     * the Price data so their markers line up with price bars. Nothing happens without a Price
     * indicator.
     */
    private void initializeEvents() throws Exception{

        Indicator<UpperIndicator> price = getUpperIndicator(UpperIndicator.Price);

        Indicator<UpperIndicator> dividends = getUpperIndicator(UpperIndicator.Dividends);
        Indicator<UpperIndicator> splits = getUpperIndicator(UpperIndicator.Splits);
        Indicator<UpperIndicator> earnings = getUpperIndicator(UpperIndicator.Earnings);

        if (price == null) {
            return;
        }

        if (dividends != null) {
            updateIndicatorEvent((IndicatorEvents) dividends, (Price) price);
        }

        if (splits != null) {
            updateIndicatorEvent((IndicatorEvents) splits, (Price) price);
        }

        if (earnings != null) {
            updateIndicatorEvent((IndicatorEvents) earnings, (Price) price);
        }

    }

    /**
     * Copies the Price indicator's highest and lowest value, and the dates they occur on, into the
     * PeriodicHighLow indicator. It returns early only when no high/low indicator is active, so
     * the Price indicator must exist.
     */
    private void initializeHighLow() {
        Indicator<UpperIndicator> indicator = getUpperIndicator(UpperIndicator.PeriodHighAndLow);
        if (indicator == null) {
            return;
        }

        Indicator<UpperIndicator> price = getUpperIndicator(UpperIndicator.Price);
        PeriodicHighLow highLow = (PeriodicHighLow) indicator;
        Price p = (Price) price;
        highLow.setHighDate(p.getMaxDate());
        highLow.setLowDate(p.getMinDate());
        highLow.setHighValue(p.getMaxValue());
        highLow.setLowValue(p.getMinValue());
    }

    /**
     * Feeds the Price close component and the shared commonDates into an active LinearRegression.
     * It is skipped when LinearRegression is not active; the Price indicator must exist.
     */
    private void initializeLinearRegression() throws Exception {
        LinearRegression linearRegression = (LinearRegression) getUpperIndicator(UpperIndicator.LinearRegression);

        if (linearRegression == null) {
            return;
        }

        Price price = (Price) getUpperIndicator(UpperIndicator.Price);

        linearRegression.setPriceCloseSeries(price.getCloseCompent(), commonDates);
    }

    /**
     * Maps a LowerIndicator key to a new, unattached indicator bound to chartworks. Returns null
     * for a null key or a key with no case here. The result is not added to any list.
     */
    private Indicator getNewLowerIndicator(LowerIndicator lowerIndicator) {
        if (lowerIndicator == null) {
            return null;
        }
        Indicator indicator = null;
        switch (lowerIndicator) {
            case AccumulationDistrutionLine:
                indicator = new AccumulationDistributionLine(chartworks);
                break;
            case Revenues:
                indicator = new Revenue(chartworks);
                break;
            case DividendYield:
                indicator = new DividendYield(chartworks);
                break;
            case RollingDividend:
                indicator = new RollingDividends(chartworks);
                break;
            case PERange:
                indicator = new PERange(chartworks);
                break;
            case PERatio:
                indicator = new PERatio(chartworks);
                break;
            case MassIndex:
                indicator = new MassIndex(chartworks);
                break;
            case AwesomeOscillator:
                indicator = new AwesomeOscillator(chartworks);
                break;
            case Momentum:
                indicator = new Momentum(chartworks);
                break;
            case PriceRateOfChange:
                indicator = new PriceRateOfChange(chartworks);
                break;
            case FastStochastics:
                indicator = new StochasticsOscillatorFast(chartworks);
                break;
            case SlowStochastics:
                indicator = new StochasticsOscillatorSlow(chartworks);
                break;
            case UltimateOscillator:
                indicator = new UltimateOscillator(chartworks);
                break;
            case ChaikinsVolatility:
                indicator = new ChaikinsVolatility(chartworks);
                break;
            case WilliamsPercentR:
                indicator = new WilliamsR(chartworks);
                break;
            case MACD_MovingAverageConvergenceDivergence:
                indicator = new MovingAverageConvergenceDivergence(chartworks);
                break;
            case RSI_RelativeStrengthIndex:
                indicator = new RelativeStrengthIndex(chartworks);
                break;
            case DMI_DirectionalMovementIndex:
                indicator = new DirectionalMovementIndex(chartworks);
                break;
            case DMI_ADXR_DirectionalMovementIndex:
                indicator = new DirectionalMovementIndexADXR(chartworks);
                break;
            case DMI_ADX_DirectionalMovementIndex:
                indicator = new DirectionalMovementIndexADX(chartworks);
                break;
            case AverageTrueRange:
                indicator = new AverageTrueRange(chartworks);
                break;
            case RollingEPS:
                indicator = new RollingEarningPerShare(chartworks);
                break;
            case Volume:
                indicator = new Volume(chartworks);
                break;
            case UpDown:
                indicator = new UpDown(chartworks);
                break;
            case OnBalanceVolume:
                indicator = new OnBalanceVolume(chartworks);
                break;
            case VROC_VolumeRateOfChange:
                indicator = new VolumeRateOfChange(chartworks);
                break;
            case MoneyFlowIndex:
                indicator = new MoneyFlowIndex(chartworks);
                break;
            case MoneyFlow:
                indicator = new MoneyFlow(chartworks);
                break;
            case BBandPercentB:
                indicator = new BBandPercentB(chartworks);
                break;
            case BBandsWidth:
                indicator = new BBandsWidth(chartworks);
                break;
        }
        return indicator;
    }

    /**
     * Upper-chart counterpart of getNewLowerIndicator. Only the Price case marks the new object
     * selected; null or unmatched keys give null.
     */
    private Indicator getNewUpperIndicator(UpperIndicator upperIndicator) {

        if (upperIndicator == null) {
            return null;
        }
        Indicator indicator = null;
        switch (upperIndicator) {
            case Price:
                indicator = new Price(chartworks);
                indicator.setIsSelected(true);
                break;
            case LinearRegression:
                indicator = new LinearRegression(chartworks);
                break;
            case PriceChannel:
                indicator = new PriceChannel(chartworks);
                break;
            case BollingerBands:
                indicator = new BollingerBands(chartworks);
                break;
            case SMA1_SimpleMovingAverage_1:
                indicator = new SimpleMovingAverageFirst(chartworks);
                break;
            case SMA2_SimpleMovingAverage_2:
                indicator = new SimpleMovingAverageSecond(chartworks);
                break;
            case SMA3_SimpleMovingAverage_3:
                indicator = new SimpleMovingAverageThird(chartworks);
                break;
            case EMA1_ExponentialMovingAverage1:
                indicator = new ExponentialMovingAverageFirst(chartworks);
                break;
            case EMA2_ExponentialMovingAverage2:
                indicator = new ExponentialMovingAverageSecond(chartworks);
                break;
            case EMA3_ExponentialMovingAverage3:
                indicator = new ExponentialMovingAverageThird(chartworks);
                break;
            case WMA1_WeightedMovingAverage1:
                indicator = new WeightedMovingAverageFirst(chartworks);
                break;
            case WMA2_WeightedMovingAverage2:
                indicator = new WeightedMovingAverageSecond(chartworks);
                break;
            case WMA3_WeightedMovingAverage3:
                indicator = new WeightedMovingAverageThird(chartworks);
                break;
            case MAE_MovingAverageEnvelope:
                indicator = new MovingAverageEnvelope(chartworks);
                break;
            case PSAR_ParabolicStopAndReverse:
                indicator = new ParabolicSAR(chartworks);
                break;
            case TSF_TimeSeriesForecast:
                indicator = new TimeSeriesForecast(chartworks);
                break;
            case LatestPrice:
                indicator = new LatestPrice(chartworks);
                break;
            case PeriodHighAndLow:
                indicator = new PeriodicHighLow(chartworks);
                break;
            case Dividends:
                indicator = new Dividends(chartworks);
                break;
            case Earnings:
                indicator = new Earnings(chartworks);
                break;
            case Splits:
                indicator = new Splits(chartworks);
                break;
        }
        return indicator;
    }

    /**
     * Assumes the element's exchange has an entry in tradingSessionHashMap; getTradingSessions
     * creates entries only for exchanges that had a Price element.
     */
    private boolean shouldNormalizeDates(final RawElementData rawElementData) {
        final TradingSession tradingSession = tradingSessionHashMap.get(rawElementData.getExchangeId());
        return tradingSession.shouldNormalizeDates();
    }

    /**
     * Minute offset that getNormalizedDates subtracts from this element's dates. It relies on the
     * same session lookup as shouldNormalizeDates.
     */
    private int getOffsetForElement(final RawElementData rawElementData) {
        final TradingSession tradingSession = tradingSessionHashMap.get(rawElementData.getExchangeId());
        return tradingSession.getSessionOffsetMinutes();
    }

    public int getCurrentCompareCount() {
        return compareIndicators.size();
    }

    /**
     * Adds only if this exact object is not already held. Unlike addToLowerIndicators, it sends no
     * chartworks notification.
     */
    public void addToUpperIndicators(final Indicator indicator) {
        if (!arrayContainsInstance(upperIndicators, indicator)) {
            upperIndicators.add(indicator);
        }
    }

    /**
     * Returns a new list with upper indicators first, then comparisons. Changing the returned list
     * does not change the manager's lists.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Indicator<UpperIndicator>> getUpperIndicators() {
        ArrayList<Indicator<UpperIndicator>> indicators = new ArrayList<>();


        for (Indicator<UpperIndicator> upperPriceIndicator : upperIndicators) {
            indicators.add(upperPriceIndicator);
        }

        for (Indicator<UpperIndicator> comparisonIndicator : compareIndicators) {
            indicators.add(comparisonIndicator);
        }

        return indicators;
    }

    /**
     * Comparisons go in first, then each upper indicator is appended, except a Price, which is
     * inserted at index 0. Example: compare [C1] and upper [SMA1, Price] give [C1], then [C1,
     * SMA1], then [Price, C1, SMA1].
     */
    public ArrayList<Indicator<UpperIndicator>> getActiveUpperIndicators() {
        ArrayList<Indicator<UpperIndicator>> indicators = new ArrayList<>();

        for (Indicator<UpperIndicator> comparisonIndicator : compareIndicators) {
            indicators.add(comparisonIndicator);
        }

        for (Indicator<UpperIndicator> indicator : upperIndicators) {
            if (indicator instanceof Price) {
                indicators.add(0, indicator);
            } else {
                indicators.add(indicator);
            }
        }

        return indicators;
    }

    /**
     * A copy, so callers can add or remove without touching the internal list.
     */
    public ArrayList<Indicator<LowerIndicator>> getActiveLowerIndicators() {
        return new ArrayList<>(lowerIndicators);

    }

    /**
     * Types of the upper indicators only; comparison entries are not included.
     */
    public ArrayList<UpperIndicator> getActiveUpperIndicatorsEnum() {
        ArrayList<UpperIndicator> indicators = new ArrayList<>(upperIndicators.size());

        for (Indicator<UpperIndicator> upperIndicator : upperIndicators) {
            indicators.add(upperIndicator.getType());
        }

        return indicators;
    }

    /**
     * Types in list order, so the last entry is the most recently added lower indicator.
     * setLowerIndicatorIsActive relies on this to pick a new selection.
     */
    public ArrayList<LowerIndicator> getActiveLowerIndicatorsEnum() {
        ArrayList<LowerIndicator> indicators = new ArrayList<>(lowerIndicators.size());

        for (Indicator<LowerIndicator> lowerIndicator : lowerIndicators) {
            indicators.add(lowerIndicator.getType());
        }

        return indicators;
    }

    public int activeLowerIndicatorCount() {
        return lowerIndicators.size();
    }

    /**
     * Puts the given Price into the comparison list, not into upperIndicators.
     */
    @SuppressWarnings("unchecked")
    public void addUpperPriceIndicator(final Price price) {
        addToComparisonIndicators(price);
    }

    /**
     * Issue IDs of comparison entries that are Price instances, in list order; other entries are
     * skipped.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getComparisonIssues() {
        ArrayList<String> comparisonIssues = new ArrayList<>();
        for (Indicator<UpperIndicator> comparisonIndicator : compareIndicators) {
            if (comparisonIndicator instanceof Price) {
                final Price comparisonPrice = (Price) comparisonIndicator;
                comparisonIssues.add(comparisonPrice.getWsodIssue());
            }
        }

        return comparisonIssues;
    }

    /**
     * True when a Price comparison has this issue, matched ignoring case through
     * getComparisonWithWsodIssue.
     */
    @SuppressWarnings("unchecked")
    public boolean containsIssueId(final String issueId) {
        return getComparisonWithWsodIssue(issueId) != null;
    }

    @SuppressWarnings("unchecked")
    public void addToComparisonIndicators(Indicator upperIndicator) {
        if (!arrayContainsInstance(compareIndicators, upperIndicator)) {
            compareIndicators.add(upperIndicator);
        }
    }

    /**
     * The chartworks callback fires only when the object is actually added, and receives the new
     * list size; for example, the first addition reports 1.
     */
    public void addToLowerIndicators(final Indicator indicator) {
        if (!arrayContainsInstance(lowerIndicators, indicator)) {
            lowerIndicators.add(indicator);
            chartworks.lowerIndicatorAdded(indicator, lowerIndicators.size());
        }
    }

    public Indicator<UpperIndicator> getComparisonIndicator(final String wsodIssue) {
        return getComparisonWithWsodIssue(wsodIssue);
    }

    /**
     * Returns the first Price comparison whose issue matches, ignoring case, or null. Each Price
     * comparison must have a non-null issue, because equalsIgnoreCase is called on it.
     */
    @SuppressWarnings("unchecked")
    public Indicator<UpperIndicator> getComparisonWithWsodIssue(final String wsodIssue) {
        for (Indicator<UpperIndicator> comparisonIndicator : compareIndicators) {
            if (comparisonIndicator instanceof Price) {
                if (comparisonIndicator.getWsodIssue().equalsIgnoreCase(wsodIssue)) {
                    return comparisonIndicator;
                }
            }
        }

        return null;
    }

    /**
     * Only the upper and lower lists get the new issue; comparison entries keep their own.
     */
    public void updateIssueId(final String issueId) {
        for (Indicator<UpperIndicator> indicator : upperIndicators) {
            indicator.setWsodIssue(issueId);
        }

        for (Indicator<LowerIndicator> indicator : lowerIndicators) {
            indicator.setWsodIssue(issueId);
        }
    }

    /**
     * Routes by chart location. An instance already held is not added again, but a new object of
     * an already-active type is added next to the old one.
     */
    public void updateIndicator(final Indicator indicator) {
        if (indicator.getChartLocation() == Indicator.UPPER) {
            this.addToUpperIndicators(indicator);
        } else {
            this.addToLowerIndicators(indicator);
        }
    }

    /**
     * Has each upper indicator re-read its settings from chartworks.
     */
    public void updateUpperIndicators() {
        for (Indicator<UpperIndicator> indicator : upperIndicators) {
            indicator.updateIndicatorSettings(chartworks);
        }
    }

    /**
     * Lower-chart counterpart of updateUpperIndicators.
     */
    public void updateLowerIndicators() {
        for (Indicator<LowerIndicator> indicator : lowerIndicators) {
            indicator.updateIndicatorSettings(chartworks);
        }
    }

    /**
     * Makes two passes over the raw elements: the first collects UpDown values for volume
     * coloring, the second loads every element whose label matches an indicator. Afterwards the
     * derived indicators are computed from Price. initialize must have run, because the session
     * map is read for every loaded element. The result is false if an element with series data
     * carries an error other than codes 120 or 0; a null element list also gives false.
     */
    public boolean fillIndicatorsWithData(final ChartDataRequest chartDataRequest,
                                          final RawChartData rawChartData) throws Exception {

        MdLog.d(TAG, "fillIndicatorsWithData(ChartDataRequest chartDataRequest,RawChartData rawChartData)");
        boolean success = true;
        // One coloring list shared by the Volume and Price indicators; it stays empty when no
        // UpDown element is present.
        final ArrayList<Integer> volumeColoring = new ArrayList<>();
        final ArrayList<RawElementData> rawElements = rawChartData.getElements();

        if (rawElements == null) {
            return false;
        }

        // First pass: only elements labelled exactly "UpDown" (case-sensitive) feed
        // volumeColoring, taking values from their first component series.
        for (final RawElementData rawElementData : rawElements) {
            if (rawElementData == null) {
                continue;
            }
            final String label = rawElementData.getLabel();
            if (label == null || !label.equals("UpDown")) {
                continue;
            }
            final ArrayList<ComponentSeries> seriesData = rawElementData.getComponentSeries();

            if (seriesData != null && seriesData.size() > 0) {
                final ComponentSeries values = seriesData.get(0);
                if (values != null) {
                    // Values arrive as Double or Integer. Doubles are truncated by intValue, so
                    // 1.0 becomes 1 and -1.7 becomes -1; any other type throws ClassCastException.
                    for (Object value : values.getValues()) {
                        if (value instanceof Double) {
                            volumeColoring.add(((Double) value).intValue());
                        } else {
                            volumeColoring.add(((Integer) value).intValue());
                        }
                    }
                }
            }

            // Checked once per UpDown element, against everything collected so far.
            if (volumeColoring.size() == 0) {
                MdLog.w(TAG, "fillIndicatorsWithData: volume color data not available");
            }
        }

        Integer mainOffset = null;

        for (final RawElementData rawElementData : rawElements) {
            if (rawElementData == null || rawElementData.getLabel() == null) {
                continue;
            }
            if (mainOffset == null) {
                mainOffset = rawElementData.getUtcOffsetInMinutes() * -1;
            }
            // Case-insensitive label search over the upper, lower and comparison lists, in that
            // order.
            final Indicator indicator = getIndicatorById(rawElementData.getLabel());
            if (indicator == null) {
                // UpDown is handled separately and doesn't show up as an indicator fall through
                if (rawElementData.getLabel().equalsIgnoreCase("UpDown")) {
                    continue;
                }
                MdLog.d(TAG, "fillIndicatorsWithData: indicator is null: " + rawElementData.getLabel());
                continue;
            }
            // Rebinds each matched indicator to the current chartworks before it is drawn or
            // filled.
            indicator.setChartWorksImpl(chartworks);
            ArrayList<ComponentSeries> seriesData = rawElementData.getComponentSeries();

            // Elements with a non-empty first series are drawn on a chart. Elements without one
            // fall through to the plain dates and series assignment at the end of the loop.
            if (seriesData != null && seriesData.size() > 0 && seriesData.get(0).getValues() != null) {

                Chart chart;
                ShinobiChart targetChart = null;
                // The upper chart is dereferenced directly, while a lower chart may be absent and
                // is null-checked.
                if (indicator.getChartLocation() == Indicator.UPPER) {

                    chart = chartworks.getUpperChart();
                    targetChart = chart.getShinobiChart();

                } else {

                    chart = chartworks.getLowerChart();

                    if (chart != null) {
                        targetChart = chart.getShinobiChart();
                    }
                }

                // Clears this indicator's existing series from its chart before new data is
                // applied.
                if (targetChart != null) {
                    indicator.remove(targetChart);
                }

                // Price elements and Splits indicators are loaded even when the element carries an
                // error; all other indicators load only when the error is null. getIndicatorType
                // must be non-null here.
                if ((rawElementData.getIndicatorType().equalsIgnoreCase("Price") || (indicator instanceof Splits)) || rawElementData.getError() == null) {
                    if (indicator instanceof Volume) {
                        ((Volume) indicator).setVolumeColoring(volumeColoring);
                    }
                    if (indicator instanceof Price) {
                        final Price price = (Price) indicator;
                        price.setDisplayPriceSymbol(chartDataRequest.getDisplaySymbol());
                        price.setVolumeColoring(volumeColoring);
                        // Element offset in minutes converted to ms; for example, -300 becomes
                        // -18,000,000.
                        indicator.setOffsetTimeInMS(rawElementData.getUtcOffsetInMinutes() * TO_MILLISECONDS);
                    }
                    ArrayList<Date> elementDates;
                    // When the exchange's session asks for it, dates are shifted back by that
                    // session's minute offset before being handed to the indicator.
                    if (shouldNormalizeDates(rawElementData)) {
                        int offset = getOffsetForElement(rawElementData);
                        elementDates = getNormalizedDates(rawElementData.getDates(), offset);
                    } else {
                        elementDates = rawElementData.getDates();
                    }
                    indicator.setDates(elementDates);
                    indicator.setComponentSeries(seriesData, commonDates);
                    // Skips the error handling below, which runs only for elements that had an
                    // error and were not loaded.
                    continue;
                }

                // Codes 120 and 0 are expected "nothing to show" cases: they are logged and
                // skipped without marking failure.
                if (rawElementData.getError().getCode() == NO_DATA_AVAILABLE_FOR_INDICATOR || rawElementData.getError().getCode() == NO_EVENTS_AVAILABLE) {
                    final String noDataMessage = indicator.getName() + " - " + rawElementData.getError().getMessage();
                    MdLog.d(TAG, noDataMessage);
                    continue;
                }
                MdLog.e(TAG, "fillIndicatorsWithData: " + indicator.getName() + ": " + rawElementData.getError().getMessage());
                // Any other error marks the whole fill as failed, but the loop continues so the
                // remaining elements still load.
                success = false;
                continue;
            }

            MdLog.d(TAG, "fillIndicatorsWithData: " + indicator.getName() + " does not have component series data.");

            // Without usable series, the element's raw dates are used as they are, without
            // normalization, and the series (possibly null or empty) is still passed on.
            ArrayList<Date> rawDates = rawElementData.getDates();

            indicator.setDates(rawDates);
            indicator.setComponentSeries(seriesData, commonDates);
        }

        // These must run after the loop, since each reads values the loop just loaded into the
        // Price indicator.
        initializeLatestPrice();
        initializeHighLow();
        initializeEvents();
        initializeLinearRegression();

        return success;

    }

    /**
     * Requires an active Price indicator. The style is also cached so getPriceStyle returns it
     * directly.
     */
    public void switchChartStyle(final String chartStyle) {
        Price price = (Price) getUpperIndicator(UpperIndicator.Price);
        price.setPriceStyle(chartStyle);
        priceStyle = chartStyle;
    }

    public boolean isFloatingCrosshair() {
        Price price = (Price) getUpperIndicator(UpperIndicator.Price);
        return price.isShowFloatingCrosshair();
    }

    /**
     * Must be called before fillIndicatorsWithData. getTradingSessions can replace commonDates as
     * a side effect, and the ChartManager gets the comparison time-zone normalization flag from
     * the configuration.
     */
    public void initialize(final ChartDataRequest chartDataRequest, final RawChartData rawChartData, final Date startDate, final Date endDate) {

        this.rawChartData = rawChartData;
        this.chartDataRequest = chartDataRequest;
        tradingSessionHashMap = getTradingSessions(rawChartData, chartDataRequest);

        boolean shouldNormalizeComparisonTimes = chartworks.getConfiguration().shouldNormalizeComparisonTimeZone;
        this.chartManager = new ChartManager(this.chartDataRequest, this.rawChartData, tradingSessionHashMap, shouldNormalizeComparisonTimes, startDate, endDate);
    }

    /**
     * Replaces the upper list with fresh objects. A non-null argument list is changed in place
     * when Price is appended; for example, [SMA1] becomes [SMA1, Price]. Repeated keys produce
     * separate objects.
     */
    public void initializeUpperIndicators(ArrayList<UpperIndicator> indicators) {
        if (indicators == null) {
            indicators = new ArrayList<>();
        }

        // Force the Price indicator to be added
        if (!indicators.contains(UpperIndicator.Price)) {
            indicators.add(UpperIndicator.Price);
        }

        this.upperIndicators = new ArrayList<>();
        for (final UpperIndicator upperIndicator : indicators) {
            upperIndicators.add(getNewUpperIndicator(upperIndicator));
        }
    }

    /**
     * Each new indicator goes through addToLowerIndicators, so chartworks hears a running count 1,
     * 2, 3 and so on. A null argument leaves the lower list empty. selectedLowerIndicator is not
     * reset here.
     */
    public void initializeLowerIndicators(ArrayList<LowerIndicator> indicators) {
        if (indicators == null) {
            indicators = new ArrayList<>();
        }
        this.lowerIndicators = new ArrayList<>();
        for (final LowerIndicator lowerIndicator : indicators) {
            addToLowerIndicators(getNewLowerIndicator(lowerIndicator));
        }
    }

    /**
     * Same lookup as getUpperIndicatorWithKey: first upper indicator of that type, or null.
     * Comparisons are not searched.
     */
    public Indicator<UpperIndicator> getUpperIndicator(final UpperIndicator upperIndicator) {
        return getUpperIndicatorWithKey(upperIndicator);
    }

    public Indicator<LowerIndicator> getLowerIndicator(final LowerIndicator lowerIndicator) {
        return getLowerIndicatorWithKey(lowerIndicator);
    }

    /**
     * First upper indicator whose type is the same enum constant, or null.
     */
    public Indicator<UpperIndicator> getUpperIndicatorWithKey(final UpperIndicator upperIndicator) {
        for (final Indicator indicator : upperIndicators) {
            if (indicator.getType() == upperIndicator) {
                return indicator;
            }
        }

        return null;
    }

    /**
     * First lower indicator of the given type, or null.
     */
    public Indicator<LowerIndicator> getLowerIndicatorWithKey(final LowerIndicator lowerIndicator) {
        for (final Indicator indicator : lowerIndicators) {
            if (indicator.getType() == lowerIndicator) {
                return indicator;
            }
        }
        return null;
    }

    // Upper indicator's chart location is always 0 so in order to differentiate between them
    // this can be used to get a specific lower indicator for a given spot
    public Indicator<LowerIndicator> getLowerIndicatorForChart(final int chartLocation) {
        // Matches on getChartNumber and returns the first lower indicator at that position, or
        // null.
        for (final Indicator<LowerIndicator> indicator : lowerIndicators) {
            if (indicator.getChartNumber() == chartLocation) {
                return indicator;
            }
        }
        return null;
    }


    /**
     * Copy of the lower list in order, equivalent to getActiveLowerIndicators.
     */
    public ArrayList<Indicator<LowerIndicator>> getLowerIndicators() {
        final ArrayList<Indicator<LowerIndicator>> returnIndicators = new ArrayList<>();
        for (final Indicator<LowerIndicator> indicator : lowerIndicators) {
            returnIndicators.add(indicator);
        }
        return returnIndicators;
    }

    /**
     * Search order decides ties: an upper indicator whose label matches shadows a lower or
     * comparison one with the same label. Each held indicator must have a non-null label.
     */
    @SuppressWarnings("unchecked")
    public Indicator getIndicatorById(final String indicatorId) {
        for (final Indicator<UpperIndicator> indicator : upperIndicators) {
            if (indicator.getLabel().equalsIgnoreCase(indicatorId)) {
                return indicator;
            }
        }
        for (final Indicator<LowerIndicator> indicator : lowerIndicators) {
            if (indicator.getLabel().equalsIgnoreCase(indicatorId)) {
                return indicator;
            }
        }
        for (final Indicator<UpperIndicator> indicator : compareIndicators) {
            if (indicator.getLabel().equalsIgnoreCase(indicatorId)) {
                return indicator;
            }
        }

        return null;
    }

    /**
     * Builds a new, unattached indicator for the ID without adding it anywhere. Any result of
     * indicatorEnumFromID that is not an UpperIndicator is cast to LowerIndicator, so a null enum
     * gives null.
     */
    public Indicator getLightweightIndicatorById(final String id) {

        Enum indicatorEnum = Indicator.indicatorEnumFromID(id);
        if (indicatorEnum instanceof UpperIndicator) {
            // upper
            return getNewUpperIndicator((UpperIndicator) indicatorEnum);
        } else {
            //lower
            return getNewLowerIndicator((LowerIndicator) indicatorEnum);
        }

    }

    /**
     * New lower indicator for the key, not added to the manager.
     */
    public Indicator<LowerIndicator> getLightweightLowerIndicator(final LowerIndicator lowerIndicator) {
        return getNewLowerIndicator(lowerIndicator);
    }

    /**
     * New upper indicator for the key, not added to the manager; a Price comes back already
     * selected.
     */
    public Indicator<UpperIndicator> getLightweightUpperIndicator(final UpperIndicator upperIndicator) {
        return getNewUpperIndicator(upperIndicator);
    }


    /**
     * Same as the three-argument form, with no MarkitCharts passed.
     */
    public void setLowerIndicatorIsSelected(final LowerIndicator selectedIndicator, final boolean isSelected) {
        setLowerIndicatorIsSelected(selectedIndicator, isSelected, null);

    }

    /**
     * Clears the selected flag on the indicator named by selectedLowerIndicator; the field itself
     * is left for the caller to overwrite.
     */
    private void resetSelectedIndicator() {
        if (selectedLowerIndicator != null) {
            Indicator<LowerIndicator> indicator = getLowerIndicatorWithKey(selectedLowerIndicator);
            if (indicator != null) {
                indicator.setIsSelected(false);
            }
        }
    }

    // Remove the indicator's annotations from the lower chart and mark it as selected or deselected
    public void setLowerIndicatorIsSelected(final LowerIndicator selectedIndicator, final boolean isSelected, final MarkitCharts manualCharts) {
        // Does nothing when no lower indicator of this type is active.
        Indicator<LowerIndicator> indicator = getLowerIndicatorWithKey(selectedIndicator);
        if (indicator == null) {
            return;
        }

        // The indicator's annotations are removed from the lower chart whether it is being
        // selected or deselected.
        final Chart lowerChart = chartworks.getLowerChart();
        if (lowerChart != null) {
            indicator.removeAnnotations(lowerChart.getShinobiChart());
        }

        // Keeps a single selection: the previous selection is cleared before this one is flagged
        // and recorded.
        if (isSelected) {
            resetSelectedIndicator();
            indicator.setIsSelected(true);
            this.selectedLowerIndicator = selectedIndicator;
        } else {
            indicator.setIsSelected(false);
            this.selectedLowerIndicator = null;

            if (lowerIndicators.size() == 0 && chartworks.shouldAutoHideLowerChart()) {
                manualCharts.hideLowerChart(true);
            } else if (lowerIndicators.size() > 0) {
                this.selectedLowerIndicator = lowerIndicators.get(lowerIndicators.size() - 1).getType();
                setLowerIndicatorIsSelected(this.selectedLowerIndicator, true);
                if (lowerIndicators.size() <= 0) {
                    this.selectedLowerIndicator = null;
                }
            }
        }
    }

    /**
     * With isActive, a missing type is created, added and, unless avoidChartInteraction, selected;
     * an already-active type is returned unchanged. Without isActive, an active type is removed,
     * and if it was selected the last remaining lower indicator becomes selected. Returns null
     * when deactivating a type that is not active.
     */
    public Indicator<LowerIndicator> setLowerIndicatorIsActive(final LowerIndicator lowerIndicator, final boolean isActive, final boolean avoidChartInteraction) {
        Indicator<LowerIndicator> indicator = getLowerIndicatorWithKey(lowerIndicator);
        if (isActive && indicator == null) {
            // add this as a new lower indicator
            indicator = getNewLowerIndicator(lowerIndicator);
            addToLowerIndicators(indicator);
            if (!avoidChartInteraction) {
                setLowerIndicatorIsSelected(lowerIndicator, true);
            }

        } else if (!isActive && indicator != null) {
            // if we are trying to remove a lower indicator that is currently selected, set
            // old one as selected instead
            boolean needsNewSelection = (selectedLowerIndicator == lowerIndicator);
            // Removal also reports the new list size to chartworks.
            removeFromLowerIndicators(indicator);

            final Chart lowerChart = chartworks.getLowerChart();
            if (lowerChart != null && !avoidChartInteraction) {
                indicator.removeAnnotations(lowerChart.getShinobiChart());
            }
            // selectedLowerIndicator is cleared first, so the removed indicator is not flagged
            // again by resetSelectedIndicator.
            if (needsNewSelection) {
                selectedLowerIndicator = null;
                if (lowerIndicators.size() > 0) {
                    ArrayList<LowerIndicator> lowerIndicatorsEnum = getActiveLowerIndicatorsEnum();
                    LowerIndicator newSelectedLowerIndicator = lowerIndicatorsEnum.get(lowerIndicatorsEnum.size() - 1);
                    setLowerIndicatorIsSelected(newSelectedLowerIndicator, true);
                }
            }
        }

        return indicator;
    }

    /**
     * New upper indicators are appended directly, since the lookup just showed the type is absent.
     * Only LinearRegression and PeriodicHighLow get data at once; other new types stay empty until
     * the next fill. Deactivating removes the series from the upper chart, then drops the
     * indicator from the list.
     */
    public Indicator<UpperIndicator> setUpperIndicatorIsActive(
            final UpperIndicator upperIndicator, final boolean isActive)
            throws Exception {
        Indicator<UpperIndicator> indicator = getUpperIndicatorWithKey(upperIndicator);

        if (isActive && indicator == null) {
            indicator = getNewUpperIndicator(upperIndicator);

            this.upperIndicators.add(indicator);

            if (indicator instanceof LinearRegression) {
                fillLinearRegression((LinearRegression) indicator);
            } else if (indicator instanceof PeriodicHighLow) {
                initializeHighLow();
            }
        } else if (!isActive && indicator != null) {
            indicator.remove(chartworks.getUpperChart()
                    .getShinobiChart());

            upperIndicators.remove(indicator);
        }

        return indicator;
    }

    /**
     * Returns quietly when there is no chart data yet, no Price indicator, no close series or no
     * common dates. It uses rawChartData's common dates as received, not the corrected commonDates
     * field.
     */
    private void fillLinearRegression(LinearRegression linearRegression)
            throws Exception {

        if (rawChartData == null) {
            return;
        }
        Price price = (Price) getUpperIndicator(UpperIndicator.Price);

        if (price == null || price.getCloseCompent() == null
                || rawChartData.getCommonDates() == null) {
            return;
        }

        linearRegression.setPriceCloseSeries(price.getCloseCompent(),
                rawChartData.getCommonDates());

    }

    /**
     * Null when no lower indicator is selected.
     */
    public LowerIndicator getSelectedLowerIndicator() {
        return selectedLowerIndicator;
    }

    /**
     * Maps the ChartStyle to a style string for Price and caches it; any constant without its own
     * case gets the candlestick style. A null style changes nothing, and the Price indicator must
     * exist.
     */
    public void initializePriceStyle(final ChartStyle chartStyle) {
        Indicator<UpperIndicator> indicator = getUpperIndicator(UpperIndicator.Price);

        if (chartStyle != null) {
            switch (chartStyle) {
                case OHLC:
                    ((Price) indicator).initializePriceStyle("ohlcStyle");
                    priceStyle = "ohlcStyle";
                    break;
                case HLC:
                    ((Price) indicator).initializePriceStyle("hlcStyle");
                    priceStyle = "hlcStyle";
                    break;
                case Mountain:
                    ((Price) indicator).initializePriceStyle("mountainStyle");
                    priceStyle = "mountainStyle";
                    break;
                case Bar:
                    ((Price) indicator).initializePriceStyle("barStyle");
                    priceStyle = "barStyle";
                    break;
                case Line:
                    ((Price) indicator).initializePriceStyle("lineStyle");
                    priceStyle = "lineStyle";
                    break;
                default:
                    ((Price) indicator).initializePriceStyle("candlestickStyle");
                    priceStyle = "candlestickStyle";
                    break;

            }
        }
    }

    /**
     * The cached style wins; otherwise Price's own style is read, which requires Price to be
     * active.
     */
    public String getPriceStyle() {
        if (priceStyle != null) {
            return priceStyle;
        } else {
            return ((Price) getUpperIndicator(UpperIndicator.Price)).getPriceStyle();
        }
    }

    /**
     * Copies the Price indicator's latest price into an active LatestPrice indicator; Price must
     * exist when LatestPrice does.
     */
    private void initializeLatestPrice() {

        Indicator<UpperIndicator> indicator = getUpperIndicator(UpperIndicator.LatestPrice);

        if (indicator == null) {
            return;
        }

        Indicator<UpperIndicator> price = getUpperIndicator(UpperIndicator.Price);
        ((LatestPrice) indicator).setPrice(((Price) price).getLatestPrice());
    }

    /**
     * Builds one TradingSession per exchange from Price elements only. A later Price element on an
     * already-seen exchange is discarded, but its commonDates side effect still applies. A session
     * is marked primary when the element's symbol equals the requested issue ID, compared
     * case-sensitively. Every element must have a non-null indicator type.
     */
    public HashMap<String, TradingSession> getTradingSessions(final RawChartData rawChartData, final ChartDataRequest chartDataRequest) {
        HashMap<String, TradingSession> tradingSessionHashMap = new HashMap<>();

        final ArrayList<RawElementData> rawElements = rawChartData.getElements();

        for (RawElementData element : rawElements) {
            if (!element.getIndicatorType().equalsIgnoreCase("Price")) {
                continue;
            }

            // Builds a hash map of exchange to date range and metadata
            TradingSession tradingSession = new TradingSession(chartworks.getConfiguration().shouldNormalizeComparisonTimeZone);
            tradingSession.setUtcOffsetMinutes(element.getUtcOffsetInMinutes());
            tradingSession.setExchangeId(element.getExchangeId());
            tradingSession.setTimeZoneLabel(element.getTimeZoneLabel());

            final boolean isPrimary = element.getSymbol().equals(chartDataRequest.getWsodIssueID());
            tradingSession.setPrimary(isPrimary);
            ArrayList<Date> dates;
            // A Price element without its own dates falls back to the corrected common dates, and
            // those become the manager's shared axis too.
            if (element.getDates() == null || element.getDates().size() == 0) {
                dates = correctCommonDates(rawChartData.getCommonDates());
                tradingSession.setDates(dates);

                this.commonDates = tradingSession.getDates();
            } else {
                dates = correctCommonDates(element.getDates());
                tradingSession.setDates(dates);
            }

            final boolean alreadyProcessedSession = tradingSessionHashMap.containsKey(element.getExchangeId());
            if (!alreadyProcessedSession) {
                // Only intraday data gets session hours; days 1 to 7 are scanned, and days with no
                // hours for this exchange are left unset.
                if (rawChartData.isIntraday()) {
                    for (int dayOfWeek = 1; dayOfWeek <= 7; ++dayOfWeek) {
                        final ArrayList<SessionHours> sessionHours = getExchangeSessionHours(rawChartData, tradingSession, dayOfWeek);
                        if (sessionHours.size() == 0) {
                            continue;
                        }

                        tradingSession.setSessionHours(dayOfWeek, sessionHours);
                    }
                }
                tradingSessionHashMap.put(element.getExchangeId(), tradingSession);
            }
        }

        return tradingSessionHashMap;
    }

    /**
     * Aligns the event series to the shared axis using the Price indicator's data.
     */
    private void updateIndicatorEvent(final IndicatorEvents events,
                                      final Price price)
            throws Exception {

        events.setSeries(commonDates, price.getPriceData());

    }

    /**
     * Only the LatestPrice indicator gets to save state; the call is a no-op when it is not
     * active.
     */
    public void onSaveInstanceState() {
        LatestPrice indicator = (LatestPrice) getUpperIndicator(UpperIndicator.LatestPrice);
        if (indicator != null) {
            indicator.onSaveInstanceState();
        }
    }

    /**
     * Builds the element list for the next data request. The Price element is placed first, other
     * upper and lower elements get the main issue as symbol, and comparisons keep their own. An
     * UpDown element is appended when no UpDown lower indicator exists, which supplies the volume
     * coloring read in fillIndicatorsWithData. Example: upper [Price, SMA1], lower [Volume],
     * compare [C1] give [Price, SMA1, Volume, C1, UpDown].
     */
    public ArrayList<Element> getIndicatorElements() {
        final ArrayList<Element> elements = new ArrayList<>();
        Element mainPriceElement = null;
        for (final Indicator indicator : upperIndicators) {
            final Element element;
            final boolean isPrice = indicator instanceof Price;
            if (isPrice) {
                // The main price element keeps its own symbol and is held back so it can be
                // inserted at index 0 later; if several Price entries exist, the last one wins.
                element = indicator.getElement();
                mainPriceElement = element;
            } else {
                element = indicator.getElement();
                if (element != null) {
                    element.setSymbol(chartworks.getIssueId());
                    elements.add(element);
                } else {
                    MdLog.d(TAG, "element was null for indicator = " + indicator);
                }
            }
        }

        for (final Indicator indicator : lowerIndicators) {
            final Element element = indicator.getElement();
            if (element != null) {
                element.setSymbol(chartworks.getIssueId());
                elements.add(element);
            } else {
                MdLog.d(TAG, "element was null for indicator = " + indicator);
            }
        }

        for (final Indicator indicator : compareIndicators) {
            final Element element = indicator.getElement();
            if (element != null) {
                elements.add(element);
            } else {
                MdLog.d(TAG, "element was null for indicator = " + indicator);
            }
        }

        // The main price element always goes first
        if (mainPriceElement != null) {
            elements.add(0, mainPriceElement);
        } else {
            MdLog.e(TAG, "getIndicatorElements: No main price element found");
        }


        // register up down by default
        Indicator upDown = getLowerIndicatorWithKey(LowerIndicator.UpDown);
        // The UpDown element uses the main price element's symbol and is added only when that
        // element exists.
        if ((upDown == null && mainPriceElement != null)) {
            elements.add(Element.getBase(mainPriceElement.getSymbol(), "UpDown", "UpDown"));
        }

        return elements;
    }

    /**
     * Tries positions 1 to 99 and returns the first colour no Price comparison already uses.
     * Positions 1 to 9 come from the configuration, and later positions get random opaque colours.
     * Example: if the colours for positions 1 and 2 are taken, position 3's colour is returned.
     * White is the fallback when every try is taken.
     */
    public int getUnusedComparisonColor(final Configuration configuration) {
        final int safety = 100;
        for (int index = 1; index < safety; index++) {
            int candidateColor = getComparisonColorAtPosition(index, configuration);
            if (!colorIsUsedForComparison(candidateColor)) {
                return candidateColor;
            }
        }

        return Color.rgb(255, 255, 255);
    }

    /**
     * Positions 1 to 9 read configured hex strings, which Color.parseColor must be able to parse
     * or it throws IllegalArgumentException. Any other index returns a random opaque colour.
     */
    private int getComparisonColorAtPosition(final int index, final Configuration configuration) {
        String hexColor;
        switch (index) {
            case 1:
                hexColor = configuration.compare1LineColor;
                break;
            case 2:
                hexColor = configuration.compare2LineColor;
                break;
            case 3:
                hexColor = configuration.compare3LineColor;
                break;
            case 4:
                hexColor = configuration.compare4LineColor;
                break;
            case 5:
                hexColor = configuration.compare5LineColor;
                break;
            case 6:
                hexColor = configuration.compare6LineColor;
                break;
            case 7:
                hexColor = configuration.compare7LineColor;
                break;
            case 8:
                hexColor = configuration.compare8LineColor;
                break;
            case 9:
                hexColor = configuration.compare9LineColor;
                break;
            default:
                final Random rnd = new Random();
                return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        }
        return Color.parseColor(hexColor);
    }


    /**
     * Exact integer comparison against each Price comparison's line colour; non-Price entries are
     * logged and ignored.
     */
    @SuppressWarnings("unchecked")
    public boolean colorIsUsedForComparison(final int color) {
        for (Indicator indicator : compareIndicators) {
            if (indicator instanceof Price) {
                final Price price = (Price) indicator;
                if (price.getLineColor() == color) {
                    return true;
                }
            } else {
                MdLog.w(TAG, "Comparison entry wasn't price subclass " + indicator);
            }
        }
        return false;
    }

    /**
     * Needed after restoring from a Parcel, which leaves chartworks null.
     */
    public void setChartworks(final ChartworksImpl chartworks) {
        this.chartworks = chartworks;
    }

    /**
     * Listener told about each removeComparer call; it is not parceled.
     */
    public void setOnComparisonsRemoved(final OnComparisonsRemoved onComparisonsRemoved) {
        this.onComparisonsRemoved = onComparisonsRemoved;
    }

    /**
     * True while at least one comparison entry exists.
     */
    public boolean isComparingSymbols() {
        return this.compareIndicators.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly. The serialized session map requires
     * its contents to be Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(upperIndicators);
        dest.writeList(lowerIndicators);
        dest.writeList(compareIndicators);
        dest.writeList(upperIndicatorSeriesToRemove);
        dest.writeList(lowerIndicatorSeriesToRemove);
        // -1 marks a null selection; otherwise the enum ordinal is written.
        dest.writeInt(this.selectedLowerIndicator == null ? -1 : this.selectedLowerIndicator.ordinal());
        dest.writeList(commonDates);
        dest.writeParcelable(this.rawChartData, flags);
        dest.writeParcelable(this.chartDataRequest, flags);
        dest.writeSerializable(tradingSessionHashMap);
        dest.writeParcelable(this.chartManager, flags);
        dest.writeString(this.priceStyle);

    }

    /**
     * List.remove uses equals. chartworks is notified with the new size even when nothing was
     * removed.
     */
    public void removeFromLowerIndicators(Indicator indicator) {
        this.lowerIndicators.remove(indicator);
        chartworks.lowerIndicatorRemoved(indicator, lowerIndicators.size());
    }

    /**
     * Removes the first Price comparison matching the issue, ignoring case, and logs whether the
     * size dropped by exactly one. The listener is told about every call, even when no match was
     * found, and gets onAllComparisonsRemoved once the list is empty.
     */
    public void removeComparer(final String wsodIssue) {
        String msg;
        Indicator indicatorToDelete = getComparisonWithWsodIssue(wsodIssue);
        if (indicatorToDelete != null) {
            final int count = compareIndicators.size();
            compareIndicators.remove(indicatorToDelete);
            msg = "removeComparer wsodIssue=" + wsodIssue + " success? " +
                    (count == (compareIndicators.size() + 1));
        } else {
            msg = "couldn't remove comparison because it wasn't found";
        }
        MdLog.d(TAG, msg);

        if (onComparisonsRemoved != null) {
            onComparisonsRemoved.onComparisonRemoved(wsodIssue);
            if (compareIndicators.size() <= 0) {
                onComparisonsRemoved.onAllComparisonsRemoved();
            }
        }
    }

    /**
     * Null until initialize has run, unless restored from a Parcel.
     */
    public ChartManager getChartManager() {
        return chartManager;
    }
}
