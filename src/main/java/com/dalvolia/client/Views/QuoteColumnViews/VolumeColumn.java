/*
 * Fills the volume cell of a quote row and drives its header, which can be shown, hidden, and
 * marked as the active sort with a colour and a direction arrow. Quotes passed to bindVolume are
 * drawn in black, while those passed to bindExtendedVolume use the extended_hours colour resource.
 * Both views are bound optionally, so every method tolerates layouts that lack them.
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

public class VolumeColumn {
    private Context context;

    @BindView(R.id.txtVolumeHeader)
    public TextView txtVolumeHeader;

    @BindView(R.id.txtVolume)
    public TextView txtVolume;

    /**
     * ButterKnife fills the annotated fields, which stay null when the layout lacks the ids; this
     * is why the header is checked before its typeface is set.
     */
    public VolumeColumn(View view) {
        ButterKnife.bind(this, view);
        context = view.getContext();
        if (txtVolumeHeader != null) {
            Typeface font = Typeface.SANS_SERIF;
            txtVolumeHeader.setTypeface(font);
        }
    }

    /**
     * Both the text and the visibility changes are skipped when the header is absent; only id[0]
     * is used.
     */
    public void setHeader(boolean displayed, int... id) {
        if (displayed) {
            if (txtVolumeHeader != null) {
                if (id.length > 0) {
                    txtVolumeHeader.setText(id[0]);
                }
                txtVolumeHeader.setVisibility(View.VISIBLE);
            }
        } else {
            if (txtVolumeHeader != null) {
                txtVolumeHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the colour to black on each bind, so a view that last showed an extended quote does
     * not keep that colour.
     */
    public void bindVolume(MarketQuote quote) {
        if (txtVolume != null && quote != null) {
            txtVolume.setText(quote.getVolumeAlt());
            txtVolume.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Resolves the colour from the text view's own context instead of the stored one.
     */
    public void bindExtendedVolume(ExtendedMarketQuote quote) {
        if (txtVolume != null && quote != null) {
            txtVolume.setText(quote.getVolumeAlt());
            txtVolume.setTextColor(AppDataManager.getColorCompat(txtVolume.getContext(), R.color.extended_hours));
        }
    }


    /**
     * The highlight and the arrow apply only for the "volumeSorting" key; the direction comes from
     * the shared "ASCENDING" preference, which defaults to true, so a stored false with
     * volumeSorting selected shows the down arrow.
     */
    public void applySorting(String sortSelection) {
        if (txtVolumeHeader == null) {
            return;
        }
        if (sortSelection != null && sortSelection.equals("volumeSorting")) {
            txtVolumeHeader.setTextColor(AppDataManager.getColorCompat(context, R.color.black_highlight));
        } else {
            txtVolumeHeader.setTextColor(AppDataManager.getColorCompat(context, R.color.black_nonhighlight));
        }

        boolean ascending = SharedPreferenceHelper.getInstance().getBoolean("ASCENDING", true);



        Drawable arrowUp = context.getResources().getDrawable(R.drawable.ic_arrow_upward_black_16dp);
        Drawable arrowDown = context.getResources().getDrawable(R.drawable.ic_arrow_downward_black_24px);

        arrowUp.setAlpha(221);
        arrowDown.setAlpha(221);

        if (sortSelection != null && sortSelection.equals("volumeSorting") && ascending) {
            txtVolumeHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_upward_black_16dp, 0, 0, 0);
        } else if (sortSelection != null && sortSelection.equals("volumeSorting") && !ascending) {
            txtVolumeHeader.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_arrow_downward_black_24px, 0, 0, 0);
        } else {
            txtVolumeHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
