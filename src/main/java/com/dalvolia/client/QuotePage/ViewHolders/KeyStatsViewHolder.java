/*
 * Fills a quote-page card with key statistics whose labels and values depend on the kind of quote
 * shown. For non-fund quotes the constructor fills every row straight from the quote, and a
 * Handler timer later re-requests the quote by issue id; quoteObserver stores each result through
 * handleQuote and refills the rows when the request completes. For funds, a high/low request runs
 * first, and its completion starts a company-profile request; only when that second request
 * completes are the rows filled from both results. The refreshing flag and refreshIntervalMs are
 * shared by the timer runnable, startRefresh, pauseRefresh and handleQuote.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.CompanyProfile;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteHighLow;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Commodity;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;
import com.dalvolia.client.Models.QuoteTypes.Fund;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.CompanyProfileService;
import com.dalvolia.client.Services.DataService.FundHighLowRequest;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.DeviceUtils;

import rx.Observer;

public class KeyStatsViewHolder extends QuoteViewHolder {

    /**
     * Tag for the two error logs written when a fund high/low or company-profile request fails.
     */
    private static String LOG_TAG = "KeyStatsViewHolder";

    @BindView(R.id.quote_page_title)
    public TextView titleView;

    @BindView(R.id.keyStatsCardView)
    public CardView keyStatsCard;

    /**
     * Each row is a ViewGroup holding a key TextView and a value TextView with the shared ids
     * quote_page_card_key and quote_page_card_value. The row names follow the stock layout, but
     * bond and fund quotes reuse the same rows for other figures (for example, volumeView shows
     * "Yield High Today" for a bond and "Category" for a fund).
     */
    @BindView(R.id.volume_view)
    public ViewGroup volumeView;

    @BindView(R.id.ext_hrs_view)
    public ViewGroup extHrsView;

    @BindView(R.id.high_today_view)
    public ViewGroup highTodayView;

    @BindView(R.id.low_today_view)
    public ViewGroup lowTodayView;

    @BindView(R.id.ten_day_avg_vol_view)
    public ViewGroup tenDayAvgVolView;

    @BindView(R.id.market_cap_view)
    public ViewGroup marketCapView;

    @BindView(R.id.shares_outstanding_view)
    public ViewGroup sharesOutStandingView;

    @BindView(R.id.dividend_view)
    public ViewGroup dividendView;

    @BindView(R.id.dividend_yield_view)
    public ViewGroup dividendYieldView;

    @BindView(R.id.beta_view)
    public ViewGroup betaView;

    /**
     * From here to styleView, bindQuoteField always hides these rows, so only bindFundField ever
     * puts text in them.
     */
    @BindView(R.id.min_ira_view)
    public ViewGroup minIRAView;

    @BindView(R.id.portfolio_view)
    public ViewGroup portfolioView;

    @BindView(R.id.fiftytwo_wk_high_view)
    public ViewGroup fiftytwoHighWeekView;

    @BindView(R.id.fiftytwo_wk_low_view)
    public ViewGroup fiftytwoLowWeekView;

    /**
     * The two top-sector rows work as a pair for funds: the first shows the sector type with a
     * label, and the second shows that sector's value under an empty label.
     */
    @BindView(R.id.top_sector_view)
    public ViewGroup topSectorView;
    @BindView(R.id.top_sector_view2)
    public ViewGroup topSectorView2;

    @BindView(R.id.style_view)
    public ViewGroup styleView;

    /**
     * Delay between refresh ticks, starting at 10000 ms (10 s). handleQuote raises it to 120000 ms
     * (2 min) for non-streamable quotes and nothing lowers it again. startRefresh reads it each
     * time it posts, so a change takes effect from the next tick.
     */
    private int refreshIntervalMs = 10000;
    /**
     * The runnable posts its next tick only while this is true, so clearing it in pauseRefresh
     * ends the chain even if a tick is already running.
     */
    private boolean refreshing = false;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * holder, so ticks, and therefore the refresh requests, start on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each tick first sends a request for the current quote and only then schedules the next tick.
     * The request result does not affect rescheduling, so ticks keep coming whether or not
     * requests succeed.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // handleQuote stores whatever onNext delivers, including null. In that case ticks keep
            // being scheduled but no request goes out.
            if (quote != null) {
                // Results arrive in quoteObserver, which replaces quote and refills the rows when
                // the request completes.
                ServiceRunner.getInstance().executeAsync(new QuoteRequest<Quote>(true, quote.getIssueID())
                ).subscribe(quoteObserver);
            }
            if (refreshing) {
                startRefresh();
            }
        }
    };
    /**
     * Current quote, first set from the constructor argument and then replaced on every refresh
     * through handleQuote.
     */
    private Quote quote;
    /**
     * Fund-only data, set by the high/low request's onNext before loadCompanyProfile runs.
     * bindFundField does nothing for a row while this is null.
     */
    private QuoteHighLow quoteHighLow;
    /**
     * Fund-only data, set by the profile request's onNext before that request's onCompleted fills
     * the rows.
     */
    private CompanyProfile companyProfile;

    /**
     * The order matters: quote must be set before the type checks below, and ButterKnife.bind must
     * run before applyCardMargins or any binding touches a view field.
     */
    public KeyStatsViewHolder(View itemView,Quote q) {
        super(itemView);

        quote = q;

        ButterKnife.bind(this, itemView);
        // On phones, the condition calls getType on q when q is neither a Bond nor a Commodity, so
        // q must not be null there. Bonds, commodities and quotes of type "PRE_MKT" get explicit
        // card margins, and tablets keep the layout's own margins.
        if(!DeviceUtils.isTablet(itemView.getContext())) {
            if(quote instanceof Bond || quote instanceof Commodity || (quote.getType() != null && quote.getType().equals("PRE_MKT"))) {
                applyCardMargins(itemView);
            }
        }

        // Funds take two chained requests. onNext stores the high/low data, and onCompleted starts
        // the profile load, so quoteHighLow is in place before any fund row is filled. If this
        // request fails, only a log line is written and the profile is never requested, so the
        // fund rows keep their layout state.
        if(quote instanceof Fund) {
            ServiceRunner.getInstance().executeAsync(new FundHighLowRequest<QuoteHighLow>(quote, "fund")
            ).subscribe(new Observer<QuoteHighLow>() {
                @Override
                public void onCompleted() {
                    loadCompanyProfile();
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(LOG_TAG, "onError: " + e.getMessage());
                }

                @Override
                public void onNext(QuoteHighLow quoteHighLow) {
                    handleQuoteHighLow(quoteHighLow);
                }
            });

        } else {
            // Non-fund quotes are shown at once from the quote passed in. All seventeen rows go
            // through bindQuoteField, which decides per row whether to show text or hide the row.
            bindQuoteField(volumeView, quote);
            bindQuoteField(extHrsView, quote);
            bindQuoteField(highTodayView, quote);
            bindQuoteField(lowTodayView, quote);
            bindQuoteField(tenDayAvgVolView, quote);
            bindQuoteField(marketCapView, quote);
            bindQuoteField(sharesOutStandingView, quote);
            bindQuoteField(dividendView, quote);
            bindQuoteField(dividendYieldView, quote);
            bindQuoteField(betaView, quote);
            bindQuoteField(minIRAView, quote);
            bindQuoteField(portfolioView, quote);
            bindQuoteField(fiftytwoHighWeekView, quote);
            bindQuoteField(fiftytwoLowWeekView, quote);
            bindQuoteField(topSectorView, quote);
            bindQuoteField(topSectorView2, quote);
            bindQuoteField(styleView, quote);
        }

        // The timer runs for every quote type, funds included. The first tick fires after
        // refreshIntervalMs (10 s at this point).
        startRefresh();
    }

    public void handleQuoteHighLow(QuoteHighLow quoteHighLow) {
        this.quoteHighLow = quoteHighLow;
    }

    // Non-streamable quotes are refreshed less often
    public void handleQuote(Quote quote) {
        // Stored even when null; quoteObserver's onCompleted then reads this field to refill the
        // rows.
        this.quote = quote;
        // Comparing with "0".equals is null-safe, so a missing streamable value leaves the
        // interval unchanged. Once a "0" is seen, the 120000 ms interval stays for the life of the
        // holder.
        if(quote != null && "0".equals(quote.getStreamable())) {
            if(refreshIntervalMs != 120000) {
                refreshIntervalMs = 120000;
            }
        }
    }

    /**
     * Requests the profile for the current quote. Its onCompleted fills every row for funds, using
     * both quoteHighLow and companyProfile as stored by the two onNext handlers.
     */
    private void loadCompanyProfile() {
        ServiceRunner.getInstance().executeAsync(new CompanyProfileService<CompanyProfile>(quote)
        ).subscribe(new Observer<CompanyProfile>() {
            @Override
            public void onCompleted() {
                // bindFundField checks only the high/low argument for null and calls the profile's
                // getters directly, so filling a row relies on onNext having delivered a profile
                // first.
                bindFundField(volumeView, quoteHighLow, companyProfile);
                bindFundField(extHrsView, quoteHighLow, companyProfile);
                bindFundField(highTodayView, quoteHighLow, companyProfile);
                bindFundField(lowTodayView, quoteHighLow, companyProfile);
                bindFundField(tenDayAvgVolView, quoteHighLow, companyProfile);
                bindFundField(marketCapView, quoteHighLow, companyProfile);
                bindFundField(sharesOutStandingView, quoteHighLow, companyProfile);
                bindFundField(dividendView, quoteHighLow, companyProfile);
                bindFundField(dividendYieldView, quoteHighLow, companyProfile);
                bindFundField(betaView, quoteHighLow, companyProfile);
                bindFundField(minIRAView, quoteHighLow, companyProfile);
                bindFundField(portfolioView, quoteHighLow, companyProfile);
                bindFundField(fiftytwoHighWeekView, quoteHighLow, companyProfile);
                bindFundField(fiftytwoLowWeekView, quoteHighLow, companyProfile);
                bindFundField(topSectorView, quoteHighLow, companyProfile);
                bindFundField(topSectorView2, quoteHighLow, companyProfile);
                bindFundField(styleView, quoteHighLow, companyProfile);
            }

            @Override
            public void onError(Throwable e) {
                // On failure no fund row is filled; the card keeps the state its layout gave it.
                Log.e(LOG_TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onNext(CompanyProfile companyProfile) {
                handleCompanyProfile(companyProfile);
            }
        });
    }

    public void handleCompanyProfile(CompanyProfile companyProfile) {
        this.companyProfile = companyProfile;
    }

    /**
     * Handles the periodic quote refreshes sent by refreshRunnable. onNext replaces the stored
     * quote, and onCompleted refills the rows from that stored value.
     */
    private Observer<Quote> quoteObserver = new Observer<Quote>() {
        @Override
        public void onCompleted() {
            // Funds are skipped because bindQuoteField would hide their fund-only rows and
            // overwrite their fund labels with stock labels. Their rows are filled once, from the
            // high/low and profile data.
            if(!(quote instanceof Fund)) {
                bindQuoteField(volumeView, quote);
                bindQuoteField(extHrsView, quote);
                bindQuoteField(highTodayView, quote);
                bindQuoteField(lowTodayView, quote);
                bindQuoteField(tenDayAvgVolView, quote);
                bindQuoteField(marketCapView, quote);
                bindQuoteField(sharesOutStandingView, quote);
                bindQuoteField(dividendView, quote);
                bindQuoteField(dividendYieldView, quote);
                bindQuoteField(betaView, quote);
                bindQuoteField(minIRAView, quote);
                bindQuoteField(portfolioView, quote);
                bindQuoteField(fiftytwoHighWeekView, quote);
                bindQuoteField(fiftytwoLowWeekView, quote);
                bindQuoteField(topSectorView, quote);
                bindQuoteField(topSectorView2, quote);
                bindQuoteField(styleView, quote);
            }
        }

        // A failed refresh is ignored: the previous values stay on screen and the next tick still
        // fires.
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Quote quote) {
            handleQuote(quote);
        }
    };

    /**
     * Fills one row from a non-fund quote, choosing its label and value by the row's id and by
     * whether the quote is a Bond, Stock or Commodity, or has type "PRE_MKT". A null quote leaves
     * the row exactly as it was.
     */
    private void bindQuoteField(ViewGroup viewGroup, Quote quote) {
        if(quote == null) {
            return;
        }
        // Making the row visible first lets a row that was hidden by an earlier empty value
        // reappear once the refreshed quote has it. Each branch below hides the row again when its
        // value is null or empty.
        viewGroup.setVisibility(View.VISIBLE);
        TextView key = (TextView)viewGroup.findViewById(R.id.quote_page_card_key);
        TextView value = (TextView)viewGroup.findViewById(R.id.quote_page_card_value);

        if(key != null) {
            key.setTypeface(Typeface.SERIF);
        }
        if(value != null) {
            value.setTypeface(Typeface.SERIF);
        }

        // Every case follows the same rule: show the value when it is non-null and non-empty,
        // otherwise hide the row. Only the label and the getter change between cases.
        switch (viewGroup.getId()) {
            // For a bond this row carries the yield high. For example, a bond whose getHigh
            // returns "4.5" shows "Yield High Today" with "4.5", while a stock with an empty
            // volume has this row hidden.
            case R.id.volume_view:
                if(quote instanceof Bond) {
                    if(quote.getHigh() != null && !quote.getHigh().isEmpty()) {
                        key.setText("Yield High Today");
                        value.setText(quote.getHigh());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    if(quote.getVolume() != null && !quote.getVolume().isEmpty()) {
                        key.setText("Volume");
                        value.setText(quote.getVolume());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ext_hrs_view:
                // Only stocks have an extended-hours row, and it shows only when
                // isShowExpandedHours is true and the extended quote has a volume. Because
                // isShowExpandedHours is tested first, the extended quote's volume is read only
                // when that flag is true.
                if(quote instanceof Stock) {
                    Stock stock = (Stock)quote;
                    ExtendedMarketQuote eq = stock.getExtendedMarketQuote();
                    if(quote.isShowExpandedHours() && eq.getVolume() != null && !eq.getVolume().isEmpty()) {
                        key.setText("Ext Hours Volume");
                        value.setText(eq.getVolume());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.high_today_view:
                // Bond rows are shifted by one from the stock meanings: this "high" row shows the
                // yield low, and the "low" row below it shows the coupon.
                if(quote instanceof Bond) {
                    if(quote.getLow() != null && !quote.getLow().isEmpty()) {
                        key.setText("Yield Low Today");
                        value.setText(quote.getLow());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    if(quote.getHigh() != null && !quote.getHigh().isEmpty()) {
                        key.setText("High Today");
                        value.setText(quote.getHigh());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.low_today_view:
                if(quote instanceof Bond) {
                    if(quote.getCoupon() != null && !quote.getCoupon().isEmpty()) {
                        key.setText("Coupon");
                        value.setText(quote.getCoupon());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    if(quote.getLow() != null && !quote.getLow().isEmpty()) {
                        key.setText("Low Today");
                        value.setText(quote.getLow());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ten_day_avg_vol_view:
                // Three-way choice: bonds show maturity; commodities and "PRE_MKT" quotes (the
                // same condition the constructor uses for margins) show open interest; everything
                // else shows the 10-day average volume.
                if(quote instanceof Bond) {
                    if(quote.getMaturity() != null && !quote.getMaturity().isEmpty()) {
                        key.setText("Maturity");
                        value.setText(quote.getMaturity());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else if((quote != null && quote instanceof Commodity) || (quote.getType() != null && quote.getType().equals("PRE_MKT"))) {
                    if(quote.getOpenInterest() != null && !quote.getOpenInterest().isEmpty()) {
                        key.setText("Open Interest");
                        value.setText(quote.getOpenInterest());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    if(quote.getTenDayAvgVol() != null && !quote.getTenDayAvgVol().isEmpty()) {
                        key.setText("10-Day Avg Volume");
                        value.setText(quote.getTenDayAvgVol());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }

                break;
            // Bonds show their last price here, commodities and "PRE_MKT" quotes show an
            // expiration date, and other quotes show market cap.
            case R.id.market_cap_view:
                if(quote instanceof Bond) {
                    if(quote.getBondLastPrice() != null && !quote.getBondLastPrice().isEmpty()) {
                        key.setText("Price");
                        value.setText(quote.getBondLastPrice());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else if((quote != null && quote instanceof Commodity) || (quote.getType() != null && quote.getType().equals("PRE_MKT"))) {
                    if(quote.getExpirationDate() != null && !quote.getExpirationDate().isEmpty()) {
                        key.setText("Expiration Date");
                        value.setText(quote.getExpirationDate());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    if(quote.getMarketCapView() != null && !quote.getMarketCapView().isEmpty()) {
                        key.setText("Market Cap");
                        value.setText(quote.getMarketCapView());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.shares_outstanding_view:
                // Only the percentage decides visibility; the absolute change is joined in as
                // returned. For example, a change of "-0.25" and a percentage of "0.3%" display as
                // "-0.25 ( 0.3% )".
                if(quote instanceof Bond) {
                    if(quote.getBondChangePercentagePrice() != null && !quote.getBondChangePercentagePrice().isEmpty()) {
                        key.setText("Price Change");
                        value.setText(quote.getBondChangePrice() + " ( " + quote.getBondChangePercentagePrice() + " )");
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    if(quote.getSharesOutView() != null && !quote.getSharesOutView().isEmpty()) {
                        key.setText("Shares Outstanding");
                        value.setText(quote.getSharesOutView());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.dividend_view:
                // The bond's price high and price low take the two dividend rows.
                if(quote instanceof Bond) {
                    if(quote.getBondHighPrice() != null && !quote.getBondHighPrice().isEmpty()) {
                        key.setText("Price High Today");
                        value.setText(quote.getBondHighPrice());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    if(quote.getDividend() != null && !quote.getDividend().isEmpty()) {
                        key.setText("Dividend");
                        value.setText(quote.getDividend());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.dividend_yield_view:
                if(quote instanceof Bond) {
                    if(quote.getBondLowPrice() != null && !quote.getBondLowPrice().isEmpty()) {
                        key.setText("Price Low Today");
                        value.setText(quote.getBondLowPrice());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                } else {
                    if(quote.getDividendyield() != null && !quote.getDividendyield().isEmpty()) {
                        key.setText("Dividend Yield");
                        value.setText(quote.getDividendyield());
                    } else {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.beta_view:
                // Beta has no type branch, so it shows for bonds and commodities too whenever a
                // value is present.
                if(quote.getBeta() != null && !quote.getBeta().isEmpty()) {
                    key.setText("Beta");
                    value.setText(quote.getBeta());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            // Fund specific stuff below
            case R.id.min_ira_view:
                // The fund-only rows are hidden for every non-fund quote, including after each
                // refresh.
                viewGroup.setVisibility(View.GONE);
                break;
            case R.id.portfolio_view:
                viewGroup.setVisibility(View.GONE);
                break;
            case R.id.fiftytwo_wk_high_view:
                viewGroup.setVisibility(View.GONE);
                break;
            case R.id.fiftytwo_wk_low_view:
                viewGroup.setVisibility(View.GONE);
                break;
            case R.id.top_sector_view:
                viewGroup.setVisibility(View.GONE);
                break;
            case R.id.top_sector_view2:
                viewGroup.setVisibility(View.GONE);
                break;
            case R.id.style_view:
                viewGroup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills one row for a fund. Category, fund family, expense ratio, loads, dividend yield,
     * turnover, top sector and style come from the profile; net assets, minimum investments and
     * 52-week figures come from the high/low data. Nothing in this method sets VISIBLE, so a row
     * keeps its existing visibility unless its value is empty, in which case it is hidden.
     */
    private void bindFundField(ViewGroup viewGroup, QuoteHighLow quote, CompanyProfile profile) {
        if(quote == null) {
            return;
        }
        TextView key = (TextView)viewGroup.findViewById(R.id.quote_page_card_key);
        TextView value = (TextView)viewGroup.findViewById(R.id.quote_page_card_value);

        if(key != null) {
            key.setTypeface(Typeface.SERIF);
        }
        if(value != null) {
            value.setTypeface(Typeface.SERIF);
        }

        switch (viewGroup.getId()) {
            case R.id.volume_view:
                if(profile.getCategory() != null && !profile.getCategory().isEmpty()) {
                    key.setText("Category");
                    value.setText(profile.getCategory());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            // Funds have no extended-hours figure, so this row is always hidden for them.
            case R.id.ext_hrs_view:
                viewGroup.setVisibility(View.GONE);
                break;
            case R.id.high_today_view:
                if(profile.getFundFamily() != null && !profile.getFundFamily().isEmpty()) {
                    key.setText("Fund Family");
                    value.setText(profile.getFundFamily());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.low_today_view:
                if(quote.getNetAssets() != null && !quote.getNetAssets().isEmpty()) {
                    key.setText("Net Assets");
                    value.setText(quote.getNetAssets());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ten_day_avg_vol_view:
                if(profile.getTotalExpRatio() != null && !profile.getTotalExpRatio().isEmpty()) {
                    key.setText("Expense Ratio %");
                    value.setText(profile.getTotalExpRatio());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.market_cap_view:
                if(profile.getFrontEndLoad() != null && !profile.getFrontEndLoad().isEmpty()) {
                    key.setText("Front End Load %");
                    value.setText(profile.getFrontEndLoad());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.shares_outstanding_view:
                if(profile.getDeferredLoad() != null && !profile.getDeferredLoad().isEmpty()) {
                    key.setText("Deferred Load %");
                    value.setText(profile.getDeferredLoad());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.dividend_view:
                if(profile.getDivYield() != null && !profile.getDivYield().isEmpty()) {
                    key.setText("Dividend Yield");
                    value.setText(profile.getDivYield());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            // The stock "dividend yield" row holds the fund's minimum initial investment, and the
            // beta row below holds the minimum subsequent investment.
            case R.id.dividend_yield_view:
                if(quote.getMinIntInvest() != null && !quote.getMinIntInvest().isEmpty()) {
                    key.setText("Min Initial Invest");
                    value.setText(quote.getMinIntInvest());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.beta_view:
                if(quote.getMinSBQInvest() != null && !quote.getMinSBQInvest().isEmpty()) {
                    key.setText("Min Sub Invest");
                    value.setText(quote.getMinSBQInvest());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.min_ira_view:
                if(quote.getMinIntIRA() != null && !quote.getMinIntIRA().isEmpty()) {
                    key.setText("Min IRA");
                    value.setText(quote.getMinIntIRA());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.portfolio_view:
                if(profile.getPortTurnOver() != null && !profile.getPortTurnOver().isEmpty()) {
                    key.setText("Portfolio Turnover");
                    value.setText(profile.getPortTurnOver());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.fiftytwo_wk_high_view:
                if(quote.getFund52WkHigh() != null && !quote.getFund52WkHigh().isEmpty()) {
                    key.setText("52 Week High");
                    value.setText(quote.getFund52WkHigh());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.fiftytwo_wk_low_view:
                if(quote.getFund52WkLow() != null && !quote.getFund52WkLow().isEmpty()) {
                    key.setText("52 Week Low");
                    value.setText(quote.getFund52WkLow());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.top_sector_view:
                // The visibility test uses getTopSector for null and getTopSectorType for
                // emptiness; the text shown is the type.
                if(profile.getTopSector() != null && !profile.getTopSectorType().isEmpty()) {
                    key.setText("Top Sector Held");
                    value.setText(profile.getTopSectorType());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.top_sector_view2:
                // Uses the same test as the row above, so the two rows appear or hide together.
                // The empty key makes this row read as the second line of "Top Sector Held",
                // showing the value looked up for that sector type.
                if(profile.getTopSector() != null && !profile.getTopSectorType().isEmpty()) {
                    key.setText("");
                    value.setText(profile.getTopSectorValue(profile.getTopSectorType()));
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.style_view:
                if(profile.getStyle() != null && !profile.getStyle().isEmpty()) {
                    key.setText("Style");
                    value.setText(profile.getStyle());
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Only the title comes from the card model; a null card leaves the title unchanged, and the
     * statistics rows are filled by the quote and fund requests instead.
     */
    @Override
    public void bindCard(QuotePageCard card) {
        if(card != null) {
            titleView.setText(card.getCardTitle());
        }
    }

    /**
     * Replaces the card's layout params with full width, wrapped height and margins given as left,
     * top, right, bottom: side margin, chicklet margin, side margin and quote-page bottom margin,
     * each converted to pixels.
     */
    private void applyCardMargins(View itemView) {
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.chicklet_margin),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_page_margin_bottom));
        keyStatsCard.setLayoutParams(cardParams);
    }

    /**
     * Clears the flag and drops any pending tick, so no further requests are sent. A request
     * already in flight still delivers to quoteObserver and refills the rows.
     */
    public void pauseRefresh() {
        refreshing = false;
        if(handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Each call posts one more delayed tick without removing a pending one, so calling it while
     * the chain is already running adds a second chain. The constructor already calls it once, so
     * later calls are meant to follow pauseRefresh.
     */
    public void startRefresh() {
        refreshing = true;
        if(handler != null) {
            handler.postDelayed(refreshRunnable, refreshIntervalMs);
        }
    }
}
