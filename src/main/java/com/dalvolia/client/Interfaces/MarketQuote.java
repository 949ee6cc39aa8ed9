/*
 * Joins QuoteData and SectionItem and adds string getters for a quote's identity, prices and
 * changes, plus a replaceable RangeReturnData. getChange, getChangePercent and isShowExpandedHours
 * repeat QuoteData's declarations, so a single implementation satisfies both interfaces.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.RangeReturnData;
import com.dalvolia.client.markets.items.SectionItem;

public interface MarketQuote extends QuoteData, SectionItem {
    public String getIssueID();
    public String getName();
    public String getShortName();
    public String getLatestPriceTimeStamp();
    public String getLatestPrice();
    public String getChangePercent();
    public String getChange();
    public String getVolumeAlt();
    public String getFvSpread();
    public String getFvChange();
    public String getFvChangePercent();
    public String getChangeType();
    public String getSymbol();
    public boolean isShowExpandedHours();
    public String getStreamable();
    public String getType();
    public String getSubType();

    /**
     * The only value in this interface that callers can replace.
     */
    RangeReturnData getRangeReturnData();

    void setRangeReturnData(RangeReturnData performanceData);

}
