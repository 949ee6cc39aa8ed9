/*
 * Contract for rows that draw themselves from a single SectionItem.
 */
package com.dalvolia.client.markets.items;

public interface SectionBinder {
    void bind(SectionItem item);
}
