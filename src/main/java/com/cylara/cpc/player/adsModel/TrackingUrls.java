package com.cylara.cpc.player.adsModel;

public class TrackingUrls {
}
