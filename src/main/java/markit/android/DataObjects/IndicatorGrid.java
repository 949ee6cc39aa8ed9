package markit.android.DataObjects;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import markit.android.Adapters.PlusIndicatorAdapter;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.Indicators.PlusIndicator;
import markit.android.Interfaces.PopupHandler;

/**
 * Fills a chart's legend grid with its active indicators, followed by the plus button that adds
 * another one.
 */
public class IndicatorGrid {

    public static void setGrid(String wsodIssue, ChartworksImpl chartworks, PopupHandler popupHandler,
                               GridView gridView, ArrayList<Indicator> indicators,
                               View.OnClickListener plusIndicatorClick, PlusIndicator plusIndicator,
                               boolean isIndicatorButtonBarInteractionEnabled,
                               boolean isMultipleLowerChartsEnabled) {
        ArrayList<Indicator> list = new ArrayList<>(indicators);
        if (plusIndicator != null) {
            plusIndicator.setWsodIssue(wsodIssue);
            list.add(plusIndicator);
        }
        gridView.setAdapter(new PlusIndicatorAdapter(chartworks, popupHandler, list, plusIndicatorClick,
                isIndicatorButtonBarInteractionEnabled, isMultipleLowerChartsEnabled));
    }

    /**
     * Shows or hides the grid's plus button, e.g. while the legend is drawn into a snapshot.
     */
    public static void setPlusIndicatorVisible(GridView gridView, boolean visible) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter instanceof PlusIndicatorAdapter) {
            Button button = ((PlusIndicatorAdapter) adapter).getPlusInidcatorButton();
            if (button != null) {
                button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
