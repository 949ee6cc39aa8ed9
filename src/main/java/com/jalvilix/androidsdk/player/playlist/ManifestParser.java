package com.jalvilix.androidsdk.player.playlist;

import com.jalvilix.androidsdk.util.CueDecoder;
import com.jalvilix.androidsdk.util.Logger;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManifestParser {
    private static final String TAG = ManifestParser.class.getSimpleName();

    public enum SegmentType {
        CONTENT, SLATE, AD, UNKNOWN
    }

    /**
     * Container class for a playlist
     */
    public static final class Playlist {
        private ArrayList<Block> blocks = new ArrayList<Block>();
        private int adBlockCount = 0;
        private int contentBlockCount = 0;
        private double totalDuration = 0;

        public double getTotalDuration() {
            return totalDuration;
        }
        /**
         * Out-of-range indices, negative ones included, are logged and return null.
         */
        public Block getBlock(int index) {
            try {
                return blocks.get(index);
            }
            catch (IndexOutOfBoundsException e) {
                Logger.error(TAG, "Invalid block requested: size: " + blocks.size() + " req: " + index);
            }
            return null;
        }
        /**
         * Index and per-type index follow insertion order. AD blocks have their own counter. Every
         * other type shares the content counter and adds to totalDuration, and playlistStart is
         * the non-AD total so far.
         */
        public void addBlock(ManifestParser.Block block) {
            block.playlistStart = totalDuration;
            if (block.type == ManifestParser.SegmentType.AD) {
                block.typeIndex = adBlockCount;
                adBlockCount++;
            }
            else {
                block.typeIndex = contentBlockCount;
                contentBlockCount++;
                totalDuration += block.getDuration();
            }
            block.index = blocks.size();
            blocks.add(block);
        }
        public int getBlockCount() {
            return blocks.size();
        }

        public String describe() {
            StringBuffer result = new StringBuffer();
            for (Block b:blocks) {
                String playlistTime = String.format("%.2f", b.playlistStart);
                String sourceTime = String.format("%.2f", b.sourceStart);
                result.append("=== New Block " + b.index + " t:" + b.type + " " + playlistTime + "/" + sourceTime + " ===\n");
                result.append(b.describe());
            }
            return result.toString();
        }

        /**
         * Generate the time offsets for each block and disc in the manifest
         */
        protected void assignOffsets() {
            // current position in the source manifest
            double sourceT = 0.0;
            // current position in the player timeline
            double playlistT = 0.0;

            // Example: CONTENT 30 s, AD 15 s, CONTENT 20 s gives source starts 0, 30, 45 and
            // player starts 0, 30, 30. The values set here replace the playlistStart set earlier
            // by addBlock.
            for (Block block:blocks) {
                // start time updates
                block.setTimes(sourceT, playlistT);

                // increment our offsets
                sourceT += block.getDuration();
                // we only increment the player timeline for content
                if (block.getType() == ManifestParser.SegmentType.CONTENT)
                    playlistT += block.getDuration();
            }
        }

        /**
         * Extract the vast metadata url
         * @return vast metadata Url if present
         */
        public String getVastMetaUrl() {
            // Returns the first non-empty vast_meta_url, scanning blocks and then discs in order.
            for (Block block:blocks) {
                String vastMetaUrl = block.getVastMetaUrl();
                if (vastMetaUrl != null)
                    return vastMetaUrl;
            }
            return null;
        }

    }

    /**
     * Container class for a block
     */
    class Block {
        private double sourceStart = -1;
        private double playlistStart = 0;
        private SegmentType type = SegmentType.UNKNOWN;
        private ArrayList<Disc> discs = new ArrayList<Disc>();
        private int typeIndex;    // position per type
        private int index; // absolute position
        private boolean cued;
        private double declaredDuration; // length given by the json cue
        private JSONArray trackingArray;

        public Block() {
        }

        /**
         * Total duration of the block
         */
        public double getDuration() {
            // This is the sum of the disc durations. It can differ from declaredDuration, which in
            // the JSON path is the cue's end minus start.
            double duration = 0.0;
            for (Disc disc:discs) {
                duration += disc.getDuration();
            }
            return duration;
        }

        /**
         * Start time in the source playlist
         * @return block start time in the source playlist
         */
        public double getSourceStart() {
            return sourceStart;
        }

        /**
         * Start time in the player timeline
         * @return block start time in the player timeline
         */
        public double getPlaylistStart() {
            return playlistStart;
        }

        public Disc getDisc(int discPosition) {
            if (discPosition >= discs.size()) {
                return null;
            }
            return discs.get(discPosition);
        }

        public void setCued(boolean cued) {
            this.cued = cued;
        }

        public boolean isCued() {
            return this.cued;
        }

        public ArrayList<Double> getDiscDurations() {
            ArrayList<Double> durations = new ArrayList<Double>();
            for (Disc disc :this.discs) {
                durations.add(disc.getDuration());
            }
            return durations;
        }

        public SegmentType getType() {
            return type;
        }

        public int getTypeIndex() {
            return typeIndex;
        }

        public int getDiscCount() {
            return discs.size();
        }

        /**
         * Sets the disc index to its list position and a weak back link, so ownership runs from
         * block to disc. The first disc fixes the block type; a mismatched disc is logged but
         * still added.
         */
        public void addDisc(Disc disc) {
            disc.index = discs.size();
            disc.block = new WeakReference<Block>(this);
            discs.add(disc);
            if (type == SegmentType.UNKNOWN) {
                type = disc.type;
            }
            else if (type != disc.type) {
                Logger.error(TAG, "Adding segment of type " + disc.type + " to a disc. of type " + type);
            }
        }

        public String describe() {
            StringBuffer result = new StringBuffer();

            for (Disc disc:discs) {
                String playlistT = String.format("%.2f", disc.playlistStart);
                String sourceT = String.format("%.2f", disc.sourceStart);
                String discD = String.format("%.2f", disc.getDuration());

                result.append("\t Disc: " + disc.index + " t:" + disc.type
                        + " n:" + disc.getSegmentCount() + "\t"
                        + playlistT + "/" + sourceT + "(" + discD
                        + ") ===\n");
            }
            return result.toString();
        }

        /**
         * Calculate the start times for the discs
         */
        protected void setTimes(double sourceT, double playlistT) {
            // Discs start at the block's own offsets, and only CONTENT discs advance player time.
            // Example: an AD disc of 15 s followed by a CONTENT disc starts both at the same
            // player time.
            this.playlistStart = playlistT;
            this.sourceStart = sourceT;

            for (Disc disc:discs) {
                disc.setTimes(sourceT, playlistT);

                double duration = disc.getDuration();

                // on the player timeline we only add for content
                if (disc.type == SegmentType.CONTENT)
                    playlistT += duration;

                // always increment for the source playlist
                sourceT += duration;
            }
        }

        /**
         * Find the vast_meta_url from the playlist
         * @return URL if found, null otherwise
         */
        public String getVastMetaUrl() {
            for (Disc disc:discs) {
                JSONObject metadata = disc.getMetadata();
                if (metadata != null) {
                    if (!metadata.optString("vast_meta_url").isEmpty()) {
                        return metadata.optString("vast_meta_url");
                    }
                }
            }
            return null;
        }
    }

    /**
     * Contains a fragment group. A disc is a set of unified segments.
     * <p>
     * Different types of segments go into different discs:
     * EXT-X-DISCONTINUITY throws disc boundaries into the manifest, but we get changes in type even without that tag
     * </p>
     */
    class Disc {
        private WeakReference<Block> block;
        private ArrayList<Segment> segments = new ArrayList<Segment>();
        private SegmentType type = SegmentType.UNKNOWN;
        private int index = 0;
        /** Start offset in the source playlist (entire program time, including ads) */
        private double sourceStart;
        /** Start offset of this disc in the player timeline (actual offset for output) */
        private double playlistStart;
        public boolean marked;
        private JSONArray trackingArray;
        private String adId;

        public Disc() {
        }

        /**
         * Get the metadata from the first segment in the disc.
         * @return metadata as JSONObject
         */
        public JSONObject getMetadata() {
            // Only the first segment's cue is read. No segments, no cue or invalid JSON all give
            // null.
            String cue = null;
            if (segments.size() == 0) {
                return null;
            }
            else {
                cue = segments.get(0).cueData;
                if (cue != null) {
                    try {
                        return JSONObjectInstrumentation.init(cue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        public JSONObject getEmptyMetadata() {
            return new JSONObject();
        }

        /**
         * Total duration of the disc in seconds.
         */
        public double getDuration() {
            double duration = 0;
            for (Segment seg:segments) {
                duration += seg.getDuration();
            }
            return duration;
        }

        public SegmentType getType() {
            return type;
        }

        public void setTimes(double sourceStart, double playlistStart) {
            this.playlistStart = playlistStart;
            this.sourceStart = sourceStart;
        }

        /**
         * Same rules as Block.addDisc: list-position index, weak back link, first segment fixes
         * the type, and a mismatch is only logged.
         */
        public void addSegment(Segment seg) {
            seg.index = segments.size();
            seg.disc = new WeakReference<Disc>(this);
            segments.add(seg);
            if (type == SegmentType.UNKNOWN) {
                type = seg.type;
            }
            else if (type != seg.type) {
                Logger.error(TAG, "Adding segment of type " + seg.type + " to a disc. of type " + type);
            }
        }
        public int getSegmentCount() {
            return segments.size();
        }

        public double getSourceStart() {
            return sourceStart;
        }

        public double getPlaylistStart() {
            return playlistStart;
        }
    }

    /**
     * Container class for fragment data.
     *
     */
    class Segment {
        private WeakReference<Disc> disc;
        private String url = null;
        private SegmentType type = SegmentType.UNKNOWN;
        /**
         * Kept when #EXTINF gives no parseable duration.
         */
        private double duration = 0.1;
        private int index = 0;
        private String cueData;

        public Segment() {
        }

        public double getDuration() {
            return duration;
        }

        @Override
        public String toString() {
            return "Seg: " + duration + " " +type;
        }
    }

    /**
     * Parse the provided M3U8 playlist string and return structured timeline.
     *
     * @param m3u8 HLS m3u8 content
     * @return playlist object
     */
    public Playlist parseM3u8(String m3u8) {
        Scanner scanner = new Scanner(m3u8);

        Playlist playlist = new Playlist();
        Block block = new Block();
        Disc disc = new Disc();
        Segment segment = new Segment();

        // Tags before an #EXTINF line are stored on the pending segment. #EXTINF completes that
        // segment, adds it to the current disc and starts a fresh one.
        while (scanner.hasNext()) {
            String line = scanner.nextLine();

            if (line.startsWith("#JALVILIX-STREAM-CUE:")) {
                // The -SEC tag does not match this prefix. This tag always overwrites the pending
                // cue, even one already set from a CUE-SEC line.
                segment.cueData = CueDecoder.decodeCue(line.substring("#JALVILIX-STREAM-CUE:".length()).trim());
            }
            else if (line.startsWith("#JALVILIX-STREAM-CUE-SEC:") && segment.cueData == null) {
                // cue-sec requires cue to not be set
                segment.cueData = CueDecoder.decodeCueSec(line.substring("#JALVILIX-STREAM-CUE-SEC:".length()).trim());
            }
            else if (line.startsWith("#JALVILIX-SEGMENT-INFO:")) {
                // Keys match case-sensitively and values keep any quotes. A type of ad, master or
                // slate (any case) sets the type; any other value leaves the pending type
                // unchanged.
                HashMap<String, String> attrs = parseAttributes("#JALVILIX-SEGMENT-INFO:", line);
                if (attrs.containsKey("type")) {
                    if (attrs.get("type").equalsIgnoreCase("ad"))
                        segment.type = SegmentType.AD;
                    else if (attrs.get("type").equalsIgnoreCase("master"))
                        segment.type = SegmentType.CONTENT;
                    else if (attrs.get("type").equalsIgnoreCase("slate"))
                        segment.type = SegmentType.SLATE;
                }
                else {
                    // A SEGMENT-INFO line with no type key resets the pending segment to UNKNOWN.
                    segment.type = SegmentType.UNKNOWN;
                }
            }
            else if (line.startsWith("#EXTINF:")) {
                // For "#EXTINF:10.0,title" this yields ["10.0", "title"], and only the first value
                // is used.
                String[] xinf = splitLineValues("#EXTINF:", line);
                if (xinf == null || xinf.length < 1) {
                    Logger.error(TAG, "Invalid segment line: " + line);
                    continue;
                }

                try {
                    // A blank or non-numeric duration keeps the 0.1 default, and the segment is
                    // still added.
                    segment.duration = Double.parseDouble(xinf[0]);
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "Unable to parse segment duration: " + line);
                }

                // The line right after #EXTINF is taken as the URI. If it is a tag, the URL stays
                // null and that line is not handled as a tag.
                String url = scanner.nextLine();
                if (url.startsWith("#")) {
                    Logger.error(TAG, "Unable to parse segment url: " + url);
                } else {
                    segment.url = url;
                }

                // doublecheck disc building for sanity
                if (disc.getSegmentCount() > 0 && disc.type != segment.type) {
                    // we have a mismatch - we have started building a disc boundary
                    Logger.error(TAG, "Critical error. Segment type is not equal to disc type!");
                }

                // add the segment to our current disc
                disc.addSegment(segment);
                // create the next segment for data
                segment = new Segment();
            }
            else if (line.startsWith("#EXT-X-DISCONTINUITY-SEQUENCE:")) {
                // not handled at this time
            } else if (line.equalsIgnoreCase("#EXT-X-DISCONTINUITY")) {
                // Notes on discontinuity handling:
                //  - If there are no segments in our current disc, skip it. Otherwise:
                //  - If the current disc type doesn't match the current block type, create a new block.
                //  - Add the disc to our current block

                // only handle if we have segments
                if (disc.getSegmentCount() == 0) {
                    continue;
                }

                // do we have content already?
                if (block.getDiscCount() > 0) {
                    // did the disc change type?
                    if (block.type != disc.type) {
                        // create a new block
                        playlist.addBlock(block);
                        // Discs of one type keep joining the same block, so consecutive ad discs
                        // form a single AD block. A block is added only when the type changes.
                        block = new Block();
                    }
                }
                // add the disc to our current block
                block.addDisc(disc);

                // start a new disc
                disc = new Disc();
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                // process the remaining segment group if there's any data
                if (disc.getSegmentCount() != 0) {
                    // we may have content in the pipeline
                    if (block.getDiscCount() > 0) {
                        // did the disc change type?
                        if (block.type != disc.type) {
                            // create a new block
                            playlist.addBlock(block);
                            // Blocks are added only here and at a discontinuity with a type
                            // change, so the final block depends on #EXT-X-ENDLIST being present.
                            block = new Block();
                        }
                    }
                    // add the disc to our current block
                    block.addDisc(disc);
                }
                // add the block to our playlist
                if (block.getDiscCount() > 0) {
                    playlist.addBlock(block);
                }
            } // else: ignore lines we don't care about
        }

        scanner.close();

        // now that we have a structured playlist, we can fill in the times for the blocks/disc boundaries
        playlist.assignOffsets();

        // debug output
        String description = playlist.describe();
        Logger.debug(TAG, description);

        return playlist;
    }

    /**
     * Parse playlist provided in json format and return structured timeline.
     *
     * @param jobj json object representing playlist
     * @return playlist object
     */
    public Playlist parseJson(JSONObject jobj) throws JSONException {
        Playlist playlist = new Playlist();

        JSONObject jinter = jobj.optJSONObject("interstitials");
        JSONArray breaks = jobj.optJSONArray("breaks");

        // A missing interstitials object or an output_duration of zero returns null.
        double totalDuration = jinter == null ? 0 : jinter.optJSONObject("content").getDouble("output_duration");

        if (jinter == null  || totalDuration == 0) {
            Logger.error(TAG, "Unable to parse ad information");
            return null;
        }

        JSONArray cues = jinter.optJSONArray("cues");

        if (cues == null) {
            Logger.error(TAG, "Unable to parse ad information");
            return null;
        }

        // masterPosition runs on the full stream, ads included. playlistPosition counts content
        // only and stays fixed across an ad pod.
        double masterPosition = 0;
        double playlistPosition = 0;
        for (int i=0; i<cues.length(); i++) {
            JSONObject jcue = (JSONObject)cues.opt(i);

            try {
                double start = jcue.getDouble("start");
                double end = jcue.getDouble("end");

                // Cue starts are compared with masterPosition, which already includes earlier ad
                // durations. Example: a pod at 60 with ads of 15 and 10 moves masterPosition to
                // 85, so a next cue starting at 200 first gets a 115 s content block.
                if (start > masterPosition) {
                    // insert a dummy content block
                    double length = start - masterPosition;
                    Segment seg = new Segment();
                    seg.type = SegmentType.CONTENT;
                    seg.duration = length;
                    Disc disc = new Disc();
                    disc.segments.add(seg);
                    disc.type = SegmentType.CONTENT;
                    disc.setTimes(masterPosition, playlistPosition);

                    Block block = new Block();
                    block.discs.add(disc);
                    block.type = SegmentType.CONTENT;
                    block.sourceStart = masterPosition;
                    // addBlock replaces playlistStart with its own running total of non-AD
                    // durations; sourceStart is kept.
                    block.playlistStart = playlistPosition;
                    block.declaredDuration = seg.duration;
                    playlist.addBlock(block);

                    playlistPosition += length;
                    masterPosition = start;
                }

                JSONArray jads = jcue.optJSONArray("ads");
                if (jads == null || jads.length() ==0) {
                    // empty ad pod
                    Logger.debug(TAG, "Ad pod is empty");
                    // An empty pod adds no AD block and leaves masterPosition at the cue start.
                    continue;
                }

                int breakIdx = jcue.getInt("break_idx");
                // break_idx is checked against the cue count; an index at or past it skips the
                // whole pod.
                if (cues.length() <= breakIdx) {
                    Logger.debug(TAG, "Invalid breakIdx");
                    continue;
                }

                Block ablock = new Block();
                ablock.type = SegmentType.AD;
                ablock.playlistStart = playlistPosition;
                ablock.sourceStart = masterPosition;
                ablock.declaredDuration = end - start;
                JSONObject jbreak = breaks == null ? null : breaks.optJSONObject(breakIdx);
                // Ad blocks always get a tracking array, empty when the break has no entry.
                if (jbreak == null) {
                    // no tracking data for this break
                    ablock.trackingArray = new JSONArray();
                }
                else {
                    ablock.trackingArray = jbreak.getJSONArray("tracking");
                }

                for (int j=0; j<jads.length(); j++) {
                    JSONObject jad = (JSONObject)jads.get(j);

                    double duration = jad.getDouble("duration");
                    // sequence is 1-based. The resulting idx selects the ad's tracking entry in
                    // the break and becomes the disc index, rather than the ad's position in the
                    // pod.
                    int idx = jad.getInt("sequence")-1;
                    if (idx < 0 || idx >= jads.length()) {
                        Logger.debug(TAG, "Invalid adIdx");
                        continue;
                    }

                    String id = jad.optString("ad_id");

                    Segment adseg = new Segment();
                    adseg.duration = duration;
                    adseg.type = SegmentType.AD;

                    Disc adisc = new Disc();
                    adisc.segments.add(adseg);
                    adisc.type = SegmentType.AD;
                    // Each ad disc starts at the running source time, and all of them share the
                    // pod's player time. Example: ads of 15 and 10 in a pod at 60 start at source
                    // 60 and 75.
                    adisc.setTimes(masterPosition, playlistPosition);
                    if (jbreak != null) {
                        // Any JSONException in a cue, this lookup included, jumps to the catch
                        // below before the cue's AD block is added.
                        adisc.trackingArray = jbreak.getJSONArray("ads").getJSONObject(idx).getJSONArray("tracking");
                    }
                    adisc.index = idx;
                    adisc.adId = id;

                    // added directly so the disc keeps its sequence index
                    ablock.discs.add(adisc);
                    masterPosition += duration;
                }
                playlist.addBlock(ablock);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Pads up to output_duration with one content block. Nothing is added once masterPosition
        // reaches it.
        if (masterPosition < totalDuration) {
            double length = totalDuration - masterPosition;
            Segment seg = new Segment();
            seg.type = SegmentType.CONTENT;
            seg.duration = length;
            Disc disc = new Disc();
            disc.segments.add(seg);
            disc.type = SegmentType.CONTENT;
            disc.setTimes(masterPosition, playlistPosition);

            Block block = new Block();
            block.discs.add(disc);
            block.type = SegmentType.CONTENT;
            block.sourceStart = masterPosition;
            block.playlistStart = playlistPosition;
            block.declaredDuration = seg.duration;
            playlist.addBlock(block);
        }

        // debug output
        String description = playlist.describe();
        Logger.debug(TAG, description);

        return playlist;
    }

    /**
     * Splits "type=ad,id=5" into {type=ad, id=5}. Pairs without exactly one '=' are logged and
     * skipped. Keys and values are neither trimmed nor unquoted, and a comma inside a quoted value
     * splits it. A line no longer than the marker gives an empty map.
     */
    private HashMap<String, String> parseAttributes(String marker, String line) {
        HashMap<String, String> attributes = new HashMap<String, String>(5);

        if (marker.length() >= line.length()) {
            Logger.error(TAG, "Unable to parse m3u8 line: " + line);
            return attributes;
        }
        String substring = line.substring(marker.length()).trim();
        String[] split = substring.split(",");
        for (String kv:split) {
            String[] kvsplit = kv.split("=");
            if (kvsplit == null || kvsplit.length != 2) {
                Logger.error(TAG, "Unable to extract data from m3u8 line: " + line);
            }
            else {
                attributes.put(kvsplit[0], kvsplit[1]);
            }
        }
        return attributes;
    }

    /**
     * Returns the comma-separated values after the marker, or an empty array when the line is no
     * longer than it. Only spaces after the marker give one empty string, which fails the duration
     * parse.
     */
    private String[] splitLineValues(String marker, String line) {
        if (marker.length() >= line.length()) {
            Logger.error(TAG, "Unable to parse m3u8 line: " + line);
            return new String[0];
        }
        String substring = line.substring(marker.length()).trim();
        return substring.split(",");
    }
}
