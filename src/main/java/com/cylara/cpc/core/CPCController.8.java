package com.cylara.cpc.core;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.EpisodeTrial;
import com.cylara.cpc.core.entitledmetadata.CloudPathProgramMetadata;
import com.cylara.cpc.core.entitledmetadata.CloudPathUserEntitlement;
import com.cylara.cpc.core.exceptions.ModuleManagerException;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.IDMAuthZResponce;
import com.cylara.cpc.core.network.PerformGeoEndPointCheck;
import com.cylara.cpc.core.network.PerformVODRetrans;
import com.cylara.cpc.core.utils.IDMResponseDecrypter;
import com.cylara.cpc.metadata.MetaDataVOD;
import com.cylara.cpc.player.CPCPlayer;
import com.cylara.cpc.player.jalvilix.VideoPlayer;
import com.cylara.cpc.player.chromecast.ChromeCastPlayer;
import com.cylara.cpc.player.cloudpath.CloudpathPlayer;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class CPCController {

    private String MVPD;

    private String serviceZip;

    private CPAuthManager authManager;
    private ModuleManager moduleManager;

    // Player
    private CPCPlayer player = null;
    // toggle to tell us whether we are casting or not.
    private boolean areWeChromeCasting = false;

    // CPC config
    private CPCConfig currentCPCConfig;

    private CPMediaItem currentCPMediaItem;

    private String channelID;
    private String eventID = null;

    private Context videoContext;
    private int resumeFromSec;
    private String externalAdvertiseID;

    private Context context;

    // SSO and IDM paramters
    private String entitlement;
    private String appKey;
    private String secretKey;

    // External URL
    private String externalURL;
    private String videoInitiate;
    private String videoScreen;

    public interface checkStation {
        void oncheckStationSuccess(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata);
    }

    private interface CheckIfPlayerStoppedCallback {
        void onPlayerStopped() throws Exception;
    }

    public void checkEstimatedStation(String channelId, final checkStation callback) {
        // A missing config or empty channel id broadcasts an error and still calls back with two
        // nulls.
        if (this.currentCPCConfig == null || TextUtils.isEmpty(channelId)) {
            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUnabletoRetriveDataForChannelId, null);
            callback.oncheckStationSuccess(null, null);
            return;
        }

        String moduleId = this.currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType("Live");
        com.cylara.cpc.core.config.Module module = this.moduleManager.getModuleConfigById(moduleId);
        String serachURL = String.format(module.getSpecificConfig().getMetadataUrl(), "live", channelId);
        // A module server key takes precedence, and the controller app key is only the fallback.
        String AppKey = (!TextUtils.isEmpty(module.getSpecificConfig().getServerKey())) ? module.getSpecificConfig().getServerKey() : this.appKey;
        final boolean exposeMetaData = module.getSpecificConfig().getConfig().isExposeMetadata();

        // An empty metadata URL broadcasts an error and returns without invoking the callback,
        // unlike the null config case above.
        if (TextUtils.isEmpty(module.getSpecificConfig().getMetadataUrl())) {
            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
            return;
        }
        // Cable channels always send an empty location. Otherwise the stored location is used when
        // overrides are allowed, or else the last known one is fetched and stored. A null result
        // becomes "" so the request never gets null.
        Object geoLocation = null;
        if (!this.isChannelCable(channelId)) {
            if (this.currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                geoLocation = getGeoLocation();
            } else {
                geoLocation = getLastKnownLocation();
                setGeoLocation(geoLocation);
            }
            if (geoLocation == null) {
                geoLocation = "";
            }
        } else {
            geoLocation = "";
        }
        PerformGeoEndPointCheck performGeoEndPointCheck = new PerformGeoEndPointCheck(this.context, serachURL, AppKey, geoLocation, "", "", false, new PerformGeoEndPointCheck.CompletionListener() {
            @Override
            public void onFinished(String response) {
                CloudPathUserEntitlement cloudPathUserEntitlement = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(response);
                CloudPathProgramMetadata cloudPathProgramMetadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(response);
                // The flag is read before the request starts, so metadata is withheld from the
                // callback whenever the module does not expose it.
                if (exposeMetaData) {
                    callback.oncheckStationSuccess(cloudPathUserEntitlement, cloudPathProgramMetadata);
                } else {
                    callback.oncheckStationSuccess(cloudPathUserEntitlement, null);
                }
            }
        });
        // The thread pool executor lets this request run in parallel with other tasks rather than
        // queuing on the serial default executor.
        performGeoEndPointCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * This returns null when Nielsen settings are absent or disabled.
     */
    public String getNielsenOptOutUrl() {
        if (this.currentCPCConfig.getGlobalConfig().getSettings().getNielsen() != null && this.currentCPCConfig.getGlobalConfig().getSettings().getNielsen().isEnable()) {
            return com.adobe.a.c.a.c.a_2.a();
        } else {
            return null;
        }

    }

    public interface checkEntitledVODCallBack {
        void checkEntitledVODResponse(HashMap eventInfo);
    }

    public void checkEntitledVOD(String channelId, String eventId, final checkEntitledVODCallBack callback) {
        // A missing config or empty channel id only broadcasts an error, and the callback is never
        // called.
        if (this.currentCPCConfig == null || TextUtils.isEmpty(channelId)) {
            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUnabletoRetriveDataForChannelId, null);
        } else {
            final String moduleId = this.currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType(eventId);
            final com.cylara.cpc.core.config.Module module = this.moduleManager.getModuleConfigById(moduleId);
            if (module.getSpecificConfig().getConfig().isEnableVODRetransCheck()) {
                authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                    @Override
                    public void onAuthenticated(MVPD mvpd) {
                        authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                            @Override
                            public void onServiceZipSuccess(String zip) {
                                // With forceServiceZip set, the zip already stored is kept and the
                                // one from the auth provider is ignored.
                                if (!currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                                    setServiceZip(zip);
                                }

                                if (TextUtils.isEmpty(module.getSpecificConfig().getReTransURL())) {
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverReTransURLNotAvailable, null);
                                    return;
                                }

                                String serachURL = String.format(module.getSpecificConfig().getReTransURL(), CPCController.this.eventID, module.getSpecificConfig().getAppKey());
                                PerformVODRetrans performVODRetrans = new PerformVODRetrans(context, serachURL, getServiceZip(), mvpd.getId(), new PerformVODRetrans.CompletionListener() {
                                    @Override
                                    public void onFinished(String response) {
                                        // An empty response broadcasts an entitlement error, and
                                        // the callback is not invoked.
                                        if (TextUtils.isEmpty(response)) {
                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, null);
                                        } else {
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<HashMap<String, Object>>() {
                                            }.getType();
                                            Map<String, Object> jsonMap = gson.fromJson(response, type);


                                            JSONObject jsonObject = new JSONObject(jsonMap);
                                            String message = null;
                                            HashMap hashMap = new HashMap();
                                            try {
                                                // The lookup key is the same text this method sends
                                                // when retrans checks are off. When the key is
                                                // absent, which is the usual case, JSONException is
                                                // logged and the full response map goes to the
                                                // callback instead of an "error" entry.
                                                message = jsonObject.getString("Retrans VOD checks are not enabled for this module");
                                            } catch (JSONException e) {
                                                Log.e("CPC", String.valueOf(e));
                                            }
                                            if (!TextUtils.isEmpty(message)) {
                                                hashMap.put("error", message);
                                                callback.checkEntitledVODResponse(hashMap);
                                            } else {
                                                callback.checkEntitledVODResponse((HashMap) jsonMap);
                                            }
                                        }
                                    }
                                });
                                performVODRetrans.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        });
                    }

                    // An unauthenticated user gets only a broadcast with "Message". The VOD
                    // callback is not invoked.
                    @Override
                    public void onNotAuthenticated(String message) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("Message", message);
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUserIsNotAuthenticated, hashMap);

                    }
                });
            } else {
                // With retrans checks disabled, the callback still gets a reply, keyed "Message"
                // rather than "error".
                HashMap hashMap = new HashMap();
                hashMap.put("Message", "Retrans VOD checks are not enabled for this module");
                callback.checkEntitledVODResponse(hashMap);
            }
        }
    }

    public void setupChromecastButton(Context videoCon, ViewGroup viewGroup) {
        if (isChromecastAvailable()) {
            LayoutInflater inflater = LayoutInflater.from(videoCon);
            // With attachToRoot true, inflate returns viewGroup itself, so the button is found
            // anywhere within viewGroup.
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.cast_button, viewGroup, true);
            MediaRouteButton medButton = (MediaRouteButton) group.findViewById(R.id.media_route_button);
            CastButtonFactory.setUpMediaRouteButton(videoCon, medButton);
        }
    }

    /**
     * food is passed through unchanged as the menu item id for the cast button.
     */
    public MenuItem setUpChromecastMenuButton(Menu menu, int food) {
        return CastButtonFactory.setUpMediaRouteButton(this.context, menu, food);

    }

    /**
     * Stopping comes first. A released player is left alone. Only the three known player types are
     * rebuilt, using the same channel, event, ad id and resume position.
     */
    private void chromeCastStateChanged() throws Exception {

        this.player.stop();
        if (this.player.isReleased())
            return;
        if (this.player instanceof CloudpathPlayer || this.player instanceof VideoPlayer || this.player instanceof ChromeCastPlayer) {
            this.player = init(this.videoContext, this.channelID, this.eventID, this.externalAdvertiseID, this.resumeFromSec);
        }
    }

    /**
     * If the dummy module cannot be loaded, the error is only logged. The receiver starts only
     * when the init callback fires, isResumed is true and a player is set.
     */
    private void createDummyPlayerforChromecast(boolean isResumed) {
        try {
            String VP = this.currentCPCConfig.getGlobalConfig().getSettings().getChromecast().getDummyModule();
            this.player = (CPCPlayer) this.moduleManager.getModuleByIdforChromeCast(VP);
            this.player.init(this.context, "", "", 0, new VideoPlayer.OnVideoPlayerInitialisedCallback() {
                @Override
                public void initialised() {
                    if (player!=null && isResumed) {
                        player.initChromecastReciever();
                    }
                }
            });
        } catch (ModuleManagerException e) {
            Log.e("CPC", String.valueOf(e));
        }


    }

    /**
     * A global "Cable" type makes every channel cable, whatever the channel's own type. Matching
     * ignores case.
     */
    private boolean isChannelCable(String channelId) {
        String globalChannelType = this.currentCPCConfig.getGlobalConfig().getSettings().getChannelType();
        String channelChannelType = this.currentCPCConfig.getChannelById(channelId).getChannelType();
        return (!TextUtils.isEmpty(globalChannelType) && globalChannelType.equalsIgnoreCase("Cable")) || (!TextUtils.isEmpty(channelChannelType) && channelChannelType.equalsIgnoreCase("Cable"));
    }

    public boolean areWeChromeCasting() {
        return areWeChromeCasting;
    }

    /**
     * A non-empty token replaces the shared IDM id, while an empty one leaves the previous id in
     * place. Playback starts only after the current player reports that it has stopped.
     */
    public void playVideowithIDMTrial(final String channelId, final String eventId, final String idmToken, final HashMap config) throws Exception {
        if (!TextUtils.isEmpty(idmToken)) {
            CloudpathShared.idmid = idmToken;
        }
        if (this.player != null) {
            this.playerStop();
        }

        CheckIfPlayerStoppedCallback checkIfPlayerStoppedCallback = new CheckIfPlayerStoppedCallback() {
            @Override
            public void onPlayerStopped() throws Exception {
                internalPlayVideoWithIDMTrial(channelId, eventId, idmToken, config);
            }
        };
        checkIfPlayerStopped(checkIfPlayerStoppedCallback);


    }

    private void internalPlayVideoWithIDMTrial(final String channelId, final String eventId, String idmToken, HashMap config) {
        this.eventID = eventId;

        // With a null config, the previous resume point, external URL, initiate and screen values
        // all carry over. With a non-null config, missing initiate and screen fall back to
        // "Manual" and "Normal".
        if (config != null) {
            if (config.containsKey("resumeFromKey"))
                this.resumeFromSec = (int) config.get("resumeFromKey");
            if (config.containsKey("externalURL"))
                this.externalURL = (String) config.get("externalURL");
            this.videoInitiate = config.containsKey("videoInitiate") ? (String) config.get("videoInitiate") : "Manual";
            this.videoScreen = config.containsKey("videoScreen") ? (String) config.get("videoScreen") : "Normal";
        }

        // A trial that is absent or disabled broadcasts an error before any request is made.
        if (this.currentCPCConfig.getGlobalConfig().getSettings().getEpisodeTrial() == null || !this.currentCPCConfig.getGlobalConfig().getSettings().getEpisodeTrial().isEnable()) {
            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverIDMEpisodeTrialNotAvaiable, null);
            return;
        }

        final EpisodeTrial epTrial = this.currentCPCConfig.getGlobalConfig().getSettings().getEpisodeTrial();
        final String secretKey = epTrial.getSecretKey();

        // The trial request URL template takes the event id. The trial app key wins over the
        // controller key when it is set.
        String serachURL = String.format(epTrial.getRequestUrl(), eventId);
        String AppKey = (!TextUtils.isEmpty(epTrial.getAppKey())) ? epTrial.getAppKey() : this.appKey;

        final String algorithm = epTrial.getAlgorithm();


        IDMAuthZResponce idmAuthZResponce = new IDMAuthZResponce(this.context, idmToken, AppKey, secretKey, serachURL, new IDMAuthZResponce.CompletionListener() {
            @Override
            public void onFinished(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject responceObj = new JSONObject(response);
                        // The response carries an encrypted "authorized" value and an "iv". Both
                        // are decrypted with the secret key and algorithm from the episode trial
                        // config, and the result must itself be a JSON object.
                        JSONObject decResponceObj = new JSONObject(new IDMResponseDecrypter().decodeResponse(secretKey, responceObj.getString("authorized"), responceObj.getString("iv"), algorithm));

                        boolean isAuthorized = false;
                        // A missing "Authorized" key counts as not authorized. That branch then
                        // reads "Message", so a reply with neither key throws and is only logged.
                        if (decResponceObj.has("Authorized"))
                            isAuthorized = decResponceObj.getBoolean("Authorized");

                        if (!isAuthorized) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("Message", decResponceObj.getString("Message"));
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLoadStatusAuthZFailedwithIDM, hashMap);
                        } else {
                            final String moduleId = currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType(eventId);
                            com.cylara.cpc.core.config.Module module = moduleManager.getModuleConfigById(moduleId);


                            // Only the metadata URL uses the id with '!' removed. The module
                            // lookup above still uses the channel id as given.
                            String searchChannelId = channelId.replaceAll("[!]", "");
                            if (TextUtils.isEmpty(module.getSpecificConfig().getMetadataUrl())) {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLoadStatusAuthZVerifiedwithIDM, null);
                                // The metadata URL template takes the channel id first and the
                                // event id second, unlike the live template, which takes "live"
                                // and then the channel id.
                                String serachURL = String.format(module.getSpecificConfig().getMetadataUrl(), searchChannelId, eventId);
                                MetaDataVOD metaDataVOD = new MetaDataVOD(context, serachURL, module.getSpecificConfig().getPlatformNameSpace(), new MetaDataVOD.CompletionListener() {
                                    @Override
                                    public void onFinished(CPMediaItem cpMediaItem) throws Exception {
                                        currentCPMediaItem = cpMediaItem;
                                        // The item is flagged as an IDM trial so the player can
                                        // tell it apart. Trickplay needs both the flag and a
                                        // trickplay config.
                                        if (currentCPMediaItem != null)
                                            currentCPMediaItem.setisInIDMTrial(true);
                                        if (module.getSpecificConfig().getConfig().isenableTrickplay() && module.getSpecificConfig().getTrickplay() != null)
                                            setupTrickplay(currentCPMediaItem, module);

                                        player = init(videoContext, channelId, eventId, cpMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                        player.setRating(cpMediaItem.getRating() + cpMediaItem.getSubrating());
                                        player.setMVPD(!TextUtils.isEmpty(CloudpathShared.mvpdId) ? CloudpathShared.mvpdId : null);

                                    }
                                });
                                metaDataVOD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        }

                    } catch (Exception e) {
                        Log.e("CPC", String.valueOf(e));
                    }

                }
            }
        });
        idmAuthZResponce.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
