/*
 * Binds an XML feed with Simple XML: each item element under channel becomes an Item holding
 * title, description, links, thumbnails and pubDate. Item.getTimeAgo turns pubDate into display
 * text. For today's date it gives a relative span; for earlier dates it gives an Eastern-time
 * stamp, and the raw text if parsing fails. The list and each Item can also be passed through a
 * Parcel, where SpecialReports writes the items in a list and each Item writes its seven strings.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * A class for the Special Report section
 */

@Root
public class SpecialReports implements Parcelable {


    @ElementList(inline = true, entry = "item")
    @Path("channel")
    private ArrayList<Item> items;

    public SpecialReports() {
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through Item.writeToParcel, and the constructor rebuilds them
        // through Item.CREATOR.
        dest.writeTypedList(this.items);
    }

    protected SpecialReports(Parcel in) {
        this.items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<SpecialReports> CREATOR = new Creator<SpecialReports>() {
        @Override
        public SpecialReports createFromParcel(Parcel source) {
            return new SpecialReports(source);
        }

        @Override
        public SpecialReports[] newArray(int size) {
            return new SpecialReports[size];
        }
    };

    /**
     * A nested class for the Item array inside the channel schema
     */
    public static class Item implements Parcelable {

        @Element(name = "title", required = false)
        private String title;
        @Element(data = true, name = "description", required = false)
        private String description;
        /**
         * Unlike the other elements this one omits required=false, and Simple XML treats elements
         * as required by default, so an item without pubDate makes the parse fail.
         */
        @Element(name = "pubDate")
        private String pubDate;
        @Element(data = true, name = "seo_link", required = false)
        private String seoLink;
        /**
         * The metadata and cnbc prefixes tie these elements to namespaces declared in the feed.
         * data=true marks the value as CDATA when Simple XML writes XML.
         */
        @Element(name = "id", required = false) @Namespace(prefix = "metadata")
        private String id;
        @Element(data = true, name = "thumbnailIpadSmall", required = false) @Namespace(prefix = "cnbc")
        private String thumbnailSmall;
        @Element(data = true, name = "thumbnailIpadBig", required = false) @Namespace(prefix = "cnbc")
        private String thumbnailBig;
        /**
         * Static and not part of the parcel; it is only the tag for the parse error log.
         */
        private static String logTag = "SpecialReports.Item";

        public Item() {
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSeoLink() {
            return seoLink;
        }

        public void setSeoLink(String seoLink) {
            this.seoLink = seoLink;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnailSmall() {
            return thumbnailSmall;
        }

        public void setThumbnailSmall(String thumbnailSmall) {
            this.thumbnailSmall = thumbnailSmall;
        }

        public String getThumbnailBig() {
            return thumbnailBig;
        }

        public void setThumbnailBig(String thumbnailBig) {
            this.thumbnailBig = thumbnailBig;
        }

        /**
         * Parses pubDate and returns display text. If the date falls on today in device time, the
         * result is a relative span; otherwise it is a 12-hour Eastern-time stamp. When parsing
         * throws ParseException it logs and falls through to return the raw pubDate.
         */
        public String getTimeAgo(){
            // Locale.US lets English day and month names parse on any device. An input such as
            // "Fri, 4 September 2015 11:50 -0400" matches, and the offset fixes the instant.
            DateFormat format = new SimpleDateFormat("EE, d LLLL yyyy HH:mm Z", Locale.US);
            try {
                TimeZone tz = TimeZone.getTimeZone("America/New_York"); // display in Eastern time
                Date date = format.parse(pubDate);

                Calendar cal = Calendar.getInstance();
                // setTime fixes the instant first. setTimeZone then makes every later field read,
                // such as hour, day and month, come out in Eastern time without moving the
                // instant.
                cal.setTime(date);
                cal.setTimeZone(tz);

                // Today's items show a relative span, older ones an ET date such as
                // Fri, 04 Sep '15|11:50 AM ET
                if(DateUtils.isToday(cal.getTime().getTime())) {
                    // isToday compares against the device's local day, not Eastern time. The span
                    // is rounded to minutes, for example "5 minutes ago".
                    return DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(),
                            Calendar.getInstance().getTimeInMillis(),DateUtils.MINUTE_IN_MILLIS).toString();
                }else {
                    int amOrPm = cal.get(Calendar.AM_PM);
                    // HOUR runs 0 to 11, and the next step prints 0 as 12. For example, 00:30 ET
                    // prints "12:30 AM" and 23:05 ET prints "11:05 PM".
                    int hour = cal.get(Calendar.HOUR);

                    // Day and minute are padded to two digits, and 2015 becomes 15. Day and month
                    // names come from the device locale, while parsing used Locale.US.
                    return String.format("%s, %02d %s '%s|%s:%02d %s ET",
                                    cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()),
                                    cal.get(Calendar.DAY_OF_MONTH),
                                    cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()),
                                    cal.get(Calendar.YEAR) % 100,  // get 2-digit year,
                                    hour == 0 ? 12 : hour,
                                    cal.get(Calendar.MINUTE),
                                    (amOrPm == Calendar.AM ? "AM" : "PM"));
                }
            } catch (ParseException e) {
                // After logging, control leaves the try block and reaches the final return.
                Log.e(logTag, "getTimeAgo ParseException: " + e.getMessage());
            }

            // Reached only when parsing failed, so the caller gets the unformatted pubDate text.
            return pubDate;
        }

        public String getPubDate() {
            return pubDate;
        }

        public void setPubDate(String pubDate) {
            this.pubDate = pubDate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id is written first, not in declaration order, and the Parcel constructor reads id
            // first to match.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.pubDate);
            dest.writeString(this.seoLink);
            dest.writeString(this.thumbnailSmall);
            dest.writeString(this.thumbnailBig);
        }

        protected Item(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.pubDate = in.readString();
            this.seoLink = in.readString();
            this.thumbnailSmall = in.readString();
            this.thumbnailBig = in.readString();
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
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
