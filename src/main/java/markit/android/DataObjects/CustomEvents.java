/*
 * Keeps the list of annotations placed on the upper chart and builds the view annotations that
 * draw custom events. create inflates an up or down layout according to the event, styles its
 * label, stick and optional arrow, and adds it to the chart at the given data point. About 100 ms
 * later it sizes the arrow, pads the view and makes it visible. If asked, it then sends a local
 * broadcast whose action is the ConfigurationHandler class name. remove takes an annotation off
 * both the chart's annotations manager and this list, so the two stay in step.
 */
package markit.android.DataObjects;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.ShinobiChart;

import java.util.ArrayList;

import markit.android.ChartworksImpl;
import markit.android.R;
import markit.android.Utilities.ConfigurationHandler;
import markit.android.Utilities.Popups;

public class CustomEvents {

    public static final String tag = "CustomEvents";

    /**
     * Live list shared with callers of getAnnotations and replaced wholesale by setAnnotations.
     */
    private ArrayList<MarkitAnnotation> annotations;
    private ChartworksImpl chartworks;

    public CustomEvents(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        annotations = new ArrayList<>();
    }

    /**
     * A null event is ignored, so the list never holds null entries through this path.
     */
    public void add(MarkitAnnotation event) {
        if (event != null) {
            annotations.add(event);
        }
    }

    /**
     * Shortcut that always dispatches the broadcast once the view is shown.
     */
    public Annotation create(ShinobiChart upperChart, final Event event, Double xValue, Double yValue) {
        return create(upperChart, event, xValue, yValue, true);
    }

    /**
     * Must be called on a thread with a Looper, because the Handler created below binds to the
     * current thread. The returned annotation is already on the chart but stays invisible until
     * the delayed task runs.
     */
    public Annotation create(final ShinobiChart upperChart, final Event event, Double xValue, Double yValue, boolean dispatchEvent) {
        int layout;

        if (event.isAboveLine()) {
            layout = R.layout.event_layout_up;
        } else {
            layout = R.layout.event_layout_down;
        }

        LayoutInflater inflater = (LayoutInflater) chartworks.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View eventView;

        eventView = inflater.inflate(layout, null);
        // Kept hidden until the delayed task has set the final padding, so the view never appears
        // in an unadjusted position.
        eventView.setVisibility(View.INVISIBLE);

        if (event.getMessage() != null) {
            // A click listener is attached only when there is a message, so events without one do
            // not respond to taps.
            eventView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Popups.showAlert(chartworks.getContext(), "", event.getMessage());
                }
            });
        }

        TextView txtEvent = (TextView) eventView.findViewById(R.id.txtEvent);
        txtEvent.setText(event.getTitle());
        txtEvent.setTextColor(event.getTextColor());
        txtEvent.setTextSize(event.getTextSize());

        // mutate() gives this view its own drawable state, so colouring it does not change other
        // views inflated from the same background resource.
        GradientDrawable bg = (GradientDrawable) txtEvent.getBackground().mutate();
        bg.setColor(event.getBackgroundColor());
        bg.setStroke(event.getBorderSize(), event.getBorderColor());

        // -1 is the Event default meaning no custom image; any other resource replaces the styled
        // background set just above.
        if (event.getCustomBackgroundImageID() != -1) {
            txtEvent.setBackgroundResource(event.getCustomBackgroundImageID());
        }

        final View stick = eventView.findViewById(R.id.stick);
        stick.setBackgroundColor(event.getStickColor());
        stick.getLayoutParams().width = event.getStickWidth();
        stick.getLayoutParams().height = event.getStickHeight();

        // In arrow mode the stick is removed from layout and the arrow is tinted with the border
        // colour, not the stick colour.
        if (event.isUseArrow()) {
            stick.setVisibility(View.GONE);
            ImageView imgArrow = (ImageView) eventView.findViewById(R.id.imgArrow);
            imgArrow.setVisibility(View.VISIBLE);

            LayerDrawable layerDrawable = ((LayerDrawable) imgArrow.getBackground());
            RotateDrawable newImgDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.arrow_shape);
            GradientDrawable shp = (GradientDrawable) newImgDrawable.getDrawable().mutate();
            shp.setColor(event.getBorderColor());
        }


        Annotation ann = upperChart.getAnnotationsManager().addViewAnnotation(eventView, xValue, yValue, upperChart.getXAxis(), upperChart.getYAxis());
        // The event is stored as the view tag so code holding only the view can get back to its
        // Event.
        ann.getView().setTag(event);

        // sizes are read after a short delay, once the view has been laid out
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int customOffset = 0;
                if (event.isUseArrow()) {
                    ImageView imgArrow = (ImageView) eventView.findViewById(R.id.imgArrow);

                    int boxWidth = txtEvent.getWidth();
                    imgArrow.getLayoutParams().height = boxWidth;
                    imgArrow.getLayoutParams().width = boxWidth;
                    // Worked example: a label box 40 px wide gives a 40×40 arrow and an offset of
                    // 80.
                    customOffset = boxWidth * 2;

                }

                // The padding equals the view's laid-out height, less the arrow offset. For
                // example, a height of 60 with no arrow gives 60 px of padding. An arrow event 120
                // px high with a 40 px box gives 120 − 80 = 40.
                int height = eventView.getHeight() - customOffset;
                // Above-line events are padded at the bottom and below-line events at the top,
                // pushing the visible content to the matching side of the anchor.
                if (event.isAboveLine()) {
                    eventView.setPadding(0, 0, 0, height);
                } else {
                    eventView.setPadding(0, height, 0, 0);
                }

                eventView.setVisibility(View.VISIBLE);

                if (dispatchEvent) {
                    Intent intent = new Intent(ConfigurationHandler.class.getName());
                    intent.putExtra("message", "CustomEvents");
                    LocalBroadcastManager.getInstance(chartworks.getContext()).sendBroadcast(intent);
                }
            }
        }, 100);

        return ann;
    }

    /**
     * Re-creates the chart view for a stored annotation from its event and coordinates, with the
     * broadcast enabled.
     */
    public Annotation create(ShinobiChart upperChart, MarkitAnnotation event) {
        return create(upperChart, event.getEvent(), event.getxValue(), event.getyValue());
    }

    /**
     * Linear search by ID that returns the first match, or null when none matches.
     */
    public MarkitAnnotation getAnnotation(String id) {
        for (MarkitAnnotation note : annotations) {
            if (note.getId().equals(id)) {
                return note;
            }
        }
        return null;
    }

    public ArrayList<MarkitAnnotation> getAnnotations() {
        return annotations;
    }

    /**
     * IDs come back in list order, and any duplicates are kept.
     */
    public ArrayList<String> getIDs() {
        ArrayList<String> result = new ArrayList<>();
        for (MarkitAnnotation note : annotations) {
            result.add(note.getId());
        }
        return result;
    }

    /**
     * The chart annotation is removed first and the list entry second; a null argument does
     * nothing.
     */
    public void remove(MarkitAnnotation event) {
        if (event != null) {
            chartworks.getUpperChart().getShinobiChart().getAnnotationsManager().removeAnnotation(event.getAnnotation());
            annotations.remove(event);
        }
    }

    public void setAnnotations(ArrayList<MarkitAnnotation> annotations) {
        this.annotations = annotations;
    }
}
