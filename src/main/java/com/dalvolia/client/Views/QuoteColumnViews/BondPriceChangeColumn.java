/*
 * Wraps a bond's price-change cell and its optional header inside a row view. Views are looked up
 * once at construction. The header can be shown with a chosen text or hidden. bindChange writes
 * the change and percentage in a color picked from the bond's change type.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.R;

public class BondPriceChangeColumn {

  @BindView(R.id.txtBondPriceChange)
  public TextView txtBondPriceChange;
  @BindView(R.id.txtBondPriceChangeHeader)
  public TextView txtBondPriceChangeHeader;

  public BondPriceChangeColumn(View viewGroup) {
    ButterKnife.bind(this, viewGroup);
    // Both views may be absent from the layout, so every access is guarded by a null check.
    if (txtBondPriceChangeHeader != null) {
      txtBondPriceChangeHeader.setTypeface(Typeface.SANS_SERIF);
    }
  }

  public void setHeaderVisibility(boolean visible, @StringRes int... resId){
    if (visible) {
      if (txtBondPriceChangeHeader != null) {
        // Only the first resource id is used; with no id given, the header keeps its current text.
        if (resId.length > 0) {
          txtBondPriceChangeHeader.setText(resId[0]);
        }
        txtBondPriceChangeHeader.setVisibility(View.VISIBLE);
      }
    } else {
      if (txtBondPriceChangeHeader != null) {
        txtBondPriceChangeHeader.setVisibility(View.GONE);
      }
    }
  }

  public void bindChange(MarketQuote quote) {
    // The quote must be a Bond or the cast throws, even when the change view is absent.
    Bond bond = (Bond) quote;

    if(txtBondPriceChange != null) {
      txtBondPriceChange.setTextColor(Quote.getColorForChange(txtBondPriceChange.getContext(), bond.getBondChangeType()));
      // The change is followed by the percentage in parentheses; for example, change "-0.12" and
      // percentage "0.3" show as "-0.12 (0.3)".
      txtBondPriceChange.setText(bond.getBondChangePrice() + " (" + bond.getBondChangePercentagePrice()  + ")");
    }
  }
}
