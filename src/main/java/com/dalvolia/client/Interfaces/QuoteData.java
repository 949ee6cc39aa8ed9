/*
 * Quote values that MarketQuote also uses: position, volume and change as strings, plus an
 * ExtendedMarketQuote and a flag for showing it.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;

public interface QuoteData {
    public String getAZValue();
    public int getPosition();
    public String getVolume();
    public String getChange();
    public String getChangePercent();
    public ExtendedMarketQuote getExtendedMarketQuote();
    public boolean isShowExpandedHours();
}
