// Stand-in for Conviva 2.x (com.conviva.api.player, not served): PlayerStateManager (keeps the player's state; there is no collection server)
package com.conviva.api.player;

import com.conviva.api.ConvivaException;

public class PlayerStateManager {
    public enum PlayerState { STOPPED, PLAYING, BUFFERING, PAUSED }

    private PlayerState playerState = PlayerState.STOPPED;
    private int bitrateKbps = -1;
    private int durationSec = -1;
    private String playerVersion;
    private String playerType;
    private IClientMeasureInterface measureInterface;
    private boolean released;

    public void setPlayerState(PlayerState state) throws ConvivaException {
        checkNotReleased();
        playerState = state;
    }

    public void setBitrateKbps(int kbps) throws ConvivaException {
        checkNotReleased();
        bitrateKbps = kbps;
    }

    public void setDuration(int seconds) throws ConvivaException {
        checkNotReleased();
        durationSec = seconds;
    }

    public void setPlayerVersion(String version) {
        playerVersion = version;
    }

    public void setPlayerType(String type) {
        playerType = type;
    }

    public void setClientMeasureInterface(IClientMeasureInterface measure) {
        measureInterface = measure;
    }

    /** Called by the client when it lets go of this manager; later updates are refused. */
    public void release() {
        released = true;
        measureInterface = null;
    }

    private void checkNotReleased() throws ConvivaException {
        if (released) throw new ConvivaException("player state manager was released");
    }
}
