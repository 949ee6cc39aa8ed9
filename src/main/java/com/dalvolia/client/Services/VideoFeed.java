/*
 * Simple XML model of a video feed: the item element inside the root's channel element maps to
 * video.
 */
package com.dalvolia.client.Services;

import com.dalvolia.client.Models.VideoXml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class VideoFeed {
    @Path("channel")
    @Element(name="item")
    public VideoXml video;

    public VideoXml getVideo() {
        return video;
    }
}
