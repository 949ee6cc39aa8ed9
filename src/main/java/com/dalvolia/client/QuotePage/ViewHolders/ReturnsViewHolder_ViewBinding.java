/*
 * Assigns ReturnsViewHolder's bound fields from views under a root view, and clears them again on
 * unbind. Each lookup requires its id to exist with the stated type, and unbind works only once.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class ReturnsViewHolder_ViewBinding implements Unbinder {
  private ReturnsViewHolder target;

  public ReturnsViewHolder_ViewBinding(ReturnsViewHolder target, View source) {
    this.target = target;

    // Must be found here because the holder's constructor calls applyCardMargins, which uses
    // returnsCard, right after binding.
    target.returnsCard = Utils.findRequiredViewAsType(source, R.id.returnsCard, "field 'returnsCard'", CardView.class);
    target.heroHeader = Utils.findRequiredViewAsType(source, R.id.quote_page_title, "field 'heroHeader'", TextView.class);
    target.symbol = Utils.findRequiredViewAsType(source, R.id.return_symbol, "field 'symbol'", TextView.class);
    target.returnsLayout = Utils.findRequiredViewAsType(source, R.id.returns, "field 'returnsLayout'", LinearLayout.class);
    target.returnsFooter = Utils.findRequiredViewAsType(source, R.id.returnFooter, "field 'returnsFooter'", LinearLayout.class);
    target.lastUpdated = Utils.findRequiredViewAsType(source, R.id.last_updated, "field 'lastUpdated'", TextView.class);
    // R.id.returnsLayout is assigned to returnsTopLayout, while R.id.returns goes to
    // returnsLayout; the id and field names cross.
    target.returnsTopLayout = Utils.findRequiredViewAsType(source, R.id.returnsLayout, "field 'returnsTopLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReturnsViewHolder target = this.target;
    // A second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnsCard = null;
    target.heroHeader = null;
    target.symbol = null;
    target.returnsLayout = null;
    target.returnsFooter = null;
    target.lastUpdated = null;
    target.returnsTopLayout = null;
  }
}
