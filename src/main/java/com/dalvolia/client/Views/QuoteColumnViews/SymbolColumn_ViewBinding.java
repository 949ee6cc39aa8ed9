/*
 * Connects a SymbolColumn's three text views to the row layout by id and clears them again on
 * unbind. Each lookup is required, so a missing or wrongly typed view fails during construction
 * with the field name in the message.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class SymbolColumn_ViewBinding implements Unbinder {
    private SymbolColumn target;

    public SymbolColumn_ViewBinding(SymbolColumn target, View source) {
        this.target = target;

        target.txtQuoteHeader = Utils.findRequiredViewAsType(source, R.id.txtWatchlistQuoteHeader, "field 'txtQuoteHeader'", TextView.class);
        target.txtSymbolID = Utils.findRequiredViewAsType(source, R.id.txtSymbolID, "field 'txtSymbolID'", TextView.class);
        target.txtSymbolName = Utils.findRequiredViewAsType(source, R.id.txtSymbolName, "field 'txtSymbolName'", TextView.class);
    }

    @Override
    public void unbind() {
        SymbolColumn target = this.target;
        // Unbinding a second time throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtQuoteHeader = null;
        target.txtSymbolID = null;
        target.txtSymbolName = null;
    }
}
