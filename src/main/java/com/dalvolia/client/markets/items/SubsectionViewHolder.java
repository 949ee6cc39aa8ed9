/*
 * Shows one region of a markets section as a title over a nested quote list driven by its own
 * MarketSecuritiesAdapter. The constructor sets up the list and attaches an adapter that has no
 * sorting yet, so the list starts empty. Each bind with a MarketsSecuritySorting hands that
 * sorting to the adapter through updateSorting, which sets the row count and rebinds the rows.
 */
package com.dalvolia.client.markets.items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.MarketsSecuritySorting;
import com.dalvolia.client.markets.adapters.MarketSecuritiesAdapter;
import com.dalvolia.client.markets.adapters.MarketsSectionAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class SubsectionViewHolder extends BaseSectionViewHolder {

    private TextView txtRegion;
    private RecyclerView recycleQuotes;
    private MarketSecuritiesAdapter quotesAdapter;
    private String region;
    private MarketsSecuritySorting sorting;

    public SubsectionViewHolder(View view, String section, MarketsSectionAdapter listener) {
        super(view);

        recycleQuotes =  view.findViewById(R.id.recycleQuotes);
        recycleQuotes.setHasFixedSize(false);
        recycleQuotes.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        recycleQuotes.setNestedScrollingEnabled(false);
        recycleQuotes.addItemDecoration(new HorizontalDividerItemDecoration.Builder(view.getContext()).colorResId(R.color.divider_line).sizeResId(R.dimen.divider_height).build());

        DefaultItemAnimator animator = new DefaultItemAnimator();
        recycleQuotes.setItemAnimator(animator);

        RecyclerView.ItemAnimator currentAnimator = recycleQuotes.getItemAnimator();
        if (currentAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) currentAnimator).setSupportsChangeAnimations(false);
        }

        txtRegion = view.findViewById(R.id.txtRegion);

        // this.sorting is still null at this point, so the adapter starts with zero rows until
        // bind supplies a sorting.
        quotesAdapter = new MarketSecuritiesAdapter(this.sorting, section, listener);
        // The stable ids are the row positions, which lets rows keep their holders across
        // updateSorting.
        quotesAdapter.setHasStableIds(true);
        recycleQuotes.setAdapter(quotesAdapter);
    }

    @Override
    public void bind(SectionItem item) {
        // Items of any other type are ignored, and the row keeps its previous content.
        if (item instanceof MarketsSecuritySorting) {
            this.sorting = (MarketsSecuritySorting)item;
            String region = sorting.getMarketSecurity().getRegion();
            // A null or empty region leaves whatever title text was last set on this holder.
            if (region != null && !region.isEmpty()) {
                txtRegion.setText(region.trim().toUpperCase());
            }
            quotesAdapter.updateSorting(this.sorting);
            this.region = sorting.getMarketSecurity().getRegion();
        }
    }
}
