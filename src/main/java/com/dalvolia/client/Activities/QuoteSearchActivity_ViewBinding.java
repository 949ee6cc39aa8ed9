/*
 * Assigns QuoteSearchActivity's view fields from a root view when constructed and sets them all
 * back to null on unbind, which may run only once.
 */
package com.dalvolia.client.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;
import com.dalvolia.client.Views.InLineComplete;

public class QuoteSearchActivity_ViewBinding implements Unbinder {
  private QuoteSearchActivity target;

  public QuoteSearchActivity_ViewBinding(QuoteSearchActivity target, View source) {
    this.target = target;

    // The required lookups fail when a view is missing or has the wrong type, so every layout the
    // activity inflates must contain these ids.
    target.quoteSearchLayout = Utils.findRequiredViewAsType(source, R.id.quoteSearchLayout, "field 'quoteSearchLayout'", RelativeLayout.class);
    target.quoteSearchList = Utils.findRequiredViewAsType(source, R.id.quoteSearchList, "field 'quoteSearchList'", LinearLayout.class);
    target.quoteListHeroCard = Utils.findRequiredViewAsType(source, R.id.quote_list_hero_card, "field 'quoteListHeroCard'", CardView.class);
    target.resultsRow = Utils.findRequiredViewAsType(source, R.id.quoteResultsLayout, "field 'resultsRow'", LinearLayout.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", InLineComplete.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageButton.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", ImageView.class);
    // emptyView is optional and stays null when the layout lacks it.
    target.emptyView = Utils.findOptionalViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    QuoteSearchActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quoteSearchLayout = null;
    target.quoteSearchList = null;
    target.quoteListHeroCard = null;
    target.resultsRow = null;
    target.editSearch = null;
    target.imgBack = null;
    target.btnClear = null;
    target.emptyView = null;
  }
}
