// Stand-in for Google Cast (com.google.android.gms.cast, not served): MediaMetadata
package com.google.android.gms.cast;

public class MediaMetadata {
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final int MEDIA_TYPE_TV_SHOW = 2;

    private final int mediaType;

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }
}
