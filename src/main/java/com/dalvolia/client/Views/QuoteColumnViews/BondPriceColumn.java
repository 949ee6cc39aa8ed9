/*
 * Wraps a bond's last-price cell and its optional header. Views are looked up at construction, the
 * header is shown with an optional text or hidden, and bindPrice writes the bond's last price.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.R;

public class BondPriceColumn {

  @BindView(R.id.txtBondPrice)
  public TextView txtBondPrice;
  @BindView(R.id.txtBondPriceHeader)
  public TextView txtBondPriceHeader;

  public BondPriceColumn(View viewGroup) {
    ButterKnife.bind(this, viewGroup);
    if (txtBondPriceHeader != null) {
      txtBondPriceHeader.setTypeface(Typeface.SANS_SERIF);
    }
  }

  public void setHeaderVisibility(boolean visible, @StringRes int... resId){
    if (visible) {
      if (txtBondPriceHeader != null) {
        // Only the first resource id is used; with none given, the header keeps its previous text.
        if (resId.length > 0) {
          txtBondPriceHeader.setText(resId[0]);
        }
        txtBondPriceHeader.setVisibility(View.VISIBLE);
      }
    } else {
      if (txtBondPriceHeader != null) {
        txtBondPriceHeader.setVisibility(View.GONE);
      }
    }
  }

  public void bindPrice(MarketQuote quote) {
    if(txtBondPrice != null) {
      // The Bond cast happens only when the price view exists, so with no view nothing is cast or
      // written.
      txtBondPrice.setText(((Bond) quote).getBondLastPrice());
    }
  }
}
