package com.cylara.cpc.core;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.analytics.CloudpathAudienceManager;
import com.cylara.cpc.core.config.AudienceManager;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.entitledmetadata.CloudPathNotAuthorizedReason;
import com.cylara.cpc.core.entitledmetadata.CloudPathProgramMetadata;
import com.cylara.cpc.core.entitledmetadata.CloudPathUserEntitlement;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.PerformGeoEndPointCheck;
import com.cylara.cpc.player.CPCPlayer;

public class CPCController  {

  /**
   * Receives (null, null) on failure. Metadata is null on success when the module does not expose
   * metadata.
   */
  public interface checkStation {
        void oncheckStationSuccess(CloudPathUserEntitlement entitle, CloudPathProgramMetadata metadata);
  }

  private Context context;
  private String appKey;
  private String serverKey;
  private String entitlement;
  private String serviceZip;
  private CPCPlayer player = null;
  private String eventID = null;
  private ModuleManager moduleManager;
  private CPMediaItem currentCPMediaItem;
  private CPAuthManager authManager;
  private CPCConfig currentCPCConfig;
  private String MVPD;
  private Object geoLocation;
  private boolean isInConcurrency;


    /**
     * EPL metadata starts concurrency when it is not already active, and non-EPL metadata ends any
     * active concurrency. This method only ever clears isInConcurrency and never sets it to true.
     */
    private void validatedTokenProgramBoundry(CloudPathProgramMetadata metadata, com.cylara.cpc.core.config.Module module) {
        if (metadata.isEpl()) {
            if (!isInConcurrency) {
                reInitConcurrency();
            }
        } else {
            if (isInConcurrency && !metadata.isEpl()) {
                terminateConcurrency(false);
                isInConcurrency = false;
            }
        }
        // Notify that the AuthZ token was verified
        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);
        // Both the enable flag and the audience config come from the module's specific config. The
        // flag is passed through, so the audience manager gets the call even when the flag is off.
        boolean isAudienceManagerEnabled = module.getSpecificConfig().getConfig().isEnableAudienceManager();
        AudienceManager audienceConfig = module.getSpecificConfig().getAudienceManager();
        CloudpathAudienceManager cpAudienceManager = new CloudpathAudienceManager();
        cpAudienceManager.fireAudienceManager(false,isAudienceManagerEnabled, currentCPMediaItem, audienceConfig, context, eventID);
        // The media item reaches the player only after the AuthZ broadcast and the audience event
        // have been sent. The player must already be set at this point.
        player.setMediaItem(currentCPMediaItem);
    }

    /**
     * Requires a loaded config and a non-empty channel id. The channel must resolve to a module
     * with a "Live" player module, because the lookups below are dereferenced without checks.
     */
    public void checkEntitledStation(final String channelId, checkStation listener) {
        if (currentCPCConfig != null && !TextUtils.isEmpty(channelId)) {
        String eventModuleId = currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType("Live");
        final com.cylara.cpc.core.config.Module module = moduleManager.getModuleConfigById(eventModuleId);
        final boolean enablePlainServiceZip = module.getSpecificConfig().getConfig().isPlainServiceZip();
        // The metadata URL is a format template taking "live" and then the channel id. For
        // example, ".../%s/%s" with channel "abc" becomes ".../live/abc". Formatting runs before
        // the emptiness check below.
        final String tkxURL = String.format(module.getSpecificConfig().getMetadataUrl(), "live", channelId);
        // The server key is stored on the instance, not passed along. The module's key wins and
        // appKey is the fallback. The geo check reads this field when it is built, which for the
        // Full level is after the auth callbacks return, so whatever a later call has written by
        // then is what gets sent.
        this.serverKey = !TextUtils.isEmpty(module.getSpecificConfig().getServerKey()) ? module.getSpecificConfig().getServerKey() : this.appKey;
        final boolean exposeMetaData = module.getSpecificConfig().getConfig().isExposeMetadata();

        if (TextUtils.isEmpty(module.getSpecificConfig().getMetadataUrl())) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
            return;
        }

        final CloudpathShared.CPContentSecurityLevel level = contentSecurityLevelOfChannel(channelId);

        switch (level) {

            case CPContentSecurityLevelFull:
                this.authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                    @Override
                    public void onAuthenticated(final MVPD mvpd) {
                        // Forced service zip skips the auth manager's zip lookup and uses the zip
                        // already stored on the instance.
                        if (currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                            String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                            // The location starts as "" so that the "IP" geolocation type sends an
                            // empty location and still passes the null check. Only a null
                            // last-known location takes the error path.
                            Object location = "";
                            if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                                setGeoLocation("");
                            } else {
                                // With override allowed, a previously stored geolocation is reused
                                // as is. Otherwise the last known location is fetched and stored
                                // for later calls.
                                if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                                    if (getGeoLocation() != null) {
                                        location = getGeoLocation();
                                    } else {
                                        Location lastLocation = getLastKnownLocation();
                                        location = lastLocation;
                                        setGeoLocation(lastLocation);
                                    }
                                } else {
                                    Location lastLocation = getLastKnownLocation();
                                    location = lastLocation;
                                    setGeoLocation(lastLocation);
                                }
                            }
                            if (location != null) {
                                getLiveMetadataAndCompleteEntitleCheck(getServiceZip(), location, tkxURL, channelId, mvpd.getId(), exposeMetaData, enablePlainServiceZip, listener);
                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                            }
                            return;
                        }

                        // Cable channels send the stored service zip and an empty location without
                        // asking the auth manager for a zip.
                        if (isChannelCable(channelId)) {
                            getLiveMetadataAndCompleteEntitleCheck(serviceZip, "", tkxURL, channelId, mvpd.getId(), exposeMetaData, enablePlainServiceZip, listener);
                        } else {
                            authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                                @Override
                                public void onServiceZipSuccess(String zipcode) {
                                    // The zip is stored before use, so a later forced-service-zip
                                    // or cable check reuses it.
                                    setServiceZip(zipcode);
                                    String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                                    Object location = "";
                                    if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                                        setGeoLocation("");
                                    } else {
                                        if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                                            if (getGeoLocation() != null) {
                                                location = getGeoLocation();
                                            } else {
                                                Location lastLocation = getLastKnownLocation();
                                                location = lastLocation;
                                                setGeoLocation(lastLocation);
                                            }
                                        } else {
                                            Location lastLocation = getLastKnownLocation();
                                            location = lastLocation;
                                            setGeoLocation(lastLocation);
                                        }
                                    }
                                    if (location != null) {
                                        getLiveMetadataAndCompleteEntitleCheck(zipcode, location, tkxURL, channelId, mvpd.getId(), exposeMetaData, enablePlainServiceZip, listener);
                                    } else {
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onNotAuthenticated(String errorCode) {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUserIsNotAuthenticated, null);
                    }
                });
                break;
            case CPContentSecurityLevelNone:
                // Unlike the Full branch, this path ignores the "IP" geolocation type and always
                // resolves a device location.
                Object location ="";
                if( currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation()!=null){
                    location = getGeoLocation();
                }else{
                    Location lastLocation = getLastKnownLocation();
                    location = lastLocation;
                    setGeoLocation(lastLocation);
                }

                // A null location is tolerated for cable channels and is passed on as null.
                if (location == null && !isChannelCable(channelId)) {
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                    return;
                }
                // For unauthenticated content the MVPD comes from module config, not from the auth
                // manager. This local shadows the field of the same name.
                String MVPD = module.getSpecificConfig().getConfig().getAuthenticatedMVPD();

                getLiveMetadataAndCompleteEntitleCheck(getServiceZip(), location,   tkxURL,  channelId, MVPD, exposeMetaData, enablePlainServiceZip, listener);

                break;
            default:
                // Any other security level ends here without a broadcast or a listener call.
                break;

        }
        }else{
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUnabletoRetriveDataForChannelId, null);
            // Only this branch and a denied entitlement call the listener with (null, null). A
            // missing metadata URL, an unauthenticated user, a missing location or an unhandled
            // security level broadcast an error, or do nothing, and never call the listener back.
            listener.oncheckStationSuccess(null,null);

        }
    }

    private void getLiveMetadataAndCompleteEntitleCheck(String serviceZip, Object location, String tkxURL, final String channelId, String mvpd, final boolean exposeMetaData, final boolean isPlainServiceZip, final checkStation listener) {
        // Runs the geo endpoint request on the shared AsyncTask thread pool, so concurrent station
        // checks do not queue behind each other.
        new PerformGeoEndPointCheck(context, tkxURL, this.serverKey, location, mvpd, serviceZip, false, new PerformGeoEndPointCheck.CompletionListener() {
            public void onFinished(String jsonResponse) {

                // Unlike the home-station check, an empty response goes straight to the parsers
                // here.
                CloudPathUserEntitlement tacoEntitle = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(jsonResponse);
                CloudPathProgramMetadata metadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(jsonResponse);
                // Metadata is always parsed, but it reaches the listener only when the module
                // exposes it.
                if (tacoEntitle.isTveAuthorized()) {
                    if (exposeMetaData) {
                        listener.oncheckStationSuccess(tacoEntitle,metadata);

                    }else{
                        listener.oncheckStationSuccess(tacoEntitle,null);
                    }
                } else {

                    // Error details come from the first not-authorized reason only. A response
                    // that is not TVE-authorized is expected to carry at least one reason.
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError,
                            CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, ((CloudPathNotAuthorizedReason) tacoEntitle.getNotAuthorizedReasons().get(0)).getCode(), ((CloudPathNotAuthorizedReason) tacoEntitle.getNotAuthorizedReasons().get(0)).getDescription(), null, null));
                    listener.oncheckStationSuccess(null,null);
                }
            }


        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Home-station variant of checkEntitledStation. It does not read the plain-service-zip flag,
     * it skips cable channels at the Full level, and at the None level it honours the "IP" type
     * and rejects a null location for every channel.
     */
    public void checkHomeStation( final String channelId, checkStation listener) {

        if (currentCPCConfig != null && !TextUtils.isEmpty(channelId)) {
        String eventModuleId = currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType("Live");
        final com.cylara.cpc.core.config.Module module = moduleManager.getModuleConfigById(eventModuleId);
        final String tkxURL = String.format(module.getSpecificConfig().getMetadataUrl(), "live", channelId);
        this.serverKey = !TextUtils.isEmpty(module.getSpecificConfig().getServerKey()) ? module.getSpecificConfig().getServerKey() : this.appKey;
        final boolean exposeMetaData = module.getSpecificConfig().getConfig().isExposeMetadata();

            if (TextUtils.isEmpty(module.getSpecificConfig().getMetadataUrl())) {
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                return;
            }


        final CloudpathShared.CPContentSecurityLevel level = contentSecurityLevelOfChannel(channelId);

        switch (level) {
            case CPContentSecurityLevelFull:
                // Cable channels at the Full level return silently. There is no broadcast and no
                // listener call.
                if (isChannelCable(channelId)) {
                    return;
                }

                this.authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                    public void onAuthenticated(final MVPD mvpd) {

                        if (currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                            String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                            Object location = "";
                            if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                                setGeoLocation("");
                            } else {
                                if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                                    if (getGeoLocation() != null) {
                                        location = getGeoLocation();
                                    } else {
                                        Location lastLocation = getLastKnownLocation();
                                        location = lastLocation;
                                        setGeoLocation(lastLocation);
                                    }
                                } else {
                                    Location lastLocation = getLastKnownLocation();
                                    location = lastLocation;
                                    setGeoLocation(lastLocation);
                                }
                            }
                            if (location != null) {
                                // Passes the stored service zip field directly rather than going
                                // through the getter.
                                performHomeStationGeoCheck(serviceZip, location, tkxURL, mvpd.getId(), exposeMetaData, listener);
                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                            }
                            return;
                        }

                        authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                            @Override
                            public void onServiceZipSuccess(String zipcode) {
                                setServiceZip(zipcode);

                                String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                                Object location = "";
                                if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                                    setGeoLocation("");
                                } else {
                                    if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                                        if (getGeoLocation() != null) {
                                            location = getGeoLocation();
                                        } else {
                                            Location lastLocation = getLastKnownLocation();
                                            location = lastLocation;
                                            setGeoLocation(lastLocation);
                                        }
                                    } else {
                                        Location lastLocation = getLastKnownLocation();
                                        location = lastLocation;
                                        setGeoLocation(lastLocation);
                                    }
                                }
                                if (location != null) {
                                    performHomeStationGeoCheck(zipcode, location, tkxURL, mvpd.getId(), exposeMetaData, listener);
                                } else {
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                }

                            }
                        });
                    }

                    @Override
                    public void onNotAuthenticated(String errorCode) {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUserIsNotAuthenticated, null);
                    }
                });
                break;
            case CPContentSecurityLevelNone:
                String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                Object location = "";
                if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                    setGeoLocation("");
                } else {
                    if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                        if (getGeoLocation() != null) {
                            location = getGeoLocation();
                        } else {
                            Location lastLocation = getLastKnownLocation();
                            location = lastLocation;
                            setGeoLocation(lastLocation);
                        }
                    } else {
                        Location lastLocation = getLastKnownLocation();
                        location = lastLocation;
                        setGeoLocation(lastLocation);
                    }
                }



                // Because location starts as "", an "IP" geolocation type always gets past this
                // check.
                if (location == null) {
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                    return;
                }
                String MVPD = module.getSpecificConfig().getConfig().getAuthenticatedMVPD();

                performHomeStationGeoCheck(serviceZip,location ,  tkxURL,  MVPD, exposeMetaData, listener);
                break;
            default:
                break;

        }
        }else{
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUnabletoRetriveDataForChannelId, null);
            listener.oncheckStationSuccess(null,null);
        }
    }

    private void performHomeStationGeoCheck(String serviceZip, Object location, String tkxURL, String mvpd, final boolean exposeMetaData, final checkStation listener) {
        new PerformGeoEndPointCheck(context, tkxURL, this.serverKey, location, mvpd , serviceZip, false, new PerformGeoEndPointCheck.CompletionListener() {
            public void onFinished(String geoResponse) {


                // An empty response is reported as missing entitle data, and the listener is not
                // called.
                if (TextUtils.isEmpty(geoResponse)) {
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverEntitleDataIsNullError, null);
                    return;
                }
                // Parsed with the "home-station" variant of the entitlement parser. The metadata
                // parse is the same as for the live check.
                CloudPathUserEntitlement entitlement = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(geoResponse, "home-station");
                CloudPathProgramMetadata metadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(geoResponse);
                if (entitlement.isTveAuthorized()) {
                    if (exposeMetaData) {
                        listener.oncheckStationSuccess(entitlement,metadata);

                    }else{
                        listener.oncheckStationSuccess(entitlement,null);
                    }
                } else {

                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError,
                            CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, ((CloudPathNotAuthorizedReason) entitlement.getNotAuthorizedReasons().get(0)).getCode(), ((CloudPathNotAuthorizedReason) entitlement.getNotAuthorizedReasons().get(0)).getDescription(), null, null));
                    listener.oncheckStationSuccess(null,null);
                }
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }



}
