/*
 * Shows the provider picker as a dialog over the host activity, which must implement
 * MvpdSelectionListener. onCreateDialog builds the dialog around the shared mvpd_picker layout and
 * starts an asynchronous MvpdRequest. When the MvpdList arrives, showMvpds installs an
 * MvpdPickerAdapter wired to the host's listener and records an analytics event. A close that did
 * not go through markSelectedAndDismiss is reported to MainApplication.handleMvpdResult as
 * RESULT_FIRST_USER.
 */
package com.dalvolia.client.TVE.MVPD;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.TVE.LongFormActivity;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;

import rx.Observer;

public class MvpdPickerDialogFragment extends DialogFragment {

    //the listener
    private MvpdSelectionListener listener;
    /**
     * Set by markSelectedAndDismiss before dismissing, so onDismiss can tell a completed selection
     * from the user closing the dialog.
     */
    private boolean selectionMade = false;

    //listener - used to communicate with interacting activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity receives selections directly: the adapter is given this listener, so a
        // tapped row calls the activity, not this fragment.
        if (context instanceof MvpdSelectionListener) {

            listener = (MvpdSelectionListener)context;

        } else {

            throw new ClassCastException(context.toString()
                    + " must implement IActivityResult");

        }
    }

    private MvpdList mvpdList;
    private MvpdPickerAdapter adapter;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LongFormActivity.requestStoragePermission(getActivity());

        View pickerView = LayoutInflater.from(getActivity()).inflate(R.layout.mvpd_picker, null);

        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.mvpd_dialog_title, null);

        recyclerView = (RecyclerView) pickerView.findViewById(R.id.mvpd_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        LongFormActivity.requestStoragePermission(getActivity());

        ServiceRunner runner = ServiceRunner.getInstance();
        // No Subscription is stored here. On success showMvpds fills the list; on error only the
        // stack trace is printed, and the dialog stays open with an empty list.
        runner.executeAsync(new MvpdRequest<>()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                onMvpdsLoaded((MvpdList)o);
            }

            public void onMvpdsLoaded(MvpdList result) {

                showMvpds(result);

            }

        });

        // The later setView(pickerView) replaces the layout id set just before it, and the custom
        // title view is shown in place of the plain title text.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.mvpdPickerDialog));

        return builder.setTitle("Sign In to Watch TV")
                .setCustomTitle(titleView)
                .setView(R.layout.mvpd_picker_list)
                .setView(pickerView)
                .create();


    }

    public void showMvpds(MvpdList mvpdList) {

        this.mvpdList = mvpdList;
        adapter = new MvpdPickerAdapter(this.mvpdList.getMvpds(), listener);


        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .visibilityProvider((FlexibleDividerDecoration.VisibilityProvider)adapter)
                .marginProvider((HorizontalDividerItemDecoration.MarginProvider)adapter)
                .colorResId(R.color.divider_line)
                .sizeResId(R.dimen.divider_height)
                .build();

        recyclerView.addItemDecoration(itemDecoration);
        // Records the selector opening once the list has loaded, before the adapter is attached.
        trackPickerEvent("TVE", "Pass", "franchise","Open MVPD Selector", true,true,false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the same sign-in branching as the adapter's trackPickerEvent; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void trackPickerEvent(String pageName, String channelName, String channelPropName, String channelPropValue, boolean isSwipeDirectionDown, boolean isActiveLiveStream, boolean isMoreInfoOpened)
    {
        //Build MVPD Object from Shared Preferences
        UserSession userInformation = UserSession.fromContext(MainApplication.appContext);
        String checkMVPD = userInformation.getAuthStatus();
        String saveMvpdName = userInformation.getMvpdName();
        String userId = userInformation.getUserId();

        if (checkMVPD == null || checkMVPD.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackMvpdPage(getResources(), (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE),
                    pageName, channelName, "franchise", channelPropValue, isSwipeDirectionDown, isActiveLiveStream, isMoreInfoOpened);
        } else {

            OmnitureHelper.trackMvpdPageWithBedrock(getResources(), (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE),
                    pageName, channelName, "franchise", channelPropValue, isSwipeDirectionDown, isActiveLiveStream, isMoreInfoOpened,saveMvpdName,userId);
        }

    }

    private MainApplication getMainApplication() {

        if (getActivity() != null) {
            return (MainApplication)getActivity().getApplication();
        } else {
            return null;
        }
    }

    /**
     * Callers that acted on a selection use this instead of dismiss(). The flag is set first, so
     * onDismiss, which dismiss() triggers, already sees it.
     */
    public void markSelectedAndDismiss()
    {
        selectionMade = true;

        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
        // Any other close, including back or a touch outside, reports RESULT_FIRST_USER to the
        // application. The activity and application checks keep getMainApplication from returning
        // null.
        if (selectionMade == false) {

            if ((getActivity() != null) && (getActivity().getApplication() != null)) {

                getMainApplication().handleMvpdResult(Activity.RESULT_FIRST_USER, 0, null, null);
            }

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog also dismisses it, so the cancel case is handled in onDismiss.
        super.onCancel(dialog);

    }
}
