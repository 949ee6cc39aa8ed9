/*
 * Connects RangesViewHolder's eight view fields to views found by id in the root and clears them
 * in unbind. Each lookup is required and type-checked, so a missing id or a wrong class throws
 * with the quoted field name in the message.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class RangesViewHolder_ViewBinding implements Unbinder
{
    private RangesViewHolder target;

    public RangesViewHolder_ViewBinding(RangesViewHolder target, View source)
    {
        this.target = target;

        // rangesCard must be a CardView here; applyFullWidthLayout later replaces its layout
        // params.
        target.rangesCard = Utils.findRequiredViewAsType(source, R.id.rangesCard, "field 'rangesCard'", CardView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.quote_page_title, "field 'title'", TextView.class);
        target.symbol = Utils.findRequiredViewAsType(source, R.id.range_symbol, "field 'symbol'", TextView.class);
        // The three row containers are plain LinearLayouts, and bindRangeRow looks up the title,
        // value, date and line views inside each.
        target.oneYearRange = Utils.findRequiredViewAsType(source, R.id.one_year_range, "field 'oneYearRange'", LinearLayout.class);
        target.fiveYearRange = Utils.findRequiredViewAsType(source, R.id.five_year_range, "field 'fiveYearRange'", LinearLayout.class);
        target.tenYearRange = Utils.findRequiredViewAsType(source, R.id.ten_year_range, "field 'tenYearRange'", LinearLayout.class);
        target.lastUpdated = Utils.findRequiredViewAsType(source, R.id.last_updated, "field 'lastUpdated'", TextView.class);
        target.rangesLayout = Utils.findRequiredViewAsType(source, R.id.rangesLayout, "field 'rangesLayout'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        RangesViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind throws IllegalStateException rather than running
        // again.
        this.target = null;

        target.rangesCard = null;
        target.title = null;
        target.symbol = null;
        target.oneYearRange = null;
        target.fiveYearRange = null;
        target.tenYearRange = null;
        target.lastUpdated = null;
        target.rangesLayout = null;
    }
}
