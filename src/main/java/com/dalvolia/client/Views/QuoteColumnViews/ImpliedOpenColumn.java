/*
 * Shows a quote's implied-open change as "change (percent)" in a row cell, coloured red, green or
 * neutral by the percent text, next to a sans-serif header that can be shown or hidden.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;

public class ImpliedOpenColumn {
    private Context context;

    public TextView header;

    public TextView value;

    public ImpliedOpenColumn(View view) {
        ButterKnife.bind(this, view);
        value = view.findViewById(R.id.txtImpliedOpen);
        header = view.findViewById(R.id.txtImpliedOpenHeader);
        context = view.getContext();
        if (header != null) {
            Typeface font = Typeface.SANS_SERIF;
            header.setTypeface(font);
        }
    }

    /**
     * Makes no change unless both header and value exist; only id[0] is applied as text.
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
     * A null percent skips the whole update, so the cell keeps any earlier text and colour; for
     * example, change "1.25" with percent "0.8%" renders as "1.25 (0.8%)" in green.
     */
    public void bindImpliedOpen(MarketQuote quote) {
        if (quote.getFvChangePercent() != null) {
            setChangeColor(quote.getFvChangePercent());
            if (value != null) {
                value.setText(quote.getFvChange() + " (" + quote.getFvChangePercent() + ")");
            }
        }
    }

    /**
     * Picks the colour from the text alone: any minus sign gives red, only the exact string "0.0%"
     * gives the unchanged colour, and anything else gives green, so "0%" or "0.00%" shows green.
     */
    private void setChangeColor(String changePercent) {
        if (value != null) {
            int color;
            if ( changePercent.contains("-") ) {
                color =  AppDataManager.getColorCompat(context, R.color.markets_red);
            } else {
                if (changePercent.equals("0.0%")) {
                    color = AppDataManager.getColorCompat(context, R.color.markets_unchanged);
                } else {
                    color = AppDataManager.getColorCompat(context, R.color.markets_green);
                }
            }
            value.setTextColor(color);
        }
    }
}
