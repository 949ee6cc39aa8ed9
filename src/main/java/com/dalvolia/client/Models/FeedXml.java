/*
 * Maps an XML document whose item elements sit under a channel element into a list of Item
 * objects. Callers tag the feed with market section, subsection and region values, which are not
 * read from the XML. Both the feed and each Item implement SectionItem and Parcelable, and the
 * parcel carries the items followed by the three tags. getItems sorts the stored list by each
 * item's order value every time it is read.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.dalvolia.client.markets.items.SectionItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class FeedXml implements Parcelable, SectionItem {

    @ElementList(entry = "item", inline = true)
    @Path("channel")
    private ArrayList<Item> items;
    /**
     * marketSection, marketSubSection and region have no XML annotation, so they stay null until a
     * setter runs.
     */
    private String marketSection;
    private String marketSubSection;
    private String region;

    public String getMarketSection() {
        return this.marketSection;
    }

    public String getMarketSubSection()
    {
        return this.marketSubSection;
    }

    public void setMarketSubSection(String subSection)
    {
        this.marketSubSection = subSection;
    }

    public void setMarketSection(String section) {
        this.marketSection = section;
    }

    /**
     * Sorts the stored list in place on every call and returns that same list object. Items
     * without an order sort after the others; a non-numeric order makes parseInt throw
     * NumberFormatException. A null items list throws from Collections.sort.
     */
    public ArrayList<Item> getItems() {
        // Order items by cnbc:order value
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item item1, Item item2) {
                // Worked example: orders "10", null and "2" sort to "2", "10", null. Values
                // compare as numbers, so "10" follows "2".
                if (item1.getOrder() == null || item2.getOrder() == null) {
                    return item1.getOrder() == null ? (item2.getOrder() == null ? 0 : 1) : -1;
                }
                return Integer.valueOf(Integer.parseInt(item1.getOrder()))
                        .compareTo(Integer.valueOf(Integer.parseInt(item2.getOrder())));
            }
        });
        return items;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public FeedXml() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Items go first, then the three tags, and the Parcel constructor reads them back in this
        // order.
        dest.writeTypedList(this.items);
        dest.writeString(this.marketSection);
        dest.writeString(this.marketSubSection);
        dest.writeString(this.region);
    }

    protected FeedXml(Parcel in) {
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.marketSection = in.readString();
        this.marketSubSection = in.readString();
        this.region = in.readString();
    }

    public static final Parcelable.Creator<FeedXml> CREATOR = new Parcelable.Creator<FeedXml>() {
        @Override
        public FeedXml createFromParcel(Parcel source) {
            return new FeedXml(source);
        }

        @Override
        public FeedXml[] newArray(int size) {
            return new FeedXml[size];
        }
    };

    public static class Item implements Parcelable, SectionItem {
        @Element(name = "title")
        private String title;
        /**
         * guid and title are required elements, so Simple XML fails to read an item that lacks
         * either one.
         */
        @Element(name = "guid")
        private String guid;
        @Element(name = "order", required = false)
        @Namespace(prefix = "cnbc")
        protected String order;
        /**
         * data = true makes Simple XML write description as a CDATA section.
         */
        @Element(name = "description", data = true)
        private String description;

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * The id exposed here is the guid element, and setId writes that same field.
         */
        public String getId() {
            return guid;
        }

        public void setId(String id) {
            this.guid = id;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public Item() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Item's parcel order is title, guid, description, order, and the Parcel constructor
            // reads them back in that sequence.
            dest.writeString(this.title);
            dest.writeString(this.guid);
            dest.writeString(this.description);
            dest.writeString(this.order);
        }

        protected Item(Parcel in) {
            this.title = in.readString();
            this.guid = in.readString();
            this.description = in.readString();
            this.order = in.readString();
        }

        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
