/*
 * Answers the Nielsen plugin's NielsenMetadataProvider callbacks. getMetadataInfo rebuilds the
 * content map from the CPMediaItem and NielsenTVR on every call, and getChannelInfo builds the
 * channel map from the NielsenTVR channel. getAdMetadataInfo returns ad fields that other code
 * pushes in. Playback code should call setVodDuration before the content map is read, and should
 * call both setAdMetadataInfofromHBController and isInAdPod(true) before the ad map is read,
 * because the getters only read the stored fields.
 */
package com.cylara.cpc.core.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.analytics.nielsen.NielsenMetadataProvider;
import com.adobe.config.NameValuePair2;
import com.cylara.cpc.core.config.NielsenTVR;
import com.cylara.cpc.core.model.CPMediaItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NielsenPluginDelegate extends NielsenMetadataProvider {
    CPMediaItem mediaItem;
    NielsenTVR nielsenDCR;
    private String vodDuration;
    /**
     * Gates getAdMetadataInfo; only isInAdPod(boolean) changes it, and it is false until that is
     * called.
     */
    private boolean isInAdPod;
    private String adType;
    private String adAssetid;
    private String adLength;

    public NielsenPluginDelegate(CPMediaItem mediaItem, NielsenTVR nielsenDCR) {
        this.mediaItem = mediaItem;
        this.nielsenDCR = nielsenDCR;
    }

    @Override
    public Map<String, Object> getMetadataInfo() {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("type", "content");
            // Text fields are URL-encoded as UTF-8, or set to "" when null or empty, since
            // TextUtils.isEmpty accepts null. For example, a guid of "A & B" is sent as "A+%26+B".
            map.put("assetid", TextUtils.isEmpty(mediaItem.getGuid()) ? "" : URLEncoder.encode(mediaItem.getGuid(), "UTF-8"));
            map.put("program", TextUtils.isEmpty(mediaItem.getShowName()) ? "" : URLEncoder.encode(mediaItem.getShowName(), "UTF-8"));
            map.put("title", TextUtils.isEmpty(mediaItem.getTitle()) ? "" : URLEncoder.encode(mediaItem.getTitle(), "UTF-8"));
            // The duration is passed through as text; before setVodDuration is called,
            // String.valueOf turns the null field into the four letters "null".
            map.put("length", String.valueOf(vodDuration));
            map.put("isfullepisode", mediaItem.isFullEpisode() ? "y" : "n");
            map.put("adloadtype", "2");
            map.put("adModel", "2");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            // new Date(String) parses the pub date with the legacy Date.parse rules and throws
            // IllegalArgumentException, which the catch below does not handle, when the text can't
            // be parsed. A parsed date is rewritten as yyyyMMdd in the default time zone.
            map.put("airdate", TextUtils.isEmpty(mediaItem.getPubDate()) ? "" : URLEncoder.encode(String.valueOf(simpleDateFormat.format(new Date(mediaItem.getPubDate()))), "UTF-8"));
            map.put("segA", TextUtils.isEmpty(mediaItem.getTitle()) ? "" : URLEncoder.encode(mediaItem.getTitle(), "UTF-8"));
            map.put("segB", "segB");
            map.put("segC", "segC");
            map.put("vcid", !TextUtils.isEmpty(nielsenDCR.getVcId()) ? URLEncoder.encode(nielsenDCR.getVcId(), "UTF-8") : "");
        } catch (UnsupportedEncodingException e) {
            Log.e("CPC", String.valueOf(e));
        }
        return map;
    }

    @Override
    public Map<String, Object> getAdMetadataInfo() {
        // Outside an ad pod this returns null. Inside one, it returns the last values given to
        // setAdMetadataInfofromHBController without encoding them, or nulls if that method was
        // never called.
        if (isInAdPod) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", adType);
            map.put("assetid", adAssetid);
            map.put("length", adLength);
            return map;
        } else
            return null;

    }

    @Override
    public Map<String, Object> getChannelInfo() {
        Map<String, Object> map = new HashMap<>();
        // When no channel is configured the map comes back empty, not null.
        if (!TextUtils.isEmpty(nielsenDCR.getChannel())) {
            map.put("channelName", nielsenDCR.getChannel());
        }
        return map;
    }

    @Override
    public void onError(NameValuePair2 error) {
        Log.d("nielsen", "error: " + error.getValue());
        Log.d("nielsen", "error: " + error.getName());
    }


    /**
     * This is set from Heartbeat Controller
     * We have to let the collector know we are in ad or not
     *
     * @param type    the ad type
     * @param assetid the asset id
     * @param length  length of the ad
     */

    public void setAdMetadataInfofromHBController(String type, String assetid, String length) {
        // Only stores the values; getAdMetadataInfo ignores them until isInAdPod(true), and they
        // are kept after the pod ends.
        adType = type;
        adAssetid = assetid;
        adLength = length;
    }

    /**
     * Sets the vod duration
     *
     * @param duration length of the content
     */
    public void setVodDuration(String duration) {
        vodDuration = duration;
    }

    /**
     * To let the nielsen collector know we are in ad pod
     *
     * @param adPodStatus true while an ad pod is playing
     */



    public void isInAdPod(boolean adPodStatus) {
        isInAdPod = adPodStatus;
    }
}
