/*
 * Supplies the views for a bar of indicator entries. Each entry is either a regular indicator
 * shown as an underlined text label, or the item with ID "plus_indicator" shown as a button.
 * getView inflates a row once and aligns its label from the configuration's alignLegendIndicators,
 * then rebinds it per position. Binding sets the selection styling, text color, name, color box
 * and click routing to the PopupHandler. While binding it also records the last selected position,
 * the plus item and that item's button for other code to read. The chartworks, handler and click
 * listener are transient, so after deserialization they must be supplied again through the
 * setters.
 */
package markit.android.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.Serializable;
import java.util.List;

import markit.android.ChartworksImpl;
import markit.android.CustomViews.UnderLineTextView;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.Indicators.Price;
import markit.android.DataObjects.LowerIndicator;
import markit.android.Interfaces.PopupHandler;
import markit.android.R;
import markit.android.Utilities.MdLog;

/**
 *  Handles the list of Indicators and the Plus (+) sign.
 *
 */
public class PlusIndicatorAdapter extends ArrayAdapter<Indicator> implements
		Serializable {

	private final static String TAG = "PlusIndicatorAdapter";

	private transient ChartworksImpl chartworks = null;
	List<Indicator> indicators;
	private Indicator plusIndicator;
	private Button plusInidcatorButton;

	private final String strPlusIndicator;

	/**
	 * Updated only while rows are bound, so it holds the position of the last selected indicator
	 * whose row was built; it starts at 0.
	 */
	private int currentlySelected = 0;

	private transient PopupHandler popupHandler;

	/**
	 * When this is null, the plus button is hidden.
	 */
	private transient OnClickListener plusIndicatorClick = null;

	/**
	 * When false, regular labels are given no click listener.
	 */
	private boolean isIndicatorButtonBarInteractionEnabled = true;
	
	/**
	 * When true, clicking an unselected lower indicator opens its popup instead of switching the
	 * lower chart.
	 */
	private boolean isMultipleLowerChartsEnabled = false;
	
	public PlusIndicatorAdapter(ChartworksImpl chartworks, PopupHandler popupHandler,
			List<Indicator> list, OnClickListener plusIndicatorClick, boolean isIndicatorButtonBarInteractionEnabled, boolean isMultipleLowerChartsEnabled) {
		super(chartworks.getContext(), R.layout.plus_indicator_layout, list);
		this.chartworks = chartworks;
		this.indicators = list;
		this.strPlusIndicator = chartworks.getContext().getResources()
				.getString(R.string.plus_indicator);

		this.plusIndicatorClick = plusIndicatorClick;
		this.popupHandler = popupHandler;
		
		this.isIndicatorButtonBarInteractionEnabled = isIndicatorButtonBarInteractionEnabled;
		this.isMultipleLowerChartsEnabled = isMultipleLowerChartsEnabled;
	}

	/**
	 * @return the currentlySelected
	 */
	public int getCurrentlySelected() {
		return currentlySelected;
	}

	/**
	 * @return the plusIndicator
	 */
	public Indicator getPlusIndicator() {
		return plusIndicator;
	}

	/**
	 * @return the plusInidcatorButton
	 */
	public Button getPlusInidcatorButton() {
		return plusInidcatorButton;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View viewToReturn = view;

		if (viewToReturn == null) {
			// The context is cast to Activity here, so chartworks must be built on an Activity
			// context.
			viewToReturn = ((Activity) chartworks.getContext()).getLayoutInflater().inflate(R.layout.plus_indicator_layout, null);
			PlusIndicatorHolder holder = new PlusIndicatorHolder();
			holder.indicatorText = (UnderLineTextView) viewToReturn.findViewById(R.id.indicator);
			holder.indicatorContainer = (RelativeLayout) viewToReturn.findViewById(R.id.indicator_container);
			holder.plusButton = (Button) viewToReturn.findViewById(R.id.plusIndicator);
			viewToReturn.setTag(holder);

			holder.indicatorText.setChartworks(chartworks);
			holder.indicatorText.setUnderlineColor();

			LayoutParams params = null;
			// The value is matched lower-cased, so "Right" becomes "right" and gives Gravity.END.
			// Any unmatched value is centered like "center". The start and end cases clear
			// CENTER_IN_PARENT with 0, so the container's gravity decides the position.
			switch (chartworks.getConfiguration().alignLegendIndicators.toLowerCase()) {
				case "center":
					holder.indicatorContainer.setGravity(Gravity.CENTER);
					params = (LayoutParams) holder.indicatorText.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					break;
				case "start":
				case "left":
					holder.indicatorContainer.setGravity(Gravity.START);
					params = (LayoutParams) holder.indicatorText.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
					break;
				case "end":
				case "right":
					holder.indicatorContainer.setGravity(Gravity.END);
					params = (LayoutParams) holder.indicatorText.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
					break;
				default:
					holder.indicatorContainer.setGravity(Gravity.CENTER);
					params = (LayoutParams) holder.indicatorText.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					break;
			}
			holder.indicatorText.setLayoutParams(params);
		}

		Indicator indicator = getItem(position);
		if (indicator != null) {
			PlusIndicatorHolder holder = (PlusIndicatorHolder) viewToReturn
					.getTag();

			String text = indicator.getName();

			// A color of 0 is treated as "no override", and setTextColor is then skipped.
			int textColor = 0;
			if (indicator.getTextColor() != 0)
				textColor = indicator.getTextColor();

			// The plus item is recognised by its ID, compared without regard to case.
			if (!indicator.getIndicatorID().equalsIgnoreCase("plus_indicator")) {
				holder.indicatorText.setVisibility(View.VISIBLE);
				holder.indicatorText.setSelected(indicator.isSelected());
				holder.indicatorText.showUnderline(indicator.isSelected());
				
				if(indicator.isSelected())
				{
					if(indicator.getSelectedIndicatorTextColor() != 0)
					{
						textColor = indicator.getSelectedIndicatorTextColor();
					}
						
					holder.indicatorText.setTypeface(null, Typeface.BOLD);
					if(indicator.isSelected())
						currentlySelected = position;	
				}
				else
				{
					holder.indicatorText.setTypeface(null, Typeface.NORMAL);
				}
				
				if(textColor != 0)
					holder.indicatorText.setTextColor(textColor);
				
				holder.plusButton.setVisibility(View.GONE);
				holder.plusButton.setOnClickListener(null);

				String shortName = indicator.getShortName();
				// getParameterText must not return null. For example, a short name "SMA" with
				// parameter text "20" is shown on two lines as "SMA\n20".
				if (indicator.getParameterText().length() > 0) {
					shortName += "\n" + indicator.getParameterText();
				}

				holder.indicatorText.setText(shortName);
				holder.indicatorText.setTag(indicator);
				if (this.isIndicatorButtonBarInteractionEnabled) {
					holder.indicatorText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							// The indicator is read from the view's tag at click time, so the
							// click acts on whatever indicator the recycled view was last bound
							// to.
							Indicator selected = (Indicator) view.getTag();
							
							// 1 is the lower chart location
							if (selected.getChartLocation() == Indicator.LOWER && !selected.isSelected() && !isMultipleLowerChartsEnabled ) {
								// When only one lower chart is allowed, an unselected lower
								// indicator is passed to selectedLowerIndicator, which requires
								// its getType() to return a LowerIndicator.
								popupHandler.selectedLowerIndicator((LowerIndicator) selected.getType());
							} else {
								// A Price indicator whose issue matches the chart's issue ID
								// (ignoring case) uses the two-argument displayPopup with true;
								// all other indicators use the one-argument form.
								if ((selected instanceof Price) && (selected.getWsodIssue().equalsIgnoreCase(chartworks.getIssueId()))) {
									popupHandler.displayPopup(selected, true);
								} else {
									popupHandler.displayPopup(selected);
								}
							}
						}
					});
				}
				
				// Compound drawables are cleared first, so a recycled row does not keep an earlier
				// upper indicator's color box.
				holder.indicatorText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				if (indicator.getChartLocation() == Indicator.UPPER) {
					
					ViewGroup.LayoutParams layoutParams = holder.indicatorText.getLayoutParams();
					layoutParams.width = LayoutParams.WRAP_CONTENT;
					holder.indicatorText.setLayoutParams(layoutParams);
					
					if (indicator.getDrawable() == null) {
	
					    GradientDrawable drawableCopy = null;
					    if (android.os.Build.VERSION.SDK_INT >= 21)
					    {
					      // mutate() gives this row its own drawable state, so setColor does not
					      // recolor other boxes loaded from the same resource. The overload that
					      // takes a theme is used from API 21.
					      drawableCopy = (GradientDrawable) parent.getContext().getResources()
					         .getDrawable(R.drawable.indicator_color_box,parent.getContext().getTheme()).mutate();
					    }
					    else
					    {
					      drawableCopy = (GradientDrawable) parent.getContext().getResources()
					      .getDrawable(R.drawable.indicator_color_box).mutate();
					    }
					    
					    if(drawableCopy != null)
					    {
					      drawableCopy.setColor(indicator.getLineColor());
					      // The box is 20×20 pixels and sits 10 pixels from the text.
					      drawableCopy.setSize(20, 20);
					    }
					    holder.indicatorText.setCompoundDrawablesWithIntrinsicBounds(drawableCopy, null, null, null);
					    holder.indicatorText.setCompoundDrawablePadding(10);
					    
					}
				}
				
			} else {
				// Only the most recently bound plus item is kept.
				plusIndicator = indicator;
				holder.indicatorText.setVisibility(View.GONE);
				
				holder.indicatorText.setOnClickListener(null);
				// The label is hidden, unselected and stripped of its listener, so a recycled view
				// loses any regular indicator's click behavior.
				holder.indicatorText.setSelected(false);	
			
				if (plusIndicatorClick != null) {
					holder.plusButton.setVisibility(View.VISIBLE);
					holder.plusButton.setOnClickListener(plusIndicatorClick);
					holder.plusButton.setText(text);
					if (textColor != 0)
						holder.plusButton.setTextColor(textColor);

					// The button background is replaced only when the indicator supplies a
					// drawable.
					if(indicator.getDrawable() != null)
					{
						Drawable bg = indicator.getDrawable();

						if (android.os.Build.VERSION.SDK_INT >= 16)
							holder.plusButton.setBackground(bg);
						else
							holder.plusButton.setBackgroundDrawable(bg);
					}
				}
				else
				{
					holder.plusButton.setVisibility(View.GONE);
				}
				// Set even when the button is hidden, so it always refers to the last row bound to
				// the plus item.
				plusInidcatorButton = holder.plusButton;
			}
		} else {
			// A null item hides both child views and logs a warning with its position.
			MdLog.w(TAG, "getView() indicator was null for position " + position);
			PlusIndicatorHolder holder = (PlusIndicatorHolder) viewToReturn.getTag();
			holder.plusButton.setVisibility(View.GONE);
			holder.indicatorText.setVisibility(View.GONE);
		}

		return viewToReturn;
	}

	/**
	 * Caches the row's child views in the view tag, so findViewById runs only when a row is
	 * inflated.
	 */
	static final class PlusIndicatorHolder {
		RelativeLayout indicatorContainer;
		UnderLineTextView indicatorText;
		Button plusButton;
	}

	/**
	 * @param chartworks the chartworks to set
	 */
	public void setChartworks(ChartworksImpl chartworks) {
		// Used to restore the transient chartworks reference, which is not kept through
		// serialization.
		this.chartworks = chartworks;
	}

	public void setPlusIndicatorClick(OnClickListener plusIndicatorClick) {
		this.plusIndicatorClick = plusIndicatorClick;
	}

	/**
	 * @param popupHandler the popupHandler to set
	 */
	public void setPopupHandler(PopupHandler popupHandler) {
		this.popupHandler = popupHandler;
	}

	/**
	 * These values match the lower-cased strings tested in getView's alignment switch, which uses
	 * its own literals.
	 */
	public static final String LEFT = "left";
	public static final String CENTER = "center";
	public static final String RIGHT = "right";
	public static final String START = "start";
	public static final String END = "end";
	
}
