/*
 * Fills the quote toolbar with a quote's name, symbol, price and change, and colors the change by
 * its direction; showTitleOnly instead hides the symbol group so that only the title is left.
 * bindView must run before either call so that the views exist.
 */
package com.dalvolia.client.Presenters;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;

/**
 * Draws the content of the quote toolbar.
 */

public class QuoteToolbarPresenter implements Layoutable {

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.txtSymbolGroup)
    RelativeLayout txtSymbolGroup;

    @BindView(R.id.txtSymbol)
    TextView txtSymbol;

    @BindView(R.id.txtLatestPrice)
    TextView txtLatestPrice;

    @BindView(R.id.txtPctChange)
    TextView txtPctChange;

    private MarketQuote quote;

    @Override
    public void bindView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.quote_toolbar;
    }

    /**
     * Updates all content to reflect the quote.
     *
     * @param quote The quote data for all fields
     */
    public void setQuote(MarketQuote quote) {
        this.quote = quote;

        // A null quote is stored, but the views keep showing whatever they held before.
        if (quote == null) {
            return;
        }

        Class marketQuoteClass = quote.getClass();

        txtTitle.setText(quote.getName());
        txtTitle.setTypeface(Typeface.SANS_SERIF);

        txtSymbol.setText(quote.getSymbol());
        txtSymbol.setTypeface(Typeface.SANS_SERIF);

        txtLatestPrice.setText(quote.getLatestPrice());
        txtLatestPrice.setTypeface(Typeface.SANS_SERIF);

        // Bonds show the change instead of the percent change.
        if (marketQuoteClass == Bond.class) {
            txtPctChange.setText(quote.getChange());
        } else {
            txtPctChange.setText(quote.getChangePercent());
        }

        txtPctChange.setTypeface(Typeface.SANS_SERIF);

        // changeType must be non-null; matching ignores case, and any value other than up or down
        // gets the markets_unchanged color.
        String changeType = quote.getChangeType();
        if (changeType.equalsIgnoreCase("UP")) {
            txtPctChange.setTextColor(AppDataManager.getColorCompat(txtPctChange.getContext(), R.color.quotes_markets_green));
        } else if (changeType.equalsIgnoreCase("DOWN")) {
            txtPctChange.setTextColor(AppDataManager.getColorCompat(txtPctChange.getContext(), R.color.quotes_markets_red));
        } else {
            txtPctChange.setTextColor(AppDataManager.getColorCompat(txtPctChange.getContext(), R.color.markets_unchanged));
        }
    }

    public void showTitleOnly() {
        txtTitle.setVisibility(View.VISIBLE);
        // GONE removes the symbol group from the layout as well as hiding it, so it takes up no
        // space.
        txtSymbolGroup.setVisibility(View.GONE);
    }
}
