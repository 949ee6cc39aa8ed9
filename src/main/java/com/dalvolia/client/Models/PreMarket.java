/*
 * Premarket quote parsed from XML by Simple XML and exposed through the MarketQuote interface.
 * Every element is optional, so a missing tag leaves its field null, or 0 or false for primitives.
 * Most getters return raw text from the feed. A few derive their value: getChangeType reads the
 * sign of change, and getIssueID looks the id up by symbol in AppDataManager. Several MarketQuote
 * values are fixed: type "Premarket", subtype "Derivative", position 0, empty volumes and no
 * extended quote. writeToParcel and the Parcel constructor share one field order. rangeReturnData
 * and updated are not part of that order, so a copy rebuilt from a parcel has them unset.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.FairValueSubData.Exchange;
import com.dalvolia.client.Models.FairValueSubData.ProviderSymbol;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;
import com.dalvolia.client.Utilities.AppDataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PreMarket implements Parcelable, MarketQuote {

    @Element(name = "fmt_last", required = false)
    protected String fmtLast;

    @Element(name = "change_pct", required = false)
    protected String changePercent;

    @Element(name = "last", required = false)
    protected String latestPrice;

    @Element(name = "change", required = false)
    protected String change;

    @Element(name = "fv_raw", required = false)
    protected String fvRaw;

    @Element(name = "last_time", required = false)
    protected String lastTime;

    @Element(name = "altsymbol", required = false)
    protected String symbolAlt;

    @Element(name = "providerSymbol", required = false)
    protected ProviderSymbol providerSymbol;

    @Element(name = "name", required = false)
    protected String name;

    @Element(name = "issueid", required = false)
    protected String issueId;

    @Element(name = "shortname", required = false)
    protected String shortName;

    @Element(name = "last_timedate", required = false)
    protected String lastTimeDate;

    @Element(name = "exchange", required = false)
    protected Exchange exchange;

    @Element(name = "fmt_change", required = false)
    protected String fmtChange;

    @Element(name = "streamable", required = false)
    protected String streamable;

    @Element(name = "symbol", required = false)
    protected String symbol;

    @Element(name = "fv_spread", required = false)
    protected String fvSpread;

    @Element(name = "fv_change_pct", required = false)
    protected String fvChangePercent;

    @Element(name = "provider", required = false)
    protected String provider;

    /**
     * Primitive with required=false: when the code element is absent, the value stays at 0.
     */
    @Element(name = "code", required = false)
    protected int code;

    @Element(name = "fv_change", required = false)
    protected String fvChange;

    @Element(name = "fv_close", required = false)
    protected String fvClose;

    /**
     * Primitive with required=false: when the element is absent, the value stays false. The class
     * has a setter for it but no getter.
     */
    @Element(name = "realtime", required = false)
    protected boolean realTime;

    public String getFmtLast() {
        return fmtLast;
    }

    public void setFmtLast(String fmtLast) {
        this.fmtLast = fmtLast;
    }

    @Override
    public String getChangePercent() {
        return changePercent;
    }

    /**
     * This value comes only from setRangeReturnData. It is not read from XML or from the parcel,
     * so it is null until a caller sets it.
     */
    @Override
    public RangeReturnData getRangeReturnData() {
        return rangeReturnData;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    @Override
    public String getLatestPrice() {
        return latestPrice;
    }

    /**
     * Uses the last_timedate element, not last_time or last_time_msec, as the timestamp of the
     * latest price.
     */
    @Override
    public String getLatestPriceTimeStamp() {
        return getLastTimeDate();
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    @Override
    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getFvRaw() {
        return fvRaw;
    }

    public void setFvRaw(String fvRaw) {
        this.fvRaw = fvRaw;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getSymbolAlt() {
        return symbolAlt;
    }

    public void setSymbolAlt(String symbolAlt) {
        this.symbolAlt = symbolAlt;
    }

    public ProviderSymbol getProviderSymbol() {
        return providerSymbol;
    }

    public void setProviderSymbol(ProviderSymbol providerSymbol) {
        this.providerSymbol = providerSymbol;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Classifies by the text of change. Any minus sign gives DOWN, for example "-1.25" or "-0.0".
     * The exact string "0.0", ignoring case, gives UNCH. Everything else, including null, "0" and
     * "0.00", gives UP. The minus check runs first, so "-0.0" gives DOWN and not UNCH.
     */
    @Override
    public String getChangeType() {
        if (this.change != null && this.change.contains("-")) {
            return "DOWN";
        }
        if (this.change != null && this.change.equalsIgnoreCase("0.0")) {
            return "UNCH";
        }
        return "UP";
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ignores the issueid value parsed from XML and asks the AppDataManager singleton for the id
     * mapped to symbol. The result depends on that manager's data and not on this object.
     */
    @Override
    public String getIssueID() {
        return AppDataManager.getInstance().getIdForSymbol(symbol);
    }


    /**
     * Set only through setRangeReturnData. It has no XML annotation and is not written to the
     * parcel.
     */
    private RangeReturnData rangeReturnData;

    @Override
    public void setRangeReturnData(RangeReturnData rangeReturnData) {
        this.rangeReturnData = rangeReturnData;
    }


    /**
     * Stores into issueId, which the parcel carries but which getIssueID does not return.
     */
    public void setIssueID(String issueID) {
        this.issueId = issueID;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLastTimeDate() {
        return lastTimeDate;
    }

    public void setLastTimeDate(String lastTimeDate) {
        this.lastTimeDate = lastTimeDate;
    }

    /**
     * Returns the parsed Exchange object. It has its own name because getExchange below returns a
     * String and always gives an empty one.
     */
    public Exchange getPremarketExchange() {
        return exchange;
    }

    public void setExchange(Exchange exchange) {
        this.exchange = exchange;
    }

    public String getFmtChange() {
        return fmtChange;
    }

    public void setFmtChange(String fmtChange) {
        this.fmtChange = fmtChange;
    }

    @Override
    public String getStreamable() {
        return streamable;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String getFvSpread() {
        return fvSpread;
    }

    public void setFvSpread(String fvSpread) {
        this.fvSpread = fvSpread;
    }

    @Override
    public String getFvChangePercent() {
        return fvChangePercent;
    }

    public void setFvChangePercent(String fvChangePercent) {
        this.fvChangePercent = fvChangePercent;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getFvChange() {
        return fvChange;
    }

    public void setFvChange(String fvChange) {
        this.fvChange = fvChange;
    }

    public String getFvClose() {
        return fvClose;
    }

    public void setFvClose(String fvClose) {
        this.fvClose = fvClose;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }


    /**
     * Returns shortName unchanged.
     */
    @Override
    public String getAZValue() {
        return shortName;
    }

    /**
     * This element and the two after it are declared late in the class, but in the parcel they are
     * the last three strings, after the realTime byte.
     */
    @Element(name = "todays_closing", required = false)
    protected String todaysClosing;

    public String getTodaysClosing() {
        return todaysClosing;
    }

    public void setTodaysClosing(String todaysClosing) {
        this.todaysClosing = todaysClosing;
    }

    @Element(name = "index_close", required = false)
    protected String indexClose;

    public String getIndexClose() {
        return indexClose;
    }

    public void setIndexClose(String indexClose) {
        this.indexClose = indexClose;
    }


    @Element(name = "last_time_msec", required = false)
    protected String lastTimeMs;

    public String getLastTimeMs() {
        return lastTimeMs;
    }

    public void setLastTimeMs(String lastTimeMs) {
        this.lastTimeMs = lastTimeMs;
    }

    /**
     * Always 0, and setPosition ignores its argument, so a premarket quote has no stored position.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    public void setPosition(int position) {

    }



    public PreMarket() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format and must match the Parcel constructor
        // line for line. A nested Parcelable written as null is restored as null.
        dest.writeString(this.fmtLast);
        dest.writeString(this.changePercent);
        dest.writeString(this.latestPrice);
        dest.writeString(this.change);
        dest.writeString(this.fvRaw);
        dest.writeString(this.lastTime);
        dest.writeString(this.symbolAlt);
        dest.writeParcelable(this.providerSymbol, 0);
        dest.writeString(this.name);
        dest.writeString(this.issueId);
        dest.writeString(this.shortName);
        dest.writeString(this.lastTimeDate);
        dest.writeParcelable(this.exchange, 0);
        dest.writeString(this.fmtChange);
        dest.writeString(this.streamable);
        dest.writeString(this.symbol);
        dest.writeString(this.fvSpread);
        dest.writeString(this.fvChangePercent);
        dest.writeString(this.provider);
        // The int and the byte used for realTime take different slots from the strings around
        // them, so misplacing either one shifts every value that follows.
        dest.writeInt(this.code);
        dest.writeString(this.fvChange);
        dest.writeString(this.fvClose);
        // Parcel has no boolean writer used here, so the flag is stored as one byte: 1 for true, 0
        // for false.
        dest.writeByte(realTime ? (byte) 1 : (byte) 0);
        dest.writeString(this.todaysClosing);
        dest.writeString(this.indexClose);
        dest.writeString(this.lastTimeMs);
    }

    protected PreMarket(Parcel in) {
        this.fmtLast = in.readString();
        this.changePercent = in.readString();
        this.latestPrice = in.readString();
        this.change = in.readString();
        this.fvRaw = in.readString();
        this.lastTime = in.readString();
        this.symbolAlt = in.readString();
        // Each nested Parcelable is read with its own class's loader, so its CREATOR can be found
        // while unpacking.
        this.providerSymbol = in.readParcelable(ProviderSymbol.class.getClassLoader());
        this.name = in.readString();
        this.issueId = in.readString();
        this.shortName = in.readString();
        this.lastTimeDate = in.readString();
        this.exchange = in.readParcelable(Exchange.class.getClassLoader());
        this.fmtChange = in.readString();
        this.streamable = in.readString();
        this.symbol = in.readString();
        this.fvSpread = in.readString();
        this.fvChangePercent = in.readString();
        this.provider = in.readString();
        this.code = in.readInt();
        this.fvChange = in.readString();
        this.fvClose = in.readString();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written above.
        this.realTime = in.readByte() != 0;
        this.todaysClosing = in.readString();
        this.indexClose = in.readString();
        this.lastTimeMs = in.readString();
    }

    public static final Parcelable.Creator<PreMarket> CREATOR = new Parcelable.Creator<PreMarket>() {
        public PreMarket createFromParcel(Parcel source) {
            return new PreMarket(source);
        }

        public PreMarket[] newArray(int size) {
            return new PreMarket[size];
        }
    };

    /**
     * Set only through setUpdated. Nothing in this class reads it, and it is not parceled.
     */
    private boolean updated;

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isShowExpandedHours() {
        return false;
    }

    @Override
    public ExtendedMarketQuote getExtendedMarketQuote() {
        // There is never an extended-hours quote, which fits isShowExpandedHours returning false.
        // Callers must handle null here.
        return null;
    }

    @Override
    public String getVolume() {
        return "";
    }

    @Override
    public String getVolumeAlt() {
        return "";
    }

    /**
     * Always an empty string. The parsed exchange is available through getPremarketExchange.
     */
    public String getExchange() {
        return "";
    }

    @Override
    public String getSubType() {
        return "Derivative";
    }

    @Override
    public String getType() {
        return "Premarket";
    }
}
