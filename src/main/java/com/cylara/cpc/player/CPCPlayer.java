/*
 * Declares what a video player offers the app: state queries, creation and initialisation,
 * playback and seeking, full screen, volume and mute, channel and restriction settings, closed
 * captions and release. createPlayer and init both return a CPCPlayer, so their calls can be
 * chained.
 */
package com.cylara.cpc.player;

import android.content.Context;
import android.view.ViewGroup;

import com.cylara.cpc.core.config.GlobalConfig;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.Channel;
import com.cylara.cpc.core.model.ClosedCaptionsFormat;
import com.cylara.cpc.player.jalvilix.VideoPlayer;

public interface CPCPlayer {
    String getVersion();

    String getAnvatosVerion();

    boolean isPlayerInitialized();

    boolean isPlaying();

    boolean isPaused();

    boolean isReleased();

    boolean isFullScreen();

    boolean isMuted();

    /**
     * @return <code>true</code> if seeking,
     * <code>false</code> else
     */
    boolean isSeeking();

    boolean isAdPlaying();

    String getChannelId();

    int getVolume();

    Channel getChannelById(String channelId);

    CPCPlayer createPlayer(Context context, ViewGroup container);

    /**
     * The initialisation callback type comes from the jalvilix VideoPlayer, so every implementation
     * depends on that player class.
     */
    CPCPlayer init(Context context, String appKey, String namespace, int channelType,
                   VideoPlayer.OnVideoPlayerInitialisedCallback onVideoPlayerInitialisedCallback);

    void initChromecastReciever();

    void seek(float pos);

    void seekToLive();

    void enterFullScreen(boolean isLandscape);

    void exitFullScreen();

    /**
     * Declares the checked IllegalAccessException, so every caller must catch or rethrow it.
     */
    void play() throws IllegalAccessException;

    void pause();

    void pause(boolean force);

    void resume();

    void stop();

    void updateBrightlineFrame(int width, int height);

    void mute();

    void unMute();

    void setVolume(int newVolume);

    void setMuted(boolean value);

    void setChannelID(String channelId);

    void setMVPD(String mvpd);

    void setRestricted(boolean isRestricted);

    void setRating(String rating);

    /**
     * Takes a plain Object, so the compiler checks nothing about the value passed.
     */
    void setGeoZip(Object object);

    void setMediaItem(CPMediaItem mediaItem);

    void setClosedCaptioningEnabled(boolean closedCaptioningEnabled);

    boolean isClosedCaptioningEnabled();

    ClosedCaptionsFormat getClosedCaptionFormat();

    void setClosedCaptionFormat(ClosedCaptionsFormat closedCaptionFormat);

    /**
     * @return VOD Duration of the video.
     */
    int getVODDuration();

    /**
     * getCurrentTime returns a long while getVODDuration returns an int, so code comparing the two
     * works across both types.
     */
    long getCurrentTime();

    void setServiceZip(String serviceZip);


    /**
     * Despite the getter-like name, it takes a GlobalConfig and returns nothing.
     */
    void globalConfig( GlobalConfig globalConfig);

    void releaseCPC();
}
