/*
 * Runs a quote search screen where each keystroke cancels any pending lookup and starts an
 * asynchronous symbol lookup, whose response replaces the shown list; an empty query shows
 * recently viewed quotes instead. Intent extras choose one of three behaviours: watchlist mode
 * adds tapped quotes to a watchlist through the shared presenter and finishes once the presenter
 * reports back through onPosition, picker mode hands the tapped quote straight back to the caller,
 * and the default mode records the quote as recently viewed and returns it. The results list,
 * topMatch, hasData and pendingQuote are shared between the text listeners, the lookup observer,
 * the row click handlers and the presenter callbacks. onCreate must read the extras before
 * inflating, because the layout and analytics depend on watchlistMode and pickerMode, and must
 * bind views before listeners are attached.
 */
package com.dalvolia.client.Activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.Interfaces.Finishable;
import com.dalvolia.client.Interfaces.WatchlistQuoteListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.QuoteLookUpRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.SpecialReports.SpecialReportsActivity;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.RecentQuotes;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Utilities.WatchlistDialogs;
import com.dalvolia.client.Views.InLineComplete;
import com.dalvolia.client.Watchlist.AddToWatchlistDialogFragment;
import com.dalvolia.client.Watchlist.WatchlistFactory;
import com.dalvolia.client.Watchlist.WatchlistModelImpl;
import com.dalvolia.client.Watchlist.WatchlistOperationCallback;
import com.dalvolia.client.Watchlist.WatchlistPresenter;
import com.dalvolia.client.Watchlist.WatchlistsActivity;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.analytics.WatchlistSnackbar;
import com.comscore.Analytics;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * Rows are not kept in an adapter; every refresh inflates one view per entry of results into
 * quoteSearchList.
 */
public class QuoteSearchActivity extends AppCompatActivity implements OnClickListener, WatchlistQuoteListener, Finishable, WatchlistOperationCallback {
    /**
     * Status codes for updateResultsView: QUERY_EMPTY labels the list as recently viewed,
     * QUERY_EXISTS labels it as lookup results with a count.
     */
    private static final int QUERY_EMPTY = 0;
    private static final int QUERY_EXISTS = 1;



    @BindView(R.id.quoteSearchLayout)
    RelativeLayout quoteSearchLayout;


    @BindView(R.id.quoteSearchList)
    LinearLayout quoteSearchList;
    @BindView(R.id.quote_list_hero_card)
    CardView quoteListHeroCard;

    @BindView(R.id.quoteResultsLayout)
    LinearLayout resultsRow;

    @BindView(R.id.editSearch)
    InLineComplete editSearch;
    @BindView(R.id.imgBack)
    ImageButton imgBack;
    @BindView(R.id.btnClear)
    ImageView btnClear;
    @BindView(R.id.emptyView)
    TextView emptyView;

    /**
     * Holds either the recent quotes or the latest lookup response; loadSavedResults and state
     * restore replace the list object, while the lookup handler clears and refills it in place.
     */
    private ArrayList<QuoteLookUp> results = new ArrayList<>();

    /**
     * At most one lookup is kept; it is unsubscribed on every text change and in onPause so that
     * an older query's response cannot replace a newer one.
     */
    private Subscription searchSubscription;
    /**
     * Picker mode comes from the comparison extra; it hides the add buttons, skips analytics and
     * makes a row tap return the quote with RESULT_FIRST_USER.
     */
    private boolean pickerMode = false;

    private boolean watchlistMode;
    private String watchlistName;
    private String watchlistId;
	/**
	 * Set on the first lookup response of any size and saved across recreation; the search key
	 * does nothing until it is true.
	 */
	private boolean hasData = false;
    /**
     * First entry of the last non-empty response, or null after an empty one; the search key acts
     * on it.
     */
    private QuoteLookUp topMatch;
    private WatchlistPresenter watchlistManager;
    private Context context;
    /**
     * The quote last sent to the presenter for adding; onPosition(8) returns it as the activity
     * result.
     */
    private QuoteLookUp pendingQuote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building the error dialog in onMessage.
        context = QuoteSearchActivity.this;
        applyFadeTransition();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras pickerMode stays false.
            pickerMode = bundle.getBoolean(QuoteChartActivity.comparisonExtraKey);
        }
        // Must run before configureStatusBar and inflateLayout, which both branch on
        // watchlistMode.
        readIntentExtras();
        configureStatusBar();
        inflateLayout();

        // A fresh start shows recent quotes; after recreation the list and hasData come back under
        // the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            loadSavedResults();
        } else {
            results = savedInstanceState.getParcelableArrayList("quoteLookUpTag");
            hasData = savedInstanceState.getBoolean("hasData");
        }

        // Reuses the shared presenter when the factory already exists, otherwise creates the
        // factory with a new model; addToWatchlist repeats this lookup.
        if (null != WatchlistFactory.getInstance()) {
            watchlistManager = WatchlistFactory.getInstance().getPresenter();
        } else {
            WatchlistModelImpl model =  new WatchlistModelImpl(getApplicationContext());
            WatchlistFactory factory = WatchlistFactory.create(getApplicationContext(), model);
            watchlistManager = factory.getPresenter();
        }

        setupSearchListeners();
        imgBack.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        editSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Renders whatever results now holds under the recently viewed header.
        updateResultsView(0); //show recently viewed
    }

    @Override
    public  void onResume(){
        super.onResume();
        // Foreground notifications here pair with the exit calls in onPause.
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);

    }
    private void inflateLayout() {
        // Only the non-watchlist, non-picker path records a search page view.
        if (watchlistMode) {
            setContentView(R.layout.quote_search_watchlist_layout);
        } else {
            if(!this.pickerMode){
                trackEvent("Quote","Search","");
            }
            setContentView(R.layout.quote_search_layout);
        }
        // Binding must follow setContentView because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
    }

    /**
     * The user counts as logged in unless the id is null or equals "INVALID" ignoring case; only
     * the logged-in variant also sends region and tier.
     */
    public void trackEvent(String type, String section, String pageName) {
        UserSession userSession= UserSession.getInstance(MainApplication.appContext);
        String omnitureUserId = userSession.getUserId();
        boolean isUserLoggedIn = true;
        String omnitureUserRegion = userSession.getUserRegion();
        String omnitureUserTier = userSession.getUserTier();
        if(omnitureUserId == null || omnitureUserId.equalsIgnoreCase("INVALID")) {
            isUserLoggedIn = false;
        }

        if (isUserLoggedIn)
            OmnitureHelper.trackSectionOrSymbolPageWithBedrock(getResources(),
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE),
                    type, "quote", section, pageName,omnitureUserRegion, omnitureUserTier);
        else OmnitureHelper.trackSectionOrSymbolPage(getResources(),
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE),
                type, "quote", section, pageName);
    }
    private void readIntentExtras() {
        // Missing extras leave watchlistMode false and the id and name null.
        watchlistMode = getIntent().getBooleanExtra("watchlistBoolean", false);
        watchlistId = getIntent().getStringExtra(WatchlistsActivity.WATCHLIST_ID_EXTRA); //used to validate whether selected quote already exists in watchlist
        watchlistName = getIntent().getStringExtra(WatchlistsActivity.WATCHLIST_NAME_EXTRA);
    }

    private void configureStatusBar() {
        // setStatusBarColor exists only from API 21, and the bar background flag must be set for
        // the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (watchlistMode) {
                window.setStatusBarColor(AppDataManager.getColorCompat(this,
                        R.color.non_watchlist_statusbar));

            } else {
                window.setStatusBarColor(AppDataManager.getColorCompat(this,
                        R.color.non_watchlist_statusbar));

            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putParcelableArrayList("quoteLookUpTag", results);
        outState.putBoolean("hasData", hasData);
    }

    @Override
    protected void onPause() {
        // Cancelling first stops a late lookup response from touching views after the screen is
        // paused.
        cancelSearch();
        applyCloseTransition();
        super.onPause();
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
        // Asks the presenter to reload watchlists each time the screen is paused.
        watchlistManager.loadWatchlists();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets static flags owned by other screens when the user backs out of this one.
        if(HomeActivity.trackingSuppressed)
            HomeActivity.trackingSuppressed =false;
        if(SpecialReportsActivity.returningFromReports)
            SpecialReportsActivity.returningFromReports = false;
        applyFadeTransition();
    }

    private void loadSavedResults() {
        //initialize with recently viewed quotes
        results = RecentQuotes.getRecentQuotes(this);
    }

    private void setupSearchListeners() {

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the search key, acts on topMatch only after a lookup has answered; in
                // watchlist mode it first needs canAddToWatchlist, and addToWatchlist does nothing
                // outside watchlist mode, so the default mode just selects the quote. The key is
                // consumed even when nothing happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (hasData) {
                        if (topMatch != null) {
                            if (!watchlistMode || canAddToWatchlist(topMatch)) {
                                addToWatchlist(topMatch);
                                onQuoteSelected(topMatch);
                            }
                        } else {
                            // Reached when the last response was empty.
                            Toast.makeText(getApplicationContext(), "No matches for " + editSearch.getString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup starts only when both the raw text and getStringWithoutHint are
                // non-empty; otherwise the clear button hides, the hint is reset and recent quotes
                // are shown again.
                cancelSearch();
                if (s.length() > 0 && editSearch.getStringWithoutHint().length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                    // Each change sends a new request for the current query, e.g. typing "AB"
                    // sends "A" then "AB", the first being cancelled here.
                    searchSubscription = ServiceRunner.getInstance().executeAsync(new QuoteLookUpRequest<>(editSearch.getStringWithoutHint()))
                            .subscribe(createSearchObserver());
                } else {
                    btnClear.setVisibility(View.INVISIBLE);
                    editSearch.showHint("");
                    loadSavedResults();
                    updateResultsView(QUERY_EMPTY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The filter upper-cases typed text, so every query is sent in capitals.
        editSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editSearch.requestFocus();
        // The keyboard request is deferred 100 ms after requestFocus, since showSoftInput can be
        // ignored while the view is not yet focused and attached.
        editSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(editSearch, 0);
            }
        }, 100);
    }

    /**
     * Completion and errors are ignored; only onNext changes the screen.
     */
    private Observer<List<QuoteLookUp>> createSearchObserver() {
        return new Observer<List<QuoteLookUp>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<QuoteLookUp> searchResultList) {
                handleResults(searchResultList);
            }

            public void handleResults(List<QuoteLookUp> searchResultList) {
                // Set even for an empty response, which lets the search key show the no-match
                // toast.
                hasData = true;
                if (searchResultList.size() > 0) {
                    String searchSymbol = editSearch.getStringWithoutHint();
                    String companySymbol = searchResultList.get(0).getSymbolName();

                    if (companySymbol.length() >= searchSymbol.length()) {
                        companySymbol.substring(searchSymbol.length());
                    }
                    // The first entry becomes topMatch before the list is replaced, so the search
                    // key always picks the first row shown.
                    topMatch = searchResultList.get(0);
                    results.clear();
                    results.addAll(searchResultList);
                    updateResultsView(QUERY_EXISTS);

                } else {
                    // An empty response empties the list and shows the no-exact-match text with a
                    // count of 0.
                    topMatch = null;
                    results.clear();
                    updateResultsView(QUERY_EXISTS);

                }
            }
        };
    }

    private void cancelSearch() {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            // Nulling the field makes repeated calls no-ops.
            searchSubscription = null;
        }
    }

    /**
     * Logs, tracks unless in picker mode, records the quote as recent, then returnQuoteResult
     * finishes the activity.
     */
    public void onQuoteSelected(QuoteLookUp selected) {

        Log.d(QuoteSearchActivity.class.getSimpleName(), "selected " + selected.getSymbolName());
        //Add events
        if(!this.pickerMode)
            OmnitureHelper.trackQuoteSearch("quote click", selected.getSymbolName());
        RecentQuotes.addQuote(this, selected);
        returnQuoteResult(selected);
    }


    /**
     * Says so and returns false when the quote is already in the target watchlist or the watchlist
     * is full. The limit comes from preferences, 50 if unset; with a limit of 50, a watchlist
     * holding 49 may add one more, one holding 50 gets the limit dialog.
     */
    private boolean canAddToWatchlist(QuoteLookUp quote) {
        // Check if already added
        if (watchlistManager.hasQuote(quote, watchlistId)) {
            // The duplicate check runs before the limit check, so a full watchlist that already
            // holds the quote shows the duplicate message.
            showErrorDialog(
                    String.format(getString(R.string.watchlist_already_added), quote.getSymbolName(), watchlistName));
            return false;
        }
        int maxSecuritiesMsg = SharedPreferenceHelper.getInstance().getInt("MAX_SECURITIES_SIZE", 50);
        Log.d(QuoteSearchActivity.class.getCanonicalName(), "max securities size "+ maxSecuritiesMsg );
        //Check max securities limit
        if (watchlistManager.countElements(watchlistId) < maxSecuritiesMsg) {
            return true;
        }
        WatchlistDialogs.showMaxSecuritiesDialog(this);
        return false;
    }

    public void addToWatchlist(QuoteLookUp selected){
        // Outside watchlist mode this does nothing. The presenter is looked up again on each call.
        if (watchlistMode) {
            WatchlistModelImpl model =  new WatchlistModelImpl(getApplicationContext());
            WatchlistFactory factory = null;
            if (null == WatchlistFactory.getInstance()) {
                factory = WatchlistFactory.create(getApplicationContext(), model);
                watchlistManager = factory.getPresenter();
            }else {
                watchlistManager = WatchlistFactory.getInstance().getPresenter();
            }

            // This activity receives the outcome through onPosition and
            // onMessage.
            watchlistManager.addQuoteCallback(selected, watchlistId, this);

            // The engagement event fires when the add is requested, before any outcome arrives.
            Apptentive.engage(QuoteSearchActivity.this, "add_to_watchlist_from_quote_search");
        }
    }

    private void updateResultsView(int status) {
        // The card is shown only when there is at least one row.
        quoteListHeroCard.setVisibility(results.size() > 0 ? View.VISIBLE : View.GONE);
        // Rows are rebuilt from scratch on every call.
        quoteSearchList.removeAllViews();
        TextView txtResultInfo = (TextView) resultsRow.findViewById(R.id.txtResultInfo);
        TextView txtResultCount = (TextView) resultsRow.findViewById(R.id.txtResultCount);

        switch (status) {
            case QUERY_EMPTY:
                if (watchlistMode) {
                    if (results.size() > 0) {
                        emptyView.setVisibility(View.GONE);

                    } else {
                        //Empty state view
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // With no recent quotes the header stays INVISIBLE, keeping its space, and the
                // count is hidden in this state.
                resultsRow.setVisibility(results.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                txtResultCount.setVisibility(View.INVISIBLE);
                txtResultInfo.setText(getResources().getString(R.string.recently_viewed));
                break;
            case QUERY_EXISTS:
                if (watchlistMode) {
                    if (results.size() > 0) {
                        emptyView.setVisibility(View.GONE);

                    } else {
                        //Empty state view
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Header and count always show for a lookup, e.g. three matches give the results
                // text with "3", none give no-exact-match with "0".
                resultsRow.setVisibility(View.VISIBLE);
                txtResultCount.setVisibility(View.VISIBLE);
                if (results.size() <= 0) {
                    txtResultInfo.setText(getResources().getString(R.string.no_exact_match));
                    txtResultCount.setText("0");
                } else {
                    txtResultInfo.setText(getResources().getString(R.string.results));
                    txtResultCount.setText(String.valueOf(results.size()));
                }

                break;
        }

        populateResultList();
    }

    private void populateResultList() {

        // Rows are inflated with no parent; each handler reads its quote from the row tag set at
        // the end of the loop, not from res.
        for (final QuoteLookUp res : results) {
            final View row = getLayoutInflater().inflate(R.layout.autocomplete_quote, null);
            final TextView txtName = (TextView) row.findViewById(R.id.txtQuoteName);
            txtName.setText(buildQuoteLabel(res));
            final ImageButton btnAddToWatchlist = (ImageButton) row.findViewById(R.id.btnAddToWatchlist);
            if (watchlistMode) {
                // In watchlist mode the add button starts selected when the quote is already in
                // the target watchlist.
                boolean isPresent = watchlistManager.hasQuote(res, watchlistId);
                btnAddToWatchlist.setSelected(isPresent);
            }
            //If quote picker, hide Add button
            if(this.pickerMode){
                btnAddToWatchlist.setVisibility(View.GONE);
            }/*Else set tap listener for Add button */
            else {
                btnAddToWatchlist.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (watchlistMode) {
                            // On a successful check the quote becomes pendingQuote and the button
                            // is marked selected before the presenter reports the outcome.
                            if (canAddToWatchlist((QuoteLookUp) row.getTag())) {
                                pendingQuote = (QuoteLookUp) row.getTag();
                                addToWatchlist(pendingQuote);
                                btnAddToWatchlist.setSelected(true);
                            }
                        } else
                            showAddToWatchlistDialog((QuoteLookUp) row.getTag());
                    }
                });
            }

            /*set click listener for the row */
            row.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (watchlistMode) {
                        if (canAddToWatchlist((QuoteLookUp) v.getTag())) {
                            pendingQuote = (QuoteLookUp) v.getTag();
                            addToWatchlist(pendingQuote);
                            btnAddToWatchlist.setSelected(true);
                        }
                    } else if (pickerMode) {
                        Intent intent = new Intent();
                        if(v.getTag() != null && v.getTag() instanceof QuoteLookUp) {
                            intent.putExtra("searchResult", (QuoteLookUp) v.getTag());
                            setResult(RESULT_FIRST_USER, intent);
                            QuoteSearchActivity.this.finish();
                        }
                    }
                    else
                        onQuoteSelected((QuoteLookUp)v.getTag());
                }
            });
            // The click handlers cast this tag, so it must hold the row's quote.
            row.setTag(res);
            quoteSearchList.addView(row);
        }
    }

    public void showAddToWatchlistDialog(QuoteLookUp sym) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        AddToWatchlistDialogFragment addDialog = AddToWatchlistDialogFragment.newInstance(sym);
        // The dialog goes through the framework FragmentManager with the class name as its tag.
        addDialog.show(ft, AddToWatchlistDialogFragment.class.getSimpleName());

        if(!this.pickerMode){
            OmnitureHelper.trackQuoteReturnAddToWatchlist(sym.getSymbolName());
        }
    }

    /**
     * Builds two lines, the company name in black and "SYMBOL : COUNTRY" in gray; for company
     * "Acme" black covers 0 to 4 and gray covers 4 to the end, starting at the newline.
     */
    private Spannable buildQuoteLabel(QuoteLookUp quote) {
        String companyName = quote.getCompanyName();
        String symbolName = quote.getSymbolName();
        String countryCode = quote.getCountryCode();
        String symbolCountry = symbolName + " : " + countryCode;

        Spannable spanSymbolCode = new SpannableString(companyName + "\n" + symbolCountry);
        spanSymbolCode.setSpan(new ForegroundColorSpan(Color.BLACK), 0, quote.getCompanyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanSymbolCode.setSpan(new ForegroundColorSpan(Color.GRAY), quote.getCompanyName().length(), spanSymbolCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanSymbolCode;
    }

    private void returnQuoteResult(QuoteLookUp result) {
        // Below API 21 only watchlist mode sets a result; the default mode records the quote as
        // recent again and opens the quote screen itself. From API 21 every mode sets RESULT_OK
        // with the quote, the mode flag, the watchlist name and isAdded true.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){ //To support API below 21
            if (watchlistMode) {
                Intent intent = new Intent();
                intent.putExtra("searchResult", result);
                intent.putExtra("fromWatchlistResult", watchlistMode);
                intent.putExtra("watchlistName", watchlistName);
                intent.putExtra("isAdded", true);
                setResult(RESULT_OK, intent);

            } else {
                RecentQuotes.addQuote(this, result);
                startActivity(QuoteActivity.createLookUpIntent(this, result));
            }
        } else {
            Log.d(QuoteSearchActivity.class.getSimpleName(), "sendQuote ");
            Intent intent = new Intent();
            intent.putExtra("searchResult", result);
            intent.putExtra("fromWatchlistResult", watchlistMode);
            intent.putExtra("watchlistName", watchlistName);
            intent.putExtra("isAdded", true);
            setResult(RESULT_OK, intent);
        }
        // The activity finishes on every path, and the fade then replaces the closing animation.
        finish();
        applyFadeTransition();
    }

    private void applyFadeTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onSnackBarActionClick() {

    }

    public void showErrorDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
// set title
        alertDialogBuilder.setTitle(getResources().getString(R.string.watchlist_title));
// set dialog message
        alertDialogBuilder.setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK only dismisses the dialog.
                        dialog.cancel();

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
            applyFadeTransition();
        } else if (view.getId() == R.id.btnClear) {
            // Setting empty text runs the empty branch of onTextChanged, which brings back the
            // recent quotes.
            editSearch.setText("");
        }

    }

    @Override
    public void onQuoteAdded(final Watchlist watchlist, final QuoteLookUp security) {
        Log.d(QuoteSearchActivity.class.getSimpleName(), "onSecurityAdded show snackbar");
        WatchlistSnackbar snackBar = new WatchlistSnackbar(this,watchlist, this, this);
        snackBar.showAddedSnackbar(quoteSearchLayout, security);
    }
    protected void applyCloseTransition() {
        // Replaces the default exit animation with these two resources; onPause applies it.
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_translate_to_bottom);
    }

    /**
     * Only code 8 with a pending quote finishes the screen through returnQuoteResult; code 9 calls
     * deleteWatchlists on the presenter, and code 1 is only logged.
     */
    @Override
    public void onPosition(int pos) {
        Log.d(QuoteSearchActivity.class.getSimpleName(), "ACTION_ " + pos);
        if (pos == 8) {
            Log.d(QuoteSearchActivity.class.getSimpleName(), "ACTION_UPDATE_WATCHLIST_ELEMENT");
            if(null != pendingQuote){
                Log.d(QuoteSearchActivity.class.getSimpleName(), "ACTION_UPDATE_WATCHLIST_ELEMENT quotelookup not null " + pendingQuote.getSymbolName() );
                returnQuoteResult(pendingQuote);
            }
        }
        if (pos == 1) {
            Log.d(QuoteSearchActivity.class.getSimpleName(), "ACTION_GET_WATCHLISTS");

        }
        if(pos == 9) {
            Log.d(QuoteSearchActivity.class.getSimpleName(), "ACTION_DELETE_WATCHLIST_ELEMENT");
            watchlistManager.deleteWatchlists(this);
        }


    }

    @Override
    public void onMessage(String errorCode) {
        Log.d(QuoteSearchActivity.class.getSimpleName(), "onWatchlistsError errorCode " + errorCode);
        AlertDialog alertDialog = null;
        AlertDialog.Builder builder;
        if(SharedPreferenceHelper.getInstance().getBoolean("WL360_USER",false)) {
            String errorMessage = WatchlistDialogs.getWatchlistErrorMessage(errorCode);
            Log.d(QuoteSearchActivity.class.getSimpleName(), "onWatchlistsError errorMessage " + errorMessage);
            if (context != null) {
                builder = new AlertDialog.Builder(context);
                builder.setTitle(AppConstants.APP_NAME).setMessage(errorMessage).setCancelable(true)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialog = builder.create();
                if (null != alertDialog) {
                    alertDialog.show();
                }
            }
        }
    }
}
