package com.dalvolia.client.Interfaces;

/**
 * Title and url are writable, while description is read-only.
 */
public interface StringStore {
     String getTitle();
    void setTitle(String title);
    void setUrl(String url);
    String getUrl();
    String getDescription();
}
