/*
 * Shows a card of seven financial ratios for one quote, each in its own row group holding a key
 * and a value text. The constructor binds the views, then either collapses the whole ratio list
 * (every ratio null on a non-tablet) or passes each row to fillRatioRow. fillRatioRow labels a
 * row, or hides it when its value is missing. bindCard only sets the card title, so the title and
 * the ratio contents are filled independently of each other.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.DeviceUtils;

public class RatiosAndProbabilityViewHolder extends QuoteViewHolder {
    private static String TAG = "RatiosAndProbabilityViewHolder";

    @BindView(R.id.quote_page_title)
    public TextView titleView;

    @BindView(R.id.earnings_per_share_view)
    public ViewGroup earningsPerShareView;
    @BindView(R.id.price_earnings_view)
    public ViewGroup priceEarningsView;
    @BindView(R.id.ebitda_view)
    public ViewGroup ebitdaView;
    @BindView(R.id.revenue_view)
    public ViewGroup revenuewView;
    @BindView(R.id.gross_profit_margin_view)
    public ViewGroup grossProfitMarginView;
    @BindView(R.id.net_profit_margin_view)
    public ViewGroup netProfitMarginView;
    @BindView(R.id.return_on_equity_view)
    public ViewGroup returnOnEquityView;

    @BindView(R.id.ratioCardsLayout)
    public LinearLayout ratioCardsLayout;
    /**
     * Package-private rather than private because RatiosAndProbabilityViewHolder_ViewBinding, in
     * the same package, assigns it directly; its layout params are replaced when the ratio list
     * collapses.
     */
    @BindView(R.id.ratioCard)
    CardView ratioCard;

    /**
     * Captured once at construction: the ratios are read only in the constructor, and bindCard
     * never re-reads them.
     */
    private Quote quote;

    public RatiosAndProbabilityViewHolder(View view, final Quote quote) {
        super(view);
        this.quote = quote;
        // Must run before any bound field is touched, because it assigns titleView, the seven row
        // groups, ratioCardsLayout and ratioCard through
        // RatiosAndProbabilityViewHolder_ViewBinding.
        ButterKnife.bind(this, view);
        // Collapses only when all seven ratios are null and the device is not a tablet. An
        // empty-string ratio does not count as null here, so such a quote goes to the else branch,
        // where fillRatioRow hides that row on its own. On a tablet the rows are always filled,
        // even if every one ends up hidden.
        if (this.quote.getEarningsPerShare() == null
                && this.quote.getPriceEarnings() == null
                && this.quote.geteBITDA() == null
                && this.quote.getRevenueTTM() == null
                && this.quote.getGrossProfitMargin() == null
                && this.quote.getNetProfitMargin() == null
                && this.quote.getReturnOnEquity() == null
                && !DeviceUtils.isTablet(view.getContext()))
            {
            ratioCardsLayout.setVisibility(View.GONE);
            // Replaces the card's layout params with wrap-content in both directions and
            // horizontal side margins only, so the collapsed card keeps the side inset but no top
            // or bottom margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(view.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin),
                    0,
                    view.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin),
                    0);
            ratioCard.setLayoutParams(params);
        } else {
                // Each call reads the row's own id to choose which quote field to show, so the
                // order of these calls does not change the result.
                fillRatioRow(earningsPerShareView, this.quote);
                fillRatioRow(priceEarningsView, this.quote);
                fillRatioRow(ebitdaView, this.quote);
                fillRatioRow(revenuewView, this.quote);
                fillRatioRow(grossProfitMarginView, this.quote);
                fillRatioRow(netProfitMarginView, this.quote);
                fillRatioRow(returnOnEquityView, this.quote);
            }
    }

    @Override
    public void bindCard(QuotePageCard card) {
        if (card != null) {
            this.titleView.setText(card.getCardTitle());
        }
    }

    /**
     * Finds the row's key and value TextViews by child ids that all rows share, sets both to
     * serif, then switches on the row group's id to pick label and value. A row whose value is
     * null or empty is set to GONE and its texts are left untouched. An id not listed falls to
     * default and is only restyled.
     */
    private void fillRatioRow(ViewGroup ratioRow, Quote quote) {
        // A null quote leaves the row fully unchanged, typeface included.
        if (quote == null){
            return;
        }

        TextView key = (TextView)ratioRow.findViewById(R.id.quote_page_card_key);
        TextView value = (TextView)ratioRow.findViewById(R.id.quote_page_card_value);
        if (key != null) {
            key.setTypeface(Typeface.SERIF);
        }
        if (value != null) {
            value.setTypeface(Typeface.SERIF);
        }
        // Keys on the id of the row group itself, not its children, so each bound ViewGroup must
        // keep the id it was bound by.
        switch (ratioRow.getId()) {
            case R.id.earnings_per_share_view:
                if (quote.getEarningsPerShare() == null || quote.getEarningsPerShare().isEmpty()){
                    ratioRow.setVisibility(View.GONE);
                } else {
                    key.setText("Earnings Per Share (TTM)");
                    value.setText(quote.getEarningsPerShare());
                }
                break;
            case R.id.price_earnings_view:
                if (quote.getPriceEarnings() == null || quote.getPriceEarnings().isEmpty()){
                    ratioRow.setVisibility(View.GONE);
                } else {
                    key.setText("Price/Earnings");
                    value.setText(quote.getPriceEarnings());
                }
                break;
            case R.id.ebitda_view:
                if (quote.geteBITDA() == null || quote.geteBITDA().isEmpty()){
                    ratioRow.setVisibility(View.GONE);
                } else {
                    key.setText("EBITDA (TTM)");
                    value.setText(quote.geteBITDA());
                }
                break;
            case R.id.revenue_view:
                if (quote.getRevenueTTM() == null || quote.getRevenueTTM().isEmpty()){
                    ratioRow.setVisibility(View.GONE);
                } else {
                    key.setText("Revenue (TTM)");
                    value.setText(quote.getRevenueTTM());
                }
                break;
            case R.id.gross_profit_margin_view:
                if (quote.getGrossProfitMargin() == null || quote.getGrossProfitMargin().isEmpty()){
                    ratioRow.setVisibility(View.GONE);
                } else {
                    key.setText("Gross Profit Margin (TTM)");
                    value.setText(quote.getGrossProfitMargin());
                }
                break;
            case R.id.net_profit_margin_view:
                if (quote.getNetProfitMargin() == null || quote.getNetProfitMargin().isEmpty()){
                    ratioRow.setVisibility(View.GONE);
                } else {
                    key.setText("Net Profit Margin (TTM)");
                    value.setText(quote.getNetProfitMargin());
                }
                break;
            case R.id.return_on_equity_view:
                if (quote.getReturnOnEquity() == null || quote.getReturnOnEquity().isEmpty()){
                    ratioRow.setVisibility(View.GONE);
                } else {
                    key.setText("Return on Equity (TTM)");
                    value.setText(quote.getReturnOnEquity());
                }
                break;
            default:
                break;
        }
    }

}
