/*
 * Shows a grid of overview sections for one Quote, which arrives as a Parcelable argument. Once
 * the activity is created, the quote's runtime subtype picks a numbered market config from
 * ConfigHelper, and setupAdapter builds a QuotePageAdapter from it. getSpanSize sets how many grid
 * columns each adapter view type covers, using the isTablet and useTwoColumns flags. Those flags
 * are refreshed in onCreate and onResume and set from the orientation in onConfigurationChanged.
 * Pull-to-refresh just reruns setupAdapter.
 */
package com.dalvolia.client.Fragments.quote;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageMarkets;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Commodity;
import com.dalvolia.client.Models.QuoteTypes.Currency;
import com.dalvolia.client.Models.QuoteTypes.Fund;
import com.dalvolia.client.Models.QuoteTypes.Index;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.adapters.QuotePageAdapter;
import com.dalvolia.client.analytics.ConfigHelper;
import com.dalvolia.client.analytics.GridLayoutFactory2;

public class QuoteOverview extends Fragment{

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Public field, assigned by QuoteOverview_ViewBinding.
     */
    @BindView(R.id.quote_overview_recycler)
    public RecyclerView quoteOverViewRecylerView;

    private QuotePageAdapter overviewAdapter;
    private Quote quote;
    private static String pagesTagKey = "quotePagesTag";
    private QuotePageMarkets pageMarkets;

    /**
     * Created in onCreateView, so setupAdapter must not run before the view exists.
     */
    private GridLayoutManager layoutManager;

    //Layout Flags
    private boolean useTwoColumns;
    /**
     * Read by getSpanSize; set in refreshLayoutFlags and updateLayoutFlags.
     */
    private boolean isTablet;

    public static Fragment newInstance(Quote quote) {
        QuoteOverview fragment = new QuoteOverview();
        Bundle args = new Bundle();
        args.putParcelable("quoteOverViewTag",quote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be any Quote subtype; onActivityCreated and getSpanSize branch on its runtime class.
        quote = getArguments().getParcelable("quoteOverViewTag");
        refreshLayoutFlags();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quote_overview_layout, container, false);
        ButterKnife.bind(this, view);
        layoutManager = new GridLayoutFactory2().getLayoutManager(getContext());
        quoteOverViewRecylerView.setLayoutManager(layoutManager);
        setupSwipeRefresh();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLayoutFlags();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Called only once the adapter exists, which happens after onActivityCreated.
        if(overviewAdapter != null) overviewAdapter.refreshKeyStats();
    }

    public void refreshLayoutFlags() {
        isTablet = DeviceUtils.isTablet(getActivity());
        // useTwoColumns follows DeviceUtils.isWideScreen here, but onConfigurationChanged later
        // sets it from orientation instead.
        useTwoColumns = DeviceUtils.isWideScreen(getActivity());
    }

    /**
     * Keeps the caller's column choice and only re-reads isTablet.
     */
    public void updateLayoutFlags(boolean useTwoColumns) {
        isTablet = DeviceUtils.isTablet(getActivity());
        this.useTwoColumns = useTwoColumns;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Switch used to assign different markets
        if (quote instanceof Stock) {
            // ETF stocks get config 7 and other stocks get config 2; the subtype test ignores case
            // and skips a null subtype.
            if(quote != null
                    && quote.getSubType() != null
                    && quote.getSubType().equalsIgnoreCase("Exchange Traded Fund")) {
                pageMarkets = new ConfigHelper(getContext()).getQuotePageMarkets(7);
            } else {
                pageMarkets = new ConfigHelper(getContext()).getQuotePageMarkets(2);
            }
        } else if (quote instanceof Fund) {
            pageMarkets = new ConfigHelper(getContext()).getQuotePageMarkets(6);
        } else if (quote instanceof Bond) {
            pageMarkets = new ConfigHelper(getContext()).getQuotePageMarkets(5);
        } else if (quote instanceof Currency) {
            pageMarkets = new ConfigHelper(getContext()).getQuotePageMarkets(4);
        } else if (quote instanceof Commodity) {
            pageMarkets = new ConfigHelper(getContext()).getQuotePageMarkets(3);
        } else if (quote instanceof Index) {
            pageMarkets = new ConfigHelper(getContext()).getQuotePageMarkets(1);
        } else {
            // Any other type, or a null quote (instanceof is false for null), falls back to config
            // 8.
            pageMarkets = new ConfigHelper(getContext()).getQuotePageMarkets(8);
        }
        setupAdapter();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // setupAdapter runs synchronously here, so the spinner is switched off within the
                // same call.
                setupAdapter();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void setupAdapter() {
        // The first call creates and attaches the adapter; later calls reuse it.
        if (overviewAdapter == null) {
            overviewAdapter = new QuotePageAdapter(this, pageMarkets, quote);
            quoteOverViewRecylerView.setAdapter(overviewAdapter);
        } else {
            // Reattaches the adapter if the RecyclerView holds a different one or none, then
            // redraws.
            if (quoteOverViewRecylerView.getAdapter() != overviewAdapter) {
                quoteOverViewRecylerView.setAdapter(overviewAdapter);
            }
            overviewAdapter.notifyDataSetChanged();
            layoutManager.requestLayout();
        }

        // Installed again on every call; the lookup reads the current flags and adapter each time.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return QuoteOverview.this.getSpanSize(position);
            }
        });
        layoutManager.requestLayout();
        overviewAdapter.notifyDataSetChanged();
    }

    public int getSpanSize(int position) {
        // The span depends on the adapter's view type at this position; the grid's total column
        // count comes from GridLayoutFactory2.
        switch (overviewAdapter.getItemViewType(position)) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
                //normal single column
                return 1;
            case 1:
            case 9:
                // On a tablet, a wide screen gives 2 and a narrow one gives 3; a phone always gets
                // 1.
                if (isTablet) {
                    return useTwoColumns ? 2 : 3;
                }
                return 1;
            case 6:
                // A Stock on a tablet gets 2 with two columns, or 1 otherwise; other types follow
                // the 2-or-3 rule.
                if(isTablet && this.quote instanceof Stock) {
                    return useTwoColumns ? 2 : 1;
                } else if(isTablet) {
                    return useTwoColumns ? 2 : 3;
                }
                return 1;
            case 7:
                if (isTablet) {
                    // && binds tighter, so this reads Fund || (Stock && not ETF). A Stock with a
                    // null subtype returns 2 here, because the constant-first equalsIgnoreCase
                    // treats null as unequal; only a non-null ETF Stock reaches the next test.
                    if(quote instanceof Fund || quote instanceof Stock && !"Exchange Traded Fund".equalsIgnoreCase(quote.getSubType())) {
                        return 2;
                    } else if(quote instanceof Stock && quote.getSubType().equalsIgnoreCase("Exchange Traded Fund")) {
                        return 1;
                    }
                    return useTwoColumns ? 2 : 3;
                }
                return 1;
            default:
                // Unknown view types return -1.
                return -1;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Set useTwoColumns according to screen orientation and update UI accordingly
        int orientation = getResources().getConfiguration().orientation;
        // Landscape turns two columns off and portrait turns them on; any other orientation keeps
        // the current value.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                useTwoColumns = false;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                useTwoColumns = true;
                break;
        }

        // No layout is requested here; the span lookup reads the new flags on the next layout
        // pass.
        updateLayoutFlags(useTwoColumns);
    }

}
