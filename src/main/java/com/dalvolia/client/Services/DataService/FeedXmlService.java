package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.MarketsSubTypes.Feed;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;

/** The RSS feed a markets config entry names by URL. */
public class FeedXmlService<T> extends DataRequest<T> {
    public FeedXmlService(Class<T> type, Feed feed, RequestThrottle throttle) {
        super(feed.getUrl(), type, true);
    }
}
