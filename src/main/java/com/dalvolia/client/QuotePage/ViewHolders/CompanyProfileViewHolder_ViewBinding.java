/*
 * Fills the six view fields of CompanyProfileViewHolder from the item view when ButterKnife binds
 * the holder, and sets them back to null on unbind.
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

public class CompanyProfileViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; it is cleared on unbind to mark the bindings as released.
     */
    private CompanyProfileViewHolder target;

    public CompanyProfileViewHolder_ViewBinding(CompanyProfileViewHolder target, View source) {
        this.target = target;

        // Each lookup is required and type-checked, so a layout that lacks one of these ids, or
        // holds a different view type under it, fails at binding time.
        target.profileCard = Utils.findRequiredViewAsType(source, R.id.profileCard, "field 'profileCard'", CardView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.quote_page_title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.quote_page_desc, "field 'description'", TextView.class);
        target.industry = Utils.findRequiredViewAsType(source, R.id.industry_view, "field 'industry'", ViewGroup.class);
        target.institutionalOwnership = Utils.findRequiredViewAsType(source, R.id.institutional_ownership, "field 'institutionalOwnership'", ViewGroup.class);
        target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CompanyProfileViewHolder target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileCard = null;
        target.title = null;
        target.description = null;
        target.industry = null;
        target.institutionalOwnership = null;
        target.profileLayout = null;
    }
}
