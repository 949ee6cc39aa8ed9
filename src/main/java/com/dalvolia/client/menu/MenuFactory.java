/*
 * Builds the chart option menus: a single-choice chart style menu, and multi-choice menus for
 * events, upper indicators and lower indicators. The context supplies the localized labels. It
 * also acts as the ChoiceListener that every menu reports selections to. createMenu picks the menu
 * by the string resource id of its header.
 */
package com.dalvolia.client.menu;

import android.content.Context;

import com.dalvolia.client.Interfaces.ChoiceListener;
import com.dalvolia.client.Interfaces.Menu.IChoice;
import com.dalvolia.client.Interfaces.Menu.IMenu;
import com.dalvolia.client.Models.Menu.ClearAllChoice;
import com.dalvolia.client.Models.Menu.MenuChoice;
import com.dalvolia.client.Models.Menu.MultiCheckMenu;
import com.dalvolia.client.Models.Menu.SingleCheckMenu;
import com.dalvolia.client.R;

import java.util.ArrayList;

import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.UpperIndicator;

public class MenuFactory
{
	private Context context;

	private ChoiceListener listener;

	public MenuFactory(Context context)
	{
		this.context = context;
		// The context must implement ChoiceListener; otherwise this cast throws ClassCastException
		// during construction.
		listener = (ChoiceListener)context;
	}

	private String getString(int id)
	{
	    return context.getString(id);
	}

	/**
	 * Returns null for any id other than the four handled header strings, so callers must check
	 * the result.
	 */
	public IMenu createMenu(int keyId)
	{
		String header = getString(keyId);
		switch (keyId) 
		{
			case R.string.chart_style:
				return createChartStyleMenu(header);

			case R.string.events:
				return createEventsMenu(header);

			case R.string.upper_indicators:
				return createUpperIndicatorsMenu(header);

			case R.string.lower_indicators:
				return createLowerIndicatorsMenu(header);
		}	
		return null;
	}

	private IMenu createChartStyleMenu(String header)
	{
		ArrayList<IChoice> choices = new ArrayList<IChoice>();
		// Choice ids here are fixed strings, and each choice has a drawable. SingleCheckMenu
		// allows only one style at a time.
		choices.add(new MenuChoice("mountainStyle", getString(R.string.mountain), R.drawable.mountainchart));
		choices.add(new MenuChoice("ohlcStyle", getString(R.string.open_high_low_close), R.drawable.openlowhighchart));
		choices.add(new MenuChoice("candlestickStyle", getString(R.string.candlestick), R.drawable.candlechart));

		return new SingleCheckMenu(header, choices, listener);		
	}

	private IMenu createEventsMenu(String header)
	{
		ArrayList<IChoice> choices = new ArrayList<IChoice>();
		// On an empty list, add(0, ...) works the same as add, so the clear-all choice comes
		// first, as it does in the indicator menus. Its id string is different in each menu.
		choices.add(0, new ClearAllChoice("eventsIdType"));
		// Choice ids come from the enum constant names via name(), so renaming those constants
		// changes the ids the listener receives.
		choices.add(new MenuChoice(UpperIndicator.Earnings.name(), getString(R.string.earnings), R.drawable.earnings));
		choices.add(new MenuChoice(UpperIndicator.Dividends.name(), getString(R.string.dividends), R.drawable.dividends));
		choices.add(new MenuChoice(UpperIndicator.Splits.name(), getString(R.string.splits), R.drawable.splits));

		return new MultiCheckMenu(header, choices, listener);
	}

	private IMenu createUpperIndicatorsMenu(String header)
	{
		ArrayList<IChoice> choices = new ArrayList<IChoice>();
		choices.add(new ClearAllChoice("upperIndicatorsType"));
		// Indicator choices have no icon, unlike the chart style and event choices.
		choices.add(new MenuChoice(UpperIndicator.BollingerBands.name(), getString(R.string.bollinger_bands)));
		choices.add(new MenuChoice(UpperIndicator.EMA1_ExponentialMovingAverage1.name(), getString(R.string.exponential_moving_average)));
		choices.add(new MenuChoice(UpperIndicator.SMA1_SimpleMovingAverage_1.name(), getString(R.string.simple_moving_average)));
		choices.add(new MenuChoice(UpperIndicator.WMA1_WeightedMovingAverage1.name(), getString(R.string.weighted_moving_average)));
		choices.add(new MenuChoice(UpperIndicator.TSF_TimeSeriesForecast.name(), getString(R.string.time_series_forecast)));

		return new MultiCheckMenu(header, choices, listener);
	}

	private IMenu createLowerIndicatorsMenu(String header)
	{
		ArrayList<IChoice> choices = new ArrayList<IChoice>();
		choices.add(new ClearAllChoice("lowerIndicatorsType"));
		choices.add(new MenuChoice(LowerIndicator.Volume.name(), getString(R.string.volume)));
		choices.add(new MenuChoice(LowerIndicator.MACD_MovingAverageConvergenceDivergence.name(), getString(R.string.moving_average_converg)));
		choices.add(new MenuChoice(LowerIndicator.PriceRateOfChange.name(), getString(R.string.price_rate_of_change)));
		choices.add(new MenuChoice(LowerIndicator.RSI_RelativeStrengthIndex.name(), getString(R.string.relative_strength_index)));
		choices.add(new MenuChoice(LowerIndicator.DMI_DirectionalMovementIndex.name(), getString(R.string.directional_movement)));

		return new MultiCheckMenu(header, choices, listener);
	}
}
