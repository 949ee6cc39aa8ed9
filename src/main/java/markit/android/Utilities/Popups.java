/*
 * Popups builds and shows chart dialogs: a plain message alert, and an indicator settings popup
 * styled entirely from the chart's configuration. The indicator popup is kept in a static field
 * that dismissAlert also uses, so only the most recently built popup can be closed from outside.
 * Its Remove and Update buttons report back through the static handler from setPopupHandler, not
 * through the handler passed in, so that handler must be set before those buttons are clicked.
 */
package markit.android.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import markit.android.Adapters.IndicatorPopupAdapter;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.Interfaces.PopupHandler;
import markit.android.R;

public class Popups {

    /**
     * Read by the Remove and Update listeners when clicked; it stays null until setPopupHandler is
     * called.
     */
    private static PopupHandler popupHandler;
    /**
     * Each call to showIndicatorPopup replaces this; showAlert never sets it.
     */
    private static AlertDialog alertDialog;

    /**
     * Closes only the latest indicator popup, and does nothing if none has been built yet.
     */
    public static void dismissAlert(){
    	if(alertDialog != null)
    		alertDialog.dismiss();
    }
    public static PopupHandler getPopupHandler() {
        return popupHandler;
    }

    public static void setPopupHandler(PopupHandler popupHandler) {
        Popups.popupHandler = popupHandler;
    }

    /**
     * The dialog is cancelable and its single "Ok" button just dismisses it; it is not kept in
     * alertDialog, so dismissAlert cannot close it.
     */
    public static void showAlert(Context activity, String title, String message) {
        
    	final AlertDialog.Builder  builder = new AlertDialog.Builder(activity);
    	builder.setTitle(title);
		
		builder.setMessage(message).setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                });

        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Returns false as soon as any element's parameter is null or has length zero, and true
     * otherwise, including for an empty list; parameters "14" and "" give false.
     */
    private static boolean nonEmpty(ArrayList<IndicatorPopupElement> indicatorPopupElements) {
        for (IndicatorPopupElement indicatorPopupElement : indicatorPopupElements) {
            if (indicatorPopupElement.getParameter() == null || indicatorPopupElement.getParameter().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inflates the popup layout, styles it from configuration, and fills it from the indicator. It
     * then wires the buttons and shows the dialog; isLonger together with the auto-hide setting
     * decides whether Remove appears.
     */
    public static void showIndicatorPopup(final ChartworksImpl chartworks, final PopupHandler popupHandler,
                                          final Indicator indicator, boolean isLonger) {

        LayoutInflater inflater = (LayoutInflater) chartworks.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.indicator_popup, null);

        final TextView txtName = (TextView) view.findViewById(R.id.txtName);
        final TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        final GridView gridParameters = (GridView) view.findViewById(R.id.gridParameters);
        final Button btnRemove = (Button) view.findViewById(R.id.btnRemove);
        final Button btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        final Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        final View underline = view.findViewById(R.id.underline);

        // Color.parseColor throws IllegalArgumentException on an unrecognized color string. The
        // gradient runs from the top colour to the bottom one, with a 2-pixel border.
        int[] colorTop = new int[]{Color.parseColor(chartworks.getConfiguration().indicatorPopupBackgroundTopColor), Color.parseColor(chartworks.getConfiguration().indicatorPopupBackgroundBottomColor)};
        GradientDrawable mGrad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorTop);
        mGrad.setStroke(2, Color.parseColor(chartworks.getConfiguration().indicatorPopupBackgroundBoarderColor));
        // View.setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(mGrad);
        } else {
            view.setBackground(mGrad);
        }

        txtName.setTextColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupTitleTextColor));
        txtName.setTextSize(chartworks.getConfiguration().indicatorPopupTitleFontSize);

        txtDescription.setTextColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupDescriptionTextColor));
        txtDescription.setTextSize(chartworks.getConfiguration().indicatorPopupFontSize);

        underline.setBackgroundColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupUnderlineColor));

        // Remove is shown when auto-hide is on or isLonger is false; with isLonger true and
        // auto-hide off, it is removed from the layout.
        if (chartworks.getConfiguration().mc_HideLowerChartAutomatically == true || isLonger == false) {
            btnRemove.setBackgroundColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupRemoveButtonColor));
            btnRemove.setTextColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupRemoveButtonTextColor));
            btnRemove.setTextSize(chartworks.getConfiguration().indicatorPopupFontSize);
            btnRemove.setText(chartworks.getConfiguration().remove);
        }
        else
        {
        	btnRemove.setVisibility(View.GONE);
        }

        btnUpdate.setBackgroundColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupUpdateButtonColor));
        btnUpdate.setTextColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupUpdateButtonTextColor));
        btnUpdate.setTextSize(chartworks.getConfiguration().indicatorPopupFontSize);
        btnUpdate.setText(chartworks.getConfiguration().update);

        btnCancel.setBackgroundColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupCancelButtonColor));
        btnCancel.setTextColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupCancelButtonTextColor));
        btnCancel.setTextSize(chartworks.getConfiguration().indicatorPopupFontSize);
        btnCancel.setText(chartworks.getConfiguration().cancel);

        txtName.setText(indicator.getName());
        txtDescription.setText(indicator.getDescription());

        final ArrayList<IndicatorPopupElement> indicatorPopupElements = indicator.getPopupElements();
        // On Update, the edited list is read back from this adapter rather than from the
        // indicator.
        final IndicatorPopupAdapter adapter = new IndicatorPopupAdapter(chartworks, indicatorPopupElements);
        gridParameters.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(chartworks.getContext());
        builder.setView(view);
        // The listeners read this static field when clicked rather than capturing the dialog, so
        // they close whichever popup was built last.
        alertDialog = builder.create();

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator's label tells the handler which indicator to switch off.
                getPopupHandler().setIndicatorIsActive(indicator.getLabel(), false);
                alertDialog.dismiss();
            }
        });

        // With no parameters there is nothing to update, so Update is hidden and Remove moves to
        // the right edge.
        if (indicatorPopupElements.size() > 0) {
            btnUpdate.setVisibility(View.VISIBLE);
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<IndicatorPopupElement> indicatorPopupElements = adapter.getIndicatorPopupElements();
                    // If any parameter is blank the click does nothing and the popup stays open;
                    // otherwise the indicator takes the new values, the handler is told, and the
                    // popup closes.
                    if (nonEmpty(indicatorPopupElements)) {
                        indicator.updatePopupElements(indicatorPopupElements);
                        getPopupHandler().indicatorDataUpdated(indicator);
                        alertDialog.dismiss();
                    }
                }
            });
        } else {
            btnUpdate.setVisibility(View.GONE);
            // The cast assumes Remove sits directly inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnRemove.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        // The window must exist, so this runs after show(); clearing these flags lets views in the
        // popup take focus and use the soft keyboard.
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the soft keyboard to be visible when the popup gains focus.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


}
