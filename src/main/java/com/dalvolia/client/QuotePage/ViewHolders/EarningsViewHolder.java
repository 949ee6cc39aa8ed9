/*
 * Shows an earnings card whose pager holds one page per year, moved by three tab buttons. The
 * constructor binds the views, sets up the adapter with the quote and the current year, and labels
 * the buttons with the previous, current and next year. A tab click goes through selectTab to move
 * the pager. The page-change listener keeps the buttons' selected state in step with the pager.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.CustomViewPager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.adapters.EarningsPagerAdapter;

import java.util.Calendar;

public class EarningsViewHolder extends QuoteViewHolder {

    @BindView(R.id.quote_page_title)
    public TextView title;

    @BindView(R.id.earnings_view_pager)
    public CustomViewPager viewPager;

    @BindView(R.id.earningscard)
    public CardView earningsCard;

    @BindView(R.id.button1)
    Button button1;

    @BindView(R.id.button2)
    Button button2;

    @BindView(R.id.button3)
    Button button3;

    private Context context;
    private EarningsPagerAdapter adapter;
    private Quote quote;
    /**
     * Starts on the middle tab, the current year.
     */
    private int selectedIndex=1;

    private Button[] tabButtons;

    public EarningsViewHolder(View v, Quote port) {
        super(v);

        ButterKnife.bind(this, v);
        quote = port;
        context = v.getContext();
        adapter = new EarningsPagerAdapter(v.getContext());
        // With paging turned off on the custom pager, page changes come from selectTab.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(selectedIndex);
        // Returns at once here because selectedIndex already equals 1; had it not,
        // updateTabSelection would run before tabButtons is assigned.
        selectTab(selectedIndex);

        // Stock cards on tablets outside landscape get the card margins.
        if(DeviceUtils.isTablet(context) && quote instanceof Stock)
            if (!DeviceUtils.isLandscape(context)) applyCardMargins(v);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        tabButtons = new Button[] { button1, button2, button3 };
        for (int index = 0; index < tabButtons.length; index++) {
            Button button = tabButtons[index];
            button.setOnClickListener(createTabClickListener());
            button.setTag(index);
            // The tag holds the page index for the click listener; labels start one year back, so
            // in year Y the buttons read Y-1, Y and Y+1.
            button.setText("" + (currentYear - 1 + index));
        }

        // Marks the middle button as selected now that tabButtons exists.
        updateTabSelection(selectedIndex);

        adapter.setQuote(port);
        adapter.setCurrentYear(currentYear);
        // Initial position 1 and a page count of three match selectedIndex and the three buttons.
        adapter.setInitialPosition(1);
        adapter.setPageCount(tabButtons.length);

        // Keeps the button selection matching the pager whenever its page changes, including
        // changes made through selectTab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {  }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });

    }

    @Override
    public void bindCard(QuotePageCard card) {
        if(card != null){
            title.setText(card.getCardTitle());
        }
    }

    public View.OnClickListener createTabClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                selectTab(index);
            }
        };
    }

    /**
     * Clicking the tab that is already selected does nothing.
     */
    private void selectTab(int index) {
        if (selectedIndex == index) {
            return;
        }

        this.selectedIndex = index;
        viewPager.setCurrentItem(index);

        updateTabSelection(index);
    }

    private void updateTabSelection(int selectedIndex) {
        for (int index = 0; index < tabButtons.length; index++) {
            Button button = tabButtons[index];
            boolean isSelected = selectedIndex == index;
            button.setSelected(isSelected);
        }
    }

    /**
     * Same margins as the profile card, but casting getDimension to int drops fractional pixels
     * instead of rounding them.
     */
    private void applyCardMargins(View card) {

        Resources resources =card.getContext().getResources();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(
                (int) resources.getDimension(R.dimen.quote_side_margin),
                (int) resources.getDimension(R.dimen.chicklet_margin),
                (int) resources.getDimension(R.dimen.quote_side_margin),
                (int) resources.getDimension(R.dimen.quote_page_margin_bottom)
                );
        earningsCard.setLayoutParams(params);
    }

}
