/*
 * Shows one to three market panels, each with up to three index quote cards and a news headline,
 * and keeps the cards current by polling a quotes service. newInstance packs the arguments,
 * onCreate reads the panel count from them, and onCreateView inflates the matching layout and
 * binds each panel. bindPanel either styles an ad panel or registers its cards in streamingCards
 * by issue ID and starts a 10-second poll. A quote flagged as not streamable moves its card to
 * delayedCards, which is polled every 120 seconds, and it moves back once the flag turns
 * streamable. onPause stops both polls and onResume restarts them, while cachedQuotes goes through
 * saved state so that rebuilt cards can show their last values at once.
 */
package com.dalvolia.client.Home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalvolia.client.R;
import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Activities.QuoteActivity;
import com.dalvolia.client.Interfaces.IPanel;
import com.dalvolia.client.Models.ConfigurationTypes.MarketsPanel;
import com.dalvolia.client.Models.ConfigurationTypes.MarketsPanelSubTypes.Symbol;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Services.DataService.PanelRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.QuotesService.QuotesClient;
import com.dalvolia.client.Services.QuotesService.Quote.IQuote;
import com.dalvolia.client.Services.QuotesService.Quote.MultiQuote;
import com.dalvolia.client.Services.QuotesService.Quote.QuoteResponse;
import com.dalvolia.client.Utilities.RecentQuotes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MarketsPanelFragment extends Fragment {

	/**
	 * showFranchise looks up the clickable card through this view, so it needs onCreateView to
	 * have run first.
	 */
	private View rootView;
	/**
	 * Each bindPanel call overwrites this, so once several panels are bound it holds the last
	 * panel's headline, and later headline callbacks update that one.
	 */
	TextView headlineView;
	Franchise franchise;
	private IPanel panel1, panel2, panel3;
	/**
	 * bindPanel also overwrites this for every panel; bindQuoteToCard compares it with "BONDS", so
	 * it reflects the panel bound last.
	 */
	private String panelTitle;

	/**
	 * Maps an issue ID to the card polled every streamIntervalSeconds; the move logic keeps each
	 * ID in only one of the two card maps at a time.
	 */
	private HashMap<String, CardView> streamingCards = new HashMap<>();
	private HashMap<String, CardView> delayedCards = new HashMap<>();
	/**
	 * Holds the last quote per issue ID; only the broadcast receiver writes to it, and
	 * bindCachedQuote reads it when the cards are built.
	 */
	private HashMap<String, Quote> cachedQuotes = new HashMap<>();

	private int numPanels = 0;
	private int streamIntervalSeconds = 10;
	private int delayIntervalSeconds = 120;
	/**
	 * A CompositeSubscription that has been unsubscribed cancels anything added to it later, which
	 * is why onResume swaps in a new one before restarting.
	 */
	private CompositeSubscription streamSubscriptions = new CompositeSubscription();
	private CompositeSubscription delaySubscriptions = new CompositeSubscription();

	/**
	 * Pushes a quote into its card only while its ID is in streamingCards, so delayed cards are
	 * left alone, but it caches every quote it receives.
	 */
	private BroadcastReceiver quoteUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Quote quote = intent.getParcelableExtra("quote");
			CardView card = streamingCards.get(quote.getIssueID());
			if (card != null) {
				bindQuoteToCard(quote, card);
			}
			cachedQuotes.put(quote.getIssueID(), quote);
		}
	};

	/**
	 * Always packs one panel under "panel1" with NUM_PANELS set to 1, which selects the one-panel
	 * branch in onCreate and onCreateView.
	 */
	public static MarketsPanelFragment newInstance(IPanel panel) {
		MarketsPanelFragment fragment = new MarketsPanelFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("panel1", panel);
		bundle.putInt("NUM_PANELS", 1);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Reads the arguments set by newInstance; a count outside 1 to 3 leaves every panel null, and
	 * onCreateView then inflates nothing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			numPanels = getArguments().getInt("NUM_PANELS");
			switch (numPanels) {
			case 1: {
				panel1 = getArguments().getParcelable("panel1");
				break;
			}
			case 2: {
				panel1 = getArguments().getParcelable("panel1");
				panel2 = getArguments().getParcelable("panel2");
				break;
			}
			case 3: {
				panel1 = getArguments().getParcelable("panel1");
				panel2 = getArguments().getParcelable("panel2");
				panel3 = getArguments().getParcelable("panel3");
				break;
			}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores the cache before the panels are bound, so bindCachedQuote can show the last
		// known values before the first fetch returns.
		if (savedInstanceState != null) {
			this.cachedQuotes = (HashMap<String, Quote>) savedInstanceState.getSerializable("cachedQuotes");
		}

		switch (numPanels) {
		case 1: {
			rootView = inflater.inflate(R.layout.fragment_one_markets_panel, container, false);
			bindPanel(rootView.findViewById(R.id.panel_1), panel1);
			break;
		}
		case 2: {
			rootView = inflater.inflate(R.layout.fragment_two_markets_panel, container, false);
			bindPanel(rootView.findViewById(R.id.panel_1), panel1);
			bindPanel(rootView.findViewById(R.id.panel_2), panel2);
			break;
		}
		case 3: {
			rootView = inflater.inflate(R.layout.fragment_three_markets_panel, container, false);
			bindPanel(rootView.findViewById(R.id.panel_1), panel1);
			bindPanel(rootView.findViewById(R.id.panel_2), panel2);
			bindPanel(rootView.findViewById(R.id.panel_3), panel3);
			break;
		}
		}

		return rootView;
	}

	/**
	 * On the first resume the polls started in onCreateView are still live, so nothing restarts.
	 * After a pause, each poll restarts only if it still has cards to update.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (streamSubscriptions.isUnsubscribed() && streamingCards.size() > 0) {
			streamSubscriptions = new CompositeSubscription();
			startStreamingQuotes();
		}
		if (delaySubscriptions.isUnsubscribed() && delayedCards.size() > 0) {
			delaySubscriptions = new CompositeSubscription();
			startDelayedQuotes();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unsubscribing stops the interval polls and leaves the composites closed, which is the
		// state onResume checks for.
		streamSubscriptions.unsubscribe();
		streamSubscriptions.clear();

		delaySubscriptions.unsubscribe();
		delaySubscriptions.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * A panel whose id equals "ad", ignoring case, is styled as an advert; for that case the panel
	 * view itself must be a CardView.
	 */
	private void bindPanel(View panelView, IPanel panel) {

		headlineView = (TextView) panelView.findViewById(R.id.market_panel_news_headline);

		TextView headerText = (TextView) panelView.findViewById(R.id.card_header);
		CardView cv1 = (CardView) panelView.findViewById(R.id.first_index_color);
		CardView cv2 = (CardView) panelView.findViewById(R.id.second_index_color);
		CardView cv3 = (CardView) panelView.findViewById(R.id.third_index_color);

		headerText.setText(panel.getDisplayTitle());
		panelTitle = panel.getDisplayTitle();

		if (panel.getId().equalsIgnoreCase("ad")) {
			styleAdCards((CardView) panelView, cv1, cv2, cv3);
		} else {
			bindPanelSymbols(panel, cv1, cv2, cv3);
		}
	}

	/**
	 * Only the first three symbols get a card; any further symbols are ignored. Each call starts
	 * its own interval subscription, and every one of them reads the shared streamingCards at each
	 * tick.
	 */
	private void bindPanelSymbols(IPanel panel, CardView cv1, CardView cv2, CardView cv3) {

		// The headline stays hidden until loadHeadline delivers a franchise.
		headlineView.setVisibility(View.INVISIBLE);
		loadHeadline();

		for (int i = 0; i < panel.getSymbols().size(); i++) {
			Symbol symbol = panel.getSymbols().get(i);
			switch (i) {
			case 0: {
				streamingCards.put(symbol.getIssueID(), cv1);
				bindCachedQuote(cv1, symbol);
				break;
			}
			case 1: {
				streamingCards.put(symbol.getIssueID(), cv2);
				bindCachedQuote(cv2, symbol);
				break;
			}
			case 2: {
				streamingCards.put(symbol.getIssueID(), cv3);
				bindCachedQuote(cv3, symbol);
				break;
			}
			default: {
				break;
			}
			}
		}

		startStreamingQuotes();
	}

	/**
	 * Hides the three index cards and the headline and tints the whole panel card, leaving only
	 * the header text visible.
	 */
	private void styleAdCards(CardView parentCard, CardView cv1, CardView cv2, CardView cv3) {
		cv1.setVisibility(View.INVISIBLE);
		cv2.setVisibility(View.INVISIBLE);
		cv3.setVisibility(View.INVISIBLE);

		headlineView.setVisibility(View.INVISIBLE);

		parentCard.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.link_blue));
	}

	/**
	 * The null check on the map covers a saved state that had no "cachedQuotes" entry.
	 */
	private void bindCachedQuote(CardView cardView, Symbol symbol) {
		if (cachedQuotes != null && cachedQuotes.get(symbol.getIssueID()) != null) {
			bindQuoteToCard(cachedQuotes.get(symbol.getIssueID()), cardView);
		}
	}

	/**
	 * The request is always built from panel1, whichever panel is being bound. A null franchise
	 * hides the headline, and an error is only logged.
	 */
	private void loadHeadline() {
		ServiceRunner.getInstance().executeAsync(new PanelRequest<Franchise>((MarketsPanel) panel1)).cache()
				.subscribe(new Observer<Franchise>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						Log.e("MarketsPanel", "getHeadline - onError: " + e.getMessage());
					}

					@Override
					public void onNext(Franchise franchise) {
						handleFranchise(franchise);
					}

					public void handleFranchise(Franchise franchise) {
						if (franchise == null) {
							headlineView.setVisibility(View.INVISIBLE);
						} else {
							showFranchise(franchise);
						}
					}
				});
	}

	/**
	 * Keeps the franchise and makes the whole relative_card open its news detail screen.
	 */
	public void showFranchise(final Franchise franchise) {
		this.franchise = franchise;
		headlineView.setVisibility(View.VISIBLE);
		headlineView.setText(franchise.getTitle());

		rootView.findViewById(R.id.relative_card).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.getContext().startActivity(NewsDetailActivity.createIntent(v.getContext(), franchise));
			}
		});
	}

	/**
	 * Binding again replaces the listener, so a tap always opens the quote most recently bound to
	 * the card, after recording its symbol as recent.
	 */
	private void bindQuoteClick(View cardView, final Quote quote) {
		cardView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecentQuotes.addQuoteBySymbol(v.getContext(), quote.getSymbol());
				v.getContext().startActivity(QuoteActivity.createParcelableIntent(v.getContext(), quote));
			}
		});
	}

	/**
	 * The interval fires at once and then every streamIntervalSeconds. concatMap handles the ticks
	 * one at a time in order, and observeOn delivers results on the main thread, where
	 * handleQuotes may touch views and the card maps.
	 */
	private void startStreamingQuotes() {
		streamSubscriptions.add(Observable
				.interval(0, streamIntervalSeconds, TimeUnit.SECONDS)
				.concatMap(new Func1<Object, Observable<IQuote>>() {
					@Override
					public Observable<IQuote> call(Object o) {

						QuotesClient client = new QuotesClient();
						// The keys are read at each tick, so a card moved between maps is fetched
						// by the right poll from the next tick on.
						String symbols = client.formatIssueIds(true, new ArrayList<>(streamingCards.keySet()))
								.toString();

						// With more than one ID the response is expected as a MultiQuote,
						// otherwise as a QuoteResponse; handleQuotes uses the same size test to
						// pick its cast.
						return Observable.just(
								client.fetchQuotes(streamingCards.size() > 1, symbols));

					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<IQuote>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(IQuote iQuote) {
						// A failed fetch gives null: the cards keep their values until a later tick.
						if (iQuote != null) handleQuotes(iQuote);
					}

					// Example: cards A and B stream, and B comes back with streamable "0". B's
					// card is bound, moved to delayedCards and removed here, so the next tick
					// fetches only A in single-quote form, and the delayed poll starts for B.
					public void handleQuotes(IQuote iQuote) {
						ArrayList<Quote> updatedQuotes = new ArrayList<>();
						if (streamingCards.size() > 1) {
							updatedQuotes.addAll(((MultiQuote) iQuote).getITVQuoteResult().getITVQuote());
						} else {
							updatedQuotes.add(((QuoteResponse) iQuote).getITVQuoteResult().getITVQuote());
						}
						boolean hasDelayedQuote = false;
						for (Quote updatedQuote : updatedQuotes) {
							bindQuoteToCard(updatedQuote, streamingCards.get(updatedQuote.getIssueID()));

							// Non-streamable quotes move over to the slower delayed poll
							if (updatedQuote != null && updatedQuote.getStreamable().equals("0")) {
								delayedCards.put(updatedQuote.getIssueID(), streamingCards.get(updatedQuote.getIssueID()));
								streamingCards.remove(updatedQuote.getIssueID());
								hasDelayedQuote = true;
							}
						}
						// The check stops a second delayed poll from starting while one is
						// running; after onPause clears the composite, this reports none.
						if (hasDelayedQuote && !delaySubscriptions.hasSubscriptions()) {
							startDelayedQuotes();
						}
					}
				}));
	}

	/**
	 * Mirrors the streaming poll at delayIntervalSeconds. A quote whose flag returns to "1" has
	 * its card moved back to streamingCards, where the running streaming poll picks it up on its
	 * next tick; nothing here restarts that poll.
	 */
	private void startDelayedQuotes() {
		delaySubscriptions.add(Observable
				.interval(0, delayIntervalSeconds, TimeUnit.SECONDS)
				.concatMap(new Func1<Object, Observable<IQuote>>() {
					@Override
					public Observable<IQuote> call(Object o) {

						QuotesClient client = new QuotesClient();
						String symbols = client.formatIssueIds(true, new ArrayList<>(delayedCards.keySet()))
								.toString();

						return Observable.just(
								client.fetchQuotes(delayedCards.size() > 1, symbols));
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<IQuote>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(IQuote iQuote) {
						// A failed fetch gives null: the cards keep their values until a later tick.
						if (iQuote != null) handleQuotes(iQuote);
					}

					public void handleQuotes(IQuote iQuote) {
						ArrayList<Quote> updatedQuotes = new ArrayList<>();
						if (delayedCards.size() > 1) {
							updatedQuotes.addAll(((MultiQuote) iQuote).getITVQuoteResult().getITVQuote());
						} else {
							updatedQuotes.add(((QuoteResponse) iQuote).getITVQuoteResult().getITVQuote());
						}
						for (Quote updatedQuote : updatedQuotes) {
							bindQuoteToCard(updatedQuote, delayedCards.get(updatedQuote.getIssueID()));

							if (updatedQuote != null && updatedQuote.getStreamable().equals("1")) {
								streamingCards.put(updatedQuote.getIssueID(), delayedCards.get(updatedQuote.getIssueID()));
								delayedCards.remove(updatedQuote.getIssueID());
							}
						}
					}
				}));
	}

	/**
	 * Only the title tolerates a null quote or short name; the price and change lines read the
	 * quote directly. The card's colour follows the sign in the change text: "+1.25" gives green
	 * with the triangle selected, "-0.40" gives red with it unselected, and "0.00" gives the
	 * neutral colour with the triangle hidden.
	 */
	private void bindQuoteToCard(Quote updatedQuote, CardView card) {
		TextView title = (TextView) card.findViewById(R.id.index_text);

		if (updatedQuote != null && updatedQuote.getShortName() != null) {
			title.setText(updatedQuote.getShortName());
		}

		bindQuoteClick(card, updatedQuote);

		TextView yield = (TextView) card.findViewById(R.id.index_yield_text);
		TextView price = (TextView) card.findViewById(R.id.index_price_text);
		TextView change = (TextView) card.findViewById(R.id.index_price_change_text);
		TextView percent = (TextView) card.findViewById(R.id.index_change_percent_text);
		ImageView chickletTriangle = (ImageView) card.findViewById(R.id.chicklet_triangle);

        price.setText(updatedQuote.getLatestPrice());

        // Bond cards show a yield label instead of a percentage and move the change text to the
        // bottom end, with the triangle aligned to its bottom on the left.
        if (panelTitle.equalsIgnoreCase("BONDS")) {
            yield.setVisibility(View.VISIBLE);
            yield.setText(R.string.markets_panel_yield);
            RelativeLayout.LayoutParams changeParams = (RelativeLayout.LayoutParams) change.getLayoutParams();
            changeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            changeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            change.setLayoutParams(changeParams);

            RelativeLayout.LayoutParams triangleParams = (RelativeLayout.LayoutParams) chickletTriangle.getLayoutParams();
            triangleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            triangleParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.index_price_change_text);
            chickletTriangle.setLayoutParams(triangleParams);

            percent.setVisibility(View.GONE);
        } else {
            yield.setVisibility(View.GONE);
            percent.setVisibility(View.VISIBLE);
            percent.setText(updatedQuote.getChangePercent());
        }

        change.setText(updatedQuote.getChange());


		Context context = getContext();
		// Without a context, as after the fragment is detached, the text is still updated but the
		// colours and the triangle are left as they were.
		if (context != null) {
			if (updatedQuote.getChange().contains("+")) {
				card.setCardBackgroundColor(ContextCompat
						.getColor(context, R.color.markets_green));
				chickletTriangle.setSelected(true);
                chickletTriangle.setVisibility(View.VISIBLE);
			} else if (updatedQuote.getChange().contains("-")) {
				card.setCardBackgroundColor(ContextCompat
						.getColor(context, R.color.markets_red));
				chickletTriangle.setSelected(false);
                chickletTriangle.setVisibility(View.VISIBLE);
			} else {
				card.setCardBackgroundColor(ContextCompat
						.getColor(context, R.color.markets_unchanged));
				chickletTriangle.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Saves the quote cache as a Serializable so that onCreateView can restore it before the cards
	 * are bound again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cachedQuotes", cachedQuotes);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
