/*
 * Collects a quote's fundamental figures, such as volume, valuation, dividend, earnings and margin
 * values, as strings exactly as delivered, with no parsing or number conversion. Jackson or Simple
 * XML create the object through the no-argument constructor and fill fields by the annotated keys.
 * Every field is optional, so any of them can stay null. To pass the object between Android
 * components, writeToParcel flattens the thirteen strings in a fixed order, the Parcel constructor
 * reads them back in that same order, and CREATOR joins the two.
 */
package com.dalvolia.client.Models.QuoteSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

/**
 * Class FundamentalData is a sub part of Quote JSON Mode;
 *
 */
public class FundamentalData implements Parcelable{


    /**
     * The key is the all-lowercase tendayavgvol; renaming the field does not affect the mapping,
     * because the annotations fix the key.
     */
    @Element(name = "tendayavgvol", required = false)
    @JsonProperty("tendayavgvol")
    private String tenDayAvgVol;

    /**
     * Values under keys ending in View (mktcapView, sharesoutView) are stored unchanged as
     * strings, so any formatting the source applied is kept.
     */
    @Element(name = "mktcapView",required = false)
    @JsonProperty("mktcapView")
    private String marketCapView;

    @Element(name = "sharesoutView",required = false)
    @JsonProperty("sharesoutView")
    private String sharesOutView;

    @Element(name = "beta",required = false)
    @JsonProperty("beta")
    private String beta;

    @Element(name = "dividend",required = false)
    @JsonProperty("dividend")
    private String dividend;

    @Element(name = "dividendyield",required = false)
    @JsonProperty("dividendyield")
    private String dividendyield;

    /**
     * From here on the fields are protected rather than private, so subclasses and classes in the
     * same package can read and set them directly, not only through the accessors.
     */
    @Element(name = "eps",required = false)
    @JsonProperty("eps")
    protected String earningsPerShare;

    @Element(name = "pe",required = false)
    @JsonProperty("pe")
    protected String priceEarnings;

    @Element(name = "TTMEBITD",required = false)
    @JsonProperty("TTMEBITD")
    protected String eBITDA;

    @Element(name = "revenuettm",required = false)
    @JsonProperty("revenuettm")
    protected String revenueTTM;

    /**
     * GROSMGNTTM, NETPROFTTM and ROETTM are upper-case source keys; the margin and return values
     * keep the source's text unchanged.
     */
    @Element(name = "GROSMGNTTM",required = false)
    @JsonProperty("GROSMGNTTM")
    protected String grossProfitMargin;

    @Element(name = "NETPROFTTM",required = false)
    @JsonProperty("NETPROFTTM")
    protected String netProfitMargin;

    @Element(name = "ROETTM",required = false)
    @JsonProperty("ROETTM")
    protected String returnOnEquity;

    /**
     *
     * @return
     * The tenDayAvgVol
     */
    public String getTenDayAvgVol() {
        return tenDayAvgVol;
    }

    /**
     *
     * @param tenDayAvgVol
     * The tendayavgvol
     */
    public void setTenDayAvgVol(String tenDayAvgVol) {
        this.tenDayAvgVol = tenDayAvgVol;
    }

    /**
     *
     * @return
     * The marketCapView
     */
    public String getMarketCapView() {
        return marketCapView;
    }

    /**
     *
     * @param marketCapView
     * The marketCapView
     */
    public void setMarketCapView(String marketCapView) {
        this.marketCapView = marketCapView;
    }

    /**
     *
     * @return
     * The sharesOutView
     */
    public String getSharesOutView() {
        return sharesOutView;
    }

    /**
     *
     * @param sharesOutView
     * The sharesOutView
     */
    public void setSharesOutView(String sharesOutView) {
        this.sharesOutView = sharesOutView;
    }

    /**
     *
     * @return
     * The beta
     */
    public String getBeta() {
        return beta;
    }

    /**
     *
     * @param beta
     * The beta
     */
    public void setBeta(String beta) {
        this.beta = beta;
    }

    /**
     *
     * @return
     * The dividendyield
     */
    public String getDividendyield() {
        return dividendyield;
    }

    /**
     *
     * @param dividendyield
     * The dividendyield
     */
    public void setDividendyield(String dividendyield) {
        this.dividendyield = dividendyield;
    }

    /**
     *
     * @return
     * The dividend
     */
    public String getDividend() {
        return dividend;
    }

    /**
     *
     * @param dividend
     * The dividend
     */
    public void setDividend(String dividend) {
        this.dividend = dividend;
    }

    /**
     *
     * @return
     * The earningsPerShare
     */
    public String getEarningsPerShare() {
        return earningsPerShare;
    }

    /**
     *
     * @param earningsPerShare
     * The earningsPerShare
     */
    public void setEarningsPerShare(String earningsPerShare) {
        this.earningsPerShare = earningsPerShare;
    }

    /**
     *
     * @return
     * The priceEarnings
     */
    public String getPriceEarnings() {
        return priceEarnings;
    }

    /**
     *
     * @param priceEarnings
     * The priceEarnings
     */
    public void setPriceEarnings(String priceEarnings) {
        this.priceEarnings = priceEarnings;
    }

    /**
     *
     * @return
     * The eBITDA
     */
    public String geteBITDA() {
        return eBITDA;
    }

    /**
     *
     * @param eBITDA
     * The eBITDA
     */
    public void seteBITDA(String eBITDA) {
        this.eBITDA = eBITDA;
    }

    /**
     *
     * @return
     * The revenueTTM
     */
    public String getRevenueTTM() {
        return revenueTTM;
    }

    /**
     *
     * @param revenueTTM
     * The revenueTTM
     */
    public void setRevenueTTM(String revenueTTM) {
        this.revenueTTM = revenueTTM;
    }

    /**
     *
     * @return
     * The grossProfitMargin
     */
    public String getGrossProfitMargin() {
        return grossProfitMargin;
    }

    /**
     *
     * @param grossProfitMargin
     * The grossProfitMargin
     */
    public void setGrossProfitMargin(String grossProfitMargin) {
        this.grossProfitMargin = grossProfitMargin;
    }

    /**
     *
     * @return
     * The netProfitMargin
     */
    public String getNetProfitMargin() {
        return netProfitMargin;
    }

    /**
     *
     * @param netProfitMargin
     * The netProfitMargin
     */
    public void setNetProfitMargin(String netProfitMargin) {
        this.netProfitMargin = netProfitMargin;
    }

    /**
     *
     * @return
     * The returnOnEquity
     */
    public String getReturnOnEquity() {
        return returnOnEquity;
    }

    /**
     *
     * @param returnOnEquity
     * The returnOnEquity
     */
    public void setReturnOnEquity(String returnOnEquity) {
        this.returnOnEquity = returnOnEquity;
    }

    /**
     * Android finds this field by name when unparcelling; newArray lets the framework build a
     * FundamentalData[] of the requested size, filled with nulls.
     */
    public static final Creator<FundamentalData> CREATOR = new Creator<FundamentalData>() {
        public FundamentalData createFromParcel(Parcel in) {
            return new FundamentalData(in);
        }

        @Override
        public FundamentalData[] newArray(int size) {
            return new FundamentalData[size];
        }
    };

    /**
     * Lets Jackson and Simple XML create an empty object before setting fields; declaring the
     * Parcel constructor removes Java's implicit default constructor, so this one must be written
     * out.
     */
    public FundamentalData(){

    }
    /**
     * Zero means the parcel holds no file descriptors, which matches this class, since it writes
     * only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen strings in declaration order; null fields are written as null markers, so
     * the count and positions stay fixed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tenDayAvgVol);
        dest.writeString(marketCapView);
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
    }

    /**
     * Reads the thirteen strings back in the same order. A new field must be added at the same
     * position in both methods; otherwise beta, for example, would receive the dividend value and
     * every later field would shift by one.
     */
    protected FundamentalData(Parcel in) {
        tenDayAvgVol = in.readString();
        marketCapView = in.readString();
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
    }
}
