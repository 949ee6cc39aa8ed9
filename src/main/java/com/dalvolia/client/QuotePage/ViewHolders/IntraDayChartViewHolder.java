package com.dalvolia.client.QuotePage.ViewHolders;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.QuoteChartActivity;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConfig;
import com.squareup.picasso.Picasso;

/**
 * The quote page's chart card: the day's price chart as an image from the chart host; a tap on it
 * or on its button opens the interactive chart.
 */
public class IntraDayChartViewHolder extends QuoteViewHolder {

    @BindView(R.id.quote_page_title)
    TextView title;
    @BindView(R.id.intraDayChartView)
    ImageView intraDayChartView;
    @BindView(R.id.viewInteractiveChart)
    Button viewInteractiveChartButton;
    @BindView(R.id.timeframe_card_view)
    View timeFrameCardView;
    @BindView(R.id.timeframe_radio_group)
    ViewGroup timeframeGroup;
    @BindView(R.id.chartProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.chartHolder)
    RelativeLayout chartHolder;

    private final Quote quote;

    public IntraDayChartViewHolder(View v, Quote quote) {
        super(v);
        this.quote = quote;
        ButterKnife.bind(this, v);
        timeFrameCardView.setVisibility(View.GONE);
        View.OnClickListener openChart = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChart(view);
            }
        };
        viewInteractiveChartButton.setOnClickListener(openChart);
        intraDayChartView.setOnClickListener(openChart);
        loadChart();
    }

    private void openChart(View view) {
        Context context = view.getContext();
        context.startActivity(QuoteChartActivity.createIntent(context, quote, quote.getIssueID()));
    }

    /**
     * One day of the quote as a picture, sized to the card in the same units as the watchlists'
     * day charts.
     */
    private void loadChart() {
        Uri url = new Uri.Builder().scheme("http")
                .authority(AppConfig.getInstance().getHost())
                .appendPath("Universal")
                .appendPath("v3.0")
                .appendPath("sparkchart.ashx")
                .appendQueryParameter("Symbols", quote.getIssueID())
                .appendQueryParameter("NumberOfDays", "1")
                .build();
        Picasso.get().load(url).placeholder(R.drawable.ic_cnbc_placeholder_wide).into(intraDayChartView);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void bindCard(QuotePageCard card) {
        title.setText(card.getCardTitle());
    }
}
