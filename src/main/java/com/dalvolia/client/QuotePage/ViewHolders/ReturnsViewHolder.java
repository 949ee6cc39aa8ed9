/*
 * Shows a card of period returns for one quote, fetched asynchronously by the quote's issue ID.
 * The constructor binds views, adjusts margins and footer by quote type and device, hides the card
 * body, then subscribes. On success every returned row is inflated, filled by fillReturnRow and
 * the body shown; on error the body stays hidden. fillReturnRow colours each value and, except for
 * Index, Currency and Exchange Traded Fund stocks, places markers at fractions of a min..max range
 * from positionInRange.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.Models.QuoteTypes.Currency;
import com.dalvolia.client.Models.QuoteTypes.Fund;
import com.dalvolia.client.Models.QuoteTypes.Index;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.Models.RangeReturnData;
import com.dalvolia.client.Models.RangeReturnSubData.ReturnData;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.IssueIdRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.DimenUtils;

import rx.Observer;

public class ReturnsViewHolder extends QuoteViewHolder {

    private static String TAG = "ReturnsViewHolder";

    /**
     * Used later, inside the async callback, to inflate one row layout per return entry.
     */
    private LayoutInflater inflater;
    private Quote quote;

    @BindView(R.id.quote_page_title)
    public TextView heroHeader;

    @BindView(R.id.return_symbol)
    public TextView symbol;

    @BindView(R.id.returns)
    public LinearLayout returnsLayout;

    @BindView(R.id.returnFooter)
    public LinearLayout returnsFooter;

    /**
     * A single label shared by all rows. fillReturnRow sets it per row, so the last row that
     * reaches the chart branch decides whether it shows and which date it carries.
     */
    @BindView(R.id.last_updated)
    public TextView lastUpdated;

    /**
     * Card body, hidden during construction and made visible only after rows have been added.
     */
    @BindView(R.id.returnsLayout)
    public LinearLayout returnsTopLayout;

    public ReturnsViewHolder(View v, LayoutInflater inflater, final Quote quote) {
        super(v);
        this.inflater = inflater;
        this.quote = quote;
        ButterKnife.bind(this, v);

        // A null quote is tolerated: every type check below is false for it, and the request is
        // skipped, so the body stays hidden.
        if(quote != null)
            symbol.setText(quote.getSymbol());

        // Index and Currency get the extra card margins only on a tablet in landscape, while
        // Exchange Traded Fund stocks get them only on a tablet in portrait, further below.
        if(quote instanceof  Index && (DeviceUtils.isTablet(v.getContext())) && (DeviceUtils.isLandscape(v.getContext()))){
            applyCardMargins(v);
        }

        if(quote instanceof Currency && (DeviceUtils.isTablet(v.getContext())) && (DeviceUtils.isLandscape(v.getContext()))){
            applyCardMargins(v);
        }

        // Hidden for Index, Currency and Exchange Traded Fund stocks, the same types for which
        // fillReturnRow hides each row's range lines. The subtype match ignores case.
        if((quote instanceof Index) || (quote instanceof Currency) || (quote instanceof Stock && quote != null && quote.getSubType() != null && ((Stock) quote).getSubType().equalsIgnoreCase("Exchange Traded Fund"))){
            returnsFooter.setVisibility(View.GONE);
        }

        // Funds reuse the footer with relabelled entries, and give its sector view a fixed size
        // and vertical margins taken from dimension resources.
        if(quote instanceof Fund){
            TextView industryFooterView = returnsFooter.findViewById(R.id.industryView);
            industryFooterView.setText("CATEGORY RANGE");

            TextView sectorFooterView = returnsFooter.findViewById(R.id.sectorTextView);
            sectorFooterView.setText("PEER GROUP AVG");

            View sectorView = returnsFooter.findViewById(R.id.sectorView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(v.getContext().getResources().getDimensionPixelSize(R.dimen.return_footer_width), v.getContext().getResources().getDimensionPixelSize(R.dimen.return_footer_height));
            layoutParams.setMargins(0, v.getContext().getResources().getDimensionPixelSize(R.dimen.return_footer_padding), 0, v.getContext().getResources().getDimensionPixelSize(R.dimen.return_footer_padding));

            sectorView.setLayoutParams(layoutParams);
        }

        if(quote instanceof Stock && (DeviceUtils.isTablet(v.getContext())) && !(DeviceUtils.isLandscape(v.getContext())) && quote.getSubType() != null && ((Stock) quote).getSubType().equalsIgnoreCase("Exchange Traded Fund")){
            applyCardMargins(v);
        }

        // Stays hidden until the request delivers data; a failed request leaves it hidden.
        if (returnsTopLayout != null)
            returnsTopLayout.setVisibility(View.GONE);

        // The Observer is raw, so each emitted item is cast to RangeReturnData in onNext, and the
        // request must emit only that type.
        if (quote != null)
        ServiceRunner.getInstance()
                .executeAsync(new IssueIdRequest<RangeReturnData>(quote.getIssueID()))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        showReturns((RangeReturnData) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "onError: " + throwable.getMessage());
                        //Hide the return card.
                        if(returnsTopLayout != null)
                            returnsTopLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Rebuilds the list from scratch: existing rows are removed first, so a
                    // repeated emission replaces rows rather than appending. Null entries are
                    // skipped, and a null result leaves the current rows and visibility untouched.
                    public void showReturns(RangeReturnData rd) {
                        if(rd != null) {
                            returnsLayout.removeAllViews();
                            for (ReturnData r : rd.getReturnValues()) {
                                if (r != null) {
                                    RelativeLayout returnsView;
                                    if(quote instanceof Fund) {
                                        // Inflated without a parent, so the root layout params
                                        // from the row XML are not applied; addView then gives the
                                        // row the list's default params.
                                        returnsView = (RelativeLayout) inflater.inflate(R.layout.return_card_return_fund, null);
                                    } else {
                                        returnsView = (RelativeLayout) inflater.inflate(R.layout.return_card_return, null);
                                    }
                                    fillReturnRow(returnsView, r);
                                    returnsLayout.addView(returnsView);
                                }
                            }

                            if (returnsTopLayout != null)
                                returnsTopLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void bindCard(QuotePageCard quotePageCard) {
        if (quotePageCard != null) {
            this.heroHeader.setText(quotePageCard.getCardTitle());
        }
    }

    /**
     * Fills one inflated row. Any exception inside is logged and stops the row part-way, leaving
     * texts already set in place; an example is a null or non-numeric string reaching
     * Float.parseFloat.
     */
    private void fillReturnRow(View returns, ReturnData returnRow) {
        PercentRelativeLayout returnLines = returns.findViewById(R.id.returnLines);
        try {
            TextView returnTitle = (TextView) returns.findViewById(R.id.returnTitle);
            TextView returnValue = (TextView) returns.findViewById(R.id.returnValue);
            View returnLine = returns.findViewById(R.id.returnLine);
            View industryLine = returns.findViewById(R.id.industryLine);

            returnTitle.setText(periodLabel(returnRow.getName()));
            returnValue.setText(returnRow.getValue());

            // The raw value drives both the colour and the marker position, while the displayed
            // text comes from getValue.
            float returnPoint = Float.parseFloat(returnRow.getRawValue());
            if (DimenUtils.isNegative(returnPoint)) {
                //It's red.
                returnValue.setTextColor(AppDataManager.getColorCompat(returnValue.getContext(), R.color.markets_red));
            } else if (returnPoint == 0.0) {
                //It's gray.
                returnValue.setTextColor(AppDataManager.getColorCompat(returnValue.getContext(), R.color.markets_unchanged));
            } else {
                //It's green.
                returnValue.setTextColor(AppDataManager.getColorCompat(returnValue.getContext(), R.color.markets_green));
            }

            if ((quote instanceof Index) || (quote instanceof Currency) || (quote instanceof Stock && quote.getSubType() != null && quote.getSubType().equalsIgnoreCase("Exchange Traded Fund"))) {
                returnLines.setVisibility(View.GONE);
            } else {
                // Because lastUpdated is shared, a later row without a perf date hides the label
                // that an earlier row showed.
                if(quote instanceof Fund && returnRow.getPerfDate() != null) {
                    this.lastUpdated.setVisibility(View.VISIBLE);
                    this.lastUpdated.setText("Last updated:" + returnRow.getPerfDate());
                } else {
                    this.lastUpdated.setVisibility(View.GONE);
                }

                // Both markers are hidden before the bounds are parsed, so a bound that fails to
                // parse leaves the row with no markers.
                returnLine.setVisibility(View.GONE);
                industryLine.setVisibility(View.GONE);

                float industryLow = Float.parseFloat(returnRow.getIndustryLow());
                float industryHigh = Float.parseFloat(returnRow.getIndustryHigh());

                float sectorLow = Float.parseFloat(returnRow.getSectorLow());
                float sectorHigh = Float.parseFloat(returnRow.getSectorHigh());

                // The chart spans the union of the industry and sector ranges. Example: industry
                // -2..6 and sector -4..4 give min -4 and max 6, and a return of 1 then sits at (1
                // + 4) / 10 = 0.5.
                float min = Math.min(industryLow, sectorLow);
                float max = Math.max(industryHigh, sectorHigh);

                float percentPosition = positionInRange(returnPoint, min, max);

                // Show chart
                PercentRelativeLayout.LayoutParams lineParams = (PercentRelativeLayout.LayoutParams) returnLine.getLayoutParams();
                // leftMarginPercent is a fraction of the parent width, so 0.5 puts the return line
                // at the middle. requestLayout is needed because changing the info object alone
                // does not trigger a new layout pass.
                lineParams.getPercentLayoutInfo().leftMarginPercent = percentPosition;
                returnLine.requestLayout();
                returnLine.setVisibility(View.VISIBLE);


                float industryLowPosition = positionInRange(industryLow, min, max);

                float industryHighPosition = positionInRange(industryHigh, min, max);


                PercentRelativeLayout.LayoutParams industryLineParams = (PercentRelativeLayout.LayoutParams) industryLine.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo industryLineInfo = industryLineParams.getPercentLayoutInfo();

                // Funds show a single industry-average marker, hidden when no average is given;
                // other types show a bar from industry low to high. In the example above, low -2
                // gives a left margin of 0.2, and high 6 gives position 1.0, so the right margin
                // is 0.
                if (quote instanceof Fund) {
                    if(returnRow.getIndustryAvg() != null) {
                        industryLineInfo.leftMarginPercent = positionInRange(Float.parseFloat(returnRow.getIndustryAvg()), min, max);
                        industryLine.requestLayout();
                        industryLine.setVisibility(View.VISIBLE);
                    } else{
                        industryLine.setVisibility(View.GONE);
                    }
                } else {
                    industryLineInfo.leftMarginPercent = industryLowPosition;
                    industryLineInfo.rightMarginPercent = 1f - industryHighPosition;
                    industryLine.requestLayout();
                    industryLine.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {
            // For Index, Currency and Exchange Traded Fund stocks the lines are hidden after a
            // failure; other types keep whatever markers were set before the exception.
            Log.e(TAG, "exception filling " + returnRow.getName(), ex);

            if ((quote instanceof Index) || (quote instanceof Currency) || (quote instanceof Stock && quote.getSubType() != null && quote.getSubType().equalsIgnoreCase("Exchange Traded Fund"))) {
                returnLines.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the known return names to display labels, and any other name gives an empty title. A
     * null name throws in the string switch, and fillReturnRow's handler catches it.
     */
    private String periodLabel(String rawName) {
        switch (rawName) {
            case "FiveDayReturn":
                return "5 Day";
            case "OneMonthReturn":
                return "1 Month";
            case "ThreeMonthReturn":
                return "3 Month";
            case "YTDReturn":
                return "YTD";
            case "OneYearReturn":
                return "1 Year";
            case "ThreeYearReturn":
                return "3 Year";
        }

        return "";
    }

    /**
     * Replaces returnsCard's layout params with wrap-content size plus side, top and bottom
     * margins from dimension resources; any margins the card had before are discarded.
     */
    private void applyCardMargins(View itemView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.chicklet_margin),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_page_margin_bottom));
        returnsCard.setLayoutParams(params);
    }

    @BindView(R.id.returnsCard)
    public CardView returnsCard;

    /**
     * Linear fraction of value within min..max: min gives 0 and max gives 1, while values outside
     * the range give less than 0 or more than 1.
     */
    private float positionInRange(float value, float min, float max) {
        return (value - min) / (max - min);
    }
}
