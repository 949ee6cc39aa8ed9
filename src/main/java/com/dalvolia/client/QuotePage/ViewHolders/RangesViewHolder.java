/*
 * Shows a quote's 52-week, 5-year and 10-year price ranges, each with low and high values and
 * dates and a marker placed where the latest price lies between them. The constructor binds views,
 * sets the symbol, widens the card for some quote types and devices, hides the range layout, and
 * then requests range data by issue id. When data arrives, the anonymous observer fills the three
 * rows in list order through bindRangeRow and reveals the layout. An error only logs and keeps the
 * layout hidden, and a row that fails to bind is hidden on its own.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.dalvolia.client.Models.RangeReturnSubData.Range;
import com.dalvolia.client.Models.RangeReturnSubData.ReturnData;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.IssueIdRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.DeviceUtils;

import java.util.ArrayList;

import rx.Observer;

public class RangesViewHolder extends QuoteViewHolder
{

    private static String TAG = "RangesViewHolder";
    @BindView(R.id.rangesCard) public CardView rangesCard;
    @BindView(R.id.quote_page_title) public TextView title;
    @BindView(R.id.range_symbol) public TextView symbol;
    @BindView(R.id.one_year_range) public LinearLayout oneYearRange;
    @BindView(R.id.five_year_range) public LinearLayout fiveYearRange;
    @BindView(R.id.ten_year_range) public LinearLayout tenYearRange;
    @BindView(R.id.last_updated) public TextView lastUpdated;
    @BindView(R.id.rangesLayout) public LinearLayout rangesLayout;

    private Quote quote;
    private static String ONE_YEAR_LABEL = "52 Week";
    private static String FIVE_YEAR_LABEL = "5 Year";
    private static String TEN_YEAR_LABEL = "10 Year";

    public RangesViewHolder(View view, Quote quote)
    {
        super(view);
        this.quote = quote;
        ButterKnife.bind(this, view);
        if(quote != null)
        {
            symbol.setText(quote.getSymbol());
        }

        // A fund gets the full-width card only on a tablet in landscape, an index or currency
        // always gets it, and a stock gets it on a tablet when its subtype equals Exchange Traded
        // Fund ignoring case. instanceof is false for null, so a null quote skips all three.
        if(quote instanceof Fund && DeviceUtils.isTablet(view.getContext()) && !DeviceUtils.isPortrait(view.getContext()))
        {
            applyFullWidthLayout(view);
        }
        if((quote instanceof Index || quote instanceof Currency))
        {
            applyFullWidthLayout(view);
        }

        if(quote instanceof Stock && DeviceUtils.isTablet(view.getContext()) && quote.getSubType() != null && quote.getSubType().equalsIgnoreCase("Exchange Traded Fund"))
        {
            applyFullWidthLayout(view);
        }

        // Stays hidden until range data has been bound, so rows never show before a response.
        if (rangesLayout != null)
        {
            rangesLayout.setVisibility(View.GONE);
        }

        // With no quote there is no issue id to request, so the card stays without ranges.
        if (quote == null)
        {
            return;
        }
        // The raw Observer receives untyped items, and onNext casts each one to RangeReturnData,
        // so any other item type throws ClassCastException there.
        ServiceRunner.getInstance().executeAsync(new IssueIdRequest<>(quote.getIssueID()))
                .subscribe(new Observer()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                Log.e(TAG, "onError: " + e.getMessage());
                if (rangesLayout != null)
                {
                    rangesLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(Object o)
            {
                onRangeData((RangeReturnData)o);
            }

            // Ranges and returns are read at matching positions: 0 for 52 weeks, 1 for 5 years and
            // 2 for 10 years, so each list needs at least three entries. A null result leaves the
            // layout hidden.
            public void onRangeData(RangeReturnData rangeData)
            {
                if (rangeData != null)
                {
                    ArrayList<ReturnData> returnData = rangeData.getReturnValues();
                    ArrayList<Range> rangeValues = rangeData.getRanges();
                    bindRangeRow(oneYearRange, ONE_YEAR_LABEL, rangeValues.get(0), returnData.get(0));
                    bindRangeRow(fiveYearRange, FIVE_YEAR_LABEL, rangeValues.get(1), returnData.get(1));
                    bindRangeRow(tenYearRange, TEN_YEAR_LABEL, rangeValues.get(2), returnData.get(2));

                    // bindRangeRow catches its own failures, so the layout is shown even when some
                    // rows were hidden.
                    if (rangesLayout != null)
                    {
                        rangesLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void bindCard(QuotePageCard advQuote)
    {
        if(advQuote != null)
        {
            title.setText(advQuote.getCardTitle());
        }
    }

    /**
     * Fills one row's title, formatted low and high values and dates, then moves the marker line
     * by the fraction of the way the latest price lies from low to high. Any exception, such as an
     * unparseable raw value, hides the row instead.
     */
    private void bindRangeRow(View rangeRowView, String label, Range rangeData, ReturnData returnData)
    {
        try
        {
            TextView title = (TextView)rangeRowView.findViewById(R.id.rangeTitle);
            title.setText(label);

            TextView lowValue = (TextView)rangeRowView.findViewById(R.id.textRangeLow);
            TextView lowDate = (TextView)rangeRowView.findViewById(R.id.rangeLowDate);
            TextView highValue = (TextView)rangeRowView.findViewById(R.id.textRangeHigh);
            TextView highDate = (TextView)rangeRowView.findViewById(R.id.rangeHighDate);
            View rangeLine = rangeRowView.findViewById(R.id.rangeLine);

            // lastUpdated is one view shared by all three rows, so whichever row reaches this
            // check last, normally the 10-year one, decides its text and visibility.
            if(quote instanceof Fund && returnData.getPerfDate() != null)
            {
                lastUpdated.setVisibility(View.VISIBLE);
                lastUpdated.setText("Last updated:" + returnData.getPerfDate());
            }
            else
            {
                lastUpdated.setVisibility(View.GONE);
            }

            lowValue.setText(rangeData.getLowValue());
            highValue.setText(rangeData.getHighValue());

            lowDate.setText(rangeData.getLowDate());
            highDate.setText(rangeData.getHighDate());

            float rangeLow = Float.parseFloat(rangeData.getLowValueRaw());
            float rangeHigh = Float.parseFloat(rangeData.getHighValueRaw());
            // Thousands separators are stripped before parsing, so a latest price of 1,234.50
            // reads as 1234.5.
            float latest = Float.parseFloat(quote.getLatestPrice().replace(",", ""));

            float start = rangeLow;
            float end = rangeHigh;

            // With low 10, high 20 and latest 15, current is 5, range is 10 and percent is 0.5,
            // which places the marker halfway. A price outside the range gives a value below 0 or
            // above 1, and equal low and high give Infinity or NaN rather than an exception.
            float current = latest - start;
            float range = end - start;
            float percent = current / range;

            // The cast requires rangeLine's parent to be a PercentRelativeLayout.
            // leftMarginPercent takes a fraction, where 0.5 means half the parent's width.
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)rangeLine.getLayoutParams();
            params.getPercentLayoutInfo().leftMarginPercent = percent;
            // The percent info is changed in place, so a layout pass has to be requested before
            // the new margin takes effect.
            rangeLine.requestLayout();
        }
        catch (Exception ex)
        {
            setViewVisible(rangeRowView, false);
        }
    }

    private void setViewVisible(View view, boolean visible)
    {
        if(view == null)
            return;

        if(visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    private void applyFullWidthLayout(View view)
    {
        // dynamically set the card's layout and margins
        FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Left and right use quote_side_margin, top uses chicklet_margin and bottom uses
        // quote_page_margin_bottom, each converted to whole pixels by getDimensionPixelSize.
        cardLayoutParams.setMargins(
                view.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin),
                view.getContext().getResources().getDimensionPixelSize(R.dimen.chicklet_margin),
                view.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin),
                view.getContext().getResources().getDimensionPixelSize(R.dimen.quote_page_margin_bottom));
        rangesCard.setLayoutParams(cardLayoutParams);
    }
}
