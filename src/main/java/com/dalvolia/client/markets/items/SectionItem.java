/*
 * Marker type for anything a section row can bind; it declares no methods.
 */
package com.dalvolia.client.markets.items;

public interface SectionItem {
}
