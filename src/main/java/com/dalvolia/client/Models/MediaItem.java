/*
 * Holds a label, a value, a count and an optional list of tags, with the tags set separately from
 * construction.
 */
package com.dalvolia.client.Models;

import java.util.ArrayList;

public class MediaItem {

    private String label;
    private String value;
    private int count;
    /**
     * Null until setTags is called, because the constructor leaves it unset.
     */
    private ArrayList<String> tags;

    public MediaItem(String label, String value, int count) {

        this.label = label;
        this.value = value;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * Copies the tags into a new array; throws NullPointerException if setTags was never called or
     * was given null.
     */
    public String[] getTagsArray() {
        return tags.toArray(new String[tags.size()]);
    }
}
