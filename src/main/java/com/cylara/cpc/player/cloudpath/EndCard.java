package com.cylara.cpc.player.cloudpath;

/**
 * The end card of a VOD manifest (its "endCard" JSON); no caller reads its content.
 */
public class EndCard {
}
