package com.jalvilix.androidsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stream cues in the playlist tags carry their JSON as Base64 text.
 */
public class CueDecoder {
    public static String decodeCue(String cue) {
        try {
            return new String(Base64.decode(cue, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            Logger.warn("CueDecoder", "Bad cue: " + cue);
            return null;
        }
    }

    public static String decodeCueSec(String cue) {
        return decodeCue(cue);
    }
}
