/*
 * Fills the fair-value cell of a quote row with the quote's fair-value spread and controls the
 * cell's sans-serif header.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.R;

public class FairValueColumn {
    private Context context;

    public TextView header;
    public TextView value;

    /**
     * Both views are looked up by id, so either may be null when the layout lacks it; later
     * methods check for this before use.
     */
    public FairValueColumn(View view) {
        ButterKnife.bind(this, view);

        value = view.findViewById(R.id.txtFairValue);
        header = view.findViewById(R.id.txtFairValueHeader);
        context = view.getContext();
        if (header != null) {
            Typeface font = Typeface.SANS_SERIF;
            header.setTypeface(font);
        }
    }

    /**
     * Acts only if both views exist; only the first id, a string resource, becomes the header
     * text.
     */
    public void setHeaderVisibility(boolean displayed, int... id) {
        if (header == null || value == null) return;
        if (displayed) {
            if (id.length > 0) {
                header.setText(id[0]);
            }
            header.setVisibility(View.VISIBLE);
        } else {
            if (header != null) {
                header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The quote must be non-null, even though the view is checked.
     */
    public void bindFairValue(MarketQuote quote) {
        if (value != null) {
            value.setText(quote.getFvSpread());
        }
    }
}
