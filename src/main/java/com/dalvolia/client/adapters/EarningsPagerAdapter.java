package com.dalvolia.client.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dalvolia.client.Models.Quote;

/**
 * One page per year of the earnings card's year tabs. The quote carries its earnings per share and
 * its next earnings date, so the current year's page shows those and the other years show none.
 */
public class EarningsPagerAdapter extends PagerAdapter {

    private final Context context;
    private Quote quote;
    private int currentYear;
    private int initialPosition;
    /** The card's three year tabs until setPageCount: its holder selects the middle page before it sets the count. */
    private int pageCount = 3;

    public EarningsPagerAdapter(Context context) {
        this.context = context;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
        notifyDataSetChanged();
    }

    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    /**
     * The page that shows the current year.
     */
    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(pageText(position));
        container.addView(page);
        return page;
    }

    String pageText(int position) {
        int year = currentYear - initialPosition + position;
        if (position != initialPosition || quote == null) {
            return year + ": --";
        }
        String text = year + " EPS: " + (quote.getEarningsPerShare() != null ? quote.getEarningsPerShare() : "--");
        if (quote.getEventData() != null && quote.getEventData().getNextEarningsDate() != null) {
            text += "\nNext earnings: " + quote.getEventData().getNextEarningsDate();
        }
        return text;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
