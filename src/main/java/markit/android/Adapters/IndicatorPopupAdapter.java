/*
 * Builds list rows that each show a parameter label beside an editable text field, and writes
 * every edit back into the matching IndicatorPopupElement. A row is inflated and styled once from
 * the chartworks configuration's colors and font size. Its views are then cached in a
 * PopupRowHolder stored as the view tag, so recycled rows skip styling and are only rebound.
 * Because a recycled row keeps its EditText, each bind swaps that field's TextWatcher for one tied
 * to the new position.
 */
package markit.android.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.R;

/**
 * Adapter that fills in the rows used for editing parameters for indicators.
 *
 */
public class IndicatorPopupAdapter extends ArrayAdapter<IndicatorPopupElement> {

	private final ArrayList<IndicatorPopupElement> indicatorPopupElements;
	private ChartworksImpl chartworks;
	
	public IndicatorPopupAdapter(ChartworksImpl chartworks, ArrayList<IndicatorPopupElement> indicatorPopupElements) {
		// The same list object is passed to ArrayAdapter and kept in the field, so getItem and
		// getIndicatorPopupElements read one shared list.
		super(chartworks.getContext(), R.layout.indicator_popup_row, indicatorPopupElements);
		this.chartworks = chartworks;
		this.indicatorPopupElements = indicatorPopupElements;
	}
	
	/**
	 * @return the indicatorPopupElements
	 */
	public ArrayList<IndicatorPopupElement> getIndicatorPopupElements() {
		return indicatorPopupElements;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		PopupRowHolder holder = null;

		// first time here?
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.indicator_popup_row, null);
			
			holder = new PopupRowHolder();
			holder.label = (TextView) v.findViewById(R.id.txtParameterLabel);
			holder.parameterField = (EditText) v.findViewById(R.id.txtParameter);
						
			// Apply theme properties to control views					
			holder.label.setTextColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupParameterTextColor));
			holder.label.setTextSize(chartworks.getConfiguration().indicatorPopupFontSize);	
			
			holder.parameterField.setTextColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupParameterFeildTextColor));
			holder.parameterField.setTextSize(chartworks.getConfiguration().indicatorPopupFontSize);	
			
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.parseColor(chartworks.getConfiguration().indicatorPopupParameterFieldBackgroundColor)); 
			// The border is 2 pixels wide, since GradientDrawable.setStroke takes its width in
			// pixels.
			gd.setStroke(2, Color.parseColor(chartworks.getConfiguration().indicatorPopupParameterFieldBoarderColor));

			// setBackground exists only from API 16; older devices use the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= 16)
				holder.parameterField.setBackground(gd); 
			else
				holder.parameterField.setBackgroundDrawable(gd);	
					
			v.setTag(holder);
		}

		final IndicatorPopupElement indicatorPopupElement = getItem(position);

		holder = (PopupRowHolder) v.getTag();
		// The old watcher must be removed before setText. Otherwise setText would fire
		// afterTextChanged on the watcher bound to the row's previous position, copying this
		// element's parameter into that other element.
		if (holder.watcher != null)
			holder.parameterField.removeTextChangedListener(holder.watcher);
		holder.label.setText(indicatorPopupElement.getLabel());
		holder.parameterField.setText(indicatorPopupElement.getParameter());
		holder.watcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The element is looked up again at each edit, and the whole current text is
				// stored as a string, not just the change.
				getItem(position).setParameter(s.toString());
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
			}
		};
		holder.parameterField.addTextChangedListener(holder.watcher);

		return v;
	}
	
	private final class PopupRowHolder {
		TextView label;
		EditText parameterField;
		TextWatcher watcher;
	}
	
}
