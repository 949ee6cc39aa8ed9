/*
 * Shows a landscape price chart for one quote passed in the launch intent, built around a
 * ChartHandler fragment placed in the fragment container. onCreate reads the quote and issue id,
 * restores or builds the option menus, and creates or recovers the chart handler. When the chart
 * library reports its configuration loaded, the default timeframe is selected: the handler's data
 * request is posted as JSON through Retrofit, the reply is read on an IO thread with RxJava, and
 * it is handed back to chartHandler.drawCharts on the main thread. The chartDrawn callback then
 * reveals the chart and the drag handle. Timeframe buttons, menu choices and the reset button
 * change indicator state on the handler and track the selected and previous timeframe ids, so a
 * failed load can revert; tablets also get a banner ad sized to the screen width.
 */
package com.dalvolia.client.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.view.MotionEventCompat;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Interfaces.AdCallback;
import com.dalvolia.client.Interfaces.ChoiceListener;
import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.Interfaces.Menu.IChoice;
import com.dalvolia.client.Interfaces.Menu.IMenu;
import com.dalvolia.client.Interfaces.StateListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Menu.ClearAllChoice;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Currency;
import com.dalvolia.client.Models.QuoteTypes.Fund;
import com.dalvolia.client.Presenters.AdPresenter;
import com.dalvolia.client.Presenters.ChartToolbarPresenter;
import com.dalvolia.client.Presenters.LoadingDialogPresenter;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthApi;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.analytics.TimeFrameHelper;
import com.dalvolia.client.menu.MenuFactory;
import com.dalvolia.client.popups.IndicatorMenuPopup;
import com.comscore.Analytics;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import markit.android.ChartViewIndicatorListener;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.ChartStyle;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.ReturnsData;
import markit.android.DataObjects.UpperIndicator;
import markit.android.Interfaces.ChartHandler;
import markit.android.Interfaces.ChartUpdates;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A QuoteChartActivity is designed to show charts and chart options for a single symbol
 */
public class QuoteChartActivity extends BackActivity implements AdCallback, StateListener, ChoiceListener, ChartViewIndicatorListener, ChartUpdates {

	/**
	 * Extra key put with the value true on the search intent that the add-comparison button
	 * launches.
	 */
	public static String comparisonExtraKey = "Comparison";

	/**
	 * Content type for the chart data POST body built in requestChartInformation.
	 */
	public static final MediaType JSON_MEDIA_TYPE
			= MediaType.parse("application/json; charset=utf-8");

    Button addComparisonButton;
   /**
    * Created in configureChart on a fresh start, or recovered from the fragment manager after
    * recreation; most methods below dereference it directly, so configureChart must have run
    * first.
    */
   ChartHandler chartHandler;
   /**
    * Rebuilt on every options button click; kept so onPause and onChoiceChanged can dismiss the
    * current popup.
    */
   IndicatorMenuPopup optionsMenu;

	/**
	 * The "quote" and "wsodIssueID" keys must match the ones onCreate reads back.
	 */
	public static Intent createIntent(Context context, Parcelable quote, String issueId) {
		Intent intent = new Intent(context, QuoteChartActivity.class);
		intent.putExtra("quote", quote);
		intent.putExtra("wsodIssueID", issueId);
		return intent;
	}

	private Quote quote;
	private String issueId;
	/**
	 * Loaded from an integer resource in onCreate and used as a multiplier when converting drag
	 * distance into a chart size in handleDragTouch.
	 */
	private float dragPercentModifier;
	private String symbol;
	/**
	 * getAdRegion maps this to "usa" when true and "int" when false.
	 */
	private boolean isUsRegion = true;
	private LoadingDialogPresenter loadingIndicator = new LoadingDialogPresenter();
	/**
	 * Set by the chartDrawn callback; decides whether the drag handle is shown at once or deferred
	 * through pendingDragger.
	 */
	private boolean chartDrawn = false;
	/**
	 * Parcelable menus, saved and restored across recreation; populateMenu fills the list only on
	 * tablets, so on phones it stays empty.
	 */
	private ArrayList<IMenu> menus = new ArrayList<>();
	/**
	 * View id of the highlighted timeframe button; 0 means nothing is selected yet, and the guards
	 * below skip findViewById in that case.
	 */
	private int selectedTimeframeId = 0;
	/**
	 * Id that was selected before the latest change; revertTimeframe goes back to it after a
	 * failed load, and does nothing while it is 0.
	 */
	private int previousTimeframeId = 0;
	/**
	 * Makes applyMountainStyle run only before the first draw; saved in the bundle so a recreated
	 * activity keeps the user's indicators.
	 */
	private boolean indicatorsInitialized = false;
	/**
	 * True when the window attached before the chart was drawn; chartDrawn and onResume then show
	 * the drag handle.
	 */
	private boolean pendingDragger = false;
	private PopupWindow popupWindow;
	CardView timeframeCardView;
	private boolean isDraggerVisible = false;
	/**
	 * Set as soon as a response starts being read, even when it carries no data;
	 * defaulTimeFrameSelected uses it to skip re-requesting a timeframe that is already loaded.
	 */
	private boolean isChartDataLoaded = false;
	/**
	 * True for Currency, Fund and Bond quotes; these get no lower indicators in the chart builder,
	 * menus or choice handling.
	 */
	private boolean isNonEquityQuote = false;
	private boolean isDragging = false;
	private ChartToolbarPresenter chartToolbarPresenter;
    private static boolean sCommonFlag = false;
    private String adSlotName;
    /**
     * Id of the last style choice, such as "candlestickStyle"; null until a style is applied, and
     * a non-null value makes timeframe changes switch back to the mountain style.
     */
    private String chartStyle;
    /**
     * Name of the timeframe of the latest request; used as the start of the no-chart message.
     */
    private String chartTimeframeName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Orientation is forced to landscape; the check further down compares against this
		// requested value, so configureChart runs while that request holds.
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		addTimeframeSelector();
        installToolbar();
		Log.d("QuoteChartActivity", "frozen onCreate");
		timeframeCardView = (CardView) findViewById(R.id.timeframe_card_view);

		quote = getIntent().getParcelableExtra("quote");
		issueId = getIntent().getStringExtra("wsodIssueID");

		// Must be decided before populateMenu, which leaves out the lower-indicator menu for these
		// quote types.
		if (quote instanceof Currency || quote instanceof Fund || quote instanceof Bond) {
			isNonEquityQuote = true;
		}

		// On a fresh start the menus are built from the factory; after recreation they come back
		// from the bundle and are given this activity as choice listener again.
		if (savedInstanceState == null) {
			populateMenu();
		} else {
			menus = savedInstanceState.getParcelableArrayList("menuID");

			attachMenuListeners();
			selectedTimeframeId = savedInstanceState.getInt("selectedTimeframeButton");
			chartStyle = savedInstanceState.getString("chartStyle");
			indicatorsInitialized = savedInstanceState.getBoolean("indicatorsInitialized");
		}

		// getInteger yields an int, stored as a float so the drag calculation keeps fractions.
		dragPercentModifier = getResources().getInteger(R.integer.drag_percent_modifier);

		setToolbarScrollable(false);
		quote = getIntent().getParcelableExtra("quote");
		issueId = getIntent().getStringExtra("wsodIssueID");
		Log.d("QuoteChartActivity", "issueId: " +issueId);
		// These logs dereference quote, so the "quote" extra must be present.
		Log.d("QuoteChartActivity", "quote.getAltSymbol: "  + quote.getAltSymbol());
		Log.d("QuoteChartActivity", "quote.getSymbol: "  + quote.getSymbol());
		Log.d("QuoteChartActivity", "quote.getShortName: "  + quote.getShortName());
		Log.d("QuoteChartActivity", "quote.getCurrencyCode: "  + quote.getCurrencyCode());
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			configureChart(savedInstanceState);
		}

		// The toolbar presenter is inflated into the support action bar and shows the quote's
		// details.
		chartToolbarPresenter = new Layoutable.ViewInflater<>(
                getSupportActionBar(), ChartToolbarPresenter.class).create();
		chartToolbarPresenter.updateQuote(quote);

		// symbol stays null when the quote has no symbol, and trackPage still receives it.
		if(quote != null && quote.getSymbol() != null) {
			symbol = quote.getSymbol();
		}
		trackPage("", "Quote Chart", symbol);
	}

	//Omniture Tracking
	public void trackPage(String sectionName, String screenName, String quoteSymbol) {
		UserSession mUserSession = UserSession.getInstance(MainApplication.appContext);
  	  	String sessionId = mUserSession.getSessionId();
		String sessionCode = mUserSession.getSessionCode();
		String sessionSegment = mUserSession.getSessionSegment();
		// A session id that is present and not "INVALID" (any case) selects the tracking call that
		// also sends the session code and segment; otherwise the plain page call is made.
		if(sessionId != null && !(sessionId.equalsIgnoreCase("INVALID"))) {
			OmnitureHelper.trackSectionOrSymbolPageWithBedrock(getResources(), (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE),
			sectionName, "quote", screenName, quoteSymbol, sessionCode, sessionSegment);
		} else {
			OmnitureHelper.trackSectionOrSymbolPage(getResources(), (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE),
			sectionName, "quote", screenName, quoteSymbol);
		}
	}
	private void populateMenu() {
		// Menus are built only on tablets. Example: an equity gets four menus (style, events,
		// upper, lower), while a fund gets three.
		if(DeviceUtils.isTablet(this)) {
			MenuFactory menuFactory = new MenuFactory(this);

			menus.clear();
			menus.add(menuFactory.createMenu(R.string.chart_style));
			menus.add(menuFactory.createMenu(R.string.events));
			menus.add(menuFactory.createMenu(R.string.upper_indicators));
			if (!isNonEquityQuote) {
			menus.add(menuFactory.createMenu(R.string.lower_indicators));
			}
		}
	}

	private void attachMenuListeners() {
		// Each menu reports choices back to onChoiceChanged.
		for (IMenu menu : menus) {
			menu.setChoiceListener(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate's restore branch.
		outState.putParcelableArrayList("menuID", menus);
		outState.putInt("selectedTimeframeButton", selectedTimeframeId);
		outState.putString("chartStyle", chartStyle);
		outState.putBoolean("indicatorsInitialized", indicatorsInitialized);

	}

	@Override
	protected void onPause() {
		// Loading dialog, drag handle and options popup are all dismissed before pausing, so none
		// of these windows stays up while the activity is in the background.
		loadingIndicator.dismissLoading();
		dismissDragger();
		dismissOptionsMenu();
		super.onPause();
		Analytics.notifyExitForeground();
		Config.pauseCollectingLifecycleData();


	}


	@Override
	protected void onResume() {
		super.onResume();

		// Shows the drag handle that was deferred because the window attached before the chart was
		// drawn.
		if (chartDrawn && pendingDragger) {
			showDragger();
		}


		// The handler may be null here if configureChart did not run; the issue id is otherwise
		// handed to it again on every resume.
		if(chartHandler != null)
			chartHandler.setMainIssueID(issueId);
		restoreTimeframeSelection();

		// Ads are loaded only on tablets, and a new ad view replaces the old one on each resume.
		if(DeviceUtils.isTablet(this)) {
			loadAd();
		}
		Analytics.notifyEnterForeground();
		Config.collectLifecycleData(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Comparisons are cleared while the activity is torn down; any failure is only logged.
		try {
		if(chartHandler != null) {
			chartHandler.removeAllComparisons();
		}
		} catch(Exception e) {
			Log.d("removeAllComparisons", e.toString());
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void dismissDragger() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void dismissOptionsMenu() {
		if (optionsMenu != null) {
			optionsMenu.dismiss();
		}
	}


	private void setupTimeframeButtons() {

		// The radio group is made visible before showTimeframeButtons adjusts which of its buttons
		// show.
		ViewGroup timeframeButtonLayout = (ViewGroup) findViewById(R.id.timeframe_radio_group);
		timeframeButtonLayout.setVisibility(View.VISIBLE);

		showTimeframeButtons();

		// Funds default to one month because their 1D and 5D buttons are hidden.
		if (quote instanceof Fund) {
			selectTimeframeButton(R.id.timeframe_1m);
		} else {
			selectTimeframeButton(R.id.timeframe_1d);
		}
	}

public void selectTimeframeButton(int id) {

	// Records the id, then restyles every Button child of the radio group: the matching one gets
	// the gray background and white text, the others the white background and default text color.
	// Children that are not Buttons are skipped, and an empty or missing group leaves only the
	// stored id changed.
	selectedTimeframeId = id;

	ViewGroup timeframeButtonLayout = (ViewGroup) findViewById(R.id.timeframe_radio_group);
	if (timeframeButtonLayout != null && timeframeButtonLayout.getChildCount() > 0) {
		for (int i = 0; i < timeframeButtonLayout.getChildCount(); ++i) {
			if (timeframeButtonLayout.getChildAt(i) instanceof Button) {

				// checking if its the selected button
				if (timeframeButtonLayout.getChildAt(i).getId() == id) {
					// selected button gets the gray style
					Button v = (Button) timeframeButtonLayout.getChildAt(i);
					v.setBackgroundResource(R.drawable.button_gray);
					v.setTextColor(AppDataManager.getColorCompat(this, R.color.app_white));
				} else {
					// not currently selected, set the default white style
					Button v = (Button) timeframeButtonLayout.getChildAt(i);
					v.setBackgroundResource(R.drawable.button_white);
					v.setTextColor(AppDataManager.getColorCompat(this,R.color.timeframe_btn_text_color));
				}
			}
		}
	}
}

	// applies the theme's selectable item background as a ripple
	public void addRipple(View v) {
		// Reads the theme's selectableItemBackground resource id, or 0 if the theme does not
		// define it, and uses it as the view's background.
		TypedArray outValue = obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
		int background = outValue.getResourceId(0, 0);
		v.setBackgroundResource(background);

	}

	private void showTimeframeButtons() {
		// Funds lose the 1D and 5D buttons; all other quotes have the long ranges forced visible.
		if (quote instanceof Fund) {
			findViewById(R.id.timeframe_1d).setVisibility(View.GONE);
			findViewById(R.id.timeframe_5d).setVisibility(View.GONE);
		} else {
			findViewById(R.id.timeframe_1y).setVisibility(View.VISIBLE);
			findViewById(R.id.timeframe_3y).setVisibility(View.VISIBLE);
			findViewById(R.id.timeframe_5y).setVisibility(View.VISIBLE);
			findViewById(R.id.timeframe_10y).setVisibility(View.VISIBLE);
			findViewById(R.id.timeframe_max).setVisibility(View.VISIBLE);
		}
	}

	private void setupOptionsButton() {
		final Button optionsButton = (Button) findViewById(R.id.options);
		// Layouts without an options button get no listener.
		if (optionsButton != null) {
			optionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					optionsButton.setSelected(true);
					boolean isFund = quote instanceof Fund;
					// The popup is built anew on each click from the handler's current upper and
					// lower indicator lists, so it reflects the chart's state at that moment.
					optionsMenu = new IndicatorMenuPopup(QuoteChartActivity.this, isFund,chartHandler.getUpperIndicators(), chartHandler.getLowerIndicators());
					syncMenuSelection();
					optionsMenu.show(view, menus);
				}
			});
		}
	}

	@Override
	public void setOptionsSelected(boolean optionsSelected) {
		// Callback that sets the options button's selected state; the click listener above also
		// sets it to true when the popup opens.
		Button optionsButton = (Button) findViewById(R.id.options);
		if (optionsButton != null) {
			optionsButton.setSelected(optionsSelected);
		}
	}

	private void syncMenuSelection() {
		// Walks every choice of every menu and reasserts its selected flag, just before the popup
		// is shown with these menus.
		for (IMenu pMenu : menus) {
			ArrayList<IChoice> menuChoices = pMenu.getIChoices();
			for (int i = 0; i < menuChoices.size(); i++) {
				IChoice choice = menuChoices.get(i);
					if (choice.isSelected())
						choice.setSelected(true);
					else
						choice.setSelected(false);
			}
		}

		for (IMenu pMenu : menus) {
			ArrayList<IChoice> menuChoices = pMenu.getIChoices();
			for (int i = 0; i < menuChoices.size(); i++) {
				IChoice choice = menuChoices.get(i);
				if (choice.isSelected())
					choice.setSelected(true);
				else
					choice.setSelected(false);
			}
		}
	}


	public boolean isLowerIndicatorActive(Indicator<LowerIndicator> checkIndicator) {
		// Active means equal to an entry of the handler's active lower list; a null indicator or a
		// null handler gives false.
		if (checkIndicator != null && chartHandler != null) {
			for (Indicator<LowerIndicator> indicator : chartHandler.getActiveLowerIndicators()) {
				if (checkIndicator.equals(indicator)) {
					return true;

				}
			}
		}
		return false;
	}

	public boolean isUpperIndicatorActive(Indicator<UpperIndicator> checkIndicator) {
		// Same membership test as isLowerIndicatorActive, against the handler's active upper list.
		if (checkIndicator != null && chartHandler != null) {
			for (Indicator<UpperIndicator> indicator : chartHandler.getActiveUpperIndicators()) {
				if (checkIndicator.equals(indicator)) {
					return true;
				}
			}
		}
		return false;
	}

	private void configureChart(Bundle savedInstanceState) {

		// The inherited tab views are hidden on this screen.
		viewPagerTabs.setVisibility(View.GONE);      //GONE as not required in QuoteChartActivity as no tab required
		tabLayout.setVisibility(View.GONE); 		//GONE as same as above
		// The container stays invisible until chartDrawn(true) is received. The loading dialog stays
		// up until the chart is drawn or its data request fails.
		fragmentContainer.setVisibility(View.INVISIBLE);
		// The loading dialog stays up until chartDrawn arrives or a failure path dismisses it.
		loadingIndicator.showLoading(this);

		setupTimeframeButtons();
		setupOptionsButton();
		// Left padding and bottom padding come from dimension resources; the top and right edges
		// are not padded.
		fragmentContainer.setPadding((int) getResources().getDimension(R.dimen.chart_left_margin), 0, 0, (int) getResources().getDimension(R.dimen.chart_bottom_margin));
		fragmentContainer.setBackground(AppDataManager.getDrawableCompat(this, R.color.card_background)); //defaulting to light theme
		if (savedInstanceState == null) {

			if (!isNonEquityQuote) {
				// Equities get the moving averages, forecast, price channel, corporate event
				// markers and five lower studies, Volume among them; the non-equity builder below
				// leaves out every lower indicator.
				chartHandler = new ChartHandler.Builder(R.id.fragmentContainer)
					.showDarkTheme(false)
					.setChartViewIndicatorListener(this)
					.addUpperIndicator(UpperIndicator.PriceChannel)
					.addUpperIndicator(UpperIndicator.BollingerBands)
					.addUpperIndicator(UpperIndicator.EMA1_ExponentialMovingAverage1)
					.addUpperIndicator(UpperIndicator.SMA1_SimpleMovingAverage_1)
					.addUpperIndicator(UpperIndicator.WMA1_WeightedMovingAverage1)
					.addUpperIndicator(UpperIndicator.TSF_TimeSeriesForecast)
					.addLowerIndicator(LowerIndicator.MACD_MovingAverageConvergenceDivergence)
					.addLowerIndicator(LowerIndicator.PriceRateOfChange)
					.addLowerIndicator(LowerIndicator.DMI_DirectionalMovementIndex)
					.addLowerIndicator(LowerIndicator.Volume, true)
					.addLowerIndicator(LowerIndicator.RSI_RelativeStrengthIndex)
					.addUpperIndicator(UpperIndicator.Earnings)
					.addUpperIndicator(UpperIndicator.Dividends)
					.addUpperIndicator(UpperIndicator.Splits)
					.setConfigIds(R.raw.markit_chart_style)
					.setLogLevel(ChartHandler.LogLevel.Info)
                    .build(getSupportFragmentManager());

			} else {
				chartHandler = new ChartHandler.Builder(R.id.fragmentContainer)
					.showDarkTheme(false)
					.setChartViewIndicatorListener(this)
					.addUpperIndicator(UpperIndicator.PriceChannel)
					.addUpperIndicator(UpperIndicator.BollingerBands)
					.addUpperIndicator(UpperIndicator.EMA1_ExponentialMovingAverage1)
					.addUpperIndicator(UpperIndicator.SMA1_SimpleMovingAverage_1)
					.addUpperIndicator(UpperIndicator.WMA1_WeightedMovingAverage1)
					.addUpperIndicator(UpperIndicator.TSF_TimeSeriesForecast)
					.addUpperIndicator(UpperIndicator.Earnings)
					.addUpperIndicator(UpperIndicator.Dividends)
					.addUpperIndicator(UpperIndicator.Splits)
					.setConfigIds(R.raw.markit_chart_style)
					.setLogLevel(ChartHandler.LogLevel.Info)
					.build(getSupportFragmentManager());

			}
		} else {
			// After recreation the fragment manager has restored the handler fragment in the same
			// container; if it is missing the activity finishes, because later code needs the
			// handler.
			chartHandler = (ChartHandler) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
			if (chartHandler != null) {
				chartHandler.setMainIssueID(issueId);
			} else {
				// ChartHandler is null, not sure what to do here...
				finish();
			}
		}
	}

	/**
	 * Sets the default chart style for the app and enables appropriate indicators
	 */
    private void applyMountainStyle() {
		// Switches to the mountain style and records "mountainStyle" as the current style. It
		// collects active lower indicators other than Volume and active upper indicators other
		// than PriceChannel into removeIndicators, then leaves only the menu choices titled
		// Mountain or Volume selected (case-insensitive, compared with string resources). Example:
		// a style menu holding Mountain, Candlestick and OHLC ends with only Mountain selected.
		chartHandler.switchChartStyle(ChartStyle.Mountain);
		chartStyle = "mountainStyle";
		ArrayList<Indicator> removeIndicators = new ArrayList<>();
		// Non-equity charts have no lower studies, so the handler is told to hide the lower chart
		// on its own.
		if (isNonEquityQuote) {
			chartHandler.hideLowerChartAutomatically(true);
		}

		if (!isNonEquityQuote) {
            for (Indicator<LowerIndicator> indicator : chartHandler.getLowerIndicators()) {
				if (isLowerIndicatorActive(indicator) && !indicator.getIndicatorID().equals(LowerIndicator.Volume)) {
					removeIndicators.add(indicator);
				}
			}
		}

		for (Indicator<UpperIndicator> indicator : chartHandler.getUpperIndicators()) {
			if (isUpperIndicatorActive(indicator) && !indicator.getIndicatorID().equals(UpperIndicator.PriceChannel)) {
				removeIndicators.add(indicator);
			}
		}

		if (!isNonEquityQuote) {
		// Looks up the indicator whose id equals the quote's issue id and, if it is active, passes
		// it to updateChart.
		Indicator volumeIndicator = chartHandler.getIndicatorById(issueId);
		if (volumeIndicator != null && isLowerIndicatorActive(volumeIndicator)) {
				chartHandler.updateChart(volumeIndicator);
			}
		}


		for (IMenu pMenu : menus) {
			ArrayList<IChoice> menuChoices = pMenu.getIChoices();
			for (int i = 0; i < menuChoices.size(); i++) {
				IChoice choice = menuChoices.get(i);
                if (choice != null && (choice.getTitle().equalsIgnoreCase(getString(R.string.mountain)) || choice.getTitle().equalsIgnoreCase(getString(R.string.volume)))) {
                    choice.setSelected(true);
                } else if (choice != null) {
                    choice.setSelected(false);
                }
			}
		}
	}

	public void requestChartInformation() {

		boolean isFund = quote instanceof Fund;
		// The helper maps the selected button id and the fund flag to a timeframe and frequency.
		// The handler must be updated before getChartDataRequest is read, so the request body
		// carries the new timeframe.
		TimeFrameHelper timeFrame = new TimeFrameHelper(selectedTimeframeId, isFund);
		chartTimeframeName = timeFrame.getTimeFrame().getName();
		chartHandler.updateTimeFrameAndFrequency(timeFrame.getTimeFrame(), timeFrame.getFrequency());

		JSONObject jsonObject = chartHandler.getChartDataRequest().getJSONObject();
		String jsonString = jsonObject.toString();

		if (jsonObject instanceof JSONObject) {
			jsonString = JSONObjectInstrumentation.toString(jsonObject);
		}


		// The serialized request becomes a JSON POST body, sent through postSeries against the
		// base URL that ChartDataRequest supplies; a new Retrofit adapter is built for each
		// request.
		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
			Retrofit retrofitAdapter = new Retrofit.Builder()
					.baseUrl(ChartDataRequest.getAPIUrl(getApplicationContext()))
					.build();

			AuthApi authApi = retrofitAdapter.create(AuthApi.class);
			Call<ResponseBody> call = authApi.postSeries(body);
			// The response is parsed in handleChartResponse; a transport failure goes to finish2,
			// which shows the error dialog and reverts the timeframe.
			call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
				handleChartResponse(response);
			}

			@Override
			public void onFailure(Throwable t) {
				Log.d("requestChartInformation",  "Failed to get data back");
				finish2();
			}
		});
	}

	private void handleChartResponse(final Response<ResponseBody> response) {

		// The body is read on an IO thread (subscribeOn) and drawn on the main thread (observeOn),
		// so parsing stays off the UI thread while chart calls stay on it.
		Observable<String> chartObservable = Observable
				.create(new Observable.OnSubscribe<String>() {

					@Override
					public void call(Subscriber<? super String> subscriber) {
						emitChartData(subscriber);
					}

					public void emitChartData(Subscriber<? super String> subscriber) {
						try {
							 // Set before the body is read, so a reply without data or a failed
							 // read still counts as loaded for defaulTimeFrameSelected.
							 isChartDataLoaded = true;
							InputStream inputStream = response.body().byteStream();
							String jsonString = AppDataManager.readStream(inputStream);

							if (isDataAvailable(jsonString)) {
								subscriber.onNext(jsonString);
								subscriber.onCompleted();
							} else {
								String timeFrame = chartTimeframeName;
								// The no-data message is the timeframe name, then the
								// no_chart_available text, then the quote's name; onError
								// recognizes this case by finding that text inside the message.
								String message = timeFrame + getString(R.string.no_chart_available) + quote.getName();
								subscriber.onError(new Throwable(message));
							}
						} catch (IOException e) {
							subscriber.onError(e);
						}
					}
				});

		Observer<String> chartObserver = new Observer<String>() {
			@Override
			public void onNext(String jsonString) {
				drawChart(jsonString);
			}

			@Override
			public void onCompleted() {
				Log.d("QuoteChartActivity", "onCompleted");
			}

			@Override
			public void onError(Throwable e) {
				// Messages holding the no-chart text open the no-chart dialog; an IOException or a
				// null message goes to finish2 and the generic error dialog.
				String message = e.getMessage();
				if (message != null && message.contains(getString(R.string.no_chart_available))) {
					showNoChartAlert(message);
				} else {
					finish2();
				}
			}

			public void drawChart(String jsonString) {

				// The default mountain style and menu selection are applied only before the first
				// draw, so later timeframe changes keep the user's indicators.
				if (!indicatorsInitialized) {
					applyMountainStyle();
					indicatorsInitialized = true;
				}

				try {
					// Exceptions thrown while drawing close the loading dialog, show the error
					// dialog and revert the timeframe through finish2.
					chartHandler.drawCharts(jsonString);
				} catch (Exception e) {
					Log.e("QuoteChartActivity", "callChartData onNext DrawingException: " + e.getMessage());
					finish2();
				}
			}
		};

		chartObservable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(chartObserver);
	}

	public void finish2() {
		// Shared failure path: closes the loading dialog, shows the title-only error dialog and
		// restores the previous timeframe button.
		loadingIndicator.dismissLoading();
		showErrorDialog();
		revertTimeframe();

	}

	public void showNoChartAlert(String message) {
		// Same as finish2, except the dialog shows the message built in emitChartData.
		loadingIndicator.dismissLoading();
		showNoChartDialog(message);
		revertTimeframe();

	}

        @Override
        public void updateChartDataRequest(ChartDataRequest chartDataRequest) {
            // Each time the chart library reports a changed data request, a new network request is
            // posted for the selected timeframe.
            requestChartInformation();
        }

        @Override
	public void chartDrawn(boolean chartDrawn) {
		this.chartDrawn = chartDrawn;

		// The loading dialog is closed whether or not drawing succeeded; on failure the container
		// stays invisible.
		loadingIndicator.dismissLoading();

        if (chartDrawn) {
			fragmentContainer.setVisibility(View.VISIBLE);

			// A drag handle deferred by onAttachedToWindow is shown once the chart exists.
			if (pendingDragger) {
				showDragger();
			}
		} else {
			Log.e("QuoteChartData", "chartDrawn failed");
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The drag handle is a popup anchored to a view inside the chart, so it waits for both an
		// attached window and a drawn chart.
		if (chartDrawn) {
			showDragger();
		} else {
			pendingDragger = true;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The handle is dropped with the window, and the pending flag is cleared so a later
		// chartDrawn does not show it.
		dismissDragger();
		pendingDragger = false;
	}

	@Override
	public void configurationLoaded() {

		try {
		if (chartHandler != null) {
			// resetTimeframe selects the default timeframe through defaulTimeFrameSelected, which
			// sends the first data request; exceptions in this setup are only logged.
			chartHandler.setMainIssueID(issueId);
			resetTimeframe();
		}

		adjustOptionsMenuWidth();

	} catch (Exception e) {
		Log.e("QuoteChartActivity", "ConfigrationLoad exception");
	}
}

	private boolean isDataAvailable(String jsonString) {
		boolean isAvailable = false;

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Only a top-level integer Status of 1 counts as data. Example: {"Status":0} gives
			// false, and text that does not parse or has no Status field is logged and also gives
			// false.
			if (jsonObject.getInt("Status") == 1) {
				isAvailable = true;
			}
		} catch (JSONException e) {
			Log.e("QuoteChartData", "isDataAvailable JSONException: " + e.getMessage());
		}

		return isAvailable;
	}

	private void showDragger() {
		// The handle is anchored to the handler's gapper view.
		View gapper = chartHandler.getGapper();
		showDraggerPopup(gapper);
	}

	private void showDraggerPopup(final View anchor) {
		final View dragger = LayoutInflater.from(this).inflate(R.layout.dragger_layout, null, false);

		dragger.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleDragTouch(event);
			}
		});

		// Measuring with 0 (unspecified) specs gives the handle its natural height before it is
		// placed. The negative half-height offset centers it on the anchor's bottom edge; for a 40
		// px tall handle, yOffset is -20.
		dragger.measure(0, 0);
		final int yOffset = (int) (-0.5 * dragger.getMeasuredHeight());

		// Any previous handle is dismissed so at most one popup is kept in popupWindow.
		dismissDragger();

		// No popup is created while the activity is destroyed or finishing.
		if (!isDestroyed() && !isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					popupWindow = new PopupWindow(dragger, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					popupWindow.showAsDropDown(anchor, 0, yOffset);
				}
			});
		}
	}

	private boolean handleDragTouch(MotionEvent event) {
		// A drag runs from ACTION_DOWN to ACTION_UP, and only moves in between resize the charts.
		// Example: y = 150 on a container 1000 px wide with a modifier of 100 gives 15, passed as
		// adjustChartSizes(15, true). Returning true for every event, DOWN included, keeps the
		// move and up events coming to this view.
		switch (MotionEventCompat.getActionMasked(event)) {
			case MotionEvent.ACTION_DOWN:
				isDragging = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isDragging) {
					float size = (event.getY() / fragmentContainer.getMeasuredWidth()) * dragPercentModifier;
					chartHandler.adjustChartSizes((int) size, true);
				}

				break;
			case MotionEvent.ACTION_UP:
				isDragging = false;
				break;
		}
		return true;
	}

	public void onTimeFrameButtonClicked(View v) {
		int newId = v.getId();

		// A click on the timeframe already selected sends no request.
		if (newId == selectedTimeframeId) {
			return;
		}

		if (selectedTimeframeId != 0) {
			findViewById(selectedTimeframeId).setSelected(false);
		}

		// The old id is kept so finish2 or showNoChartAlert can restore it if the new load fails.
		previousTimeframeId = selectedTimeframeId;
		selectedTimeframeId = newId;
		v.setSelected(true);
		selectTimeframeButton(selectedTimeframeId);

		boolean isFund = quote instanceof Fund;
		TimeFrameHelper timeFrame = new TimeFrameHelper(newId, isFund);

		chartTimeframeName = timeFrame.getTimeFrame().getName();
		chartHandler.updateTimeFrameAndFrequency(timeFrame.getTimeFrame(), timeFrame.getFrequency());
		// Once any style has been chosen, a timeframe change switches the chart back to mountain.
		if(chartStyle != null){
			chartHandler.switchChartStyle(ChartStyle.Mountain);
		}
		requestChartInformation();
		//To Adobe track the timeframe when changed
		OmnitureHelper.trackChartLink(((Button)findViewById(newId)).getText().toString());
	}

	// Selects a timeframe and requests chart data, skipping it if that timeframe is already loaded
	public void defaulTimeFrameSelected(View v) {
		int newId = v.getId();
		// Skips only when the same timeframe is already loaded. Example: after rotation the
		// restored id may equal the 1D button while isChartDataLoaded is false, so
		// configurationLoaded still triggers a request.
		if(newId == selectedTimeframeId && isChartDataLoaded){
			return;
		}
			isChartDataLoaded = false;
		if (selectedTimeframeId != 0) {
			findViewById(selectedTimeframeId).setSelected(false);
		}

		previousTimeframeId = selectedTimeframeId;
		selectedTimeframeId = newId;
		// Unlike onTimeFrameButtonClicked, this path does not restyle the buttons; callers such as
		// onResetButtonClicked follow with selectTimeframeButton.
		v.setSelected(true);


		boolean isFund = quote instanceof Fund;
		TimeFrameHelper timeFrame = new TimeFrameHelper(newId, isFund);
		chartTimeframeName = timeFrame.getTimeFrame().getName();
		chartHandler.updateTimeFrameAndFrequency(timeFrame.getTimeFrame(), timeFrame.getFrequency());
		if(chartStyle != null)
			chartHandler.switchChartStyle(ChartStyle.Mountain);
		requestChartInformation();
	}

	public void onResetButtonClicked(View v) {
		// Reset order: load the default timeframe (skipped if already loaded), style its button,
		// apply mountain style and menu choices, turn off the upper overlays, keep only Volume
		// among lower studies for equities, drop comparisons and turn off corporate events.
		resetTimeframe();
		if (quote instanceof Fund) {
			selectTimeframeButton(R.id.timeframe_1m);

		} else {
			selectTimeframeButton(R.id.timeframe_1d);
		}
		applyMountainStyle();
		setMountainStyle();
		setUpToolbar();
		if (!isNonEquityQuote) {
			updateLowerIndicators(false);
		}
		if(chartHandler != null)
			chartHandler.removeAllComparisons();
		disableCorporateIndicators();
	}

	private void setMountainStyle() {
		chartHandler.switchChartStyle(ChartStyle.Mountain);
	}


	@Override
	public void onChoiceChanged(IChoice choice, boolean shouldDismiss) {
		String chartOptions = choice.getID();

		// Clear-all choices are told apart by id: events turns off corporate markers, upper clears
		// the overlays, and lower clears every lower study, Volume included, for equities.
		if (choice instanceof ClearAllChoice) {
			if ("eventsIdType".equals(choice.getID())) {
				disableCorporateIndicators();
			} else if ("upperIndicatorsType".equals(choice.getID())) {
				setUpToolbar();
			} else if ("lowerIndicatorsType".equals(choice.getID())) {
				if (!isNonEquityQuote) {
					updateLowerIndicators(true);
				}
			}
		} else if (chartOptions != null) {
			try {
				// Any id containing "Style" picks the chart style; an unknown style id falls back
				// to mountain.
				if (chartOptions.contains("Style")) {
					chartStyle = chartOptions;
					switch (chartStyle) {
						case "mountainStyle":
							chartHandler.switchChartStyle(ChartStyle.Mountain);
							break;
						case "candlestickStyle":
							chartHandler.switchChartStyle(ChartStyle.Candlestick);
							break;
						case "ohlcStyle":
							chartHandler.switchChartStyle(ChartStyle.OHLC);
							break;
						default:
							chartHandler.switchChartStyle(ChartStyle.Mountain);
							break;

					}
				} else if (chartOptions.equalsIgnoreCase("Earnings")) {
					toggleCorporateIndicator("Earnings");
				}
				else if (chartOptions.equalsIgnoreCase("Dividends")) {
					toggleCorporateIndicator("Dividends");
				}
				else if (chartOptions.equalsIgnoreCase("Splits")) {
					toggleCorporateIndicator("Splits");
				}
				else if (chartOptions.equalsIgnoreCase("BollingerBands")) {
					toggleUpperIndicator("BollingerBands");
				}
				else if (chartOptions.equalsIgnoreCase("EMA1_ExponentialMovingAverage1")) {
					toggleUpperIndicator("EMA1_ExponentialMovingAverage1");
				}
				else if (chartOptions.equalsIgnoreCase("SMA1_SimpleMovingAverage_1")) {
					toggleUpperIndicator("SMA1_SimpleMovingAverage_1");
				}
				else if (chartOptions.equalsIgnoreCase("WMA1_WeightedMovingAverage1")) {
					toggleUpperIndicator("WMA1_WeightedMovingAverage1");
				}
				else if (chartOptions.equalsIgnoreCase("TSF_TimeSeriesForecast")) {
					toggleUpperIndicator("TSF_TimeSeriesForecast");
				}
				// For equities, any id that is not one of the five lower-study ids, style and
				// upper ids included, reaches the final branch. That branch deselects every lower
				// indicator and passes the indicator whose id equals the issue id to updateChart,
				// if one exists.
				if (!isNonEquityQuote) {
					if (chartOptions.equalsIgnoreCase("Volume")) {
						toggleLowerIndicator("Volume");
					} else if (chartOptions.equalsIgnoreCase("MACD_MovingAverageConvergenceDivergence")) {
						toggleLowerIndicator("MACD_MovingAverageConvergenceDivergence");
					} else if (chartOptions.equalsIgnoreCase("PriceRateOfChange")) {
						toggleLowerIndicator("PriceRateOfChange");
					} else if (chartOptions.equalsIgnoreCase("RSI_RelativeStrengthIndex")) {
						toggleLowerIndicator("RSI_RelativeStrengthIndex");
					} else if (chartOptions.equalsIgnoreCase("DMI_DirectionalMovementIndex")) {
						toggleLowerIndicator("DMI_DirectionalMovementIndex");
					} else {
						Indicator volumeIndicator = chartHandler.getIndicatorById(issueId);
						if (volumeIndicator != null) {
							for (Indicator<LowerIndicator> indicator : chartHandler.getLowerIndicators()) {
								indicator.setIsSelected(false);
							}
							chartHandler.updateChart(volumeIndicator);
						}
					}
				}
				// The popup is closed only when asked and when no exception was thrown above;
				// exceptions are only logged.
				if (shouldDismiss) {
					dismissOptionsMenu();
				}
			} catch (Exception e) {
				Log.d("onChoiceChanged", e.toString());
			}
		}
	}

	/**
	 * Toggles the given corporate event indicator
	 */
	private void toggleCorporateIndicator(String indicatorName) {
		// Each case checks the handler's active upper list by id, case-insensitively, and sets the
		// opposite state.
		switch (indicatorName) {
			case "Earnings":
				if (hasActiveUpperIndicator("Earnings")) {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.Earnings, false);
				} else {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.Earnings, true);
				}
				break;
			case "Dividends":
				if (hasActiveUpperIndicator("Dividends")) {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.Dividends, false);
				} else {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.Dividends, true);
				}
				break;
			case "Splits":
				if (hasActiveUpperIndicator("Splits")) {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.Splits, false);
				} else {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.Splits, true);
				}
				break;
			default:
				break;
		}
	}

	private void disableCorporateIndicators() {
		// Turns the three corporate event markers off together; used by reset and by the events
		// clear-all choice.
		chartHandler.setUpperIndicatorIsActive(UpperIndicator.Dividends, false);
		chartHandler.setUpperIndicatorIsActive(UpperIndicator.Earnings, false);
		chartHandler.setUpperIndicatorIsActive(UpperIndicator.Splits, false);
	}

	public void setUpToolbar() {
		// Turns off the five overlays that the menu can toggle; PriceChannel is left as it is.
		chartHandler.setUpperIndicatorIsActive(UpperIndicator.BollingerBands, false);
		chartHandler.setUpperIndicatorIsActive(UpperIndicator.EMA1_ExponentialMovingAverage1, false);
		chartHandler.setUpperIndicatorIsActive(UpperIndicator.SMA1_SimpleMovingAverage_1, false);
		chartHandler.setUpperIndicatorIsActive(UpperIndicator.WMA1_WeightedMovingAverage1, false);
		chartHandler.setUpperIndicatorIsActive(UpperIndicator.TSF_TimeSeriesForecast, false);
	}

	public void updateLowerIndicators(boolean clearAll) {
		// clearAll decides Volume: true turns it off, false turns it on. The other four studies
		// are always turned off, and each study's active and selected flags are kept in step.
		if (clearAll) {
			chartHandler.setLowerIndicatorIsActive(LowerIndicator.Volume, false);
			chartHandler.setLowerIndicatorIsSelected(LowerIndicator.Volume, false);
		} else {
			chartHandler.setLowerIndicatorIsActive(LowerIndicator.Volume, true);
			chartHandler.setLowerIndicatorIsSelected(LowerIndicator.Volume, true);
		}
		chartHandler.setLowerIndicatorIsActive(LowerIndicator.MACD_MovingAverageConvergenceDivergence, false);
		chartHandler.setLowerIndicatorIsSelected(LowerIndicator.MACD_MovingAverageConvergenceDivergence, false);
		chartHandler.setLowerIndicatorIsActive(LowerIndicator.PriceRateOfChange, false);
		chartHandler.setLowerIndicatorIsSelected(LowerIndicator.PriceRateOfChange, false);
		chartHandler.setLowerIndicatorIsActive(LowerIndicator.RSI_RelativeStrengthIndex, false);
		chartHandler.setLowerIndicatorIsSelected(LowerIndicator.RSI_RelativeStrengthIndex, false);
		chartHandler.setLowerIndicatorIsActive(LowerIndicator.DMI_DirectionalMovementIndex, false);
		chartHandler.setLowerIndicatorIsSelected(LowerIndicator.DMI_DirectionalMovementIndex, false);
	}


	/**
	 * Toggles the given upper indicator
	 */
	private void toggleUpperIndicator(String indicatorName) {
		// The active-list lookup uses the ids "Bollinger", "EMAFirst", "SMAFirst", "WMAFirst" and
		// "TSF", matched against getIndicatorID, rather than the choice ids used as switch keys.
		switch (indicatorName) {
			case "BollingerBands":
				if (hasActiveUpperIndicator("Bollinger")) {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.BollingerBands, false);
				} else {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.BollingerBands, true);
				}
				break;
			case "EMA1_ExponentialMovingAverage1":
				if (hasActiveUpperIndicator("EMAFirst")) {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.EMA1_ExponentialMovingAverage1, false);
				} else {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.EMA1_ExponentialMovingAverage1, true);
				}
				break;
			case "SMA1_SimpleMovingAverage_1":
				if (hasActiveUpperIndicator("SMAFirst")) {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.SMA1_SimpleMovingAverage_1, false);
				} else {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.SMA1_SimpleMovingAverage_1, true);
				}
				break;
			case "WMA1_WeightedMovingAverage1":
				if (hasActiveUpperIndicator("WMAFirst")) {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.WMA1_WeightedMovingAverage1, false);
				} else {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.WMA1_WeightedMovingAverage1, true);
				}
				break;
			case "TSF_TimeSeriesForecast":
				if (hasActiveUpperIndicator("TSF")) {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.TSF_TimeSeriesForecast, false);
				} else {
					chartHandler.setUpperIndicatorIsActive(UpperIndicator.TSF_TimeSeriesForecast, true);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Toggles the given lower indicator
	 */
	private void toggleLowerIndicator(String indicatorName) {
		// Same pattern with the ids "Volume", "MACD", "PROC", "RSI" and "DMI"; both the active and
		// selected flags are flipped together.
		switch (indicatorName) {
			case "Volume":
				if (hasActiveLowerIndicator("Volume")) {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.Volume, false);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.Volume, false);
				} else {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.Volume, true);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.Volume, true);
				}
				break;
			case "MACD_MovingAverageConvergenceDivergence":
				if (hasActiveLowerIndicator("MACD")) {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.MACD_MovingAverageConvergenceDivergence, false);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.MACD_MovingAverageConvergenceDivergence, false);
				} else {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.MACD_MovingAverageConvergenceDivergence, true);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.MACD_MovingAverageConvergenceDivergence, true);
				}
				break;
			case "PriceRateOfChange":
				if (hasActiveLowerIndicator("PROC")) {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.PriceRateOfChange, false);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.PriceRateOfChange, false);
				} else {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.PriceRateOfChange, true);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.PriceRateOfChange, true);
				}
				break;
			case "RSI_RelativeStrengthIndex":
				if (hasActiveLowerIndicator("RSI")) {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.RSI_RelativeStrengthIndex, false);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.RSI_RelativeStrengthIndex, false);
				} else {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.RSI_RelativeStrengthIndex, true);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.RSI_RelativeStrengthIndex, true);
				}
				break;
			case "DMI_DirectionalMovementIndex":
				if (hasActiveLowerIndicator("DMI")) {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.DMI_DirectionalMovementIndex, false);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.DMI_DirectionalMovementIndex, false);
				} else {
					chartHandler.setLowerIndicatorIsActive(LowerIndicator.DMI_DirectionalMovementIndex, true);
					chartHandler.setLowerIndicatorIsSelected(LowerIndicator.DMI_DirectionalMovementIndex, true);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * checks to see if there is an active Upper Indicator with the given id
	 */
	private boolean hasActiveUpperIndicator(String indicatorName) {
		ArrayList<Indicator<UpperIndicator>> indicators = chartHandler.getActiveUpperIndicators();

		// A null active list gives false; ids are compared case-insensitively.
		if (indicators != null) {

			for (int i = 0; i < indicators.size(); i++) {
				if (indicators.get(i).getIndicatorID().equalsIgnoreCase(indicatorName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * checks to see if there is an active Lower Indicator with the given id
	 */
	private boolean hasActiveLowerIndicator (String indicatorName){
		ArrayList<Indicator<LowerIndicator>> indicators = chartHandler.getActiveLowerIndicators();
		if (indicators != null) {
			for (int i = 0; i < indicators.size(); i++) {
				if (indicators.get(i).getIndicatorID().equalsIgnoreCase(indicatorName)) {
					return true;
				}
			}
		}
			return false;
		}
		private void resetTimeframe () {
			// Funds reset to one month and all other quotes to one day, matching
			// setupTimeframeButtons.
			View defaultTimeframe = quote instanceof Fund ? findViewById(R.id.timeframe_1m) : findViewById(R.id.timeframe_1d);
			defaulTimeFrameSelected(defaultTimeframe);
		}

		private void adjustOptionsMenuWidth () {
			// Tablets only: width = screen width - (xOffset - menuWidth / 2). Example: 2560 px
			// wide, xOffset 400, menuWidth 300 gives 2560 - (400 - 150) = 2310 px.
			if (DeviceUtils.isTablet(this)) {
				int xOffset = (int) getResources().getDimension(R.dimen.options_submenu_x_offset);
				int menuWidth = (int) getResources().getDimension(R.dimen.options_menu_width);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				int width = dm.widthPixels - (xOffset - (menuWidth / 2));

				View options = findViewById(R.id.chart_options);
				ViewGroup.LayoutParams params = options.getLayoutParams();
				params.width = width;
				options.setLayoutParams(params);
			}
		}

		/**
		 * Highlights the previous selected timeframe
		 */
		private void restoreTimeframeSelection () {
			// Sets the selected state of the stored button again after resume; nothing happens
			// while the id is 0.
			if (selectedTimeframeId != 0) {
				findViewById(selectedTimeframeId).setSelected(true);
			}
		}

		/**
		 * Shows no Chart alert dialog
		 */
		private void showNoChartDialog (String message){

			// Cancelable dialog that shows the message built in emitChartData under the no-chart
			// title.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.no_chart_alert_title)
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();

			alert.show();
		}

	private void showErrorDialog () {

		// Same title as the no-chart dialog but with no message.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.no_chart_alert_title)
				.setCancelable(true)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Switches to the previous selected time frame if a new one was not chosen successfully.
	 */
	private void revertTimeframe () {
		// Only the stored id and the button styling go back; no new data request is sent. When the
		// first load fails, previousTimeframeId is still 0 and nothing changes.
		if (previousTimeframeId != 0) {
			selectedTimeframeId = previousTimeframeId;
			selectTimeframeButton(selectedTimeframeId);
		}
	}

	/**
	 * Loads and displays the google ad if there are any available.
	 */
	private void loadAd () {
		// Returns early without an ad when the holder or frame is missing from the layout, or when
		// the screen is too narrow for any size.
		RelativeLayout adHolder = (RelativeLayout) findViewById(R.id.main_coordinator_ad_holder);
		if (adHolder == null) {
			return;
		}

		final FrameLayout adFrame = (FrameLayout) findViewById(R.id.main_coordinator_ad_frame);
		if (adFrame == null) {
			return;
		}

		final PublisherAdView adView = new PublisherAdView(QuoteChartActivity.this);
		if (!configureAdSizes(adView)) {
			return;
		}

		try {
			// Any ad view from an earlier resume is destroyed and removed before the new one is
			// added; the tag set below is how removeAdView finds it.
			removeAdView(adFrame);

			String adUnitId;
			// Environment 1 reads the unit prefix with the test default; other environments use
			// the production default. Both append "/chart".
			if (AppConfig.getInstance().getEnvironment() == 1) {
				adUnitId = SharedPreferenceHelper.getInstance().getString("adUnitId", "TEST_AD_UNIT_ID") + "/chart";
			} else {
				adUnitId = SharedPreferenceHelper.getInstance().getString("adUnitId", "AD_UNIT_ID") + "/chart";
			}

			adView.setAdUnitId(adUnitId);
			adView.setVisibility(View.VISIBLE);
			adView.setTag("PublisherAdView");
			adFrame.addView(adView);

			AdPresenter adPresenter = new AdPresenter(adHolder, QuoteChartActivity.this);

			// Slot name: whitespace removed, lowercased, non-alphanumerics removed, then cut to 15
			// characters. Example: "International Widgets Holdings" becomes
			// "internationalwidgetsholdings", then "internationalwi".
			if (quote != null && quote.getShortName() != null) {
				adSlotName = quote.getShortName();
				adSlotName = adSlotName.replaceAll("\\s+", ""); // remove whitespace
				adSlotName = adSlotName.toLowerCase();
				adSlotName = adSlotName.replaceAll("[^A-Za-z0-9]", ""); // remove special characters
			} else {
				adSlotName = "";
			}

			if (adSlotName.length() > 15) {
				adSlotName = adSlotName.substring(0, Math.min(adSlotName.length(), 15));
			}
			adPresenter.loadAd(adView, getAdRegion(), "chart", adSlotName, "", getAdPagePath());

		} catch (Exception e) {
			// Any failure while setting up the ad hides the whole holder.
			Log.e("QuoteChartActivity", "loadAd exception: " + e.getMessage());
			hideAdHolder(adHolder);
		}
	}

	private boolean configureAdSizes (PublisherAdView adView){
		AdSize largeBanner = new AdSize(1028, 90);
		AdSize bigBanner = new AdSize(970, 90);

		// Width in dp picks the offered sizes: above 1028 all three, 971 to 1028 two, 729 to 970
		// the leaderboard alone, and 728 or less no ad (false). Example: 800 dp gets only
		// LEADERBOARD.
		int deviceWidth = DeviceUtils.getScreenWidthDp(adView.getContext());

		// large banner
		if (deviceWidth > 1028) {
			adView.setAdSizes(largeBanner, bigBanner, AdSize.LEADERBOARD);
		}
		// big banner
		else if (deviceWidth > 970) {
			adView.setAdSizes(bigBanner, AdSize.LEADERBOARD);
		}
		// not enough room for a 728x90 leaderboard
		else if (deviceWidth <= 728) {
			return false;
		} else {
			// default, standard banner
			adView.setAdSizes(AdSize.LEADERBOARD);
		}
		return true;
	}

	private void hideAdHolder (RelativeLayout adHolder){
		// The frame is looked up again by id, so this works from the ad callbacks that only
		// receive the holder.
		removeAdView((FrameLayout) findViewById(R.id.main_coordinator_ad_frame));
		if (adHolder != null) {
			adHolder.setVisibility(View.GONE);
		}
	}

	private void removeAdView (FrameLayout adFrame){

		if (adFrame != null) {
			// The ad view is destroyed before it is removed from the frame.
			PublisherAdView view = (PublisherAdView) adFrame.findViewWithTag("PublisherAdView");
			if (view != null) {
				view.destroy();
				adFrame.removeView(view);
			}
		}
	}

	private void showAdHolder (RelativeLayout adHolder){
		if (adHolder != null) {
			adHolder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAdLoaded (Object parent){
		// Expects the parent to be a RelativeLayout, as the holder given to AdPresenter in loadAd
		// is.
		showAdHolder((RelativeLayout) parent);
	}

	@Override
	public void onAdError (Object parent, int errorCode, String errorString){
		hideAdHolder((RelativeLayout) parent);
	}

	private String getAdRegion () {
		return isUsRegion ? "usa" : "int";
	}

	private String getAdPagePath () {
		// Site URL + "/quotes/" + symbol; quote must be non-null here.
		return AppConfig.getInstance().getSiteUrl() + "/quotes/" + quote.getSymbol();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sends the engagement event each time the window gains focus, so it can fire several
		// times per visit.
		if (hasFocus) {
			Apptentive.engage(this, "viewed_interactive_chart");

		}
	}

	@Override
	public int getIndex() {
		return 1;
	}

	public void installToolbar() {

		// Request code 1 used here must match the check in onActivityResult.
		addComparisonButton = (Button) findViewById(R.id.add_comparison_button);
		addComparisonButton.setVisibility(View.VISIBLE);

		addComparisonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OmnitureHelper.trackChartCompare();
				Intent quoteSearchIntent = new Intent(QuoteChartActivity.this, QuoteSearchActivity.class);
				quoteSearchIntent.putExtra(comparisonExtraKey, true);
				startActivityForResult(quoteSearchIntent, 1);

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code and the presence of data are checked; a searchResult extra adds
		// that symbol and issue id as a comparison line on the chart.
		if (requestCode == 1 && data != null) {
			QuoteLookUp quoteResult = data.getParcelableExtra("searchResult");

			if (quoteResult != null) {

				String symbol = quoteResult.getSymbolName();
				String issueId = quoteResult.getIssueID();

				chartHandler.addComparer(symbol, issueId);

			}
		}
	}

	@Override
	public void addIndicatorUpperButtonTapped(View v) {
		// Copies the handler's upper indicator list into a local list.
		ArrayList<Indicator<UpperIndicator>> upperIndicators = new ArrayList<Indicator<UpperIndicator>>();
		upperIndicators.addAll(chartHandler.getUpperIndicators());
	}

	@Override
	public void addIndicatorLowerButtonTapped(View v) {
		// Non-equity quotes skip this, as they have no lower indicators.
		if (!isNonEquityQuote) {
			ArrayList<Indicator<LowerIndicator>> lowerIndicators = new ArrayList<Indicator<LowerIndicator>>();
			lowerIndicators.addAll(chartHandler.getLowerIndicators());
		}

	}
	/**
	 * From here to the end, each chart callback either logs its arguments or does nothing.
	 */
	@Override
	public void chartScreenShots(List<File> screenShotFileList) {

	}
	@Override
	public void removedLowerIndicator(Indicator<LowerIndicator> indicator, ArrayList<Indicator<LowerIndicator>> activeIndicators,  ArrayList<Indicator<LowerIndicator>> removedIndicators) {
		Log.d("QuoteChartActivity", "Lower indicator " + indicator.getName() + " has been removed.");
	}

	@Override
	public void removedUpperIndicator(Indicator<UpperIndicator> indicator,  ArrayList<Indicator<UpperIndicator>> activeIndicators, ArrayList<Indicator<UpperIndicator>> removedIndicators) {
        Log.d("QuoteChartActivity", "removedUpperIndicator: " + indicator.getName());
    }
    @Override
	public void removedComparer(String s, int comparersSize) {


	}
	@Override
	public void upperChartScreenShot(File file) {

	}
	@Override
	public void lowerChartScreenShot(File file) {

	}
	@Override
	public void combinedChartScreenShots(File file) {
	}
    @Override
    public void returnsData(ReturnsData returnsData) {

    }

    @Override
    public void finishedDrawing(String s) {

    }

    @Override
    public void noDataToShowForUpperChart() {

    }

    @Override
    public void noDataToShowForLowerChart(LowerIndicator lowerIndicator) {
        Log.d("QuoteChartActivity", "noDataToShowForLowerChart: " + lowerIndicator.name());
    }

    @Override
    public void textAnnotationCreated() {

    }

    @Override
    public void onApiError(markit.android.DataObjects.Error error) {
        // Errors from the chart library's API are logged with their code and message.
        Log.e("QuoteChartActivity", "onApiError code=" + error.getCode() + ", message=" + error.getMessage());
    }
}
