package com.cylara.cpc.chromecast;

public class CloudpathGoogleCast {
}
