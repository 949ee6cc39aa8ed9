/*
 * Drives the change cell of a quote row: a colored card, an up or down triangle, the change and
 * percent texts, and a header that can show a sort arrow. bindChange and bindExtendedQuote both
 * pass the change type through applyChangeType. That method keeps the last card color in
 * cardColor, so the background is repainted only when the color differs. The header's color and
 * arrow follow the sort attribute passed in and the stored ascending flag.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.PreMarket;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.analytics.PreferencesManager;

public class ChangeColumn {

  @BindView(R.id.txtChange)
  public TextView txtChange;

  @BindView(R.id.txtChangePercent)
  public TextView txtChangePercent;

  @BindView(R.id.txtWatchlistChangeHeader)
  public TextView txtChangeHeader;

  @BindView(R.id.cardChange)
  public CardView cardChange;

  @BindView(R.id.chickletTriangle)
  public ImageView chickletTriangle;

  private Context context;

  /**
   * Last color applied to the card; it starts at 0, so the first non-zero color is always painted.
   */
  int cardColor = 0;

  public ChangeColumn(View view) {
    ButterKnife.bind(this, view);
    this.context = view.getContext();
    // Unlike the bond columns, the header here is required and is used without null checks.
    txtChangeHeader.setTypeface(Typeface.SANS_SERIF);
  }

  public void setHeaderVisibility(boolean visible, @StringRes int... resId){
    if (visible) {
      if (resId.length > 0) {
        txtChangeHeader.setText(resId[0]);
      }
      txtChangeHeader.setVisibility(View.VISIBLE);
    } else {
      txtChangeHeader.setVisibility(View.GONE);
    }
  }

  public void bindChange(MarketQuote quote) {
    // An invalid Quote shows "- -" with an empty percent and the UNCH change type, which hides the
    // triangle, whatever its own change values are.
    if(quote instanceof Quote && !((Quote) quote).isValid){
      txtChangePercent.setText("");
      txtChange.setText("- -");
      applyChangeType("UNCH");
    } else {
      applyChangeType(quote.getChangeType());
      // Bonds show only the change; the percent text is cleared.
      if (quote instanceof Bond) {
        txtChangePercent.setText("");
        if (quote != null && quote.getChange() != null) {
          txtChange.setText(quote.getChange());
        }
      }else if (quote instanceof PreMarket){
        if (quote != null && quote.getChange() != null) {
          txtChange.setText(quote.getChange());
        }
        // A PreMarket percent without a minus sign gets a leading plus, so "1.2%" shows as "+1.2%"
        // and "-0.8%" is shown as is; a null percent takes the else branch.
        if (quote != null && quote.getChangePercent() != null && !quote.getChangePercent().contains("-"))
          txtChangePercent.setText("+"+quote.getChangePercent());
        else txtChangePercent.setText(quote.getChangePercent());
      } else {
        // For other quotes, each text is replaced only when the new value differs, ignoring case,
        // from what is shown; a null value leaves the old text in place.
        if (quote != null && quote.getChange() != null && !quote.getChange().equalsIgnoreCase(txtChange.getText().toString())) {
          txtChange.setText(quote.getChange());
        }
        if (quote != null && quote.getChangePercent() != null && !quote.getChangePercent().equalsIgnoreCase(txtChangePercent.getText().toString())) {
          txtChangePercent.setText(quote.getChangePercent());
        }
      }
    }
  }

  /**
   * The triangle shows up or down for "UP" or "DOWN" in any letter case. For any other value,
   * including null, it is made invisible but keeps its space.
   */
  private void applyChangeType(String changeType) {
    int changeColor = Quote.getColorForChange(cardChange.getContext(), changeType);

    if (changeColor != cardColor) {
      cardChange.setCardBackgroundColor(changeColor);
      cardColor = changeColor;
    }

    if (changeType != null && changeType.equalsIgnoreCase("UP")) {
      chickletTriangle.setImageResource(R.drawable.chiclet_triangle_up);
      chickletTriangle.setVisibility(View.VISIBLE);
    } else if (changeType != null && changeType.equalsIgnoreCase("DOWN")) {
      chickletTriangle.setImageResource(R.drawable.chiclet_triangle_down);
      chickletTriangle.setVisibility(View.VISIBLE);
    } else {
      chickletTriangle.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * A null extended quote leaves the cell unchanged; otherwise both texts are overwritten without
   * the comparison used in bindChange.
   */
  public void bindExtendedQuote(ExtendedMarketQuote extendedQuote) {
    if (extendedQuote != null) {
      applyChangeType(extendedQuote.getChangeType());
      txtChange.setText(extendedQuote.getChange());
      txtChangePercent.setText(extendedQuote.getChangePercent());
    }
  }

  public void setPercentVisible(boolean visible) {
    txtChangePercent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  public void setChangeVisible(boolean visible) {
    txtChange.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }
  /**
   * The header is highlighted when attr is "percentChangeSorting" or "yieldChangeSorting". It then
   * shows an up arrow for ascending or a down arrow for descending, and no arrow for any other
   * attr. Ascending defaults to true when the "ASCENDING" preference is unset.
   */
  public void updateSortIndicator(String attr) {
    if (attr != null && (attr.equals("percentChangeSorting") || attr.equals("yieldChangeSorting"))) {
      txtChangeHeader.setTextColor(AppDataManager.getColorCompat(context, R.color.black_highlight));
    } else {
      txtChangeHeader.setTextColor(AppDataManager.getColorCompat(context, R.color.black_nonhighlight));
    }
    boolean isSortAscending = PreferencesManager.getInstance().getBoolean("ASCENDING", true);
    Drawable upArrow = context.getResources().getDrawable( R.drawable.ic_arrow_upward_black_16dp);
    Drawable downArrow = context.getResources().getDrawable( R.drawable.ic_arrow_downward_black_24px);
    upArrow.setAlpha(221);
    downArrow.setAlpha(221);
    if(attr!=null && (attr.equals("percentChangeSorting") ||  attr.equals("yieldChangeSorting"))&&  isSortAscending) {
      txtChangeHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_upward_black_16dp, 0, 0, 0);

    } else if(attr!=null && (attr.equals("percentChangeSorting") ||  attr.equals("yieldChangeSorting")) && !isSortAscending)  {
      txtChangeHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_downward_black_24px, 0, 0, 0);

    } else {
      txtChangeHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }
}
