/*
 * Holds one string value per market sector, keyed by sector names such as Basic Materials or
 * Consumer Staples in JSON or XML, and passes them between Android components as a Parcelable.
 * Jackson or Simple XML build the object with the no-argument constructor and set the matching
 * fields. Every field is optional, so sectors missing from the source stay null. writeToParcel and
 * the Parcel constructor move the twelve strings in one fixed order, and CREATOR ties them
 * together for the framework.
 */
package com.dalvolia.client.Models.QuoteSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

/**
 * Class TopSector provides information about certain sectors.
 *It is a part of Quote JSON Model
 */
public class TopSector implements Parcelable {

    @Element(name = "Basic Materials", required = false)
    @JsonProperty("Basic Materials")
    private String basicMaterials;

    @Element(name = "Capital Goods", required = false)
    @JsonProperty("Capital Goods")
    private String capitalGoods;

    @Element(name = "Communication Services",required = false)
    @JsonProperty("Communication Services")
    private String communicationServices;

    @Element(name = "Consumer Cyclicals",required = false)
    @JsonProperty("Consumer Cyclicals")
    private String consumerCyclicals;

    @Element(name = "Consumer Staples",required = false)
    @JsonProperty("Consumer Staples")
    private String consumerStaples;

    @Element(name = "Energy",required = false)
    @JsonProperty("Energy")
    private String energy;

    @Element(name = "Finance",required = false)
    @JsonProperty("Finance")
    private String finance;

    /**
     * The key is Healthcare as one word while the field is healthCare; the annotations decide the
     * mapping, not the field name.
     */
    @Element(name = "Healthcare",required = false)
    @JsonProperty("Healthcare")
    private String healthCare;

    @Element(name = "Miscellaneous",required = false)
    @JsonProperty("Miscellaneous")
    private String miscellaneous;

    @Element(name = "Technology",required = false)
    @JsonProperty("Technology")
    private String technology;

    @Element(name = "Transportation",required = false)
    @JsonProperty("Transportation")
    private String transportation;

    /**
     * Last of the twelve sector fields; each holds the source's text unchanged, with no numeric
     * parsing.
     */
    @Element(name = "Utilities",required = false)
    @JsonProperty("Utilities")
    private String utilities;

    /**
     *
     * @return
     * The consumerStaples
     */
    public String getConsumerStaples() {
        return consumerStaples;
    }

    /**
     *
     * @param consumerStaples
     * The Consumer Staples
     */
    public void setConsumerStaples(String consumerStaples) {
        this.consumerStaples = consumerStaples;
    }

    /**
     *
     * @return
     * The finance
     */
    public String getFinance() {
        return finance;
    }

    /**
     *
     * @param finance
     * The Finance
     */
    public void setFinance(String finance) {
        this.finance = finance;
    }

    /**
     *
     * @return
     * The miscellaneous
     */
    public String getMiscellaneous() {
        return miscellaneous;
    }

    /**
     *
     * @param miscellaneous
     * The Miscellaneous
     */
    public void setMiscellaneous(String miscellaneous) {
        this.miscellaneous = miscellaneous;
    }

    /**
     *
     * @return
     * The consumerCyclicals
     */
    public String getConsumerCyclicals() {
        return consumerCyclicals;
    }

    /**
     *
     * @param consumerCyclicals
     * The Consumer Cyclicals
     */
    public void setConsumerCyclicals(String consumerCyclicals) {
        this.consumerCyclicals = consumerCyclicals;
    }

    /**
     *
     * @return
     * The technology
     */
    public String getTechnology() {
        return technology;
    }

    /**
     *
     * @param technology
     * The Technology
     */
    public void setTechnology(String technology) {
        this.technology = technology;
    }

    /**
     *
     * @return
     * The healthCare
     */
    public String getHealthCare() {
        return healthCare;
    }

    /**
     *
     * @param healthCare
     * The Healthcare
     */
    public void setHealthCare(String healthCare) {
        this.healthCare = healthCare;
    }

    /**
     *
     * @return
     * The capitalGoods
     */
    public String getCapitalGoods() {
        return capitalGoods;
    }

    /**
     *
     * @param capitalGoods
     * The Capital Goods
     */
    public void setCapitalGoods(String capitalGoods) {
        this.capitalGoods = capitalGoods;
    }

    /**
     *
     * @return
     * The energy
     */
    public String getEnergy() {
        return energy;
    }

    /**
     *
     * @param energy
     * The Energy
     */
    public void setEnergy(String energy) {
        this.energy = energy;
    }

    /**
     *
     * @return
     * The basicMaterials
     */
    public String getBasicMaterials() {
        return basicMaterials;
    }

    /**
     *
     * @param basicMaterials
     * The Basic Materials
     */
    public void setBasicMaterials(String basicMaterials) {
        this.basicMaterials = basicMaterials;
    }

    /**
     *
     * @return
     * The transportation
     */
    public String getTransportation() {
        return transportation;
    }

    /**
     *
     * @param transportation
     * The Transportation
     */
    public void setTransportation(String transportation) {
        this.transportation = transportation;
    }

    /**
     *
     * @return
     * The utilities
     */
    public String getUtilities() {
        return utilities;
    }

    /**
     *
     * @param utilities
     * The Utilities
     */
    public void setUtilities(String utilities) {
        this.utilities = utilities;
    }


    /**
     *
     * @return
     * The communicationServices
     */
    public String getCommunicationServices() {
        return communicationServices;
    }

    /**
     *
     * @param communicationServices
     * The Communication Services
     */
    public void setCommunicationServices(String communicationServices) {
        this.communicationServices = communicationServices;
    }


    /**
     * Android reads this static field to recreate TopSector objects; createFromParcel defers to
     * the protected constructor, which reads the fields in the order they were written.
     */
    public static final Creator<TopSector> CREATOR = new Creator<TopSector>() {
        public TopSector createFromParcel(Parcel in) {
            return new TopSector(in);
        }
        @Override
        public TopSector[] newArray(int size) {
            return new TopSector[size];
        }
    };
    /**
     * Needed because the Parcel constructor removes Java's implicit default constructor, and the
     * deserializers need a no-argument constructor to start from.
     */
    public TopSector(){

    }
    /**
     * Returns zero because only strings are written, never file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sectors in their alphabetical declaration order, not in the order of the getters;
     * a null value is written as a null marker, so later positions do not move.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(basicMaterials);
        dest.writeString(capitalGoods);
        dest.writeString(communicationServices);
        dest.writeString(consumerCyclicals);
        dest.writeString(consumerStaples);
        dest.writeString(energy);
        dest.writeString(finance);
        dest.writeString(healthCare);
        dest.writeString(miscellaneous);
        dest.writeString(technology);
        dest.writeString(transportation);
        dest.writeString(utilities);
    }

    /**
     * Reads the twelve strings in the same alphabetical order; reading energy before
     * consumerStaples, for example, would give energy the Consumer Staples value and
     * consumerStaples the Energy value.
     */
    protected TopSector(Parcel in) {
        basicMaterials = in.readString();
        capitalGoods = in.readString();
        communicationServices = in.readString();
        consumerCyclicals = in.readString();
        consumerStaples = in.readString();
        energy = in.readString();
        finance = in.readString();
        healthCare = in.readString();
        miscellaneous = in.readString();
        technology = in.readString();
        transportation = in.readString();
        utilities = in.readString();
    }
}
