/*
 * Base for RecyclerView rows that show one market quote. Subclasses bind the quote and the row
 * position. This class binds annotated views in its constructor, builds click listeners that open
 * the quote screen, and maps quote subclasses to integer type codes. On a click, the quote's
 * symbol is added to the recent-quotes list before the activity built for that quote is started.
 */
package com.dalvolia.client.Views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dalvolia.client.Activities.QuoteActivity;
import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.PreMarket;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Commodity;
import com.dalvolia.client.Models.QuoteTypes.Currency;
import com.dalvolia.client.Models.QuoteTypes.Etf;
import com.dalvolia.client.Models.QuoteTypes.Fund;
import com.dalvolia.client.Models.QuoteTypes.Index;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.Utilities.RecentQuotes;
import com.dalvolia.client.markets.items.SectionBinder;

public abstract class BaseQuoteViewHolder extends RecyclerView.ViewHolder implements SectionBinder {

  public abstract void bindQuote (MarketQuote quote);

  public abstract void bindPosition (int position);

  private MarketQuote quote;

  public void setQuote(MarketQuote quote) {
    this.quote = quote;
  }

  /**
   * The captured quote is cast to Quote only when the click happens, so a MarketQuote that is not
   * a Quote throws ClassCastException at that point, not when the listener is created.
   */
  protected View.OnClickListener createClickListener(final MarketQuote quote) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        launchQuote(v, (Quote) quote);
      }
    };
  }

  public void launchQuote(View v, Quote quote){
    Log.d(BaseQuoteViewHolder.class.getCanonicalName(), "Quote Launch: quote Name :: " + quote.getName());
    RecentQuotes.addQuoteBySymbol(v.getContext(), quote.getSymbol());
    // The recent-quotes entry and the launch intent both use the clicked view's context.
    Context context = v.getContext();
    Intent intent = QuoteActivity.createParcelableIntent(context, quote);
    context.startActivity(intent);
  }

  public void setSubtitle(String subtitle) {

  }

  /**
   * Checks run in order and the first match wins. A Stock whose sub type is "Exchange Traded
   * Fund", in any letter case, gets 7, the same code as Etf; any other Stock gets 2. A null quote
   * or one matching no listed type returns 0.
   */
  public static int getQuoteTypeCode(MarketQuote quote) {

    if (quote instanceof Index) {
      return 1;
    } else if (quote instanceof Stock) {
      String subType = quote.getSubType();
      if (subType != null && subType.equalsIgnoreCase("Exchange Traded Fund")) {
        return 7;
      } else {
        return 2;
      }
    } else if (quote instanceof Commodity) {
      return 3;
    } else if (quote instanceof Currency) {
      return 4;
    } else if (quote instanceof Bond) {
      return 5;
    } else if (quote instanceof Fund) {
      return 6;
    } else if (quote instanceof Etf) {
      return 7;
    } else if (quote instanceof PreMarket) {
      return 8;
    }
    return 0;
  }

  public BaseQuoteViewHolder(View view) {
    super(view);
    // Binds the annotated view fields of the runtime class against the row view, so a subclass can
    // use them as soon as this constructor returns.
    ButterKnife.bind(this, view);
  }

}
