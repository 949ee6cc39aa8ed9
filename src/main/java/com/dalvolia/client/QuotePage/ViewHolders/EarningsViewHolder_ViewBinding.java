/*
 * Fills the six view fields of EarningsViewHolder from the item view when ButterKnife binds the
 * holder, and sets them back to null on unbind.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.CustomViewPager;

public class EarningsViewHolder_ViewBinding implements Unbinder {
    private EarningsViewHolder target;

    public EarningsViewHolder_ViewBinding(EarningsViewHolder target, View source) {
        this.target = target;

        target.earningsCard = Utils.findRequiredViewAsType(source, R.id.earningscard, "field 'earningsCard'", CardView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.quote_page_title, "field 'title'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.earnings_view_pager, "field 'viewPager'", CustomViewPager.class);
        target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", Button.class);
        target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
        target.button3 = Utils.findRequiredViewAsType(source, R.id.button3, "field 'button3'", Button.class);
    }

    @Override
    public void unbind() {
        EarningsViewHolder target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.earningsCard = null;
        target.title = null;
        target.viewPager = null;
        target.button1 = null;
        target.button2 = null;
        target.button3 = null;
    }
}
