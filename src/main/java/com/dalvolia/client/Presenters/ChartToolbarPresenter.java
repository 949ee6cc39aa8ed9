/*
 * Shows a quote's name, price and change in the chart toolbar. updateQuote chooses the regular or
 * extended-hours figures and formats the change text, then applyChangeStyle colors that text and
 * sets an arrow from the change type. bindView must run before updateQuote so that the three
 * TextViews exist.
 */
package com.dalvolia.client.Presenters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.AppSettings;

public class ChartToolbarPresenter implements Layoutable {

    @BindView(R.id.txtSymbolName)
    TextView txtSymbolName;

    @BindView(R.id.txtLastPrice)
    TextView txtLastPrice;

    @BindView(R.id.txtChange)
    TextView txtChange;

    @Override
    public void bindView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.quote_chart_toolbar;
    }

    /**
     * Updates all content to reflect the given quote.
     *
     * @param quote The data for all fields
     */
    public void updateQuote(Quote quote) {

        txtSymbolName.setText(quote.getName());

        // Extended figures show only when the quote asks for them and the app setting allows them;
        // in that case the quote must be a Stock, or the cast throws ClassCastException.
        if (quote.isShowExpandedHours() && AppSettings.getInstance().isExtendedHoursEnabled()) {
            Stock stock = (Stock) quote;
            ExtendedMarketQuote extendedMarketQuote = stock.getExtendedMarketQuote();

            // Both branches set the price color, so a toolbar that is reused does not keep the
            // color from the previous quote.
            txtLastPrice.setTextColor(AppDataManager.getColorCompat(txtSymbolName.getContext(),
                    R.color.extended_hours));
            txtLastPrice.setText(extendedMarketQuote.getLatestPrice());
            txtChange.setText(formatExtendedChange(extendedMarketQuote));

            applyChangeStyle(extendedMarketQuote.getChangeType());

        } else {

            txtLastPrice.setTextColor(AppDataManager.getColorCompat(txtSymbolName.getContext(),
                    android.R.color.white));
            txtLastPrice.setText(quote.getLatestPrice());
            // Passes the whole quote so that formatChange can test for Bond.
            txtChange.setText(formatChange(quote));

            applyChangeStyle(quote.getChangeType());
        }
    }

    private String formatChange(Quote quote) {

        // Bonds show only the change, without the percentage.
        if (quote instanceof Bond) {
            return quote.getChange();
        }

        // The two strings are joined as given, so a change of "1.20" and a percent of "0.8%" give
        // "1.20 (0.8%)".
        return quote.getChange() + " (" + quote.getChangePercent() + ")";
    }


    /**
     * Unlike formatChange, this has no Bond case and always adds the percent.
     */
    private String formatExtendedChange(ExtendedMarketQuote quote) {
        return quote.getChange() + " (" + quote.getChangePercent() + ")";
    }

    /**
     * Applies the appropriate color to the change text, and adds the appropriate arrow drawable.
     *
     * @param changeType The change type, such as "UP" or "DOWN"
     */
    private void applyChangeStyle(String changeType) {
        // The color comes from Quote.getColorForChange, while the arrow is chosen below from the
        // same value.
        int change = Quote.getColorForChange(txtChange.getContext(), changeType);
        txtChange.setTextColor(change);

        // Add the matching arrow image
        if (changeType.equalsIgnoreCase("UP")) {
            txtChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_up_arrow, 0, 0, 0);
        } else if (changeType.equalsIgnoreCase("DOWN")) {
            txtChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_down_arrow, 0, 0, 0);
        } else {
            txtChange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


}
