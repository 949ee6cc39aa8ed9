/*
 * Header kinds for picker rows: disclaimer, more-providers row, letter.
 */
package com.dalvolia.client.TVE.MVPD;

enum MvpdListItemType {
    disclaimer,
    moreProvider,
    character
}
