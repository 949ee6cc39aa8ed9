/*
 * Fills the symbol cell of a quote row with the ticker or short name and the full name, and marks
 * the header when alphabetical sorting is active. The constructor binds the three text views
 * through ButterKnife, and every method relies on that binding having succeeded. A flag records
 * whether the name is drawn in the red accent or in black.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

public class SymbolColumn {

    private Context context;

    private boolean highlighted = false;

    @BindView(R.id.txtWatchlistQuoteHeader)
    public TextView txtQuoteHeader;

    @BindView(R.id.txtSymbolID)
    public TextView txtSymbolID;

    @BindView(R.id.txtSymbolName)
    public TextView txtSymbolName;

    /**
     * Binding must come first because the typeface calls dereference the bound fields; the
     * bindings are required, so a layout missing any of these ids fails here.
     */
    public SymbolColumn(View view) {
        ButterKnife.bind(this, view);
        context = view.getContext();
        Typeface font = Typeface.SANS_SERIF;
        txtQuoteHeader.setTypeface(font);
        txtSymbolName.setTypeface(font);
    }

    public void highlight() {
        highlighted = true;
        txtSymbolName.setTextColor(context.getResources().getColor(R.color.quotes_markets_red));
    }

    public void unhighlight() {
        highlighted = false;
        txtSymbolName.setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Makes no null checks, since the header is a required binding; only id[0] is used as text.
     */
    public void setHeader(boolean displayed, int... id) {
        if (displayed) {
            if (id.length > 0) {
                txtQuoteHeader.setText(id[0]);
            }
            txtQuoteHeader.setVisibility(View.VISIBLE);
        } else {
            txtQuoteHeader.setVisibility(View.GONE);

        }
    }

    /**
     * Stocks show their symbol and other quote types their short name; a null or empty value
     * leaves any earlier text in place rather than clearing it.
     */
    public void bindSymbol(MarketQuote item) {
        if (item instanceof Stock) {
            String symbol = item.getSymbol();
            if (symbol != null && !symbol.isEmpty()) {
                txtSymbolID.setText(symbol);
            }
        } else if (item != null && item.getShortName() != null) {
            String shortName = item.getShortName();
            if (shortName != null && !shortName.isEmpty()) {
                txtSymbolID.setText(item.getShortName());
            }
        }

        // A null item skips both branches above and leaves the name text unchanged.
        String name = item != null ? item.getName() : null;
        if (name != null && !name.isEmpty()) {
            txtSymbolName.setText(name);
        }
    }

    /**
     * Highlights the header only for the "azSorting" key; the direction comes from the shared
     * "ASCENDING" preference, which defaults to true, so with no stored value an active A-Z sort
     * shows the up arrow.
     */
    public void applySorting(String sortSelection) {

        if (sortSelection != null && sortSelection.equals("azSorting")) {
            txtQuoteHeader.setTextColor(AppDataManager.getColorCompat(context, R.color.black_highlight));
        } else {
            txtQuoteHeader.setTextColor(AppDataManager.getColorCompat(context, R.color.black_nonhighlight));
        }

        boolean ascending = SharedPreferenceHelper.getInstance().getBoolean("ASCENDING", true);

        Drawable arrowUp = context.getResources().getDrawable(R.drawable.ic_arrow_upward_black_16dp);
        Drawable arrowDown = context.getResources().getDrawable(R.drawable.ic_arrow_downward_black_24px);

        arrowUp.setAlpha(221);
        arrowDown.setAlpha(221);

        if (sortSelection != null && sortSelection.equals("azSorting") && ascending) {
            txtQuoteHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_upward_black_16dp, 0, 0, 0);
        } else if (sortSelection != null && sortSelection.equals("azSorting") && !ascending) {
            txtQuoteHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_downward_black_24px, 0, 0, 0);
        } else {
            // Any other selection, including null, removes the arrow so the header loses a stale
            // indicator.
            txtQuoteHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
