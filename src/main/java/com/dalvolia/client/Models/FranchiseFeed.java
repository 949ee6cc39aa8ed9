/*
 * Simple XML binding for a feed whose channel element holds repeated item entries, each mapped to
 * a Franchise.
 */
package com.dalvolia.client.Models;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class FranchiseFeed {

    /**
     * Inline list: the item elements sit directly inside channel, with no wrapper element around
     * them.
     */
    @ElementList(entry="item", inline=true)
    @Path("channel")
    private ArrayList<Franchise> franchises;

    public List<Franchise> getFranchises() {
        return franchises;
    }
}
