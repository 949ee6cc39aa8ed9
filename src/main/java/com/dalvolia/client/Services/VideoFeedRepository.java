/*
 * Fetches a video feed for a set of ids through the BaseFetcher flow. It supplies an endpoint for
 * the video search service and a mapper that parses the XML response into the given feed type.
 */
package com.dalvolia.client.Services;

import android.util.Log;

import com.dalvolia.client.Interfaces.repository.BaseFetcher;
import com.dalvolia.client.Interfaces.repository.Endpoint;
import com.dalvolia.client.Interfaces.repository.ResultMapper;
import com.dalvolia.client.Services.DataService.request.UrlBuilder;
import com.dalvolia.client.Services.DataService.xml.XmlDataRequest;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppDataManager;

import rx.Observable;

public class VideoFeedRepository<T extends VideoFeed> extends BaseFetcher<T> {
    private String videoIds;
    private Class<T> type;

    public VideoFeedRepository(Class<T> type, String ids) {
        videoIds = ids;
        this.type = type;
        setParams(new String[0]);
    }

    @Override
    public Observable<T> load() {
        return super.load();
    }

    @Override
    protected Endpoint getEndpoint() {
        // Rebuilt on each call, so it uses the current video host from AppConfig and the
        // constructor's ids string, which is sent as given.
        UrlBuilder builder = new UrlBuilder("https", AppConfig.getInstance().getVideoHost(), "videoservice", "rssvideosearch.do");

        builder.addParam("partnerId", "9");
        builder.addParam("ids", videoIds);
        builder.addParam("action", "videos");

        Log.d(VideoFeedRepository.class.getCanonicalName(), "http url " + builder.build().toString());

        return builder;
    }

    @Override
    protected ResultMapper<T> getMapper() {
        // Uses the shared XML serializer from AppDataManager and the class given to the
        // constructor as the target type.
        return new XmlDataRequest<>(AppDataManager.getInstance().getXmlSerializer(), type);
    }
}
