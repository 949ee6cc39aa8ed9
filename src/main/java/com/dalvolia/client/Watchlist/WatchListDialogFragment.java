package com.dalvolia.client.Watchlist;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;

/**
 * Dialog that creates a watchlist or renames the one passed in. Its text watcher and button
 * handlers are the classes WatchListDialogFragment$1 to $3; this class declares no anonymous class
 * of its own, so javac gives none of its classes those names.
 */
public class WatchListDialogFragment extends DialogFragment implements WatchlistOperationCallback {

    /**
     * What the hosting activity hears back from the dialog. The edit screens act only on a rename
     * and on errors.
     */
    public interface Listener {
        void onWatchlistRenamed(String oldName, String newName, int index);

        void onWatchlistsError(String errorCode);

        default void onWatchlistCreated(String name) {
        }

        default void onWatchlistDeleted(String name) {
        }

        default void onWatchlistsUpdated() {
        }

        default void onRefresh() {
        }

        default void onCancel() {
        }
    }

    private static final String ARG_RENAMING = "isRenaming";
    private static final String ARG_NAME = "watchlistName";
    private static final String ARG_INDEX = "index";

    @BindView(R.id.watchlist_edittext)
    EditText watchListEditText;
    @BindView(R.id.btnCancel)
    Button cancelBtn;
    @BindView(R.id.btnOk)
    TextView okBtn;
    @BindView(R.id.watchlist_validation_text)
    TextView watchlistValidationText;
    @BindView(R.id.watchlist_title)
    TextView watchlistTitle;

    Listener listener;
    WatchlistPresenter presenter;
    boolean isRenaming;
    String oldName;
    String watchlistName;
    int index;

    public static WatchListDialogFragment newInstance(boolean isRenaming, String listName, int index) {
        WatchListDialogFragment fragment = new WatchListDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_RENAMING, isRenaming);
        args.putString(ARG_NAME, listName);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isRenaming = args.getBoolean(ARG_RENAMING, false);
        oldName = args.getString(ARG_NAME, "");
        index = args.getInt(ARG_INDEX, 0);
        if (WatchlistFactory.getInstance() == null) {
            WatchlistFactory.create(getActivity().getApplicationContext(), new WatchlistModelImpl(getActivity().getApplicationContext()));
        }
        presenter = WatchlistFactory.getInstance().getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watchlist_dialog, container, false);
        ButterKnife.bind(this, view);
        watchlistTitle.setText(isRenaming ? R.string.rename_watchlist : R.string.create_watchlist);
        watchListEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (isRenaming) {
            watchListEditText.setText(oldName);
            watchListEditText.setSelection(watchListEditText.length());
        }
        validateInput();
        watchListEditText.addTextChangedListener(new WatchListDialogFragment$1(this));
        cancelBtn.setOnClickListener(new WatchListDialogFragment$2(this));
        okBtn.setOnClickListener(new WatchListDialogFragment$3(this));
        return view;
    }

    /**
     * OK is enabled only while the trimmed name passes the presenter's validators; otherwise the
     * failing validator's message shows.
     */
    void validateInput() {
        showValidation(presenter.checkName(watchListEditText.getText().toString().trim(), isRenaming, oldName),
                okBtn, watchlistValidationText);
    }

    /** A name dialog's OK button and validation text for the validators' verdict on the name. */
    static void showValidation(InputState inputState, TextView okBtn, TextView watchlistValidationText) {
        if (inputState.isSelected()) {
            okBtn.setEnabled(true);
            okBtn.setTextColor(AppDataManager.getColorCompat(okBtn.getContext(), R.color.snackbar_action_color));
            watchlistValidationText.setVisibility(View.GONE);
        } else {
            okBtn.setEnabled(false);
            okBtn.setTextColor(AppDataManager.getColorCompat(okBtn.getContext(), R.color.black_nonhighlight));
            if (inputState.getValidator() != null) {
                watchlistValidationText.setText(inputState.getValidator().getMessage());
            }
            if (watchlistValidationText.length() > 0) {
                watchlistValidationText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 2 is the presenter's code for a list created, 4 for a list renamed.
     */
    @Override
    public void onPosition(int position) {
        if (listener == null) {
            return;
        }
        if (position == 2) {
            listener.onWatchlistCreated(watchListEditText.getText().toString().trim());
        } else if (position == 4) {
            listener.onWatchlistRenamed(oldName, watchlistName, index);
        }
    }

    @Override
    public void onMessage(String tag) {
        if (listener != null) {
            listener.onWatchlistsError(tag);
        }
    }
}
