package com.cylara.cpc.conviva;

import android.util.Log;

import com.conviva.api.SystemSettings;
import com.conviva.api.player.IClientMeasureInterface;
import com.conviva.api.player.PlayerStateManager;
import com.cylara.cpc.core.config.CloudpathConviva;

/**
 * Every instance writes the same static state manager, so the most recently constructed instance's
 * manager is the one held, and cleanup() on any instance clears it for all.
 */
public class ConvivaPlayerInterface implements IClientMeasureInterface {
    private static PlayerStateManager mStateManager;


    /**
     * ConvivaPlayerInterface supplies playback metrics to the Conviva player state manager
     * and registers itself as its measure interface.
     */

    /**
     * Constructor for ConvivaPlayerInterface.
     * Registers this instance with the given player state manager.
     *
     * @param mgr
     */
    public ConvivaPlayerInterface(PlayerStateManager mgr, CloudpathConviva cloudpathConviva) throws Exception {

        // A null manager leaves the instance unregistered and unusable, yet still constructed.
        if(mgr == null){
            return;
        }

        mStateManager = mgr;
        // set metadata to details that are not known during creation
        mStateManager.setPlayerVersion("4.7.45.4");
        // cloudpathConviva must be non-null whenever mgr is non-null.
        mStateManager.setPlayerType(cloudpathConviva.getPlayerName());

        // set player object to which we can retrieve metrics during playback
        mStateManager.setClientMeasureInterface(this);
    }

    /**
     * This method provides cleanup for the helper class.
     */
    void cleanup() {
        Log("ConvivaPlayerInterface.Cleanup()", SystemSettings.LogLevel.DEBUG);
        mStateManager = null;
    }

    /**
     * This method will do logging for the helper class.
     *
     * @param msg
     * @param level
     */
    public void Log(String msg, SystemSettings.LogLevel level) {
        // Levels other than these four are silently dropped.
        switch (level) {
            case DEBUG:
                android.util.Log.d("ConvivaPlayerInterface", msg);
                break;
            case INFO:
                android.util.Log.i("ConvivaPlayerInterface", msg);
                break;
            case WARNING:
                android.util.Log.w("ConvivaPlayerInterface", msg);
                break;
            case ERROR:
                android.util.Log.e("ConvivaPlayerInterface", msg);
                break;
            default:
                break;
        }
    }

    @Override
    public int getBufferLength() {
        return 0;
    }

    @Override
    public long getPHT() {
        return 0;
    }

    @Override
    public int getFrameRate() {
        return 0;
    }

    public double getSignalStrength() {
        return 0;
    }
}
