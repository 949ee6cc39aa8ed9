/*
 * Connects EventsViewHolder's eight @BindView fields to views in the given root. The constructor
 * looks each one up by id, checks its type and stores it, and unbind sets them all back to null. A
 * missing view or a view of the wrong class makes the lookup throw with the quoted field
 * description in its message, so the layout has to contain every id.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class EventsViewHolder_ViewBinding implements Unbinder
{
    /**
     * Null once unbind has run, which is how a second unbind is detected.
     */
    private EventsViewHolder target;

    public EventsViewHolder_ViewBinding(EventsViewHolder target, View source)
    {
        this.target = target;

        target.eventsCard = Utils.findRequiredViewAsType(source, R.id.eventsCard, "field 'eventsCard'", CardView.class);
        target.eventCardsLayout = Utils.findRequiredViewAsType(source, R.id.eventCardsLayout, "field 'eventCardsLayout'", LinearLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.quote_page_title, "field 'titleView'", TextView.class);
        target.nextEarningsDate = Utils.findRequiredViewAsType(source, R.id.next_earnings_date, "field 'nextEarningsDate'", ViewGroup.class);
        target.exDivDate = Utils.findRequiredViewAsType(source, R.id.ex_div_date, "field 'exDivDate'", ViewGroup.class);
        target.divAmount = Utils.findRequiredViewAsType(source, R.id.div_amount, "field 'divAmount'", ViewGroup.class);
        target.nextSplitDate = Utils.findRequiredViewAsType(source, R.id.next_split_date, "field 'nextSplitDate'", ViewGroup.class);
        target.splitFactor = Utils.findRequiredViewAsType(source, R.id.split_factor, "field 'splitFactor'", ViewGroup.class);
    }

    @Override
    public void unbind()
    {
        // Copying target to a local and clearing the field before the views means a repeated call
        // throws IllegalStateException instead of nulling the fields again.
        EventsViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.eventsCard = null;
        target.eventCardsLayout = null;
        target.titleView = null;
        target.nextEarningsDate = null;
        target.exDivDate = null;
        target.divAmount = null;
        target.nextSplitDate = null;
        target.splitFactor = null;
    }
}
