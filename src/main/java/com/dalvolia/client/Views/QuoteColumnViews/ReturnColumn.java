/*
 * Shows one period's return for a quote, coloured by its sign, in a column whose header opens a
 * menu for choosing the period. The chosen period is a key in the shared StringStore.
 * onMenuItemClick writes that key, getReturnLabel turns it into the header text, and
 * getReturnValue uses it to pick the matching entry from the quote's return list. bindReturn first
 * stores the range and return data on the quote, then formats and colours the text.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.graphics.Typeface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.RangeReturnData;
import com.dalvolia.client.Models.RangeReturnSubData.ReturnData;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.DimenUtils;

public class ReturnColumn implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {


    @Nullable
    @BindView(R.id.returnsArrow)
    public ImageView returnsArrow;


    @Nullable
    @BindView(R.id.txtReturnsHeader)
    public TextView txtReturnsHeader;


    @Nullable
    @BindView(R.id.txtReturns)
    public TextView txtReturns;

    /**
     * Shared store for the selected return key, read when building the label and the value and
     * written by menu clicks.
     */
    StringStore stringStore;

    /**
     * stringStore must be set before clicks can reach onMenuItemClick and before the header label
     * is read.
     */
    public ReturnColumn(View parent, StringStore stringStore) {

        this.stringStore = stringStore;
        ButterKnife.bind(this, parent);

        // The header and the arrow open the same returns menu.
        if (txtReturnsHeader != null) {
            txtReturnsHeader.setTypeface(Typeface.SANS_SERIF);
            txtReturnsHeader.setOnClickListener(this);
        }

        if (returnsArrow != null)
            returnsArrow.setOnClickListener(this);

    }

    /**
     * labelSelection is not read; the header text always follows the stored return key, and each
     * view is skipped when it is absent.
     */
    public void setReturnsVisible(boolean visible, int... labelSelection) {
        if (visible) {
            if (txtReturnsHeader != null) {
                txtReturnsHeader.setText(getReturnLabel());

                txtReturnsHeader.setVisibility(View.VISIBLE);
            }
            if (returnsArrow != null)
                returnsArrow.setVisibility(View.VISIBLE);
        } else {

            if (txtReturnsHeader != null)
                txtReturnsHeader.setVisibility(View.GONE);

            if (returnsArrow != null)
                returnsArrow.setVisibility(View.GONE);
        }
    }


    /**
     * Unknown keys fall back to the five-day label; a null key would throw, because a string
     * switch calls hashCode on it.
     */
    private int getReturnLabel() {
        switch (stringStore.getSelectedReturn()) {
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

    public void bindReturn(MarketQuote marketQuote, RangeReturnData rangeReturnData) {
        marketQuote.setRangeReturnData(rangeReturnData);
        if (txtReturns != null) {

            String formattedReturnString = getReturnValue(marketQuote);

            // A null result leaves the previous text and colour in place.
            if (formattedReturnString != null) {
                txtReturns.setTextColor(getChangeColor(formattedReturnString));
                txtReturns.setText(formattedReturnString);
            }
        }
    }

    /**
     * A null quote or missing data returns the no-data string immediately. Otherwise, the value of
     * each entry whose name equals the stored key replaces it, so with duplicate names the last
     * entry wins, and with no match the no-data string is returned.
     */
    private String getReturnValue(MarketQuote marketQuote) {

        String formattedReturnString = txtReturns.getContext().getString(R.string.markets_no_data);

        if (marketQuote == null || marketQuote.getRangeReturnData() == null) {
            return formattedReturnString;
        }

        RangeReturnData rangeReturnData = marketQuote.getRangeReturnData();


        for (ReturnData returnValue : rangeReturnData.getReturnValues()) {
            if (returnValue.getName().equals(stringStore.getSelectedReturn())) {
                formattedReturnString = returnValue.getValue();
            }
        }

        return formattedReturnString;
    }

    /**
     * Only the exact text "--" counts as unchanged before parsing. Any other text has its % signs
     * removed and is parsed as a double, so "-1.25%" becomes -1.25 and is shown red. Other
     * non-numeric text makes parseDouble throw NumberFormatException up through bindReturn.
     */
    private int getChangeColor(String formattedReturnString) {
        // Negative returns are red, zero is unchanged and positive returns are green
        int color;

        if (isUnchanged(formattedReturnString)) {
            color = AppDataManager.getColorCompat(txtReturns.getContext(), R.color.markets_unchanged);
        } else {
            double returnValue = Double.parseDouble(formattedReturnString.replace("%", ""));

            if (DimenUtils.isNegative((float) returnValue)) {
                color = AppDataManager.getColorCompat(txtReturns.getContext(), R.color.markets_red);
            } else if (returnValue == 0) {
                color = AppDataManager.getColorCompat(txtReturns.getContext(), R.color.markets_unchanged);

            } else {
                color = AppDataManager.getColorCompat(txtReturns.getContext(), R.color.markets_green);

            }
        }

        return color;
    }

    private boolean isUnchanged(String change) {
        if (change.equals("--")) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.inflate(R.menu.returns_menu);
        popup.setOnMenuItemClickListener(ReturnColumn.this);

        /** Showing the popup menu */
        popup.show();

        // When the menu's drag-to-open listener is a ListPopupWindow, it is shown again with a
        // zero horizontal offset and a negative vertical offset that is smaller on tablets.
        if (popup.getDragToOpenListener() instanceof ListPopupWindow) {
            ListPopupWindow window = (ListPopupWindow) popup.getDragToOpenListener();
            window.setHorizontalOffset(0);
            int verticalOffset = DeviceUtils.isTablet(v.getContext()) ? -50 : -200;
            window.setVerticalOffset(verticalOffset);
            window.show();
        }
    }


    /**
     * Stores the chosen key and consumes the click; the header and value update on the next
     * setReturnsVisible or bindReturn call.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.fiveDayReturn:
                stringStore.setSelectedReturn("FiveDayReturn");
                break;

            case R.id.oneMonthReturn:
                stringStore.setSelectedReturn("OneMonthReturn");
                break;

            case R.id.threeMonthReturn:
                stringStore.setSelectedReturn("ThreeMonthReturn");
                break;

            case R.id.ytdReturn:
                stringStore.setSelectedReturn("YTDReturn");
                break;

            case R.id.oneYearReturn:
                stringStore.setSelectedReturn("OneYearReturn");
                break;
        }
        return true;
    }
}
