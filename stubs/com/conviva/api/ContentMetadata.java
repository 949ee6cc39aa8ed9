// Stand-in for Conviva 2.x (com.conviva.api, not served): ContentMetadata
package com.conviva.api;

import java.util.Map;

public class ContentMetadata {
    public String applicationName;
    public String assetName;
    public String streamUrl;
    public Map<String, String> custom;
}
