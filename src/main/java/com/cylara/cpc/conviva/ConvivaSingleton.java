/*
 * Holds one shared Conviva reporting state and forwards player events to it. createConvivaSession
 * builds the session manager, player state manager and player interface, and the other methods
 * forward seeks, bitrates, durations, ad events, errors and player states to them. Every public
 * method takes an isConvivaEnable flag and does nothing when it is false. Each method also checks
 * that the manager it uses is set, so calls made before setup or after endConvivaSession are
 * dropped. endConvivaSession clears these fields again.
 */
package com.cylara.cpc.conviva;

import android.content.Context;
import android.util.Log;

import com.conviva.api.ConvivaException;
import com.conviva.api.player.PlayerStateManager;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.CloudpathConviva;
import com.cylara.cpc.core.model.CPMediaItem;

import java.util.HashMap;

public class ConvivaSingleton {

    /**
     * Created lazily by getInstance; later calls return the same object until the process ends.
     */
    private static ConvivaSingleton instance = null;
    /**
     * Obtained from the client set up by the session manager; content player state and bitrate go
     * here directly, while ad state goes through the session manager.
     */
    private PlayerStateManager playerStateManager;
    private CloudpathConviva cloudpathConviva;
    private ConvivaSessionManager convivaSessionManager;
    private ConvivaPlayerInterface convivaPlayerInterface;
    private String playerVersion;
    private CPMediaItem mediaItem;

    /**
     * Unsynchronized check-then-create: the first caller builds the instance.
     */
    public static ConvivaSingleton getInstance() {
        if(instance==null)
            instance = new ConvivaSingleton();
        return instance;
    }

    /**
     * The playerVersion argument is passed to the session manager only; the playerVersion field is
     * not assigned here.
     */
    public void createConvivaSession(boolean isConvivaEnable, Context context, String playerName,  String playerVersion, CPMediaItem mediaItem , CloudpathConviva cloudpathConviva){
        if(isConvivaEnable) {

            this.mediaItem = mediaItem;
            this.cloudpathConviva = cloudpathConviva;
            // Assigned before the try block, so if initClient or a later step throws, this field
            // stays set and later guards on it still pass.
            convivaSessionManager = new ConvivaSessionManager();

            try {
                playerStateManager = convivaSessionManager.initClient(context, cloudpathConviva).getPlayerStateManager();
                // The state is reported as STOPPED before the measure interface is attached and
                // the session is created.
                playerStateManager.setPlayerState(PlayerStateManager.PlayerState.STOPPED);
                // The interface constructor also sets the player version and type on the manager
                // and registers itself as its measure interface.
                convivaPlayerInterface = new ConvivaPlayerInterface(playerStateManager, cloudpathConviva);
                playerStateManager.setClientMeasureInterface(convivaPlayerInterface);

                // Runs last, after the state manager and measure interface are in place.
                convivaSessionManager.createConvivaSession(playerName, playerVersion, mediaItem,playerStateManager);

            } catch (Exception e) {
                Log.e("CPC",String.valueOf(e));
            }
        }
    }

    public void endConvivaSession(boolean isConvivaEnable){
        try {
            // The session manager must be present. If setup failed before the player interface was
            // built, the session and client are still cleaned up.
            if (convivaSessionManager != null && isConvivaEnable) {
                // Order matters: the session is cleaned up before the client is deinitialized,
                // then the player interface clears its static reference to the state manager.
                convivaSessionManager.cleanupConvivaSession();
                convivaSessionManager.deinitClient();
                if (convivaPlayerInterface != null) {
                    convivaPlayerInterface.cleanup();
                    convivaPlayerInterface = null;
                }
                playerStateManager = null;
                convivaSessionManager = null;
            }
        }catch (Exception e){
            // If a cleanup call throws, the later steps are skipped and the fields keep their
            // values.
            Log.e("CloudpathConviva", e.toString());
        }
    }

    public void convivaSeek(boolean isConvivaEnable,int seekDuration){
        if(isConvivaEnable && convivaSessionManager != null)
        convivaSessionManager.seek(seekDuration);
    }

    public void setBitrate(boolean isConvivaEnable,int bitrate){
        // playerStateManager is cleared by endConvivaSession, so this guard fails after a session
        // has ended.
        if(isConvivaEnable && this.playerStateManager !=null) {
            try {
                // The value is passed unchanged as kilobits per second.
                this.playerStateManager.setBitrateKbps(bitrate);
            } catch (ConvivaException e) {
                Log.e("CPC",String.valueOf(e));
            }
        }
    }

    public void setContentDuration(boolean isConvivaEnable,int duration){
        if(isConvivaEnable && this.playerStateManager !=null) {
            try {
                // Integer division drops the remainder, so 90500 becomes 90 and any value below
                // 1000 becomes 0.
                this.playerStateManager.setDuration(duration/1000);
            } catch (ConvivaException e) {
                Log.e("CPC",String.valueOf(e));
            }
        }
    }

    public void adPodEvents(boolean isConvivaEnable,boolean isAdStart, HashMap<String, Object> contentInfo){
        if(isConvivaEnable && convivaSessionManager != null){
            // isAdStart chooses between the pod start and pod end calls; the same contentInfo map
            // goes to either.
            if(isAdStart)
                convivaSessionManager.adPodStart(contentInfo);
            else
                convivaSessionManager.adPodEnd(contentInfo);
        }
    }

    public void adInstanceEvents(boolean isConvivaEnable, boolean isInit, boolean isAdStart, HashMap<String, Object> contentInfo){
            // cloudpathConviva is read after the session check, so it is only read once an enabled
            // createConvivaSession call has set it.
            if(isConvivaEnable && convivaSessionManager != null && cloudpathConviva.isEnableAdInsights()){
                // isInit chooses between adStart and adEnd; isAdStart is forwarded to adStart
                // only, and contentInfo is not passed to adEnd.
                if(isInit)
                    convivaSessionManager.adStart(isAdStart,contentInfo);
                else
                    convivaSessionManager.adEnd();
            }
    }

    public void convivaErrorReporting(boolean isConvivaEnable,CloudpathShared.CPErrorObserver observerError, HashMap details, boolean isFatal){
        // Stays empty for any constant without a case below, and the empty string is still
        // reported.
        String convivaHashError = "";
        if(isConvivaEnable && convivaSessionManager!=null){
            switch (observerError){
                case CloudPathVideoLoadError:
                    // Appends the map's toString when it has entries, e.g. CloudPathVideoLoadError
                    // with {code=404} gives the constant's text followed by "{code=404}".
                    convivaHashError = CloudpathShared.CPErrorObserver.CloudPathVideoLoadError.toString() + (!details.isEmpty()?details.toString():"");
                    break;
                case CloudPathAuthenticationError:
                    convivaHashError = CloudpathShared.CPErrorObserver.CloudPathAuthenticationError.toString() + (!details.isEmpty()?details.toString():"");
                    break;
                case CloudPathAuthorizationError:
                    convivaHashError = CloudpathShared.CPErrorObserver.CloudPathAuthorizationError.toString() + (!details.isEmpty()?details.toString():"");
                    break;
                case CloudPathRatingLoadError:
                    convivaHashError =  CloudpathShared.CPErrorObserver.CloudPathRatingLoadError.toString() + (!details.isEmpty()?details.toString():"");
                    break;
                case CloudPathTVEEntitlementError:
                    convivaHashError =   CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError.toString() + (!details.isEmpty()?details.toString():"");
                    break;
                case CPErrorObserverMediaError:
                    convivaHashError = CloudpathShared.CPErrorObserver.CPErrorObserverMediaError.toString() + (!details.isEmpty()?details.toString():"");
                    break;
            }
            // isFatal is forwarded unchanged with the built string.
            convivaSessionManager.reportError(convivaHashError,isFatal);
        }
    }

    public void convivaPlayerState(boolean isConvivaEnable, PlayerStateManager.PlayerState playerState){
        if(isConvivaEnable && playerStateManager !=null) {
            try {
                // Content player state goes straight to the state manager, while
                // ConvivaAdPlayerState below routes ad state through the session manager.
                this.playerStateManager.setPlayerState(playerState);
            } catch (ConvivaException e) {
                Log.e("CPC",String.valueOf(e));
            }
        }
    }

    public void ConvivaAdPlayerState(boolean isConvivaEnable,PlayerStateManager.PlayerState playerState){
        if(isConvivaEnable && convivaSessionManager!=null){
            convivaSessionManager.setAdPlayerState(playerState);
        }
    }

    public void setAdsBitrate(boolean isConvivaEnable,int bitrate){
        if(isConvivaEnable && convivaSessionManager!=null){
            // Ad bitrate goes through the session manager, unlike setBitrate, which writes the
            // content bitrate to the state manager directly.
            convivaSessionManager.setAdsBitrate(bitrate);
        }
    }

}
