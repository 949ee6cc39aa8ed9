/*
 * Fills the quote page's events card with up to five label and value rows from the quote's event
 * data, and hides each row whose value is null or empty. The constructor binds the views through
 * ButterKnife and then passes each row's group to bindEventValue, which picks the event field by
 * the group's own view id. When there is no event data at all, tablets keep the card and show a
 * no-events message in the first row, while other devices hide the whole row layout. bindCard sets
 * the card title separately.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;

public class EventsViewHolder extends QuoteViewHolder
{
    private static String TAG = "EventsViewHolder";

    @BindView(R.id.eventsCard) public CardView eventsCard;
    @BindView(R.id.eventCardsLayout) public LinearLayout eventCardsLayout;
    @BindView(R.id.quote_page_title) public TextView titleView;
    /**
     * Each of these five groups must contain TextViews with ids quote_page_card_key and
     * quote_page_card_value, which bindEventValue either fills or hides along with the group.
     */
    @BindView(R.id.next_earnings_date) public ViewGroup nextEarningsDate;
    @BindView(R.id.ex_div_date) public ViewGroup exDivDate;
    @BindView(R.id.div_amount) public ViewGroup divAmount;
    @BindView(R.id.next_split_date) public ViewGroup nextSplitDate;
    @BindView(R.id.split_factor) public ViewGroup splitFactor;

    private Quote quote;

    public EventsViewHolder(View itemView, Quote quote, boolean isTablet)
    {
        super(itemView);
        this.quote = quote;
        // ButterKnife.bind assigns every @BindView field through the generated binding class, so
        // it has to run before any field is read below.
        ButterKnife.bind(this, itemView);

        if(this.quote.getEventData() != null)
        {
            bindEventValue(nextEarningsDate, this.quote);
            bindEventValue(exDivDate, this.quote);
            bindEventValue(divAmount, this.quote);
            bindEventValue(nextSplitDate, this.quote);
            bindEventValue(splitFactor, this.quote);

            // The whole layout is hidden only when all five fields are null on a non-tablet
            // device. Empty strings do not count here, so rows emptied that way are hidden one by
            // one while the layout stays shown. A tablet always keeps the layout, even with every
            // row hidden.
            if (this.quote.getEventData() != null &&
                    this.quote.getEventData().getNextEarningsDate() == null &&
                    this.quote.getEventData().getDivAmount() == null &&
                    this.quote.getEventData().getDivExDate() == null &&
                    this.quote.getEventData().getNextSplitDate() == null &&
                    this.quote.getEventData().getSplitFactor() == null && !isTablet)
            {
                eventCardsLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            if(isTablet)
            {
                // Only the first row is reused for the message; the other four groups keep their
                // inflated contents.
                bindNoEventsData(nextEarningsDate);
            }
            else
            {
                eventCardsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the serif face on the group's key and value views, then switches on the group's own id
     * to choose which event getter to read. The label and value are set when that value is
     * non-null and non-empty; otherwise the group is set to GONE. An id outside the five cases
     * returns with only the fonts changed, and a null quote changes nothing.
     */
    private void bindEventValue(ViewGroup viewGroup, Quote quote)
    {
        if (quote == null)
        {
            return;
        }
        TextView keyLabel = viewGroup.findViewById(R.id.quote_page_card_key);
        TextView value = viewGroup.findViewById(R.id.quote_page_card_value);

        if (keyLabel != null)
        {
            keyLabel.setTypeface(Typeface.SERIF);
        }

        if (value != null)
        {
            value.setTypeface(Typeface.SERIF);
        }

        // For example, the divAmount group carries id div_amount, so it reads getDivAmount and
        // shows the label Div Amount.
        switch (viewGroup.getId())
        {
            case R.id.next_earnings_date:
                if (quote.getEventData() != null && quote.getEventData().getNextEarningsDate() != null && !quote.getEventData().getNextEarningsDate().isEmpty())
                {
                    keyLabel.setText("Next Earnings Date");
                    value.setText(quote.getEventData().getNextEarningsDate());
                }
                else
                {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ex_div_date:
                if (quote.getEventData() != null && quote.getEventData().getDivExDate() != null && !quote.getEventData().getDivExDate().isEmpty())
                {
                    keyLabel.setText("Ex Div Date");
                    value.setText(quote.getEventData().getDivExDate());
                }
                else
                {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.div_amount:
                if (quote.getEventData() != null && quote.getEventData().getDivAmount() != null && !quote.getEventData().getDivAmount().isEmpty())
                {
                    keyLabel.setText("Div Amount");
                    value.setText(quote.getEventData().getDivAmount());
                }
                else
                {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.next_split_date:
                if (quote.getEventData() != null && quote.getEventData().getNextSplitDate() != null && !quote.getEventData().getNextSplitDate().isEmpty())
                {
                    keyLabel.setText("Next Split Date");
                    value.setText(quote.getEventData().getNextSplitDate());
                }
                else
                {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.split_factor:
                if (quote.getEventData() != null && quote.getEventData().getSplitFactor() != null && !quote.getEventData().getSplitFactor().isEmpty())
                {
                    keyLabel.setText("Split Factor");
                    value.setText(quote.getEventData().getSplitFactor());
                }
                else
                {
                    viewGroup.setVisibility(View.GONE);
                }
                break;
            default:
                return;
        }
    }

    /**
     * Sets only the key label's font and the no_events_data string; the value view in the group is
     * not touched.
     */
    private void bindNoEventsData(ViewGroup viewGroup)
    {
        TextView keyLabel = viewGroup.findViewById(R.id.quote_page_card_key);
        keyLabel.setTypeface(Typeface.SERIF);
        keyLabel.setText(R.string.no_events_data);
    }


    /**
     * A null card leaves the title text unchanged.
     */
    @Override
    public void bindCard(QuotePageCard advQuote)
    {
        if(advQuote != null)
        {
            titleView.setText(advQuote.getCardTitle());
        }
    }
}
