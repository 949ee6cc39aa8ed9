package com.cylara.cpc.player.cloudpath;

public class CloudpathPlayer {
}
