/*
 * Shows the column-header row of a watchlist security list. It highlights the header that matches
 * the current sort and draws that header's direction arrow, and it lets the user pick which range
 * and which return period the ranges and returns columns display. The StringStore passed in holds
 * the shared state: the current sort label, the selected range key and the selected return key.
 * Tapping a ranges or returns header opens a popup menu whose listener writes the chosen key into
 * the store and then relabels the header from it. Binding a quote leaves the row unchanged.
 */
package com.dalvolia.client.Views.QuoteViewHolders;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Views.BaseQuoteViewHolder;
import com.dalvolia.client.markets.items.SectionItem;

/**
 * Security viewholder that has headers
 */

public class WatchlistSecurityHeaderViewHolder extends BaseQuoteViewHolder {

    @BindView(R.id.txtWatchlistChangeHeader)
    public TextView txtChangeHeader;

    @BindView(R.id.txtWatchlistQuoteHeader)
    public TextView txtQuoteHeader;

    @BindView(R.id.txtWatchlistLastPriceHeader)
    public TextView txtLastPriceHeader;

    /**
     * Found by id rather than bound, so it is null on layouts without a volume column; every use
     * is guarded.
     */
    public TextView volumeHeader;

    public TextView rangesHeader;

    /**
     * Kept for its context, which resolves colours and drawables in setSubtitle.
     */
    private View itemView;

    /**
     * Shared store for the sort label and the range and return keys; the popup listeners write to
     * it and the label methods read from it.
     */
    private StringStore selector;

    public TextView returnsHeader;

    /**
     * Tap target that opens the returns menu; the listener is attached only when both this layout
     * and its label exist.
     */
    public RelativeLayout returnsHeaderLayout;

    public RelativeLayout rangesHeaderLayout;

    /**
     * super and ButterKnife binding must come before the typeface calls, which dereference the
     * three bound headers without checks. The click listeners are instance fields, initialised
     * before this body runs, so they are non-null here. The range and returns headers get a label
     * and a listener only when both the text view and its layout exist.
     */
    public WatchlistSecurityHeaderViewHolder(View view, StringStore selector) {
        super(view);
        itemView = view;
        this.selector = selector;
        ButterKnife.bind(this, view);
        volumeHeader = view.findViewById(R.id.txtVolumeHeader);
        rangesHeader = view.findViewById(R.id.txtRangesHeader);
        returnsHeader = view.findViewById(R.id.txtReturnsHeader);
        returnsHeaderLayout = view.findViewById(R.id.returnsHeaderLayout);
        rangesHeaderLayout = view.findViewById(R.id.rangesHeaderLayout);
        Typeface font = Typeface.SANS_SERIF;
        txtQuoteHeader.setTypeface(font);
        txtChangeHeader.setTypeface(font);
        txtLastPriceHeader.setTypeface(font);
        if (volumeHeader != null) {
            volumeHeader.setTypeface(font);
        }
        if (rangesHeader != null && rangesHeaderLayout != null) {
            rangesHeader.setTypeface(font);
            rangesHeader.setText(rangeLabelRes());
            rangesHeaderLayout.setOnClickListener(rangesClickListener);
        }

        if (returnsHeader != null && returnsHeaderLayout != null) {
            returnsHeader.setTypeface(font);
            returnsHeader.setText(returnLabelRes());
            returnsHeaderLayout.setOnClickListener(returnsClickListener);
        }
    }

    /**
     * Maps the stored range key to a label resource, and an unknown key falls back to one year;
     * for example, "DayRange" gives range_day and "Weekly" gives range_one_year. The key must be
     * non-null, because a switch on a null string throws.
     */
    private int rangeLabelRes() {
        switch (selector.getSelectedRange()) {
            case "DayRange":
                return R.string.range_day;
            case "FiveYearRange":
                return R.string.range_five_year;
            case "OneYearRange":
                return R.string.range_one_year;
            case "TenYearRange":
                return R.string.range_ten_year;
            default:
                return R.string.range_one_year;
        }
    }

    /**
     * Uses the same mapping for return keys; any unmatched key falls through to the five-day
     * label.
     */
    private int returnLabelRes() {
        switch(selector.getSelectedReturn()) {
            case "FiveDayReturn":
                return R.string.returns_five_day;
            case "OneMonthReturn":
                return R.string.returns_one_month;
            case "ThreeMonthReturn":
                return R.string.returns_three_month;
            case "YTDReturn":
                return R.string.returns_ytd;
            case "OneYearReturn":
                return R.string.returns_one_year;
        }

        return R.string.returns_five_day;
    }

    @Override
    public void bindQuote(MarketQuote quote) {

    }

    /**
     * Only position 0 applies the sort highlight, and other positions leave the headers as they
     * are. A null sort label is skipped because setSubtitle switches on it.
     */
    @Override
    public void bindPosition(int position) {
        boolean isFirst = (position == 0);

        if (isFirst) {
            String sortSelection = selector.getCurrentSort();
            if (sortSelection != null) {
                setSubtitle(sortSelection);
            }
        }
    }

    /**
     * First clears the arrows on all three sortable headers so that at most one shows an
     * indicator, then colours the active header and adds its arrow. The label selects both the
     * column and the direction: "A-Z" puts an up arrow on the quote header and "Z-A" a down arrow,
     * "% Change: Low to High" puts an up arrow on the change header, and the volume labels work
     * the same way on the volume header. Any other label, such as "Price", leaves every header in
     * the non-highlight colour with no arrow.
     */
    @Override
    public void setSubtitle(String subtitle) {

        int blackSelectedColor = AppDataManager.getColorCompat(itemView.getContext(), R.color.black_highlight);
        int blackNonColor = AppDataManager.getColorCompat(itemView.getContext(), R.color.black_nonhighlight);

        Drawable arrowUp = itemView.getContext().getResources().getDrawable(R.drawable.ic_arrow_upward_black_16dp);
        Drawable arrowDown = itemView.getContext().getResources().getDrawable(R.drawable.ic_arrow_downward_black_24px);
        arrowUp.setAlpha(221);
        arrowDown.setAlpha(221);

        txtQuoteHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txtChangeHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (volumeHeader != null) {
            volumeHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The switch throws on a null label, which bindPosition filters out before calling.
        switch (subtitle) {
            case "A-Z":
            case "Z-A":
                txtQuoteHeader.setTextColor(blackSelectedColor);
                txtChangeHeader.setTextColor(blackNonColor);
                if (volumeHeader != null) {
                    volumeHeader.setTextColor(blackNonColor);
                }
                if (subtitle != null && subtitle.equals("A-Z")) {
                    txtQuoteHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_upward_black_16dp, 0, 0, 0);
                } else if (subtitle != null && subtitle.equals("Z-A")) {
                    txtQuoteHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_downward_black_24px, 0, 0, 0);
                }
                break;
            case "% Change: High to Low":
            case "% Change: Low to High":
                txtQuoteHeader.setTextColor(blackNonColor);
                txtChangeHeader.setTextColor(blackSelectedColor);
                if (volumeHeader != null) {
                    volumeHeader.setTextColor(blackNonColor);
                }
                if (subtitle != null && subtitle.equals("% Change: Low to High")) {
                    txtChangeHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_upward_black_16dp, 0, 0, 0);
                } else if (subtitle != null && subtitle.equals("% Change: High to Low")) {
                    txtChangeHeader.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_arrow_downward_black_24px, 0, 0, 0);
                }
                break;
            case "Volume: High to Low":
            case "Volume: Low to High":
                txtQuoteHeader.setTextColor(blackNonColor);
                txtChangeHeader.setTextColor(blackNonColor);
                if (volumeHeader != null) {
                    volumeHeader.setTextColor(blackSelectedColor);
                }
                if (volumeHeader != null && subtitle != null && subtitle.equals("Volume: Low to High")) {
                    volumeHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_upward_black_16dp, 0, 0, 0);
                } else if (volumeHeader != null && subtitle != null && subtitle.equals("Volume: High to Low")) {
                    volumeHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_downward_black_24px, 0, 0, 0);
                }
                break;
            default:
                txtQuoteHeader.setTextColor(blackNonColor);
                txtChangeHeader.setTextColor(blackNonColor);
                if (volumeHeader != null) {
                    volumeHeader.setTextColor(blackNonColor);
                }
                break;
        }
    }

    /**
     * Stores the return key for the chosen item and then relabels the header from the store, so
     * the label always matches the stored key. An unrecognised item id leaves the key unchanged
     * but still relabels. Returning true marks the click as handled.
     */
    private PopupMenu.OnMenuItemClickListener returnMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.fiveDayReturn:
                    selector.setSelectedReturn("FiveDayReturn");
                    break;
                case R.id.oneMonthReturn:
                    selector.setSelectedReturn("OneMonthReturn");
                    break;
                case R.id.threeMonthReturn:
                    selector.setSelectedReturn("ThreeMonthReturn");
                    break;
                case R.id.ytdReturn:
                    selector.setSelectedReturn("YTDReturn");
                    break;
                case R.id.oneYearReturn:
                    selector.setSelectedReturn("OneYearReturn");
                    break;
            }

            returnsHeader.setText(returnLabelRes());

            return true;
        }
    };

    /**
     * Builds a new popup from the returns menu on each tap. If its drag-to-open listener is a
     * ListPopupWindow, the window is given a vertical offset of -50 on tablets and -200 otherwise,
     * and is shown again so the offset is applied.
     */
    private View.OnClickListener returnsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.inflate(R.menu.returns_menu);
            popup.setOnMenuItemClickListener(returnMenuListener);
            popup.show();

            if (popup.getDragToOpenListener() instanceof ListPopupWindow) {
                ListPopupWindow window = (ListPopupWindow) popup.getDragToOpenListener();
                window.setHorizontalOffset(0);
                window.setVerticalOffset(DeviceUtils.isTablet(v.getContext()) ? -50 : -200);
                window.show();
            }
        }
    };

    /**
     * Follows the same pattern for ranges: stores the range key for the chosen item, then relabels
     * the header from the store.
     */
    private PopupMenu.OnMenuItemClickListener rangeMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.dayRange:
                    selector.setSelectedRange("DayRange");
                    break;
                case R.id.oneYearRange:
                    selector.setSelectedRange("OneYearRange");
                    break;
                case R.id.fiveYearRange:
                    selector.setSelectedRange("FiveYearRange");
                    break;
                case R.id.tenYearRange:
                    selector.setSelectedRange("TenYearRange");
                    break;
            }

            rangesHeader.setText(rangeLabelRes());

            return true;
        }
    };

    /**
     * Mirrors the returns click handler, using the ranges menu and listener and the same offsets.
     */
    private View.OnClickListener rangesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.inflate(R.menu.ranges_menu);
            popup.setOnMenuItemClickListener(rangeMenuListener);
            popup.show();
            if (popup.getDragToOpenListener() instanceof ListPopupWindow) {
                ListPopupWindow window = (ListPopupWindow) popup.getDragToOpenListener();
                window.setHorizontalOffset(0);
                window.setVerticalOffset(DeviceUtils.isTablet(v.getContext()) ? -50 : -200);
                window.show();
            }
        }
    };

    /**
     * Casts the section item to MarketQuote, so any other item type throws ClassCastException; the
     * quote then goes to bindQuote, which changes nothing in this row.
     */
    @Override
    public void bind(SectionItem item) {
        bindQuote((MarketQuote) item);
    }
}
