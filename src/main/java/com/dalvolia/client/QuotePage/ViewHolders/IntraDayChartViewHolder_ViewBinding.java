/*
 * Connects IntraDayChartViewHolder's seven view fields to views found by id in the root: the
 * constructor stores each one and unbind releases them. Every lookup is required, so a missing id
 * or a view of another class throws with the quoted field name in the message.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class IntraDayChartViewHolder_ViewBinding implements Unbinder
{
    private IntraDayChartViewHolder target;

    public IntraDayChartViewHolder_ViewBinding(IntraDayChartViewHolder target, View source)
    {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.quote_page_title, "field 'title'", TextView.class);
        target.intraDayChartView = Utils.findRequiredViewAsType(source, R.id.intraDayChartView, "field 'intraDayChartView'", ImageView.class);
        target.viewInteractiveChartButton = Utils.findRequiredViewAsType(source, R.id.viewInteractiveChart, "field 'viewInteractiveChartButton'", Button.class);
        // Looked up without a type check, so any view class at timeframe_card_view is accepted and
        // stored as it is.
        target.timeFrameCardView = Utils.findRequiredView(source, R.id.timeframe_card_view, "field 'timeFrameCardView'");
        target.timeframeGroup = Utils.findRequiredViewAsType(source, R.id.timeframe_radio_group, "field 'timeframeGroup'", ViewGroup.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.chartProgressBar, "field 'progressBar'", ProgressBar.class);
        target.chartHolder = Utils.findRequiredViewAsType(source, R.id.chartHolder, "field 'chartHolder'", RelativeLayout.class);
    }

    @Override
    public void unbind()
    {
        // As in the other bindings, target is cleared before the fields, so a second call finds
        // null and throws IllegalStateException.
        IntraDayChartViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.intraDayChartView = null;
        target.viewInteractiveChartButton = null;
        target.timeFrameCardView = null;
        target.timeframeGroup = null;
        target.progressBar = null;
        target.chartHolder = null;
    }
}
