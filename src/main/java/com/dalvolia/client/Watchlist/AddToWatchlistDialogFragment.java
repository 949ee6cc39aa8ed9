package com.dalvolia.client.Watchlist;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.QuoteRemovedListener;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.WrappableLinearLayoutManager;

/**
 * Dialog shown from the quote and search screens: lists the watchlists to add the quote from the
 * "quoteLookUpTag" argument to, or creates a new list that gets the quote. Its handlers are the
 * classes AddToWatchlistDialogFragment$1 to $5; this class declares no anonymous class of its own,
 * so javac gives none of its classes those names.
 */
public class AddToWatchlistDialogFragment extends DialogFragment implements QuoteRemovedListener, WatchlistOperationCallback {

    private static final String ARG_QUOTE = "quoteLookUpTag";

    @BindView(R.id.addWatchlistLayout)
    LinearLayout addWatchlistLayout;
    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;
    @BindView(R.id.closeImageView)
    ImageView closeImageView;
    @BindView(R.id.btnCancel)
    Button cancelBtn;
    @BindView(R.id.btnOk)
    TextView okBtn;
    @BindView(R.id.add_to_watchlist_title)
    TextView addToWatchlistTitle;
    @BindView(R.id.create_watchlist_title)
    TextView creatWatchlistTitle;
    @BindView(R.id.add_to_watchlist_edittext)
    EditText addToWatchlistEditText;
    @BindView(R.id.watchlist_validation_text)
    TextView watchlistValidationText;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.add_to_watchlist_recycler_view)
    RecyclerView addToWatchlistRecylerView;

    WatchlistPresenter presenter;
    String watchlistName;
    private QuoteLookUp quoteLookUp;

    public static AddToWatchlistDialogFragment newInstance(QuoteLookUp quoteLookUp) {
        AddToWatchlistDialogFragment fragment = new AddToWatchlistDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUOTE, quoteLookUp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quoteLookUp = getArguments().getParcelable(ARG_QUOTE);
        if (WatchlistFactory.getInstance() == null) {
            WatchlistFactory.create(getActivity().getApplicationContext(), new WatchlistModelImpl(getActivity().getApplicationContext()));
        }
        presenter = WatchlistFactory.getInstance().getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dialog, container, false);
        ButterKnife.bind(this, view);

        divider.setVisibility(View.INVISIBLE);
        addToWatchlistRecylerView.setAdapter(new AddToWatchlistAdapter(getActivity(), presenter.getWatchlists(), quoteLookUp, this, this));
        addToWatchlistRecylerView.setLayoutManager(new WrappableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        addToWatchlistEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addToWatchlistTitle.setTypeface(Typeface.SERIF);
        creatWatchlistTitle.setTypeface(Typeface.SERIF);

        closeImageView.setOnClickListener(new AddToWatchlistDialogFragment$1(this));
        cancelBtn.setOnClickListener(new AddToWatchlistDialogFragment$2(this));
        addWatchlistLayout.setOnClickListener(new AddToWatchlistDialogFragment$3(this));
        okBtn.setOnClickListener(new AddToWatchlistDialogFragment$4(this));
        validateInput();
        addToWatchlistEditText.addTextChangedListener(new AddToWatchlistDialogFragment$5(this));
        return view;
    }

    void validateInput() {
        WatchListDialogFragment.showValidation(presenter.checkName(addToWatchlistEditText.getText().toString().trim(), false, ""),
                okBtn, watchlistValidationText);
    }

    /**
     * The list adapter has already added the quote; the dialog just closes.
     */
    @Override
    public void onWatchlistSelected(Watchlist watchlist, QuoteLookUp quote) {
        dismiss();
    }

    /**
     * Code 2: the list named in the edit text was created, and the quote goes into it.
     */
    @Override
    public void onPosition(int actionType) {
        if (actionType == 2) {
            presenter.addQuoteCallback(quoteLookUp, presenter.getWatchlistIdByName(watchlistName), this);
        }
    }

    @Override
    public void onMessage(String tag) {
    }
}
