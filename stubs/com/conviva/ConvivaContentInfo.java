// Stand-in for Conviva 2.x (com.conviva, not served): ConvivaContentInfo
package com.conviva;

import java.util.Map;

public class ConvivaContentInfo {
    public String assetName;
    public Map<String, String> tags;
    public String defaultReportingCdnName;
    public String streamUrl;
    public boolean isLive;
    public String playerName;

    public ConvivaContentInfo(String assetName, Map<String, String> tags) {
        this.assetName = assetName;
        this.tags = tags;
    }
}
