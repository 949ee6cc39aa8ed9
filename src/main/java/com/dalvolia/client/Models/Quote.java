/*
 * Holds one market quote read from JSON by Jackson or from XML by Simple XML, where the JSON
 * "type" property chooses the concrete subclass, and exposes its values through getters. A public
 * isValid flag, cleared by setInvalid, makes several getters return placeholders such as "- -",
 * "0", "-", "" or false in place of the stored values. Those stored fields stay as received,
 * except symbol. Many getters replace a null field with "" in place, so reading a quote changes
 * what is later parcelled. Equality and hashing depend only on the issue ID, ignoring case. The
 * Parcel constructor and writeToParcel move every field in one shared order, and two static
 * helpers turn UP/DOWN/UNCH into colors.
 */
package com.dalvolia.client.Models;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.QuoteData;
import com.dalvolia.client.Models.QuoteSubData.EventData;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Commodity;
import com.dalvolia.client.Models.QuoteTypes.Currency;
import com.dalvolia.client.Models.QuoteTypes.Etf;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;
import com.dalvolia.client.Models.QuoteTypes.Fund;
import com.dalvolia.client.Models.QuoteTypes.Index;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.QuotesService.Quote.IQuote;
import com.dalvolia.client.Utilities.AppDataManager;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import org.simpleframework.xml.Element;

/***
 * This is base class to be inherited
 * Classes which want to have quote data and related
 * functionality, should inherit from this class
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")

@JsonSubTypes({
        // The JSON "type" value picks the subclass to build: for example {"type":"BOND", ...}
        // yields a Bond, and "DERIVATIVE" yields a Commodity rather than a class named after it.
        @JsonSubTypes.Type(value = Bond.class, name = "BOND"),
        @JsonSubTypes.Type(value = Currency.class, name = "CURRENCY"),
        @JsonSubTypes.Type(value = Fund.class, name = "FUND"),
        @JsonSubTypes.Type(value = Index.class, name = "INDEX"),
        @JsonSubTypes.Type(value = Stock.class, name = "STOCK"),
        @JsonSubTypes.Type(value = Commodity.class, name = "DERIVATIVE"),
        @JsonSubTypes.Type(value = Etf.class, name = "ETF")
})
public abstract class Quote implements MarketQuote, QuoteData, Parcelable, IQuote {

    //region Static Fields
    public static final String UP = "UP";
    // Change-direction values; getColorForChange and getColorForChangeExtended match them ignoring
    // case, so "up" or "Up" also selects the up color.
    public static final String DOWN = "DOWN";
    public static final String UNCH = "UNCH";

    /***
     * Quote type identifiers
     */
    public static final String BOND = "BOND";
    // Except STOCK_WITH_TYPE, each of these equals one of the type names in the @JsonSubTypes list
    // on the class.
    public static final String CURRENCY = "CURRENCY";
    public static final String FUND = "FUND";
    public static final String INDEX = "INDEX";
    public static final String STOCK = "STOCK";
    public static final String DERIVATIVE = "DERIVATIVE";
    public static final String STOCK_WITH_TYPE = "STOCK_WITH_TYPE";
    public static final String ETF = "ETF";


    // Market-session status values; isExpandedHours treats PRE_MKT and POST_MKT, in any letter
    // case, as extended hours, and REG_MKT or any other value as not.
    public static final String REG_MKT = "REG_MKT";
    public static final String PRE_MKT ="PRE_MKT";
    public static final String POST_MKT = "POST_MKT";



    /***
     * *IMPORTANT: boolean value 'isValid' is used for techinal correctness of quote, i.e,
     * if status of quote is valid or not.
     */
    public boolean isValid = true;
    //endregion

    //region Fields
    @JsonProperty("type")
    protected String type;

    @JsonProperty("altSymbol")
    protected String altSymbol;

    @JsonProperty("change")
    protected String change;

    @JsonProperty("change_pct")
    protected String changePercent;

    @JsonProperty("changetype")
    protected String changeType;

    // The only int among the JSON fields; when the value is absent it stays 0.
    @JsonProperty("code")
    protected int code;

    @JsonProperty("curmktstatus")
    protected String curmktStatus;

    @JsonProperty("currencyCode")
    protected String currencyCode;

    @JsonProperty("exchange")
    protected String exchange;

    @JsonProperty("high")
    protected String high;

    @JsonProperty("issue_id")
    protected String issueID;

    // Raw price text; getLatestPrice masks it with "- -" when the quote is invalid but applies no
    // null-to-empty default.
    @JsonProperty("last")
    protected String latestPrice;

    @JsonProperty("last_timedate")
    protected String latestPriceTimeStamp;

    @JsonProperty("low")
    protected String low;

    @JsonProperty("name")
    protected String name;

    @JsonProperty("open")
    protected String openValue;

    @JsonProperty("provider")
    protected String provider;

    // Masked to false by isRealTime when the quote is invalid; parcelled as a single byte.
    @JsonProperty("realTime")
    protected boolean realTime;

    @JsonProperty("shortName")
    @Element(name = "shortName",required = false)
    protected String shortName;

    @JsonProperty("source")
    protected String source;

    @JsonProperty("streamable")
    protected String streamable;

    // getSymbol may overwrite this field with the literal "symbol" once the quote is invalid, and
    // the received value is then lost.
    @JsonProperty("symbol")
    protected String symbol;

    @JsonProperty("volume")
    protected String volume;

    @JsonProperty("volume_alt")
    protected String volumeAlt;

    @JsonProperty("yrhiprice")
    protected String yrhiPrice;

    @JsonProperty("yrloprice")
    protected String yrloPrice;

    @JsonProperty("subType")
    protected String subType;

    // Has no JSON or XML annotation; in this class it is set only through setRangeReturnData and
    // the Parcel constructor.
    protected RangeReturnData rangeReturnData;

    // With required=false on this and the following elements, an XML document may omit them, and
    // an absent element leaves the field null.
    @JsonProperty("EventData")
    @Element(name = "EventData",required = false)
    private EventData eventData;

    @JsonProperty("open_interest")
    @Element(name = "open_interest",required = false)
    protected String openInterest;

    @JsonProperty("expiration_date")
    @Element(name = "expiration_date",required = false)
    protected String expirationDate;

    @JsonProperty("tendayavgvol")
    @Element(name = "tendayavgvol",required = false)
    private String tenDayAvgVol;

    @JsonProperty("mktcapView")
    @Element(name = "mktcapView",required = false)
    private String mktcapView;

    @JsonProperty("sharesout")
    @Element(name = "sharesout",required = false)
    private String sharesOutView;

    @JsonProperty("beta")
    @Element(name = "beta" ,required = false)
    private String beta;

    @JsonProperty("dividend")
    @Element(name = "dividend", required = false)
    private String dividend;

    @JsonProperty("dividendyield")
    @Element(name = "dividendyield",required = false)
    private String dividendyield;

    @JsonProperty("eps")
    @Element(name = "eps",required = false)
    protected String earningsPerShare;

    @JsonProperty("pe")
    @Element(name = "pe",required = false)
    protected String priceEarnings;

    @JsonProperty("TTMEBITD")
    @Element(name = "TTMEBITD",required = false)
    protected String eBITDA;

    @JsonProperty("revenuettm")
    @Element(name = "revenuettm", required = false)
    protected String revenueTTM;

    @JsonProperty("GROSMGNTTM")
    @Element(name = "GROSMGNTTM",required = false)
    protected String grossProfitMargin;

    @JsonProperty("NETPROFTTM")
    @Element(name = "NETPROFTTM",required = false)
    protected String netProfitMargin;

    @JsonProperty("ROETTM")
    @Element(name = "ROETTM" , required = false)
    protected String returnOnEquity;


    @JsonProperty("coupon")
    @Element(name = "coupon" , required = false)
    protected String coupon;

    @JsonProperty("maturity_date")
    @Element(name = "maturity_date" , required = false)
    protected String maturity;

    @JsonProperty("bond_last_price")
    @Element(name = "bond_last_price" , required = false)
    protected String bondLastPrice;

    @JsonProperty("bond_change_price")
    @Element(name = "bond_change_price" , required = false)
    protected String bondChangePrice;

    @JsonProperty("bond_changetype")
    @Element(name = "bond_changetype" , required = false)
    private String bondChangeType;

    @JsonProperty("bond_change_pct_price")
    @Element(name = "bond_change_pct_price" , required = false)
    protected  String bondChangePercentagePrice;

    @JsonProperty("bond_high_price")
    @Element(name = "bond_high_price" , required = false)
    protected  String bondHighPrice;

    @JsonProperty("bond_low_price")
    @Element(name = "bond_low_price" , required = false)
    protected  String bondLowPrice;


    // Nested extended-session quote read from "ExtendedMktQuote"; parcelled as a nested Parcelable
    // after the bond fields.
    @JsonProperty("ExtendedMktQuote")
    private ExtendedMarketQuote extendedMarketQuote;

    // Cache of the last extended-hours decision. isExpandedHours and isShowExpandedHours assign it
    // and it is parcelled, but no getter returns it without recomputing first.
    private boolean showExpandedHours = false;

    // Plain flag with no logic here; only setUpdated changes it, and it survives parcelling.
    private boolean updated = false;
    //endregion

    public Quote() {
    }

    //region Getters and Setters

    public String getOpenInterest() {
        return openInterest;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public EventData getEventData() {
        return eventData;
    }

    public String getTenDayAvgVol() {
        return tenDayAvgVol;
    }

    public String getMarketCapView() {
        return mktcapView;
    }

    public String getSharesOutView() {
        return sharesOutView;
    }

    public String getBeta() {
        return beta;
    }

    public String getDividendyield() {
        return dividendyield;
    }

    public String getDividend() {
        return dividend;
    }

    public String getEarningsPerShare() {
        return earningsPerShare;
    }

    public String getPriceEarnings() {
        return priceEarnings;
    }

    public String geteBITDA() {
        return eBITDA;
    }

    public String getRevenueTTM() {
        return revenueTTM;
    }

    public String getGrossProfitMargin() {
        return grossProfitMargin;
    }

    @Override
    public ExtendedMarketQuote getExtendedMarketQuote() {
        return extendedMarketQuote;
    }

    public void setExtendedMarketQuote(ExtendedMarketQuote extendedMarketQuote) {
        this.extendedMarketQuote = extendedMarketQuote;
    }

    public String getNetProfitMargin() {
        return netProfitMargin;
    }

    public String getReturnOnEquity() {
        return returnOnEquity;
    }


    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAltSymbol() {
        return altSymbol;
    }

    @Override
    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    @Override
    public String getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    @Override
    public String getChangeType() {
        return changeType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getMaturity() {
        return maturity;
    }

    public String getBondLastPrice() {
        return bondLastPrice;
    }

    public String getBondChangePrice() {
        return bondChangePrice;
    }

    public String getBondChangeType() {
        return bondChangeType;
    }

    public String getBondChangePercentagePrice() {
        return bondChangePercentagePrice;
    }

    public String getBondHighPrice() {
        return bondHighPrice;
    }

    public String getBondLowPrice() {
        return bondLowPrice;
    }

    public String getCurmktStatus() {
        return curmktStatus;
    }

    // Decides from the given status, not from the field, whether extended hours apply. For
    // example, "pre_mkt" gives true and "REG_MKT" gives false, and either result is stored in
    // showExpandedHours. A null status or an invalid quote returns false and leaves the stored
    // flag as it was.
    public boolean isExpandedHours(String curmktStatus) {

        boolean result = false;
        if (curmktStatus != null && isValid) {
            if (curmktStatus.equalsIgnoreCase(POST_MKT)
                    || curmktStatus.equalsIgnoreCase(PRE_MKT) ) {
                result = true;
            }
            showExpandedHours = result;
            return showExpandedHours;
        } else {
            return false;
        }
    }

    // Like the other getters here that test for null, this writes "" into the field on first read,
    // so a later writeToParcel sends "" instead of null.
    public String getCurrencyCode() {
        if (currencyCode == null) {
            currencyCode = "";
        }
        return currencyCode;
    }

    public String getExchange() {
        if (exchange == null) {
            exchange = "";
        }
        return exchange;
    }

    // Normalizes null to "" on write, matching getExchange, so the field is not null after this
    // call.
    public void setExchange(String exchange) {
        this.exchange = exchange == null ? "" : exchange;
    }

    public String getHigh() {
        if (high == null) {
            high = "";
        }
        return high;
    }

    // Unlike setLow, this stores null as given; getHigh turns it into "" on the next read.
    public void setHigh(String high) {
        this.high = high;
    }


    @Override
    public String getIssueID() {
        if (issueID == null) {
            issueID = "";
        }
        return issueID;
    }

    public void setIssueID(String issueID) {
        this.issueID = issueID == null ? "" : issueID;
    }

    // An invalid quote shows "- -"; a valid one returns the raw field, which can still be null
    // since no default is applied.
    @Override
    public String getLatestPrice() {
        if (!isValid) {
            return "- -";
        }
        return latestPrice;
    }

    @Override
    public String getLatestPriceTimeStamp() {
        if (latestPriceTimeStamp == null) {
            latestPriceTimeStamp = "";
        }
        return latestPriceTimeStamp;
    }

    public String getLow() {
        if (low == null) {
            low = "";
        }
        return low;
    }

    public void setLow(String low) {
        this.low = low == null ? "" : low;
    }

    @Override
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getOpenValue() {
        return openValue;
    }

    public String getProvider() {
        if (provider == null) {
            provider = "";
        }
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider == null ? "" : provider;
    }

    // An invalid quote reports not real-time whatever the stored flag holds.
    public boolean isRealTime() {
        if (!isValid) {
            return false;
        }
        return realTime;
    }

    @Override
    public String getShortName() {
        if (shortName == null) {
            shortName = "";
        }
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName == null ? "" : shortName;
    }

    // Invalid gives ""; a valid quote returns source as stored, which may be null.
    public String getSource() {
        if (!isValid) {
            return "";
        }
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getStreamable() {

        return streamable;
    }

    @Override
    public String getSymbol() {
        // Only for an invalid quote with a non-empty symbol is the field itself replaced by
        // "symbol". It stays replaced even if isValid later becomes true, and writeToParcel sends
        // the replacement. A null or empty symbol is returned unchanged.
        if (!isValid) {
            if (symbol != null && !symbol.isEmpty()) {
                symbol = "symbol";
            }
        }
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    // Invalid quotes report volume "0"; getVolumeAlt and getSubType return "-" instead, and none
    // of the three changes its field.
    @Override
    public String getVolume() {
        if (!isValid) {
            return "0";
        }
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    @Override
    public String getVolumeAlt() {
        if (!isValid) {
            return "-";
        }
        return volumeAlt;
    }

    public String getYrhiPrice() {
        return yrhiPrice;
    }

    public String getYrloPrice() {
        return yrloPrice;
    }

    @Override
    public RangeReturnData getRangeReturnData() {
        return rangeReturnData;
    }

    @Override
    public void setRangeReturnData(RangeReturnData rangeReturnData) {
        this.rangeReturnData = rangeReturnData;
    }

    @Override
    public String getSubType() {
        if (!isValid) {
            return "-";
        }
        return subType;
    }

    // Recomputes from the stored curmktStatus on every call through isExpandedHours; an invalid
    // quote returns false before the cached flag is touched.
    @Override
    public boolean isShowExpandedHours() {
        if (!isValid) {
            return false;
        }
        showExpandedHours = isExpandedHours(curmktStatus);
        return showExpandedHours;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }


    //endregion

    //region Display helpers

    /***
     * Returns the short name of the quote
     * @return short name
     */
    @Override
    public String getAZValue() {
        // Returns the raw field, so unlike getShortName it can return null and never writes ""
        // back.
        return shortName;
    }

    /***
     * Returns color for parameter when it's change is given
     * @param change can be UP, DOWN or UNCH
     * @return color int value
     */
    public static int getColorForChange(Context context, String change) {
        // Null or any unknown text falls through to Color.BLACK, since UP.equalsIgnoreCase(null)
        // is false; the three known values resolve their colors through
        // AppDataManager.getColorCompat.
        if (UP.equalsIgnoreCase(change)) {
            return AppDataManager.getColorCompat(context, R.color.markets_green);
        } else if (DOWN.equalsIgnoreCase(change)) {
            return AppDataManager.getColorCompat(context, R.color.markets_red);
        } else if (UNCH.equalsIgnoreCase(change)) {
            return AppDataManager.getColorCompat(context, R.color.markets_unchanged);
        } else {
            return Color.BLACK;
        }
    }

    /***
     * Returns color for parameter when it's change is given for extended hour quote
     * @param change can be UP, DOWN or UNCH
     * @return color int value
     */
    public static int getColorForChangeExtended(Context context, String change) {
        // Same matching as getColorForChange; only the up and down colors differ, while the
        // unchanged color and the black fallback are shared.
        if (UP.equalsIgnoreCase(change)) {
            return AppDataManager.getColorCompat(context, R.color.quote_page_markets_green);
        } else if (DOWN.equalsIgnoreCase(change)) {
            return AppDataManager.getColorCompat(context, R.color.quote_page_markets_red);
        } else if (UNCH.equalsIgnoreCase(change)) {
            return AppDataManager.getColorCompat(context, R.color.markets_unchanged);
        } else {
            return Color.BLACK;
        }
    }
    //endregion

    // Marks this quote as invalid.
    public void setInvalid() {
        // No method here sets the flag back to true; only the Parcel constructor or direct access
        // to the public field can. After this call the masking getters switch to placeholders.
        isValid = false;
    }

    // Returns the same value as the public isValid field.
    public boolean getValidity() {
        return isValid;
    }

    @Override
    public boolean equals(Object obj) {
        // Any Quote subclass can equal any other: a Stock with issue ID "abc" equals a Bond with
        // "ABC". Because getIssueID turns null into "", two quotes without an ID are also equal.
        Quote quote = obj instanceof Quote ? (Quote)obj : null;
        if (quote != null) {
            return this.getIssueID().equalsIgnoreCase(quote.getIssueID());
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes the issue ID with case folded per character.
        int h = 0;
        // Uses getIssueID, so a null ID becomes "" and hashes to 0.
        String id = getIssueID();
        for (int i = 0; i < id.length(); i++) {
            // Folding each char through upper case and then lower case mirrors how
            // equalsIgnoreCase compares chars, so "AbC" and "abc" both give ((97*31)+98)*31+99 =
            // 96354.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
        }
        return h;
    }

    //region Parcelable implementation

    protected Quote(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, with each boolean
        // stored as one byte. Removing or moving a field on only one side shifts every field
        // after it. Nested parcelables are read with their own class loaders.
        type = in.readString();
        altSymbol = in.readString();
        change = in.readString();
        changePercent = in.readString();
        changeType = in.readString();
        code = in.readInt();
        curmktStatus = in.readString();
        currencyCode = in.readString();
        exchange = in.readString();
        high = in.readString();
        issueID = in.readString();
        latestPrice = in.readString();
        latestPriceTimeStamp = in.readString();
        low = in.readString();
        name = in.readString();
        openValue = in.readString();
        provider = in.readString();
        realTime = in.readByte() != 0;
        shortName = in.readString();
        source = in.readString();
        streamable = in.readString();
        symbol = in.readString();
        volume = in.readString();
        volumeAlt = in.readString();
        yrhiPrice = in.readString();
        yrloPrice = in.readString();
        subType = in.readString();
        showExpandedHours = in.readByte() != 0;
        // readParcelable returns null where the writer wrote null, so nested objects may be null
        // after unparcelling.
        rangeReturnData = in.readParcelable(RangeReturnData.class.getClassLoader());
        eventData = in.readParcelable(EventData.class.getClassLoader());
        updated = in.readByte() != 0;
        openInterest = in.readString();
        expirationDate = in.readString();
        tenDayAvgVol = in.readString();
        mktcapView = in.readString();
        sharesOutView = in.readString();
        beta = in.readString();
        dividend = in.readString();
        dividendyield = in.readString();
        earningsPerShare = in.readString();
        priceEarnings = in.readString();
        eBITDA = in.readString();
        revenueTTM = in.readString();
        grossProfitMargin = in.readString();
        netProfitMargin = in.readString();
        returnOnEquity = in.readString();
        coupon = in.readString();
        maturity = in.readString();
        bondLastPrice = in.readString();
        bondChangePrice = in.readString();
        bondChangePercentagePrice = in.readString();
        bondHighPrice = in.readString();
        bondLowPrice = in.readString();
        bondChangeType = in.readString();
        extendedMarketQuote = in.readParcelable(ExtendedMarketQuote.class.getClassLoader());
        // isValid is restored last, so a parcelled invalid quote still shows placeholders on the
        // receiving side.
        isValid = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, not the getter results, so an invalid quote keeps its real price
        // and volume in the parcel; the order must match the Parcel constructor.
        dest.writeString(type);
        dest.writeString(altSymbol);
        dest.writeString(change);
        dest.writeString(changePercent);
        dest.writeString(changeType);
        dest.writeInt(code);
        dest.writeString(curmktStatus);
        dest.writeString(currencyCode);
        dest.writeString(exchange);
        dest.writeString(high);
        dest.writeString(issueID);
        dest.writeString(latestPrice);
        dest.writeString(latestPriceTimeStamp);
        dest.writeString(low);
        dest.writeString(name);
        dest.writeString(openValue);
        dest.writeString(provider);
        dest.writeByte((byte) (realTime ? 1 : 0));
        dest.writeString(shortName);
        dest.writeString(source);
        dest.writeString(streamable);
        dest.writeString(symbol);
        dest.writeString(volume);
        dest.writeString(volumeAlt);
        dest.writeString(yrhiPrice);
        dest.writeString(yrloPrice);
        dest.writeString(subType);
        dest.writeByte((byte) (showExpandedHours ? 1 : 0));
        // Nested parcelables are written with flags 0, and a null value is written as a null
        // marker that readParcelable turns back into null.
        dest.writeParcelable(rangeReturnData, 0);
        dest.writeParcelable(eventData, 0);
        dest.writeByte((byte) (updated?1:0));
        dest.writeString(openInterest);
        dest.writeString(expirationDate);
        dest.writeString(tenDayAvgVol);
        dest.writeString(mktcapView);
        dest.writeString(sharesOutView);
        dest.writeString(beta);
        dest.writeString(dividend);
        dest.writeString(dividendyield);
        dest.writeString(earningsPerShare);
        dest.writeString(priceEarnings);
        dest.writeString(eBITDA);
        dest.writeString(revenueTTM);
        dest.writeString(grossProfitMargin);
        dest.writeString(netProfitMargin);
        dest.writeString(returnOnEquity);
        dest.writeString(coupon);
        dest.writeString(maturity);
        dest.writeString(bondLastPrice);
        dest.writeString(bondChangePrice);
        dest.writeString(bondChangePercentagePrice);
        dest.writeString(bondHighPrice);
        dest.writeString(bondLowPrice);
        dest.writeString(bondChangeType);
        dest.writeParcelable(extendedMarketQuote, 0);
        dest.writeByte((byte) (isValid ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

//endregion
}
