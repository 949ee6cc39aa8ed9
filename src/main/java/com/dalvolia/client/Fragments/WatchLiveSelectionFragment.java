/*
 * Shows one of three live-content pages chosen by the page argument: page 1 starts live video and
 * shows the viewer's provider logo, page 2 starts live audio, and page 3 starts the pro live
 * stream or a login. Login and provider state come from MainApplication, its CPCController and
 * UserSession. newInstance stores a snapshot of that state in the arguments, and onResume and
 * refresh check it again and relabel the buttons. Provider authentication replies arrive in
 * callbacks, so those that touch views first check isAdded. The static fields activeLogin and
 * authListener hold one value for every instance.
 */
package com.dalvolia.client.Fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Activities.LiveAudioActivity;
import com.dalvolia.client.Activities.ProLiveActivity;
import com.dalvolia.client.Activities.WatchLiveActivity;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.AudioItem;
import com.dalvolia.client.Models.ConfigurationTypes.LiveAudioConfiguration;
import com.dalvolia.client.R;
import com.dalvolia.client.TVE.ChromecastManager;
import com.dalvolia.client.TVE.MVPD.MvpdElement;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.analytics.ConfigHelper;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.core.CPCController;
import com.cylara.cpc.core.model.MVPD;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

//this class is used for showing categories of live tve packages.
public class WatchLiveSelectionFragment extends Fragment {
    public static final String TAG = WatchLiveSelectionFragment.class.getSimpleName();

    /**
     * Set only when page is 1 and null on the other pages; updateProviderSetting and refresh use
     * that null to skip the video-page work.
     */
    Button watchLiveButton;
    /**
     * Set only when page is 3; onResume and refresh relabel it only when it is non-null.
     */
    Button proLiveButton;

    /**
     * Inflated only on page 1. Tapping it opens the provider's app store listing, and it is hidden
     * whenever no provider logo is known.
     */
    private ImageView providerImage;
    /**
     * Picks the layout in onCreateView: 1 is live video, 2 is live audio, 3 is pro live. Any other
     * value inflates nothing, and onCreateView returns null.
     */
    private int page;
    /**
     * Login state captured when newInstance ran, not when the fragment is shown.
     */
    private boolean liveTvAuth;
    /**
     * Pro live authorization captured by newInstance from isProLiveAuthorized at creation time.
     */
    private boolean proTvAuth;
    /**
     * Static, so one value serves every instance. updateProviderSetting consumes it: when it is
     * true at a successful check, live video opens and the flag goes back to false, so it fires
     * once.
     */
    public static boolean activeLogin = false;
    /**
     * Static and replaced by every newInstance call, so only the most recently created fragment's
     * listener receives the provider list that openWatchLive asks for.
     */
    public static MvpdListener authListener;
    Button listenAudioButton;

    /**
     * Stores the page and a snapshot of both authorization states in the arguments, which onCreate
     * reads. A fragment built with the bare constructor has no arguments, and onCreate would
     * throw.
     */
    public static WatchLiveSelectionFragment newInstance(int page, MvpdListener listener) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        args.putBoolean("live_tv_auth", MainApplication.isLoggedIn());
        args.putBoolean("pro_live_tv_auth", isProLiveAuthorized());
        WatchLiveSelectionFragment fragment = new WatchLiveSelectionFragment();
        fragment.setArguments(args);
        // This static assignment affects every existing instance, not only the fragment returned
        // here.
        authListener = listener;
        return fragment;
    }

    /**
     * Reads the page and the user's watch live authorization from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds only for fragments made through
        // newInstance.
        page = getArguments().getInt("ARG_PAGE");
        liveTvAuth = getArguments().getBoolean("live_tv_auth");
        proTvAuth = getArguments().getBoolean("pro_live_tv_auth");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for the selected page.
        View rootView = null;
        // Each page branch inflates its own layout and wires only its own buttons. The fields of
        // the other pages stay null.
        if (page == 1) {
            rootView = inflater
                    .inflate(R.layout.fragment_live_select, container, false);

            watchLiveButton = (Button) rootView.findViewById(R.id.watch_live_btn);

            providerImage = (ImageView) rootView.findViewById(R.id.provider_image);

            providerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If a provider is already known, the store listing opens only when its id
                    // equals PROVIDER_APP_MVPD_ID. Otherwise the provider is checked
                    // asynchronously, and the listing opens on any authenticated reply, without
                    // comparing ids.
                    if (getMainApp() != null && getMainApp().getCurrentMvpd() != null) {
                        if (getMainApp().getCurrentMvpd().getId().equals(AppConstants.PROVIDER_APP_MVPD_ID)) {
                            openProviderApp();
                        }
                    } else if (getMainApp() != null
                            && getMainApp().getCpcController() != null) {
                        getMainApp().getCpcController().checkAuthenticationStatus(new CPAuthManager
                                .CheckAuthenticationStatusCallback() {
                            @Override
                            public void onAuthenticated(MVPD mvpd) {
                                // The reply can arrive after the fragment is detached, and
                                // startActivity would then fail, so it opens only while the
                                // fragment is added.
                                if (isAdded()) openProviderApp();
                            }

                            @Override
                            public void onNotAuthenticated(String error) {
                            }
                        });
                    }
                }
            });

            // Uses the snapshot from the arguments to start the asynchronous logo lookup. The
            // button text set here is replaced by the block below, which reads the current login
            // state.
            if (liveTvAuth) {
                updateProviderSetting();
                watchLiveButton.setText(getResources().getString(R.string.watch_live_cap_play));
            }
            if (MainApplication.isLoggedIn() && getMainApp() != null) {
                CPCController controller;
                controller = getMainApp().getCpcController();

                // When casting, the label depends on ChromecastManager.longFormCasting: long-form
                // casting keeps the play label, and any other casting shows the casting label.
                // refresh and updateProviderSetting repeat this rule.
                if (controller != null && controller.areWeChromeCasting()) {
                    if (ChromecastManager.longFormCasting) {
                        watchLiveButton.setText(getResources().getString(R.string.watch_live_cap_play));
                    } else {
                        watchLiveButton.setText(getResources().getString(R.string.watch_live_casting));
                    }
                } else {
                    watchLiveButton.setText(getResources().getString(R.string.watch_live_cap_play));
                }
            } else {
                // Logged out, so there is no provider logo to show, and the button gets the plain
                // watch-live label.
                if(providerImage!=null) {
                    providerImage.setVisibility(View.GONE);
                }
                watchLiveButton.setText(getResources().getString(R.string.watch_live_cap));
            }

            //start watch live button on click.
            watchLiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network, the tap only shows a toast. If the config is not loaded
                    // yet, the tap only starts loading it and opens nothing, so a later tap is
                    // needed to continue. With the config loaded, an active cast opens the casting
                    // view and anything else goes through openWatchLive.
                    if (getMainApp() != null && getMainApp().isNetworkConnected()) {
                        if (!getMainApp().isConfigLoaded()) {
                            getMainApp().initCPCConfig();
                        } else if (getMainApp() != null && getMainApp().isConfigLoaded()
                                && getMainApp().getCpcController().areWeChromeCasting()) {
                            openChromecastView();
                        } else {
                            openWatchLive();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.video_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (page == 2) {
            rootView = inflater.inflate(R.layout.fragment_audio_live, container, false);
            listenAudioButton = (Button) rootView.findViewById(R.id.listen_audio_live_button);
            listenAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check for all US including UK and CA
                    if (SharedPreferenceHelper.getInstance().getBoolean("inUS_UK_CAorInternational", false)) {
                        openLiveAudio();
                    } else {
                        // Shows a cancelable dialog whose single OK button just dismisses it.
                        // Nothing else happens after a refusal.
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getContext());

                        AppCompatActivity activity = (AppCompatActivity) getActivity();
                        builder.setTitle(getContext().getResources().getString(R.string.cnbc_live_audio_title))
                                .setMessage(getContext().getResources().getString(R.string.live_tuneIn_audio_error))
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

            });

        } else if (page == 3) {
            rootView = inflater.inflate(R.layout.fragment_pro_live, container, false);
            proLiveButton = (Button) rootView.findViewById(R.id.watch_pro_live_button);

            // Labels come from the snapshot taken at creation. onResume and refresh relabel from
            // the live session.
            if (proTvAuth) {
                proLiveButton.setText(getResources().getString(R.string.pro_live_cap_play));
            } else {
                proLiveButton.setText(getResources().getString(R.string.pro_live_cap));

            }

            proLiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Authorization is read from the current session at tap time, not from
                    // proTvAuth. An authorized user goes straight to the stream, and anyone else
                    // is sent to the pro live login.
                    if (getMainApp() != null && getMainApp().isNetworkConnected()) {
                        if (isProLiveAuthorized()) {
                            openProLive();
                        } else {
                            startLogin();

                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.video_network_error), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


        // Null when page is outside 1 to 3.
        return rootView;
    }

    //when button pressed, open provider app;
    public void openProviderApp() {
        try {

            // First tries the store app's market scheme. If no activity handles that intent, it
            // falls back to the web store page.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.xfinity.cloudtvr")));
        } catch (ActivityNotFoundException ex) { // if there is no market
            // open google play store with given url
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.xfinity.cloudtvr")));
        }
    }

    /**
     * Sends a page-tracking event for the video page. When the session holds a real provider id,
     * meaning non-null and not "INVALID" in any letter case, the provider's name and config are
     * added to the event. The other arguments are passed through, with "franchise" fixed in place
     * of deviceType.
     */
    public void playVideo(String section, String subsection,
                          String deviceType, String playerName, boolean authorized, boolean playing, boolean aodVideo) {
        UserSession session = UserSession.getInstance(MainApplication.appContext);
        String currMvpdId = session.getMvpdId();
        String currMvpdName = session.getMvpdName();
        String mvpdConfig = session.getMvpdConfig();

        if (currMvpdId != null && !currMvpdId.equalsIgnoreCase("INVALID")) {
            // getActivity must be non-null here. openWatchLive calls this only after checking
            // isAdded.
            OmnitureHelper.trackMvpdPageWithBedrock(getResources(), ((ConnectivityManager) getActivity().getSystemService(
                    Context.CONNECTIVITY_SERVICE)), section, subsection, "franchise", playerName, authorized, playing, aodVideo, currMvpdName, mvpdConfig);
        } else {
            OmnitureHelper.trackMvpdPage(getResources(), ((ConnectivityManager) getActivity().getSystemService(
                    Context.CONNECTIVITY_SERVICE)), section, subsection, "franchise", playerName, authorized, playing, aodVideo);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(WatchLiveSelectionFragment.class.getName(), "onResume");
        // Runs on every page. It does nothing unless watchLiveButton exists, so only page 1 gets
        // the logo refresh.
        updateProviderSetting();

        // Checks pro authorization again on return, for example after the login screen, so the
        // label follows the current session rather than the creation snapshot.
        if (proLiveButton != null) {
            if (isProLiveAuthorized()) {
                proLiveButton.setText(getResources().getString(R.string.watch_live_cap_play));
            } else {
                proLiveButton.setText(getResources().getString(R.string.pro_live_cap));

            }

        }
    }

    public void openChromecastView() {

        // The chromecastingView extra tells WatchLiveActivity to open in its casting mode.
        Intent intent = new Intent(getActivity(), WatchLiveActivity.class);
        intent.putExtra("chromecastingView", true);
        getActivity().startActivity(intent);
    }

    public void openLiveAudio() {
        ConfigHelper mConfigHelper;
        mConfigHelper = new ConfigHelper(getActivity());
        // The live audio URL and display name come from the configuration that ConfigHelper loads
        // for the current activity.
        LiveAudioConfiguration liveAudioConfiguration = mConfigHelper.getLiveAudioConfiguration();
        AudioItem audioItem = new AudioItem();

        Log.d(TAG, "displayname " + liveAudioConfiguration.getDisplayName());
        Log.d(TAG, "url " + liveAudioConfiguration.getUrl());

        // a path is on the server-URL setting, as the data requests take theirs
        audioItem.setUrl(AppConfig.getInstance().resolve(liveAudioConfiguration.getUrl()));
        Intent intent = new Intent(getActivity(), LiveAudioActivity.class);

        // The item is wrapped in a Bundle under cnbc_item_key, and that Bundle is put under
        // cnbc_bundle_key. The receiving activity has to unwrap both keys in this order.
        Bundle savedUtilities = new Bundle();
        savedUtilities.putParcelable("cnbc_item_key",
                audioItem);
        intent.putExtra("cnbc_bundle_key", savedUtilities);
        getActivity().startActivity(intent);

    }

    //open watch live view.
    public void openWatchLive() {
        CPCController controller;

        // When the app or its controller is unavailable, nothing happens and the user gets no
        // feedback.
        if (getMainApp() != null && getMainApp().getCpcController() != null) {
            controller = getMainApp().getCpcController();

            controller.checkAuthenticationStatus(new CPAuthManager
                    .CheckAuthenticationStatusCallback() {
                @Override
                public void onAuthenticated(MVPD mvpd) {
                    // The screen may be left before the reply: then there is nothing to open from.
                    if (!isAdded()) return;

                    // The tracking event is sent before the player opens, with section TVE,
                    // subsection Live, playing and on-demand set, and authorized passed as false.
                    playVideo("TVE", "Live", "franchise", "Live CNBC TV", false, true, true);

                    Intent intent = new Intent(getActivity(), WatchLiveActivity.class);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onNotAuthenticated(String error) {
                    Log.e("Authentication Status", "Not Authenticated");
                    // Not authenticated, so the provider picker flow starts. The provider list
                    // arrives in onAuthenticationRequested and is passed to the shared
                    // authListener. The other two callbacks only log.
                    if (getMainApp() != null) {
                        getMainApp().getCpcController().getAuthentication(new
                                CPAuthManager.GetAuthenticationCallback() {
                                    @Override
                                    // authentication calls for authenticating clients.
                                    public void onAuthenticated(MVPD mvpd) {
                                        Log.d("onAuthenticated", "onClientlessAuthenticationRequested");

                                    }

                                    @Override
                                    public void onAuthenticationRequested(ArrayList<MVPD> mvpdList) {
                                        // authListener is static and may be null if no listener
                                        // was given to newInstance. In that case the list is
                                        // dropped.
                                        if (authListener != null) {
                                            authListener.onMvpdsLoaded(mvpdList);
                                        }
                                    }

                                    @Override
                                    public void onClientlessAuthenticationRequested(final RegCodeObject
                                                                                            regCode) {
                                        Log.d("onClienlessAuthRequest", "onClientlessAuthenticationRequested");
                                    }
                                });

                    }
                }
            });
        }

    }

    /**
     * A user is authorized when the session holds a provider id other than "INVALID" and pro live
     * is not disabled. For example, the id "invalid" yields false, because the comparison ignores
     * letter case.
     */
    public static boolean isProLiveAuthorized() {

        UserSession session = UserSession.getInstance(MainApplication.appContext);
        String currMvpdId = session.getMvpdId();

        // Static so that newInstance can call it before any instance exists.
        return currMvpdId != null && !currMvpdId.equalsIgnoreCase("INVALID") && !session.isProLiveDisabled();

    }

    public void updateProviderSetting() {
        Log.d(WatchLiveSelectionFragment.class.getName(), "updateMvpdSetting ");
        final CPCController controller;

        // Needs watchLiveButton, so it runs only for page 1 fragments whose view has been created.
        // Calls made earlier or on other pages do nothing.
        if (watchLiveButton != null && getMainApp() != null && getMainApp().getCpcController() != null) {
            final MainApplication app = getMainApp();
            CPCController cpcController = app.getCpcController();
            controller = cpcController;
            cpcController.checkAuthenticationStatus(new CPAuthManager
                    .CheckAuthenticationStatusCallback() {

                @Override
                public void onAuthenticated(MVPD mvpd) {
                    // Stored on the application before the isAdded check, so the app's current
                    // provider is updated even when this fragment has gone.
                    app.setCurrentMvpd(mvpd);
                    // The screen may be left before the reply: then it has no views to update.
                    if (!isAdded()) return;

                    Log.d(WatchLiveSelectionFragment.class.getName(), "updateMvpdSetting activeLogin " + activeLogin);

                    // Checked before the logo code, so a pending login opens live video as soon as
                    // authentication is confirmed. Resetting the flag afterwards keeps later
                    // checks from opening it again.
                    if (activeLogin) {
                        Log.d(WatchLiveSelectionFragment.class.getName(), "updateMvpdSetting activeLogin inside " + activeLogin);
                        openWatchLive();
                        activeLogin = false;
                    }
                    // There are three cases. A known provider element saves both logo URLs to
                    // preferences and shows the one that fits the device. If no provider element
                    // is known and both saved logos are still the default, the image is hidden. If
                    // both saved logos are set, the cached one is shown. When exactly one saved
                    // logo is set, visibility is left as it was.
                    if (getMainApp().getCurrentMvpdElement() != null && providerImage != null) {
                        MvpdElement element = getMainApp().getCurrentMvpdElement();

                        //if we have a valid mvpd
                        SharedPreferenceHelper.getInstance().putString("providerPhoneLogo", element.getPhoneLoggedInImage2x());
                        SharedPreferenceHelper.getInstance().putString("providerTabletLogo", element.getLoggedInImage2x());

                        providerImage.setVisibility(View.VISIBLE);
                        Log.d(WatchLiveSelectionFragment.class.getName(), "updateMvpdSetting image " + element.getLoggedInImage2x());
                        Log.d(WatchLiveSelectionFragment.class.getName(), "updateMvpdSetting provider " + element.getDisplayName());

                        // Tablets use the larger logged-in image and phones use the phone-specific
                        // image. The saved-logo branch below uses the same rule.
                        if (DeviceUtils.isTablet(getActivity())) {
                            Picasso.get().load(element.getLoggedInImage2x()).into(providerImage);
                        } else {
                            Picasso.get().load(element.getPhoneLoggedInImage2x()).into(providerImage);
                        }
                    } else if (SharedPreferenceHelper.getInstance().getString("providerPhoneLogo", AppConstants.DEFAULT_PREF_VALUE).equals(AppConstants.DEFAULT_PREF_VALUE)
                            && SharedPreferenceHelper.getInstance().getString("providerTabletLogo", AppConstants.DEFAULT_PREF_VALUE).equals(AppConstants.DEFAULT_PREF_VALUE)) {
                        if(providerImage!=null) {
                            providerImage.setVisibility(View.GONE);
                        }

                    } else if (!SharedPreferenceHelper.getInstance().getString("providerPhoneLogo", AppConstants.DEFAULT_PREF_VALUE).equals(AppConstants.DEFAULT_PREF_VALUE)
                            && !SharedPreferenceHelper.getInstance().getString("providerTabletLogo", AppConstants.DEFAULT_PREF_VALUE).equals(AppConstants.DEFAULT_PREF_VALUE)) {
                        Log.d(WatchLiveSelectionFragment.class.getName(), "updateMvpdSetting image " + SharedPreferenceHelper.getInstance().getString("providerPhoneLogo", AppConstants.DEFAULT_PREF_VALUE));
                        providerImage.setVisibility(View.VISIBLE);

                        if (DeviceUtils.isTablet(getActivity())) {
                            Picasso.get().load(SharedPreferenceHelper.getInstance().getString("providerTabletLogo", AppConstants.DEFAULT_PREF_VALUE)).into(providerImage);
                        } else {
                            Picasso.get().load(SharedPreferenceHelper.getInstance().getString("providerPhoneLogo", AppConstants.DEFAULT_PREF_VALUE)).into(providerImage);
                        }

                    }
                    // controller is the same CPCController that made this check, so the casting
                    // state is read from it after the reply arrives.
                    if (controller != null && controller.areWeChromeCasting()) {
                        if (ChromecastManager.longFormCasting) {
                            watchLiveButton.setText(getResources().getString(R.string.watch_live_cap_play));
                        } else {
                            watchLiveButton.setText(getResources().getString(R.string.watch_live_casting));
                        }
                    } else {
                        watchLiveButton.setText(getResources().getString(R.string.watch_live_cap_play));
                    }
                }

                @Override
                public void onNotAuthenticated(String error) {

                    Log.d(WatchLiveSelectionFragment.class.getName(), "updateMvpdSetting onNotAuthenticated activeLogin " + activeLogin);
                    // Logging happens even when detached, but views are touched only while the
                    // fragment is added. An unauthenticated viewer loses the logo and gets the
                    // plain label.
                    if (!isAdded()) return;

                    if(providerImage!=null) {
                        providerImage.setVisibility(View.GONE);
                    }

                    watchLiveButton.setText(getResources().getString(R.string.watch_live_cap));

                }
            });
        }

    }

    private MainApplication getMainApp() {
        // Returns null while the fragment is detached, which is why every caller checks the result
        // before use.
        return getActivity() != null ? (MainApplication) getActivity().getApplication() : null;
    }

    public void startLogin() {
        // When the device uses the login activity, it always opens that activity. Otherwise
        // tablets get a dialog on the activity's framework fragment manager and phones get the
        // activity. Every route passes PRO_LIVE as the login type.
        if (DeviceUtils.usesLoginActivity()) {
            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
            intent.putExtra(AppConstants.EXTRA_LOGIN_TYPE, AppConstants.PRO_LIVE);
            startActivity(intent);
        } else {
            if (DeviceUtils.isTablet(getActivity())) {

                AccountLoginDialogFragment.newInstance(AppConstants.PRO_LIVE).show(getActivity()
                        .getFragmentManager(), AccountLoginDialogFragment.TAG);
            } else {
                Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                intent.putExtra(AppConstants.EXTRA_LOGIN_TYPE, AppConstants.PRO_LIVE);
                startActivity(intent);
            }
        }
    }

    /**
     * Relabels both buttons from the current login and session state. On page 1 it starts the
     * asynchronous logo lookup, and on page 3 an authorized session also opens the pro live stream
     * straight away.
     */
    public void refresh() {
        Log.d(WatchLiveSelectionFragment.class.getName(), "refresh in watchlLiveSelectionFragment ");

        if (watchLiveButton != null) {
            // Uses the current login state, unlike onCreateView's first check, which reads the
            // liveTvAuth snapshot.
            if (MainApplication.isLoggedIn()) {

                updateProviderSetting();
                if (getMainApp() != null) {
                    CPCController controller;
                    controller = getMainApp().getCpcController();
                    if (controller != null && controller.areWeChromeCasting()) {
                        if (ChromecastManager.longFormCasting) {
                            watchLiveButton.setText(getResources().getString(R.string.watch_live_cap_play));
                        } else {

                            watchLiveButton.setText(getResources().getString(R.string.watch_live_casting));
                        }
                    } else {
                        watchLiveButton.setText(getResources().getString(R.string.watch_live_cap_play));

                    }
                }
            } else {
                if(providerImage!=null) {
                    providerImage.setVisibility(View.GONE);
                }
                watchLiveButton.setText(getResources().getString(R.string.watch_live_cap));

            }
        }

        if (proLiveButton != null) {
            // Each refresh on an authorized page 3 starts the pro live activity, not just a
            // relabel.
            if (isProLiveAuthorized()) {
                proLiveButton.setText(getResources().getString(R.string.pro_live_cap_play));
                openProLive();

            } else {
                proLiveButton.setText(getResources().getString(R.string.pro_live_cap));

            }

        }
    }

    private void openProLive() {

        // The activity starts first. The analytics event with the PRO_LIVE name and an empty
        // second value is recorded after the launch request.
        Intent intent = new Intent(getActivity(), ProLiveActivity.class);
        startActivity(intent);
        OmnitureTracker2.trackEmpty(AppConstants.PRO_LIVE, "");


    }
}
