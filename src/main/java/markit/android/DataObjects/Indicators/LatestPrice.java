/*
 * Draws a horizontal line at the latest price on the upper chart, with a PopupWindow label beside
 * it positioned in screen coordinates. handleAnnotations adds or removes the line depending on
 * toShow and whether the chart has series. It then creates the label invisible and, 100 ms later,
 * repositions it and makes it visible. Internal layout callbacks and scroll changes of the
 * enclosing NestedScrollView call updatePriceArrowPosition, which works out the label position
 * from the line annotation's view. It dismisses the label when the line leaves the plot area or
 * scrolls above the scroll view. remove and onSaveInstanceState both dismiss the popup.
 */
package markit.android.DataObjects.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.AnnotationsManager;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.UpperIndicator;
import markit.android.R;

/**
 * Latest price class
 */

public class LatestPrice extends Indicator<UpperIndicator>
        implements ShinobiChart.OnInternalLayoutListener, Serializable {
    public static final String id = "LatestPrice";

    // Come from configuration
    private int backgroundColor, borderColor, textColor;
    /**
     * Read from configuration; when true, every internal layout pass also asks chartworks to
     * update the floating x axis.
     */
    private boolean isFloatingXAxisEnabled;
    /**
     * Zero means unset, and handleAnnotations then takes the value from the Price indicator's
     * latest price.
     */
    private double price = 0d;
    /**
     * Screen bounds of the scroll view, captured when the scroll listener is attached and used to
     * hide the label once the line scrolls above the top of the scroll view.
     */
    private transient Rect scrollRect;


    // image for the latest price
    private transient Rect imgLocation, chartSize = null;
    /**
     * Screen bounds of the chart view; its top is added to the plot-area rectangle so both can be
     * compared with the line's screen position.
     */
    private transient Rect buffer = null;
    private transient NestedScrollView.OnScrollChangeListener scrollListener;
    /**
     * Measured size of the label text view; only the height is used, to centre the label
     * vertically on the line.
     */
    private int imageWidth = 0, imageHeight = 0;
    /**
     * Screen position where the popup is shown or moved to, computed in updateXY.
     */
    private int x = 0, y = 0;
    /**
     * When true the label sits at the right edge of the line's view, otherwise at its left edge.
     */
    private boolean axisOnRight = false;
    protected transient TextView txtPriceArrow;


    // price arrow and line
    protected transient Annotation lineAnnotation;
    protected transient PopupWindow priceArrow;

    public LatestPrice(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;
        this.hasData = true;

        updateIndicatorSettings(chartworks);
    }

    private void createPriceArrow()
    {
        // Dismisses the previous popup first so repeated calls do not leave extra windows on
        // screen.
        if (priceArrow != null)
            priceArrow.dismiss();

        LayoutInflater inflater = (LayoutInflater) chartworks.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mainView = inflater.inflate(R.layout.price_arrow_layout, null);

        txtPriceArrow = (TextView) mainView.findViewById(R.id.txtPriceArrow);
        txtPriceArrow.setText(String.valueOf(price));

        // Styling depends on txtPriceArrow, so it must run after the view lookup above.
        updatePriceArrowStyle();

        // Only show the popup once the chart view is attached to a window
        if (chartworks.getUpperChart().getChartView().getWindowToken() != null)
        {
            // A PopupWindow can only be shown with a window token. When the chart is not attached
            // yet, priceArrow keeps its earlier dismissed value or null, and a later
            // updatePriceArrowPosition sees it is not showing and tries again.
            priceArrow = new PopupWindow(mainView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (chartworks.getUpperChart() != null &&
                    chartworks.getUpperChart().getChartView() != null)
            {
                priceArrow.showAtLocation(chartworks.getUpperChart().getChartView(),
                        Gravity.NO_GRAVITY, x, y);
            }
        }

        // Runs on every creation, and each call replaces the single scroll-change listener instead
        // of adding another.
        listenForScrolling();
    }

    private void listenForScrolling()
    {
        NestedScrollView scroll = chartworks.getScrollView();
        if (scroll != null)
        {
            scrollRect = locateView(scroll);

            scrollListener = new NestedScrollView.OnScrollChangeListener() {
                @Override
                public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updatePriceArrowPosition();
                }
            };

            scroll.setOnScrollChangeListener(scrollListener);
        }
    }

    /**
     * Returns the view's rectangle in screen pixels, or null when the view is null or cannot be
     * located. For example, a 300x200 view at screen position (40, 120) gives left 40, top 120,
     * right 340 and bottom 320.
     */
    private Rect locateView(View v)
    {
        int[] loc_int = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        }
        catch (NullPointerException npe) {
            //Happens when the view doesn't exist on screen anymore.
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    private void removeScrollListener()
    {
        NestedScrollView scroll = chartworks.getScrollView();
        if (scroll != null)
            scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
    }

    private void updatePriceArrowPosition()
    {
        buffer = locateView(chartworks.getUpperChart().getChartView());

        // While the chart view cannot be located, the popup is left exactly as it is.
        if (buffer == null)
            return;

        updateXY();

        // Shifted below by the chart view's screen top so that it can be compared with
        // imgLocation, which is in screen coordinates.
        chartSize = chartworks.getUpperChart().getShinobiChart().getPlotAreaRect();

        if (imgLocation == null || chartSize == null)
        {
            if (priceArrow != null)
            {
                priceArrow.dismiss();
                priceArrow = null;
            }
            return;
        }
        chartSize.top += buffer.top;
        chartSize.bottom += buffer.top;

        // Determine if image is out of bounds or if line out of bounds
        if ((imgLocation.top < chartSize.top || imgLocation.bottom > chartSize.bottom) ||
                (scrollRect != null && imgLocation.top < scrollRect.top))
        {
            // The label is dismissed when the line is above or below the plot area, or above the
            // scroll view's top. Otherwise it is created when absent or hidden, or moved with
            // update, where -1 keeps the current width and height.
            if (priceArrow != null)
            {
                priceArrow.dismiss();
                priceArrow = null;
            }
        }
        else if (priceArrow == null || !priceArrow.isShowing())
            createPriceArrow();
        else
            priceArrow.update(x, y, -1, -1);
    }

    private void updateXY()
    {
        // Without a line annotation, x, y and imgLocation keep their previous values.
        if (lineAnnotation != null)
        {
            imgLocation = locateView(lineAnnotation.getView());

            if (txtPriceArrow != null)
            {
                imageHeight = txtPriceArrow.getHeight();
                imageWidth = txtPriceArrow.getWidth();
            }

            if (imgLocation != null)
            {
                x = axisOnRight ? imgLocation.right : imgLocation.left;
                // Centres the label on the line. For example, with the line view's top at 400 and
                // a label 30 pixels high, y is 385.
                y = imgLocation.top - imageHeight / 2;
            }
        }
    }

    @Override
    public boolean checkID (String indicatorId)
    {
        return id.equalsIgnoreCase(indicatorId);
    }

    @Override
    public Element getElement() {
        // Not represented as an element; returns null rather than an Element.
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        return new ArrayList<>();
    }

    public double getPrice() {
        return price;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.LatestPrice;
    }

    @Override
    public void handleAnnotations(ShinobiChart upperChart)
    {
        AnnotationsManager annotationsManager = upperChart.getAnnotationsManager();

        // Determine whether to add or remove the latest price line
        if (toShow() && upperChart.getYAxis() != null &&
                upperChart.getSeries() != null && upperChart.getSeries().size() > 0)
        {
            // Listen for layout changes to keep the label on screen
            upperChart.setOnInternalLayoutListener(this);

            // Any previous line is removed first so that repeated calls leave only one price line
            // on the chart.
            if (lineAnnotation != null)
                annotationsManager.removeAnnotation(lineAnnotation);

            // A price of zero is treated as unset and is filled from the Price indicator's latest
            // price.
            if (price == 0d)
                price = ((Price)chartworks.getIndicatorsManager().getUpperIndicator(UpperIndicator.Price)).getLatestPrice();

            lineAnnotation = annotationsManager.addHorizontalLineAnnotation(price, 2f,
                    upperChart.getXAxis(), upperChart.getYAxis());
            lineAnnotation.getStyle().setBackgroundColor(lineColor);

            createPriceArrow();

            // Hidden at first because x and y may still hold the previous line's position until
            // the chart has been redrawn.
            if (priceArrow != null)
                priceArrow.getContentView().setVisibility(View.INVISIBLE);

            upperChart.redrawChart();

            // Cleared so that the delayed reposition computes fresh rectangles after the redraw.
            chartSize = null;
            buffer = null;

            // Reposition the arrow after the chart has been laid out
            Handler h = new Handler();
            // new Handler() binds to the calling thread's Looper, so handleAnnotations must run on
            // a thread that has one. The 100 ms delay gives the redraw time to place the line view
            // before it is measured.
            h.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The line may have been removed during the delay, in which case the label
                    // stays hidden.
                    if (lineAnnotation == null)
                        return;
                    updatePriceArrowPosition();
                    if (priceArrow != null)
                        priceArrow.getContentView().setVisibility(View.VISIBLE);
                }
            }, 100);
        }
        else
        {
            // Hide path: stops layout callbacks and, only when a line exists, removes it together
            // with the popup and the scroll listener.
            upperChart.setOnInternalLayoutListener(null);

            if (lineAnnotation != null)
            {
                annotationsManager.removeAnnotation(lineAnnotation);
                lineAnnotation = null;

                if (priceArrow != null)
                {
                    priceArrow.dismiss();
                    priceArrow = null;
                }

                if (scrollListener != null)
                {
                    removeScrollListener();
                    scrollListener = null;
                }
            }
        }
    }

    @Override
    public void onInternalLayout(ShinobiChart shinobiChart) {
        // Every chart layout pass moves the label to follow the line's new screen position.
        updatePriceArrowPosition();
        if(isFloatingXAxisEnabled){
            chartworks.updateFloatingXAxis();
        }
    }

    /**
     * Only the popup is dropped. The line and the scroll listener stay, so the next layout pass or
     * handleAnnotations call recreates the label when the line is in bounds.
     */
    public void onSaveInstanceState() {
        if (priceArrow != null) {
            priceArrow.dismiss();
            priceArrow = null;
        }
    }

    @Override
    public void remove(ShinobiChart upperChart) {
        upperChart.setOnInternalLayoutListener(null);

        if (lineAnnotation != null) {
            upperChart.getAnnotationsManager().removeAnnotation(lineAnnotation);
            lineAnnotation = null;
        }

        if (priceArrow != null) {
            priceArrow.dismiss();
            priceArrow = null;
        }

        if (scrollListener != null)
        {
            // Like the hide path in handleAnnotations, this also detaches the scroll listener.
            removeScrollListener();
            scrollListener = null;
        }
    }

    /**
     * Takes effect only on the next handleAnnotations call; setting zero makes that call read the
     * price from the Price indicator again.
     */
    public void setPrice (double price) {
        this.price = price;
    }

    @Override
    public void setSeries(ArrayList<Date> dateArray) {

    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;
        name        = chartworks.getConfiguration().mc_LatestPrice_name;
        shortName   = chartworks.getConfiguration().mc_LatestPrice_shortName;
        description = chartworks.getConfiguration().mc_LatestPrice_description;

        chartLocation = UPPER;
        indicatorID = LatestPrice.id;
        lineColor   = Color.parseColor(chartworks.getConfiguration().mc_LatestPrice_lineColor);

        borderColor = Color.parseColor(chartworks.getConfiguration().mc_LatestPrice_borderColor);
        backgroundColor = Color.parseColor(chartworks.getConfiguration().mc_LatestPrice_backgroundColor);
        textColor = Color.parseColor(chartworks.getConfiguration().mc_LatestPrice_textColor);
        // Color.parseColor above throws IllegalArgumentException for any configured colour string
        // it cannot parse.
        isFloatingXAxisEnabled = chartworks.getConfiguration().enableFloatingXAxis;

        // By default, it is on the y axis
        axisOnRight = true;
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {

    }

    /**
     * Applies the configured colours to whichever parts exist. The text view's background must be
     * a GradientDrawable or the cast throws ClassCastException, and its border is drawn 3 pixels
     * wide.
     */
    public void updatePriceArrowStyle()
    {
        if (txtPriceArrow != null)
        {
            txtPriceArrow.setTextColor(textColor);

            GradientDrawable d = (GradientDrawable)txtPriceArrow.getBackground();
            d.setStroke(3, borderColor);

            d.setColor(backgroundColor);
        }

        if (lineAnnotation != null)
            lineAnnotation.getStyle().setBackgroundColor(lineColor);
    }
}
