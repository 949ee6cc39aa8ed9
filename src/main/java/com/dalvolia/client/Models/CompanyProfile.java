/*
 * Holds a company or fund profile that can be filled from XML through Simple XML or from JSON
 * through Jackson, using the same element and key names, and passed between Android components as
 * a Parcelable. Every scalar value is kept as a raw string, next to two lists: executives and top
 * sectors. Parcel writing and reading follow one shared field order. getTopSectorType picks a
 * sector label from the first top-sector entry, and getTopSectorValue turns that label back into
 * the entry's value, so the two work as a pair.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.QuoteSubData.Executives;
import com.dalvolia.client.Models.QuoteSubData.TopSector;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.simpleframework.xml.Element;

public class CompanyProfile implements Parcelable {

    /**
     * Every element here is optional in XML (required = false), so any field may stay null after
     * parsing. Code that reads these getters has to handle null values.
     */
    @Element(name = "Symbol", required = false)
    @JsonProperty("Symbol")
    private String symbol;
    @Element(name = "Description", required = false)
    @JsonProperty("Description")
    private String description;
    @Element(name = "Category", required = false)
    @JsonProperty("Category")
    private String category;
    /**
     * Values from FundFamily through ManagerTenure are stored exactly as received. No number or
     * percentage parsing happens in this class, so callers handle formatting and empty strings.
     */
    @Element(name = "FundFamily", required = false)
    @JsonProperty("FundFamily")
    private String fundFamily;
    @Element(name = "Style", required = false)
    @JsonProperty("Style")
    private String style;
    @Element(name = "MinIntInvest", required = false)
    @JsonProperty("MinIntInvest")
    private String minIntInvest;
    @Element(name = "MinIntIRA", required = false)
    @JsonProperty("MinIntIRA")
    private String minIntIra;
    @Element(name = "MinSBQInvest", required = false)
    @JsonProperty("MinSBQInvest")
    private String minSbqInvest;
    /**
     * TotalExpRatio, like every other numeric-looking value here, is a String. Comparing or
     * summing these values requires parsing them first.
     */
    @Element(name = "TotalExpRatio", required = false)
    @JsonProperty("TotalExpRatio")
    private String totalExpRatio;
    @Element(name = "DeferredLoad", required = false)
    @JsonProperty("DeferredLoad")
    private String deferredLoad;
    @Element(name = "FrontEndLoad", required = false)
    @JsonProperty("FrontEndLoad")
    private String frontEndLoad;
    @Element(name = "PortTurnover", required = false)
    @JsonProperty("PortTurnover")
    private String portTurnover;
    @Element(name = "DivYield", required = false)
    @JsonProperty("DivYield")
    private String divYield;
    @Element(name = "NetAssets", required = false)
    @JsonProperty("NetAssets")
    private String netAssets;
    @Element(name = "Manager", required = false)
    @JsonProperty("Manager")
    private String manager;
    @Element(name = "ManagerTenure", required = false)
    @JsonProperty("ManagerTenure")
    private String managerTenure;
    /**
     * Phone1, Phone2 and the later Phone element are three separate fields with their own
     * accessors. Nothing here merges them or falls back from one to another.
     */
    @Element(name = "Phone1", required = false)
    @JsonProperty("Phone1")
    private String phone1;
    @Element(name = "Phone2", required = false)
    @JsonProperty("Phone2")
    private String phone2;
    /**
     * The address parts (Address1, Address2, City, State, Zip) are kept apart. Callers assemble
     * any display form themselves.
     */
    @Element(name = "Address1", required = false)
    @JsonProperty("Address1")
    private String address1;
    @Element(name = "Address2", required = false)
    @JsonProperty("Address2")
    private String address2;
    @Element(name = "City", required = false)
    @JsonProperty("City")
    private String city;
    @Element(name = "State", required = false)
    @JsonProperty("State")
    private String state;
    @Element(name = "Zip", required = false)
    @JsonProperty("Zip")
    private String zip;
    @Element(name = "Url", required = false)
    @JsonProperty("Url")
    private String url;
    @Element(name = "Phone", required = false)
    @JsonProperty("Phone")
    private String phone;
    /**
     * DescriptionLong is filled independently of Description. Either one can be present without
     * the other.
     */
    @Element(name = "DescriptionLong", required = false)
    @JsonProperty("DescriptionLong")
    private String descriptionLong;
    @Element(name = "Industry", required = false)
    @JsonProperty("Industry")
    private String industry;
    @Element(name = "Sector", required = false)
    @JsonProperty("Sector")
    private String sector;
    /**
     * MarketCap, SharesOutstanding and InstitutionalOwnership stay unparsed strings, so no
     * arithmetic or locale handling happens in this class.
     */
    @Element(name = "MarketCap", required = false)
    @JsonProperty("MarketCap")
    private String marketCap;
    @Element(name = "SharesOutstanding", required = false)
    @JsonProperty("SharesOutstanding")
    private String sharesOutstanding;
    @Element(name = "InstitutionalOwnership", required = false)
    @JsonProperty("InstitutionalOwnership")
    private String institutionalOwnership;
    /**
     * When the Executives element is absent, this list stays null rather than empty. It then
     * survives a parcel round trip as null.
     */
    @Element(name = "Executives", required = false)
    @JsonProperty("Executives")
    private ArrayList<Executives> executives;

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes to it are seen by
     * getTopSectorType and getTopSectorValue.
     */
    public ArrayList<TopSector> getTopSector() {
        return topSectors;
    }

    /**
     * Stores the reference as given. If it is null, getTopSectorType and getTopSectorValue throw
     * NullPointerException on their size check.
     */
    public void setTopSector(ArrayList<TopSector> topSectors) {
        this.topSectors = topSectors;
    }

    /**
     * Only the first entry of this list is consulted by getTopSectorType and getTopSectorValue.
     * Later entries are parcelled but otherwise unused in this class.
     */
    @Element(name = "TopSectors", required = false)
    @JsonProperty("TopSectors")
    private ArrayList<TopSector> topSectors;

    /**
     * Returns the stored list directly, so it may be null when the element was missing.
     */
    public ArrayList<Executives> getExecutives() {
        return executives;
    }


    /**
     * Stores the reference as given. A null list is written to the parcel as a null marker.
     */
    public void setExecutives(ArrayList<Executives> executives) {
        this.executives = executives;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFundFamily() {
        return fundFamily;
    }

    public void setFundFamily(String fundFamily) {
        this.fundFamily = fundFamily;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getMinIntInvest() {
        return minIntInvest;
    }

    public void setMinIntInvest(String minIntInvest) {
        this.minIntInvest = minIntInvest;
    }

    /**
     * The accessor is spelled MinIntIRA while the field is minIntIra. Callers must use the
     * accessor names exactly as written.
     */
    public String getMinIntIRA() {
        return minIntIra;
    }

    public void setMinIntIRA(String minIntIra) {
        this.minIntIra = minIntIra;
    }

    public String getMinSBQInvest() {
        return minSbqInvest;
    }

    public void setMinSBQInvest(String minSbqInvest) {
        this.minSbqInvest = minSbqInvest;
    }

    public String getTotalExpRatio() {
        return totalExpRatio;
    }

    public void setTotalExpRatio(String totalExpRatio) {
        this.totalExpRatio = totalExpRatio;
    }

    public String getDeferredLoad() {
        return deferredLoad;
    }

    public void setDeferredLoad(String deferredLoad) {
        this.deferredLoad = deferredLoad;
    }

    public String getFrontEndLoad() {
        return frontEndLoad;
    }

    public void setFrontEndLoad(String frontEndLoad) {
        this.frontEndLoad = frontEndLoad;
    }

    /**
     * The accessor is spelled PortTurnOver, with a capital O, while it backs the PortTurnover
     * element.
     */
    public String getPortTurnOver() {
        return portTurnover;
    }

    public void setPortTurnOver(String portTurnover) {
        this.portTurnover = portTurnover;
    }

    public String getDivYield() {
        return divYield;
    }

    public void setDivYield(String divYield) {
        this.divYield = divYield;
    }

    public String getNetAssets() {
        return netAssets;
    }

    public void setNetAssets(String netAssets) {
        this.netAssets = netAssets;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getManagerTenure() {
        return managerTenure;
    }

    public void setManagerTenure(String managerTenure) {
        this.managerTenure = managerTenure;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    public void setDescriptionLong(String descriptionLong) {
        this.descriptionLong = descriptionLong;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    /**
     * The accessor is spelled SharesOutStanding while it backs the SharesOutstanding element.
     */
    public String getSharesOutStanding() {
        return sharesOutstanding;
    }

    public void setSharesOutStanding(String sharesOutstanding) {
        this.sharesOutstanding = sharesOutstanding;
    }

    public String getInstitutionalOwnership() {
        return institutionalOwnership;
    }

    public void setInstitutionalOwnership(String institutionalOwnership) {
        this.institutionalOwnership = institutionalOwnership;
    }

    /**
     * Leaves every field null, the two lists included. Anything that builds a profile by hand must
     * set the lists before calling the top-sector methods.
     */
    public CompanyProfile() {
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 31 strings and then the two typed lists in a fixed order. A Parcel carries no field
     * names, so the Parcel constructor must read in exactly this order; any mismatch shifts every
     * later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.symbol);
        dest.writeString(this.description);
        dest.writeString(this.category);
        dest.writeString(this.fundFamily);
        dest.writeString(this.style);
        dest.writeString(this.minIntInvest);
        dest.writeString(this.minIntIra);
        dest.writeString(this.minSbqInvest);
        dest.writeString(this.totalExpRatio);
        dest.writeString(this.deferredLoad);
        dest.writeString(this.frontEndLoad);
        dest.writeString(this.portTurnover);
        dest.writeString(this.divYield);
        dest.writeString(this.netAssets);
        dest.writeString(this.manager);
        dest.writeString(this.managerTenure);
        // phone2 comes right after phone1 here and in the reader, even though getPhone2 is
        // declared much later. The order that counts is this sequence.
        dest.writeString(this.phone1);
        dest.writeString(this.phone2);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zip);
        dest.writeString(this.url);
        dest.writeString(this.phone);
        dest.writeString(this.descriptionLong);
        dest.writeString(this.industry);
        dest.writeString(this.sector);
        dest.writeString(this.marketCap);
        dest.writeString(this.sharesOutstanding);
        dest.writeString(this.institutionalOwnership);
        // A null list is written as a marker, and createTypedArrayList returns null for it. A null
        // list therefore comes back null, not empty.
        dest.writeTypedList(this.executives);
        dest.writeTypedList(this.topSectors);
    }

    /**
     * Mirrors writeToParcel field by field. A new field must be added at the same position in
     * both, or reading misaligns.
     */
    protected CompanyProfile(Parcel in) {
        this.symbol = in.readString();
        this.description = in.readString();
        this.category = in.readString();
        this.fundFamily = in.readString();
        this.style = in.readString();
        this.minIntInvest = in.readString();
        this.minIntIra = in.readString();
        this.minSbqInvest = in.readString();
        this.totalExpRatio = in.readString();
        this.deferredLoad = in.readString();
        this.frontEndLoad = in.readString();
        this.portTurnover = in.readString();
        this.divYield = in.readString();
        this.netAssets = in.readString();
        this.manager = in.readString();
        this.managerTenure = in.readString();
        this.phone1 = in.readString();
        this.phone2 = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zip = in.readString();
        this.url = in.readString();
        this.phone = in.readString();
        this.descriptionLong = in.readString();
        this.industry = in.readString();
        this.sector = in.readString();
        this.marketCap = in.readString();
        this.sharesOutstanding = in.readString();
        this.institutionalOwnership = in.readString();
        // Executives.CREATOR and TopSector.CREATOR rebuild each element, so both element types
        // must write and read their own data consistently.
        this.executives = in.createTypedArrayList(Executives.CREATOR);
        this.topSectors = in.createTypedArrayList(TopSector.CREATOR);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling. Each profile is rebuilt
     * through the protected Parcel constructor.
     */
    public static final Creator<CompanyProfile> CREATOR = new Creator<CompanyProfile>() {
        @Override
        public CompanyProfile createFromParcel(Parcel source) {
            return new CompanyProfile(source);
        }

        @Override
        public CompanyProfile[] newArray(int size) {
            return new CompanyProfile[size];
        }
    };

    /**
     * Looks only at the first TopSector and returns the label of the first non-null value in the
     * fixed order below. For example, if entry 0 has both Finance and Energy set, the result is
     * "Finance". It returns an empty string for an empty list and throws NullPointerException when
     * topSectors is null.
     */
    public String getTopSectorType() {
        if (topSectors.size() > 0) {
            // The order of these checks sets the priority between sectors. Reordering the branches
            // changes which label wins when several values are present.
            if (topSectors.get(0).getConsumerStaples() != null)
                return "Consumer Staples";
            else if (topSectors.get(0).getFinance() != null)
                return "Finance";
            else if (topSectors.get(0).getMiscellaneous() != null)
                return "Miscellaneous";
            else if (topSectors.get(0).getConsumerCyclicals() != null)
                return "Consumer Cyclicals";
            else if (topSectors.get(0).getTechnology() != null)
                return "Technology";
            else if (topSectors.get(0).getHealthCare() != null)
                return "Healthcare";
            else if (topSectors.get(0).getCapitalGoods()!=null)
                return "Capital Goods";
            else if(topSectors.get(0).getEnergy() != null)
                return "Energy";
            else if(topSectors.get(0).getBasicMaterials() != null)
                return "Basic Materials";
            else if(topSectors.get(0).getTransportation() != null)
                return "Transportation";
            else if(topSectors.get(0).getUtilities() != null)
                return "Utilities";
            else if(topSectors.get(0).getCommunicationServices() != null)
                return "Communication Services";
        }
        // Reached when the list is empty or all twelve getters on entry 0 return null.
        return "";
    }

    /**
     * Maps a label from getTopSectorType back to the matching getter on the first TopSector, so
     * passing in getTopSectorType() returns the value behind that label. For example, "Energy"
     * returns entry 0's getEnergy(), which can itself be null. Labels must match exactly,
     * including case.
     */
    public String getTopSectorValue(String topSector) {
        if (topSectors.size() > 0) {
            // A switch on a String throws NullPointerException for a null label. Any label that
            // matches no case falls through to the empty string below.
            switch (topSector) {
                case "Consumer Staples":
                    return topSectors.get(0).getConsumerStaples();
                case "Finance":
                    return topSectors.get(0).getFinance();
                case "Miscellaneous":
                    return topSectors.get(0).getMiscellaneous();
                case "Consumer Cyclicals":
                    return topSectors.get(0).getConsumerCyclicals();
                case "Technology":
                    return topSectors.get(0).getTechnology();
                // The label is "Healthcare", as getTopSectorType produces it, even though the
                // getter is named getHealthCare.
                case "Healthcare":
                    return topSectors.get(0).getHealthCare();
                case "Capital Goods":
                    return topSectors.get(0).getCapitalGoods();
                case "Energy":
                    return topSectors.get(0).getEnergy();
                case "Basic Materials":
                    return topSectors.get(0).getBasicMaterials();
                case "Transportation":
                    return topSectors.get(0).getTransportation();
                case "Utilities":
                    return topSectors.get(0).getUtilities();
                case "Communication Services":
                    return topSectors.get(0).getCommunicationServices();
            }
        }
        // Returned for an empty list or an unknown label. A caller cannot tell either case apart
        // from a stored empty string.
        return "";
    }

}
