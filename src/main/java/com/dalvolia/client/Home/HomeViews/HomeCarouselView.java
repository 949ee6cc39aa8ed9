/*
 * Shows a market ViewPager in a home-list row with a row of dots beneath it. The constructor sets
 * the adapter, builds the indicator, gives it the page count, renders the dots and then moves the
 * pager to the stored page. The inner PageIndicator registers itself as the pager's page-change
 * listener when it draws the dots. On each selection it writes the page, reduced modulo the count,
 * into the outer currentPage field that getCurrentPage returns. onHomePage does nothing.
 */
package com.dalvolia.client.Home.HomeViews;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvolia.client.Home.MarketsPagerAdapter;
import com.dalvolia.client.Home.WrapContentViewPager;
import com.dalvolia.client.Interfaces.TabListener;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.R;

public class HomeCarouselView extends BaseHomeHolder {

    /**
     * An inner, non-static class, so onPageSelected can write the enclosing holder's currentPage
     * field.
     */
    public class PageIndicator implements ViewPager.OnPageChangeListener {

        
        private LinearLayout container;
        private int pageCount;
        private int dotDrawableRes;
        private int dimensionResId;
        private ViewPager viewPager;
        private Context context;
        private int initialIndex = 0;
        private int dotSizeDp = 12;
        private int dotSpacingDp = 12;

        public PageIndicator(Context context, LinearLayout container,
                             ViewPager viewPager, int dotDrawableRes) {
            // The last check requires the adapter to be set before this constructor runs;
            // HomeCarouselView sets it first for that reason.
            if (context == null) {
                throw new IllegalArgumentException("context cannot be null");
            }
            if (container == null) {
                throw new IllegalArgumentException("containerView cannot be null");
            }
            if (viewPager == null) {
                throw new IllegalArgumentException("ViewPager cannot be null");
            }
            if (viewPager.getAdapter() == null) {
                throw new IllegalArgumentException(
                        "ViewPager does not have an adapter set on it.");
            }
            this.context = context;
            this.container = container;
            this.dotDrawableRes = dotDrawableRes;
            this.viewPager = viewPager;

        }
        /**
         * Must be called before render: with a count of zero or less, createDots draws no dots and
         * registers no listener.
         */
        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the index within the dots. For example, position 7 with 5 pages gives dot 2,
            // and currentPage becomes 2 as well.
            position = position % pageCount;
            currentPage = position;
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        public void render() {

            // createDots replaces the container's children with pageCount dots, then selectDot
            // marks initialIndex, which is 0.
            createDots();
            selectDot(initialIndex);
        }

        private void createDots() {
            // Returning here also skips the listener registration below, so the pager never
            // reports page changes to this indicator.
            if (container == null || pageCount <= 0) {
                return;
            }
            // registers this indicator as page change listener on the pager
            viewPager.addOnPageChangeListener(this);
            Resources res = context.getResources();
            // Clears earlier children so that rendering again does not stack a second set of dots.
            container.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                View circle = new View(context);
                int size = 0;
                if (dimensionResId != 0) {
                    size = res.getDimensionPixelSize(dimensionResId);
                } else {
                    // The cast applies after the multiply. At density 2.625 that gives
                    // 2.625 * 12 = 31 px.
                    size = (int) (res.getDisplayMetrics().density * dotSizeDp);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        size, size);
                circle.setLayoutParams(params);
                circle.setBackgroundResource(dotDrawableRes);
                boolean selected = i == 0;
                circle.setSelected(selected);
                container.addView(circle);
            }
        }

        private void selectDot(int selectedIndex) {
            if (container == null) {
                return;
            }
            // Loops over the actual children rather than pageCount; an index with no matching
            // child leaves every dot unselected.
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                boolean selected = i == selectedIndex;
                view.setSelected(selected);
            }
        }
    }
    private TabListener listener;
    
    private WrapContentViewPager pager;
    private MarketsPagerAdapter adapter;
    PageIndicator indicator;
    private LinearLayout indicatorContainer;
    /**
     * Starts from the constructor argument and is then updated by the indicator's onPageSelected.
     */
    private int currentPage;


    public HomeCarouselView(TabListener listener, View itemView, WrapContentViewPager pager, LinearLayout layout, MarketsPagerAdapter adapter, int currentPageIndex, int pageCount) {
        super(itemView);
        indicatorContainer = layout;
        this.listener = listener;
        this.currentPage = currentPageIndex;
        this.pager = pager;
        this.adapter = adapter;

        // Must come before the indicator is created, because the PageIndicator constructor throws
        // when the pager has no adapter.
        this.pager.setAdapter(this.adapter);

        indicator = new PageIndicator(itemView.getContext(), indicatorContainer, this.pager, R.drawable.indicator_circle);

        indicator.setPageCount(pageCount);
        indicator.render();

        // Runs after render, so a listener registered there sees this move and can update the
        // selected dot.
        this.pager.setCurrentItem(currentPage);

    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onHomePage(HomePage homePage) {

    }
}
