package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.Models.ConfigurationTypes.MarketsPanel;

/** The headline story of a markets panel: the first item of the feed its config names. */
public class PanelRequest<T> extends DataRequest<T> {
    public PanelRequest(MarketsPanel panel) {
        super(panel.getHeadLineUrl(), FranchiseFeed.class, true);
    }

    @Override
    protected Object convert(Object parsed) {
        FranchiseFeed feed = (FranchiseFeed) parsed;
        return feed.getFranchises() == null || feed.getFranchises().isEmpty() ? null : feed.getFranchises().get(0);
    }
}
