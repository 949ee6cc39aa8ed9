/*
 * Scans a master HLS manifest line by line, turning each stream tag and the URL line after it into
 * a Variant with its bandwidth and an absolute URL, then picks the variant whose bandwidth is
 * closest to a fixed target. parse fills the shared variants list and must run before
 * getBestVariantUrl, which sorts that list in place; repeated parse calls append to the same list.
 * Prerequisite URIs and vmap-url debug lines are only logged.
 */
package com.jalvilix.androidsdk.player.playlist;

import com.jalvilix.androidsdk.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

/**
 * Parses master m3u8 and returns variant playlist URL matching target bandwidth.
 */
public class MasterPlaylist {
    /**
     * Variants are ranked by their absolute distance from this bandwidth.
     */
    private final int TARGET_BANDWIDTH = 1240000;

    public class Variant implements Comparable {
        private int bandwidth;
        private String url;

        @Override
        public int compareTo(Object another) {
            return compareBandwidth((Variant)another);
        }

        Variant(int bandwidth, String url) {
            this.bandwidth = bandwidth;
            this.url = url;
        }

        /**
         * Negative when this variant is closer to the target; for bandwidths 1000000 and 1500000
         * the distances are 240000 and 260000, so the first sorts ahead, and equal distances
         * compare as equal.
         */
        public int compareBandwidth(Variant other) {
            int thisDiff = Math.abs(TARGET_BANDWIDTH - bandwidth);
            int otherDiff = Math.abs(TARGET_BANDWIDTH - other.bandwidth);

            return thisDiff - otherDiff;
        }

        public String getUrl() {
            return url;
        }
    }

    private ArrayList<Variant> variants = new ArrayList<Variant>();

    public boolean parse(String manifestUrl, String m3u8) {
        if (m3u8 == null) return false;

        Scanner scanner = new Scanner(m3u8);
        while (scanner.hasNext()) {
            String line = scanner.nextLine();
            // The next line is taken as the variant URL and is consumed even when parseVariant
            // rejects the tag.
            if (line.startsWith("#EXT-X-STREAM-") && scanner.hasNext()) {
                String url = scanner.nextLine();
                Variant variant = parseVariant(manifestUrl, line, url);
                if (variant != null) {
                    variants.add(variant);
                }
            }
            else if (line.startsWith("#JALVILIX-PREREQ:URI=\"")) {
                // The prefix and the last character, the closing quote, are dropped.
                Logger.debug("MasterM3U8", line.substring("#JALVILIX-PREREQ:URI=\"".length(), line.length() - 1));
            }
            // debugging logs
            else if (line.startsWith("#JALVILIX-DEBUG ")) {
                String tline = line.substring("#JALVILIX-DEBUG ".length()).trim();
                if (tline.startsWith("vmap-url:")) {
                    Logger.info("MasterM3U8", tline);
                }
            }
        }
        scanner.close();

        // True if at least one variant has been collected, including any from earlier calls.
        return (variants.size() > 0);
    }

    public String getBestVariantUrl() {
        if (variants.size() == 0) return null;

        // The head is the variant closest to the target; the stable sort keeps the earlier-listed
        // variant on a tie.
        Collections.sort(variants);

        return variants.get(0).getUrl();
    }

    private Variant parseVariant(String playlistUrl, String manifestLine, String url) {
        try {
            // Only the text between the first and second colons is kept as the attribute list.
            manifestLine = manifestLine.split(":")[1];
            String[] params = manifestLine.split(",");
            int bandwidth = -1;
            if (params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    params[i] = params[i].trim();
                    if (params[i].startsWith("BANDWIDTH")) {
                        // Holds the index of the BANDWIDTH attribute for now; it is replaced by
                        // the parsed value below.
                        bandwidth = i;
                        break;
                    }
                }
                if (bandwidth >= 0) {
                    String bwS = params[bandwidth].split("=")[1];
                    bandwidth = Integer.parseInt(bwS);
                    String targetUrl;
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        // A relative URL resolves against the manifest URL, so "low/index.m3u8"
                        // against "/a/master.m3u8" gives "/a/low/index.m3u8".
                        targetUrl = java.net.URI.create(playlistUrl).resolve(url).toString();
                    }
                    else {
                        targetUrl = url;
                    }
                    return new Variant(bandwidth, targetUrl);
                }
            }
        }
        catch (Exception e) {
            // Any failure, such as a missing colon or equals sign, a non-numeric bandwidth or a
            // bad URI, is logged and yields null, so the variant is skipped.
            Logger.error("MasterM3U8", "Unable to parse master m3u8 line: " + manifestLine + " | " + e.getLocalizedMessage());
        }
        return null;
    }
}
