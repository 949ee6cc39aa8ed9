/*
 * Drives a range column that shows either a low/high bar with a marker at the latest price or, for
 * the day range, a small chart image fetched over HTTP. The selected range is kept as a string key
 * in the shared StringStore. Clicking the header opens a popup menu, onMenuItemClick writes the
 * chosen key, and getRangeLabel and getRangeIndex read it back, so the next setHeaderVisible or
 * bindRange call reflects the choice. Every bound view is optional, and setViewVisible skips any
 * view that is absent.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.RangeReturnData;
import com.dalvolia.client.Models.RangeReturnSubData.Range;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Locale;

public class RangeColumn implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    @Nullable
    @BindView(R.id.rangesArrow)
    public ImageView rangesArrow;


    @Nullable
    @BindView(R.id.txtRangesHeader)
    public TextView txtRangesHeader;

    @Nullable
    @BindView(R.id.txtRangeLow)
    public TextView txtRangeLow;

    @Nullable
    @BindView(R.id.txtRangeHigh)
    public TextView txtRangeHigh;

    @Nullable
    @BindView(R.id.rangeLines)
    public View rangeLines;

    @Nullable
    @BindView(R.id.rangeLine)
    public View rangeLine;

    @Nullable
    @BindView(R.id.dayChart)
    public ImageView dayChart;

    // Keeps a flag to decide whether to set the Ranges Menu or Funds Menu
    private boolean standardMenu = true;

    /**
     * Shared store holding the selected range key; getRangeLabel reads it and onMenuItemClick
     * writes it.
     */
    StringStore stringStore;

    /**
     * stringStore is assigned before the click handlers are attached, since the header label and
     * menu clicks read from it and write to it.
     */
    public RangeColumn(View parent, StringStore stringStore) {
        this.stringStore = stringStore;

        ButterKnife.bind(this, parent);

        // The header text and the arrow both open the same range menu.
        if (txtRangesHeader != null) {
            txtRangesHeader.setTypeface(Typeface.SANS_SERIF);
            txtRangesHeader.setOnClickListener(this);
        }

        if (rangesArrow != null)
            rangesArrow.setOnClickListener(this);


    }

    /**
     * labelSelection is ignored; the label always comes from the stored range, so a menu choice
     * appears here on the next call.
     */
    public void setHeaderVisible(boolean visible, int... labelSelection) {

        this.setViewVisible(rangesArrow, visible);
        this.setViewVisible(txtRangesHeader, visible);

        if (visible) {
            if (txtRangesHeader != null) {
                txtRangesHeader.setText(getRangeLabel());
            }
        }

    }

    /**
     * Maps the stored key to a string resource, and any unknown key falls back to the one-year
     * label. A null key would throw, because a string switch calls hashCode on it.
     */
    private int getRangeLabel() {
        switch (stringStore.getSelectedRange()) {
            case "OneYearRange":
                return R.string.range_one_year;
            case "FiveYearRange":
                return R.string.range_five_year;
            case "TenYearRange":
                return R.string.range_ten_year;
            case "DayRange":
                return R.string.range_day;
        }

        return R.string.range_one_year;
    }

    public void bindRange(MarketQuote marketQuote, RangeReturnData rangeReturnData) {
        // Index 3 is the day range, the only case that shows a chart instead of the low/high
        // values.
        if (getRangeIndex() == 3 /*Day*/) {   //Default is "1 Year"
            // load a day chart instead
            setChartMode(true);
            loadDayChart(marketQuote);
        } else {
            setChartMode(false);
            updateRangeValues(marketQuote, rangeReturnData);
        }
    }

    /**
     * The chart and the low/high views are mutually exclusive: showing one hides the other.
     */
    public void setChartMode(boolean showDayChart) {
        this.setViewVisible(dayChart, showDayChart);
        this.setViewVisible(rangeLines, !showDayChart);

        this.setViewVisible(txtRangeLow, !showDayChart);
        this.setViewVisible(txtRangeHigh, !showDayChart);
    }

    private void setViewVisible(@Nullable View view, boolean visible) {
        if (view == null) return;

        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }


    /**
     * Image size is the range area's dimension divided by divider_height, and that same value is
     * sent as the scale factor. For example, a range_width of 121 and a scale of 2 give an
     * Image.Width of 60, because the cast truncates. The symbol is the quote's issue id and the
     * host comes from AppConfig.
     */
    private void loadDayChart(MarketQuote marketQuote) {
        if (dayChart != null) {
            final String symbol = marketQuote.getIssueID();
            float scale = dayChart.getContext().getResources().getDimension(R.dimen.divider_height);
            int w = (int) (dayChart.getContext().getResources().getDimension(R.dimen.range_width) / scale);
            int h = (int) (dayChart.getContext().getResources().getDimension(R.dimen.range_height) / scale);

            final Uri.Builder builder = new Uri.Builder();
            builder.scheme("http")
                    .authority(AppConfig.getInstance().getHost())
                    .appendPath("Universal")
                    .appendPath("v3.0")
                    .appendPath("sparkchart.ashx")
                    .appendQueryParameter("Symbols", symbol)
                    .appendQueryParameter("NumberOfDays", "1")
                    .appendQueryParameter("Image.Width", w + "")
                    .appendQueryParameter("Image.Height", h + "")
                    .appendQueryParameter("Image.ScaleFactor", scale + "");

            String url = builder.build().toString();

            // Tablets get the wide placeholder, which is shown until Picasso delivers the image.
            int placeholder = DeviceUtils.isTablet(dayChart.getContext()) ? R.drawable.ic_cnbc_placeholder_wide : R.drawable.ic_cnbc_placeholder_sqr;

            Picasso.get()
                    .load(url)
                    .placeholder(placeholder)
                    .into(dayChart);

        }
    }

    /**
     * Bounds and price are parsed as US-formatted numbers, so "1,234.5" reads as 1234.5. The
     * marker's left margin percent is the price's position between low and high: low 10, high 20
     * and price 15 give 0.5, halfway across. Any exception, such as an unparseable value or a
     * missing range entry, hides the bar and both labels instead.
     */
    private void updateRangeValues(MarketQuote marketQuote, RangeReturnData rangeReturnData) {
        try {
            Range range = rangeReturnData.getRanges().get(getRangeIndex());

            float low = NumberFormat.getNumberInstance(Locale.US).parse(range.getLowValueRaw()).floatValue();
            float high = NumberFormat.getNumberInstance(Locale.US).parse(range.getHighValueRaw()).floatValue();
            float price = NumberFormat.getNumberInstance(Locale.US).parse(marketQuote.getLatestPrice()).floatValue();

            if (range != null) {
                // The labels show the display values, while the ratio uses the raw values parsed
                // above.
                txtRangeLow.setText("" + range.getLowValue());
                txtRangeHigh.setText("" + range.getHighValue());
            }

            float ratio = (price - low) / (high - low);

            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) rangeLine.getLayoutParams();
            params.getPercentLayoutInfo().leftMarginPercent = ratio;
            rangeLine.requestLayout();
        } catch (Exception e) {
            setViewVisible(rangeLines, false);
            setViewVisible(txtRangeLow, false);
            setViewVisible(txtRangeHigh, false);

        }
    }

    /**
     * Derives the index from the label rather than from the key, so unknown keys land on 0, the
     * same as the one-year label. The index selects the matching entry in RangeReturnData's range
     * list.
     */
    public int getRangeIndex() {
        switch (getRangeLabel()) {
            case R.string.range_one_year:
                return 0;
            case R.string.range_five_year:
                return 1;
            case R.string.range_ten_year:
                return 2;
            case R.string.range_day:
                return 3;
        }

        return 0;

    }


    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        // Which menu appears depends on standardMenu; switchToFundsMenu turns it off, and nothing
        // in this class turns it back on.
        if (standardMenu) {
            popup.inflate(R.menu.ranges_menu);
        } else {
            popup.inflate(R.menu.ranges_menu_funds);
        }
        popup.setOnMenuItemClickListener(RangeColumn.this);

        /** Showing the popup menu */
        popup.show();

        // When the menu's drag-to-open listener is a ListPopupWindow, it is shown again with a
        // zero horizontal offset and a negative vertical offset that is smaller on tablets.
        if (popup.getDragToOpenListener() instanceof android.widget.ListPopupWindow) {
            ListPopupWindow window = (ListPopupWindow) popup.getDragToOpenListener();
            window.setHorizontalOffset(0);
            int verticalOffset = DeviceUtils.isTablet(v.getContext()) ? -50 : -200;
            window.setVerticalOffset(verticalOffset);
            
            window.show();
        }
    }

    /**
     * Only stores the selection and returns true to consume the click. The views are not refreshed
     * here, so the new range appears after the next setHeaderVisible or bindRange call. Item ids
     * not listed below change nothing.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.oneYearRange:

                stringStore.setSelectedRange("OneYearRange");
                break;
            case R.id.fiveYearRange:

                stringStore.setSelectedRange("FiveYearRange");
                break;
            case R.id.tenYearRange:

                stringStore.setSelectedRange("TenYearRange");
                break;
            case R.id.dayRange:
                stringStore.setSelectedRange("DayRange");
                break;

        }
        return true;
    }

    public void switchToFundsMenu() {
        standardMenu = false;
    }
}
