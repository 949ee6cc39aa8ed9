/*
 * Builds a one-line status string from a quote's price timestamp, currency code, real-time flag
 * and source, joined with " | ", and shows it in a sans-serif text view. All of this happens in
 * the constructor, and bindCard does nothing.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;

public class TickerViewHolder extends QuoteViewHolder {

    private static String TAG = "TickerViewHolder";

    /**
     * Must be non-null, because the constructor dereferences it without a check.
     */
    private Quote quote;

    @BindView(R.id.tickerView)
    public TextView tickerView;

    private String tickerText;

    public TickerViewHolder(View v, Quote quote) {
        super(v);
        this.quote = quote;
        ButterKnife.bind(this, v);

        tickerText = "";

        if (this.quote.getLatestPriceTimeStamp() != null) {
            tickerText += this.quote.getLatestPriceTimeStamp();
        }

        // Example: timestamp "4:00 PM", currency "USD", not real time and source "X" give "4:00 PM
        // | USD | " followed by the delayed string and " | Source: X". With no timestamp the
        // currency starts the text without a separator, and with neither field the text begins
        // with " | ".
        if (this.quote.getCurrencyCode() != null && this.quote.getLatestPriceTimeStamp() != null) {
            tickerText += " | " + this.quote.getCurrencyCode();
        } else if (this.quote.getCurrencyCode() != null && !this.quote.getCurrencyCode().isEmpty()) {
            tickerText += this.quote.getCurrencyCode();
        }

        if (this.quote.isRealTime()) {
            tickerText += " | " + v.getContext().getResources().getString(R.string.real_time_stock_quote);
        } else {
            tickerText += " | " + v.getContext().getResources().getString(R.string.data_is_delayed);
        }

        if (this.quote.getSource() != null && !this.quote.getSource().isEmpty()) {
            tickerText += " | " + "Source: " + this.quote.getSource();
        }

        if (tickerView != null)
            tickerView.setTypeface(Typeface.SANS_SERIF);

        tickerView.setText(tickerText);
    }

    @Override
    public void bindCard(QuotePageCard quotePageCard) {

    }
}
