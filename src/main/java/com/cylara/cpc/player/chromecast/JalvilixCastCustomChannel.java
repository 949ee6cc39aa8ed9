package com.cylara.cpc.player.chromecast;

public class JalvilixCastCustomChannel {
}
