/*
 * Holds the three text views of a watchlist row's last-price column, found in the parent view
 * through ButterKnife, and fills them from a quote. bindPrice writes the regular price and
 * timestamp, restores their colours and clears the timestamp icon. showExtendedHours overwrites
 * both texts with extended-hours values, tints them and adds a clock icon. Because each of these
 * methods sets colour and icon itself, whichever ran last decides how the row looks.
 * setHeaderVisible and updateSortArrow act only on the header; the latter reads the sort direction
 * from shared preferences.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

public class LatestPriceColumn {

    @BindView(R.id.txtWatchlistLastPriceHeader)
    public TextView txtLastPriceHeader;


    @BindView(R.id.txtLatestPrice)
    public TextView txtLatestPrice;

    @BindView(R.id.txtLatestPriceTimeStamp)
    public TextView txtLatestPriceTimeStamp;
    
    /**
     * Parent's context, kept for the resource lookups in showExtendedHours and updateSortArrow.
     */
    Context context;

    /**
     * Binding runs first so that the null checks below see the views found in parent; the header
     * and timestamp get a sans-serif face, while the price view keeps the face set by its layout.
     */
    public LatestPriceColumn(View parent) {
        ButterKnife.bind(this, parent);
        context = parent.getContext();

        if (txtLastPriceHeader != null)
            txtLastPriceHeader.setTypeface(Typeface.SANS_SERIF);

        if (txtLatestPriceTimeStamp != null)
            txtLatestPriceTimeStamp.setTypeface(Typeface.SANS_SERIF);

    }

    /**
     * Only the first varargs value is read, as a string resource id. With no values, or a first
     * value of 0, the header keeps whatever text it already had, so setHeaderVisible(true) just
     * shows it.
     */
    public void setHeaderVisible(boolean visible, int... labelSelection) {
        if (visible) {
            if (labelSelection != null && labelSelection.length > 0
                    && labelSelection[0] != 0) {

                final int resId = labelSelection[0];
                //change the "Last" Label to the value of the resId passed
                txtLastPriceHeader.setText(resId);

            }
            txtLastPriceHeader.setVisibility(View.VISIBLE);
        } else {
            txtLastPriceHeader.setVisibility(View.GONE);
        }


    }

    /**
     * Each text is written only when the quote's value is non-null and differs from the shown
     * text, ignoring case, so a repeated bind with the same values leaves the views untouched.
     * Colours are compared before being set for the same reason.
     */
    public void bindPrice(MarketQuote marketQuote) {

        String lastTimeDate = marketQuote.getLatestPriceTimeStamp();
        if (lastTimeDate != null) {
            if (txtLatestPriceTimeStamp != null && !lastTimeDate.equalsIgnoreCase(txtLatestPriceTimeStamp.getText().toString())){
                txtLatestPriceTimeStamp.setText(lastTimeDate);
            }
        }

        String lastPrice = marketQuote.getLatestPrice();
        if (lastPrice != null) {
            if (txtLatestPrice != null && !lastPrice.equalsIgnoreCase(txtLatestPrice.getText().toString())){
                txtLatestPrice.setText(lastPrice);
            }
        }

        // Restores the regular colours, which showExtendedHours may have replaced on a row that is
        // being reused.
        if (txtLatestPriceTimeStamp != null && txtLatestPriceTimeStamp.getCurrentTextColor() != Color.parseColor("#8A000000")){
            txtLatestPriceTimeStamp.setTextColor(Color.parseColor("#8A000000"));
        }

        if (txtLatestPrice != null && txtLatestPrice.getCurrentTextColor() != Color.parseColor("#000000")){
            txtLatestPrice.setTextColor(Color.parseColor("#000000"));
        }

        // Removes the clock icon that showExtendedHours places to the left of the timestamp.
        txtLatestPriceTimeStamp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * A null quote skips the text update but still applies the extended-hours colour and icon to
     * whatever text is already shown.
     */
    public void showExtendedHours(ExtendedMarketQuote extendedMarketQuote) {

        if (extendedMarketQuote != null) {
            txtLatestPrice.setText(extendedMarketQuote.getLatestPrice());
            txtLatestPriceTimeStamp.setText(extendedMarketQuote.getLastTimeDate());
        }

        final Context context = txtLatestPrice.getContext();
        txtLatestPrice.setTextColor(AppDataManager.getColorCompat(context, R.color.extended_hours));
        txtLatestPriceTimeStamp.setTextColor(AppDataManager.getColorCompat(txtLatestPriceTimeStamp.getContext(), R.color.extended_hours));
        txtLatestPriceTimeStamp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_access_time_black_10dp, 0, 0, 0);
        // The padding comes from the constructor's context field, while the colours above use each
        // view's own context.
        txtLatestPriceTimeStamp.setCompoundDrawablePadding(this.context.getResources().getDimensionPixelSize(R.dimen.ext_hrs_padding));

    }
    /**
     * The header is highlighted and gets an arrow only when sortString equals "yieldSorting". The
     * arrow points up when the stored ASCENDING flag is true, which is also the default when it is
     * unset, and down otherwise. Any other value, or null, greys the header and removes the arrow.
     */
    public void updateSortArrow(String sortString) {

        if(sortString!=null && sortString.equals("yieldSorting")){
            txtLastPriceHeader.setTextColor(AppDataManager.getColorCompat(context, R.color.black_highlight));
        }else{
            txtLastPriceHeader.setTextColor(AppDataManager.getColorCompat(context, R.color.black_nonhighlight));
        }

        boolean ascending = SharedPreferenceHelper.getInstance().getBoolean("ASCENDING",true);

        Drawable upDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_upward_black_16dp);
        Drawable downDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_downward_black_24px);

        upDrawable.setAlpha(221);
        downDrawable.setAlpha(221);

        if(sortString!=null && sortString.equals("yieldSorting") && ascending){
            txtLastPriceHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_upward_black_16dp,0,0,0);
        }
        else if(sortString!=null && sortString.equals("yieldSorting") && !ascending) {
            txtLastPriceHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_downward_black_24px,0,0,0);
        }
        else{
            txtLastPriceHeader.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
    }


}
