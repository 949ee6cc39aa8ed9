// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): player.ContentProgressProvider
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
