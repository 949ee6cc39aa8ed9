/*
 * Connects KeyStatsViewHolder's nineteen view fields to views found by id in the root view and
 * releases them all in unbind. The card, the title and seventeen stat groups are each required, so
 * the inflated layout must contain every listed id with a matching class. Otherwise construction
 * throws, and the exception message names the field.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class KeyStatsViewHolder_ViewBinding implements Unbinder
{
    private KeyStatsViewHolder target;

    public KeyStatsViewHolder_ViewBinding(KeyStatsViewHolder target, View source)
    {
        this.target = target;

        // The card is typed as CardView and the title as TextView. The remaining lookups accept
        // any ViewGroup, so each stat entry may be any container that holds its own child views.
        target.keyStatsCard = Utils.findRequiredViewAsType(source, R.id.keyStatsCardView, "field 'keyStatsCard'", CardView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.quote_page_title, "field 'titleView'", TextView.class);
        target.volumeView = Utils.findRequiredViewAsType(source, R.id.volume_view, "field 'volumeView'", ViewGroup.class);
        target.extHrsView = Utils.findRequiredViewAsType(source, R.id.ext_hrs_view, "field 'extHrsView'", ViewGroup.class);
        target.highTodayView = Utils.findRequiredViewAsType(source, R.id.high_today_view, "field 'highTodayView'", ViewGroup.class);
        target.lowTodayView = Utils.findRequiredViewAsType(source, R.id.low_today_view, "field 'lowTodayView'", ViewGroup.class);
        target.tenDayAvgVolView = Utils.findRequiredViewAsType(source, R.id.ten_day_avg_vol_view, "field 'tenDayAvgVolView'", ViewGroup.class);
        target.marketCapView = Utils.findRequiredViewAsType(source, R.id.market_cap_view, "field 'marketCapView'", ViewGroup.class);
        target.sharesOutStandingView = Utils.findRequiredViewAsType(source, R.id.shares_outstanding_view, "field 'sharesOutStandingView'", ViewGroup.class);
        target.dividendView = Utils.findRequiredViewAsType(source, R.id.dividend_view, "field 'dividendView'", ViewGroup.class);
        target.dividendYieldView = Utils.findRequiredViewAsType(source, R.id.dividend_yield_view, "field 'dividendYieldView'", ViewGroup.class);
        target.betaView = Utils.findRequiredViewAsType(source, R.id.beta_view, "field 'betaView'", ViewGroup.class);
        target.minIRAView = Utils.findRequiredViewAsType(source, R.id.min_ira_view, "field 'minIRAView'", ViewGroup.class);
        target.portfolioView = Utils.findRequiredViewAsType(source, R.id.portfolio_view, "field 'portfolioView'", ViewGroup.class);
        target.fiftytwoHighWeekView = Utils.findRequiredViewAsType(source, R.id.fiftytwo_wk_high_view, "field 'fiftytwoHighWeekView'", ViewGroup.class);
        target.fiftytwoLowWeekView = Utils.findRequiredViewAsType(source, R.id.fiftytwo_wk_low_view, "field 'fiftytwoLowWeekView'", ViewGroup.class);
        target.topSectorView = Utils.findRequiredViewAsType(source, R.id.top_sector_view, "field 'topSectorView'", ViewGroup.class);
        // topSectorView and topSectorView2 are separate required groups with distinct ids, so both
        // must exist in the layout.
        target.topSectorView2 = Utils.findRequiredViewAsType(source, R.id.top_sector_view2, "field 'topSectorView2'", ViewGroup.class);
        target.styleView = Utils.findRequiredViewAsType(source, R.id.style_view, "field 'styleView'", ViewGroup.class);
    }

    @Override
    public void unbind()
    {
        // Copies target into a local so the fields can still be cleared after this.target is
        // nulled; a second call finds null and throws IllegalStateException.
        KeyStatsViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field bound in the constructor is set back to null here, so the holder keeps no
        // view references after unbind. A field added to the constructor needs a matching line in
        // this list.
        target.keyStatsCard = null;
        target.titleView = null;
        target.volumeView = null;
        target.extHrsView = null;
        target.highTodayView = null;
        target.lowTodayView = null;
        target.tenDayAvgVolView = null;
        target.marketCapView = null;
        target.sharesOutStandingView = null;
        target.dividendView = null;
        target.dividendYieldView = null;
        target.betaView = null;
        target.minIRAView = null;
        target.portfolioView = null;
        target.fiftytwoHighWeekView = null;
        target.fiftytwoLowWeekView = null;
        target.topSectorView = null;
        target.topSectorView2 = null;
        target.styleView = null;
    }
}
