/*
 * Dialog-styled activity that adds a quote, received as the "quoteLookUpTag" extra, to a
 * watchlist. Existing watchlists come from a WatchlistPresenter shared through WatchlistFactory,
 * and onWatchlistSelected finishes at once with the chosen list and quote. To create a list, OK
 * passes the typed name to loadWatchlist with this activity as callback. A later onPosition with
 * action 2 then adds the quote to that list and finishes half a second later. Both paths return
 * RESULT_OK with the quote and watchlist as extras, while closing without a choice returns
 * RESULT_OK with no data. Every text change revalidates the name and enables OK only for a valid
 * one.
 */
package com.dalvolia.client.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.transition.ArcMotion;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Interfaces.QuoteRemovedListener;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.WatchlistDialogs;
import com.dalvolia.client.Utilities.transitions.EnterArcTransition;
import com.dalvolia.client.Utilities.transitions.ReturnArcTransition;
import com.dalvolia.client.Views.WrappableLinearLayoutManager;
import com.dalvolia.client.Watchlist.AddToWatchlistAdapter;
import com.dalvolia.client.Watchlist.InputState;
import com.dalvolia.client.Watchlist.WatchlistFactory;
import com.dalvolia.client.Watchlist.WatchlistModelImpl;
import com.dalvolia.client.Watchlist.WatchlistOperationCallback;
import com.dalvolia.client.Watchlist.WatchlistPresenter;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import java.util.ArrayList;

public class AddToWatchlistDialogActivity extends AppCompatActivity
        implements QuoteRemovedListener, WatchlistOperationCallback {
    public static final String TAG =  AddToWatchlistDialogActivity.class.getCanonicalName();
    @BindView(R.id.add_to_watchlist_recycler_view)
    RecyclerView addToWatchlistRecylerView;
    @BindView(R.id.addWatchlistLayout)
    LinearLayout addWatchlistLayout;
    @BindView(R.id.closeImageView)
    ImageView closeImageView;
    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;
    @BindView(R.id.btnCancel)
    Button cancelBtn;
    @BindView(R.id.btnOk)
    TextView okBtn;
    @BindView(R.id.add_to_watchlist_title)
    TextView addToWatchlistTitle;

    @BindView(R.id.create_watchlist_title)
    TextView createWatchlistTitle;
    @BindView(R.id.add_to_watchlist_edittext)
    EditText addToWatchlistEditText;
    @BindView(R.id.watchlist_validation_text)
    TextView watchlistValidationText;
    @BindView(R.id.divider)
    View divider;
    /**
     * The activity itself. onMessage builds its alert from this and skips the alert when it is
     * null.
     */
    private Context context;
    private QuoteLookUp quoteLookUp;
    /**
     * Shared presenter behind every watchlist operation here: it supplies the list, checks names,
     * resolves names to ids and adds quotes.
     */
    private WatchlistPresenter watchlistManager;
    /**
     * Set only when OK is pressed and read in onPosition to find the new list. Action 2 therefore
     * relies on OK having set it first; otherwise it is null.
     */
    private String watchlistName;

    private ArrayList<Watchlist> watchlists;

    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        ButterKnife.bind(this);
        context = this;
        container = (ViewGroup) findViewById(R.id.container);

        // Reuses the factory's existing presenter when there is one. Otherwise a new model and
        // presenter are built on the application context.
        if (WatchlistFactory.getInstance() != null) {
            watchlistManager = WatchlistFactory.getInstance().getPresenter();
        } else {
            WatchlistModelImpl model = new WatchlistModelImpl(getApplicationContext());
            watchlistManager = WatchlistFactory.create(getApplicationContext(), model).getPresenter();
        }
        // Without the extra, quoteLookUp stays null, and that null is what the adapter,
        // addQuoteCallback and the result intent receive.
        if (getIntent() == null || !getIntent().hasExtra("quoteLookUpTag")) {
            ;
        } else {
            quoteLookUp = getIntent().getParcelableExtra("quoteLookUpTag");

        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both setup steps need fields set above: the transitions target container, and the
        // recycler view reads its watchlists from watchlistManager.
        setupTransitions();
        setupRecyclerView();
        addToWatchlistEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if(addToWatchlistTitle!=null)
            addToWatchlistTitle.setTypeface(Typeface.SERIF);
        if(createWatchlistTitle!=null)
            createWatchlistTitle.setTypeface(Typeface.SERIF);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Cancel returns to the collapsed state: the name field and buttons hide, the add row
        // shows again and the keyboard closes. The typed text is kept.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonLayout.setVisibility(View.GONE);
                addToWatchlistEditText.setVisibility(View.GONE);
                addWatchlistLayout.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addToWatchlistEditText.getWindowToken(), 0);
            }
        });

        // Expands the create form. The keyboard is requested 100 ms after focus is asked for,
        // rather than in the same pass.
        addWatchlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonLayout.setVisibility(View.VISIBLE);
                addToWatchlistEditText.setVisibility(View.VISIBLE);
                addToWatchlistEditText.setFocusable(true);
                addToWatchlistEditText.requestFocus();

                addToWatchlistEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(addToWatchlistEditText, 0);
                    }
                }, 100);
                addWatchlistLayout.setVisibility(View.GONE);
            }
        });
        // The cap comes from MAX_WATCHLIST_SIZE and is 40 when unset. With 39 lists the trimmed
        // name goes to loadWatchlist; with 40 the max-lists dialog shows and nothing is requested.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int maxSize = SharedPreferenceHelper.getInstance().getInt("MAX_WATCHLIST_SIZE", 40);
                Log.d(AddToWatchlistDialogActivity.class.getCanonicalName(), "max watchlists size "+maxSize);
                if (watchlistManager.getWatchlistCount() < maxSize){
                    watchlistName = addToWatchlistEditText.getText().toString().trim();
                    watchlistManager.loadWatchlist(watchlistName, AddToWatchlistDialogActivity.this);
                } else {
                    WatchlistDialogs.showMaxWatchlistsDialog(v.getContext());
                }
            }
        });
        // Runs once before the watcher is attached, so the OK button and message match the field's
        // initial text. After that every keystroke revalidates.
        validateInput();
        addToWatchlistEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                validateInput();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Gives the adapter the presenter's watchlists and the quote, with this activity as its first
     * and last two arguments. The divider is made INVISIBLE, so it still takes up layout space.
     */
    public void setupRecyclerView() {
        watchlists = watchlistManager.getWatchlists();
        divider.setVisibility(View.INVISIBLE);
        AddToWatchlistAdapter addToWatchlistAdapter = new AddToWatchlistAdapter(this, watchlists, quoteLookUp, this, this);
        addToWatchlistRecylerView.setAdapter(addToWatchlistAdapter);
        addToWatchlistRecylerView.setLayoutManager(new WrappableLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
    }

    /**
     * Each pause reloads the presenter's watchlists, including the pause before finishing, so any
     * add or create done here is picked up.
     */
    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
        watchlistManager.loadWatchlists();
    }

    /**
     * checkName gets the trimmed text, so "  Tech  " is checked as "Tech". A valid name enables OK
     * in the action color and hides the message. An invalid one disables OK in the non-highlight
     * color, and the message is replaced only when a validator is present. A null validator
     * therefore keeps the previous text, and the message shows only when that text is non-empty.
     */
    private void validateInput() {
        InputState inputState = watchlistManager.checkName(addToWatchlistEditText.getText().toString().trim(), false, "");
        if (inputState.isSelected()) {
            okBtn.setEnabled(true);
            setTextColorRes(okBtn, R.color.snackbar_action_color);
            watchlistValidationText.setVisibility(View.GONE);
        } else {
            okBtn.setEnabled(false);
            setTextColorRes(okBtn, R.color.black_nonhighlight);
            if(inputState.getValidator()!=null){
                watchlistValidationText.setText(inputState.getValidator().getMessage());
            }
            
            if (watchlistValidationText.length() > 0) {
                watchlistValidationText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resolves the color resource through AppDataManager's compat helper, using the view's own
     * context.
     */
    public void setTextColorRes(TextView textView, int colorResId) {
        textView.setTextColor(AppDataManager.getColorCompat(textView.getContext(), colorResId));
    }

    /**
     * The shared-element enter and return transitions use one arc path and the fast-out-slow-in
     * interpolator. The arc has a minimum horizontal angle of 15 degrees and no vertical minimum.
     * Both target container only when it was found.
     */
    public void setupTransitions() {
        final ArcMotion arcMotion = new ArcMotion();
        arcMotion.setMinimumHorizontalAngle(15f);
        arcMotion.setMinimumVerticalAngle(0f);

        final Interpolator interpolator =
                AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in);

        final EnterArcTransition enterArcTrans = new EnterArcTransition();
        enterArcTrans.setPathMotion(arcMotion);
        enterArcTrans.setInterpolator(interpolator);
        final ReturnArcTransition returnArcTrans = new ReturnArcTransition();
        returnArcTrans.setPathMotion(arcMotion);
        returnArcTrans.setInterpolator(interpolator);
        if(container!=null) {
            enterArcTrans.addTarget(container);
            returnArcTrans.addTarget(container);
        }
        getWindow().setSharedElementEnterTransition(enterArcTrans);
        getWindow().setSharedElementReturnTransition(returnArcTrans);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Returns RESULT_OK with no data. The activity finishes only on Lollipop or later; below that
     * it stays open.
     */
    public void dismiss() {
        setResult(RESULT_OK);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }
    }

    /**
     * The result carries the quote under "quoteLookUp" and the list under "watchlist". Like
     * dismiss, it finishes only on Lollipop or later.
     */
    public void finishWithWatchlist(Watchlist watchlist, QuoteLookUp quote) {
        Intent result = new Intent();
        result.putExtra("quoteLookUp", quote);
        result.putExtra("watchlist",watchlist);
        setResult(RESULT_OK,result);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }
    }

    @Override
    public void onWatchlistSelected(Watchlist watchlist, QuoteLookUp quote) {
        finishWithWatchlist(watchlist,quote);
    }

    @Override
    public void onPosition(int actionType) {
            // For action 2, the quote is added to the list whose id the name resolves to, the keyboard is hidden and
            // the dialog finishes. Action 8 only logs, and every other value is ignored.
            if(actionType== 2){

                // Both lookups use the name saved when OK was pressed. The Watchlist found here is
                // the one returned later, not a fresh lookup at finish time.
                String watchlistId = watchlistManager.getWatchlistIdByName(watchlistName);
                final Watchlist watchlist = watchlistManager.findWatchlist(watchlistName);
                // addQuoteCallback receives the id resolved from the name, not the Watchlist
                // object.
                watchlistManager.addQuoteCallback(quoteLookUp,watchlistId,this);
                Apptentive.engage(this,"add_to_watchlist_from_quote_page");
                InputMethodManager imm = (InputMethodManager)getSystemService(AddToWatchlistDialogActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addToWatchlistEditText.getWindowToken(), 0);
                // The result is set and the activity finished 500 ms later, on the looper of the
                // thread that called onPosition, after the add request has been made.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithWatchlist(watchlist,quoteLookUp);
                    }
                }, 500);
            }else if(actionType==8){
                Log.d(TAG, "ACTION_UPDATE_WATCHLIST_ELEMENT" );

            }

    }

    @Override
    public void onMessage(String messageType) {
        // Messages are shown only when the WL360_USER preference is true; otherwise they are
        // dropped. The type is mapped to text by WatchlistDialogs and shown in a cancelable alert
        // whose OK button just closes it.
        if(SharedPreferenceHelper.getInstance().getBoolean("WL360_USER", false)) {
            String error = WatchlistDialogs.getWatchlistErrorMessage(messageType);
            if(context!=null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(AppConstants.ALERT_TITLE)
                        .setMessage(error)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }


}
