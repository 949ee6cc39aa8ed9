/*
 * Connects RatiosAndProbabilityViewHolder's bound fields to views under a root view, and later
 * clears them. The constructor looks up each view by id and assigns it to the matching field of
 * the holder. unbind nulls every one of those fields and may be called only once per binding.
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

public class RatiosAndProbabilityViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private RatiosAndProbabilityViewHolder target;

  public RatiosAndProbabilityViewHolder_ViewBinding(RatiosAndProbabilityViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is not
    // under source or the view is not of the requested class. Every id here must therefore exist
    // in the holder's layout with a compatible type.
    target.ratioCard = Utils.findRequiredViewAsType(source, R.id.ratioCard, "field 'ratioCard'", CardView.class);
    target.ratioCardsLayout = Utils.findRequiredViewAsType(source, R.id.ratioCardsLayout, "field 'ratioCardsLayout'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.quote_page_title, "field 'titleView'", TextView.class);
    target.earningsPerShareView = Utils.findRequiredViewAsType(source, R.id.earnings_per_share_view, "field 'earningsPerShareView'", ViewGroup.class);
    target.priceEarningsView = Utils.findRequiredViewAsType(source, R.id.price_earnings_view, "field 'priceEarningsView'", ViewGroup.class);
    target.ebitdaView = Utils.findRequiredViewAsType(source, R.id.ebitda_view, "field 'ebitdaView'", ViewGroup.class);
    target.revenuewView = Utils.findRequiredViewAsType(source, R.id.revenue_view, "field 'revenuewView'", ViewGroup.class);
    target.grossProfitMarginView = Utils.findRequiredViewAsType(source, R.id.gross_profit_margin_view, "field 'grossProfitMarginView'", ViewGroup.class);
    target.netProfitMarginView = Utils.findRequiredViewAsType(source, R.id.net_profit_margin_view, "field 'netProfitMarginView'", ViewGroup.class);
    target.returnOnEquityView = Utils.findRequiredViewAsType(source, R.id.return_on_equity_view, "field 'returnOnEquityView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RatiosAndProbabilityViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding no longer refers to the holder even
    // if clearing is interrupted.
    this.target = null;

    target.ratioCard = null;
    target.ratioCardsLayout = null;
    target.titleView = null;
    target.earningsPerShareView = null;
    target.priceEarningsView = null;
    target.ebitdaView = null;
    target.revenuewView = null;
    target.grossProfitMarginView = null;
    target.netProfitMarginView = null;
    target.returnOnEquityView = null;
  }
}
