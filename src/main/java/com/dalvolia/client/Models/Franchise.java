/*
 * Describes one entry that Jackson can fill through the JsonProperty keys or Simple XML through
 * the namespaced Element annotations, and carries it between Android components as a Parcelable.
 * pubDate stays as raw text, and getDate, getTimeAgo, getTVDateTimeAgo and getDateTimeAgo parse it
 * on demand. They turn it into a Date, a relative "ago" string for today's entries, or a label in
 * Eastern time. getDate and getTimeAgo share pubDateFormat to pick a pattern, while the other two
 * expect their own shapes of pubDate. The playing flag lives only in memory.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;

import com.dalvolia.client.Models.FranchiseSubData.Author;
import com.dalvolia.client.Models.FranchiseSubData.Image;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Text;

public class Franchise implements Parcelable {

    @JsonProperty("metadata:image")
    @Element(name="image", required=false)
    @Namespace(prefix="metadata")
    private Image image;
    @JsonProperty("description")
    @Element(name="description", required=false)
    private String description;
    @JsonProperty("guid")
    @Element(name="guid", required=false)
    private String guid;
    @JsonProperty("metadata:contentType")
    @Element(name="contentType", required=false)
    @Namespace(prefix="metadata")
    private String contentType;
    @JsonProperty("metadata:usagerule")
    @Element(name="usagerule", required=false)
    @Namespace(prefix="metadata")
    private String usageRule;
    @JsonProperty("metadata:source")
    @Element(name="source", required=false)
    @Namespace(prefix="metadata")
    private String source;
    @JsonProperty("metadata:thumbnail")
    @Element(name="thumbnail", required=false)
    @Namespace(prefix="metadata")
    private String thumbnail;
    @JsonProperty("metadata:id")
    @Element(name="id", required=false)
    @Namespace(prefix="metadata")
    private String id;
    @JsonProperty("link")
    @Element(name="link", required=false)
    private String link;
    @JsonProperty("seoLink")
    @Element(name="seoLink", required=false)
    private String seoLink;
    @JsonProperty("title")
    @Element(name="title", required=false)
    private String title;
    @JsonProperty("pubDate")
    @Path("pubDate")
    @Text(required=false)
    private String pubDate;
    @JsonProperty("atom:author")
    @Element(name="author", required=false)
    @Namespace(prefix="atom")
    private Author author;
    @JsonProperty("entitlement")
    @Element(name="entitlement", required=false)
    private String entitlement;
    @JsonProperty("chartbeattitle")
    @Element(name="chartbeattitle", required = false)
    private String chartBeatTitle;
    @JsonProperty("omnitureContentType")
    @Element(name="omnitureContentType", required=false)
    private String omnitureContentType;
    /**
     * duration is a primitive, so a missing element leaves it at 0.
     */
    @JsonProperty("duration")
    @Element(name="duration", required=false)
    private long duration;
    /**
     * inline = true collects every metadata:tickersymbol element directly into this list. With
     * required=false the list stays null when none appear.
     */
    @JsonProperty("metadata:tickersymbol")
    @ElementList(entry="tickersymbol", inline = true, required = false)
    @Namespace(prefix="metadata")
    public List<String> tickerSymbols;

    /**
     * Not written to the parcel, so an instance rebuilt from a parcel starts with false.
     */
    private boolean playing = false; // whether item is currently playing

    public Franchise() {

    }

    protected Franchise(Parcel in) {
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.description = in.readString();
        this.guid = in.readString();
        this.contentType = in.readString();
        this.usageRule = in.readString();
        this.source = in.readString();
        this.thumbnail = in.readString();
        this.id = in.readString();
        this.link = in.readString();
        this.seoLink = in.readString();
        this.title = in.readString();
        // pubDate travels as the raw string, so each date method parses it again after
        // unparcelling.
        this.pubDate = in.readString();
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.entitlement = in.readString();
        this.chartBeatTitle = in.readString();
        this.omnitureContentType = in.readString();
        this.duration = in.readLong();
        // Reads back the list that writeList stored. This must stay the last read to match the
        // write order.
        this.tickerSymbols = in.readArrayList(List.class.getClassLoader());
    }

    public Image getImage() {
        return this.image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUsageRule() {
        return this.usageRule;
    }

    public void setUsageRule(String usageRule) {
        this.usageRule = usageRule;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSeoLink() {
        return this.seoLink;
    }

    public void setSeoLink(String seoLink) {
        this.seoLink = seoLink;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getOmnitureContentType() {
        return omnitureContentType;
    }

    public void setOmnitureContentType(String omnitureContentType) {
        this.omnitureContentType = omnitureContentType;
    }

    /**
     * Parses with pubDateFormat. On a ParseException the current time is returned, so a bad value
     * reads as "now". Only ParseException is caught.
     */
    public Date getDate() {
        // pubDateFormat reads pubDate.length() before the try, so a null pubDate throws
        // NullPointerException here instead of falling back to now.
        DateFormat dateFormat = pubDateFormat();
        Date date = new Date();
        try {
            date = dateFormat.parse(pubDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getTVDateTimeAgo() {
        // Parses with the default locale, so the day and month names in pubDate must be in that
        // locale's language for the parse to succeed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
        String dateTime = "";
        try {
            Date date = simpleDateFormat.parse(pubDate);
            // dateTime is set only after a successful parse. A failed or null parse returns "",
            // and a later failure returns the input reformatted in this pattern.
            dateTime = simpleDateFormat.format(date);
            TimeZone eastern = TimeZone.getTimeZone("America/New_York");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // setTimeZone keeps the same instant and makes the calendar fields below report
            // Eastern time.
            cal.setTimeZone(eastern);
            // isToday checks the instant against the device's current day, not the Eastern day.
            if (DateUtils.isToday(cal.getTime().getTime())) {
                String agoStr = DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(),
                        Calendar.getInstance().getTimeInMillis(), DateUtils
                                .MINUTE_IN_MILLIS).toString();
                // The check compares English text, so in other locales the zero-minute wording is
                // returned unchanged.
                if (agoStr.equals("0 minutes ago")) {
                    agoStr = "Just now";//so it wont read "0 minutes ago"
                }
                return agoStr;
            }

            int hour = cal.get(Calendar.HOUR);
            // Calendar.HOUR runs from 0 to 11, so noon and midnight give 0 and are shown as 12.
            hour = (hour == 0 ? 12 : hour);

            // Day-of-week and month names are the default locale's short forms. The hour is not
            // padded, and year % 100 goes through %s, so 13:05 on day 7 reads like "..., 07 ...
            // '15 | 1:05 PM ET", and a year ending in 05 prints as '5.
            return String.format("%s, %02d %s \'%s | %s:%02d %s ET",
                    cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale
                            .getDefault()), cal.get(Calendar.DATE), cal.getDisplayName(Calendar
                            .MONTH, Calendar.SHORT, Locale.getDefault()),
                    cal.get(Calendar.YEAR) % 100, hour, cal.get(Calendar.MINUTE),
                    (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"));
        } catch (Exception e) {
            // Every exception, including one from a null pubDate, is logged at debug level, and
            // the method then returns the dateTime value above.
            Log.d("Failed to parse date", "because: " + e.toString());
        }
        return dateTime;
    }

    public String getDateTimeAgo() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy HH:mm");
        // Here pubDate must be a decimal count of epoch milliseconds. Long.valueOf runs before the
        // try, so non-numeric or null text throws NumberFormatException out of this method.
        String dateTime = simpleDateFormat.format(new Date(Long.valueOf(pubDate)));
        Date date = new Date();
        try {
            // Formatting and then parsing with the same minute-level pattern drops the seconds and
            // milliseconds, so the relative text and the label are computed from the whole minute.
            date = simpleDateFormat.parse(dateTime);
            TimeZone eastern = TimeZone.getTimeZone("America/New_York");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.setTimeZone(eastern);
            if (DateUtils.isToday(cal.getTime().getTime())) {
                String agoStr = DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(),
                        Calendar.getInstance().getTimeInMillis(), DateUtils
                                .MINUTE_IN_MILLIS).toString();
                if (agoStr.equals("0 minutes ago")) {
                    agoStr = "Just now";//so it wont read "0 minutes ago"
                }
                return agoStr;
            }

            int hour = cal.get(Calendar.HOUR);
            hour = (hour == 0 ? 12 : hour);

            return String.format("%s, %02d %s \'%s | %s:%02d %s ET",
                    cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale
                            .getDefault()), cal.get(Calendar.DATE), cal.getDisplayName(Calendar
                            .MONTH, Calendar.SHORT, Locale.getDefault()),
                    cal.get(Calendar.YEAR) % 100, hour, cal.get(Calendar.MINUTE),
                    (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only on ParseException, and returns the text formatted in the pattern above.
        return dateTime;
    }

    /** The pattern for pubDate, with US day and month names, with or without seconds. */
    private DateFormat pubDateFormat() {
        DateFormat dateFormat;
        // A two-digit day with a three-letter zone name gives 26 characters without seconds and 29
        // with them, so the shorter text takes the minute-only pattern.
        if(pubDate.length() < 27) {
            // Locale.US fixes English day and month names whatever the device settings are.
            dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm Z", Locale.US);
        } else {
            dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        }
        return dateFormat;
    }

    public String getTimeAgo() {
        DateFormat dateFormat = pubDateFormat();

        try {
            TimeZone eastern = TimeZone.getTimeZone("America/New_York");
            Date date = dateFormat.parse(pubDate);
            Calendar cal = Calendar.getInstance();

            cal.setTime(date);
            cal.setTimeZone(eastern);

            // Entries from today become relative text at minute resolution, such as "5 minutes
            // ago". Older ones fall through to the Eastern-time label.
            if (DateUtils.isToday(cal.getTime().getTime())) {
                String agoStr = DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(),
                        Calendar.getInstance().getTimeInMillis(), DateUtils
                                .MINUTE_IN_MILLIS).toString();
                if (agoStr.equals("0 minutes ago")) {
                    agoStr = "Just now";//so it wont read "0 minutes ago"
                }
                return agoStr;
            }

            int hour = cal.get(Calendar.HOUR);
            hour = (hour == 0 ? 12 : hour);

            return String.format("%s, %02d %s \'%s | %s:%02d %s ET",
                    cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale
                            .getDefault()), cal.get(Calendar.DATE), cal.getDisplayName(Calendar
                            .MONTH, Calendar.SHORT, Locale.getDefault()),
                    cal.get(Calendar.YEAR) % 100, hour, cal.get(Calendar.MINUTE),
                    (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the raw pubDate text is shown instead.
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    public String getChartBeatTitle() {
        return this.chartBeatTitle;
    }

    public void setChartBeatTitle(String chartBeatTitle) {
        this.chartBeatTitle = chartBeatTitle;
    }

     /**
     * To identify which item that is currently playing
     * @param value
     */
    public void setIsPlaying(boolean value) {
        this.playing = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Image and Author go in with writeParcelable, which records the class name so the
        // constructor can rebuild them with their class loaders. A null writes a marker and reads
        // back as null.
        dest.writeParcelable(this.image, 0);
        dest.writeString(this.description);
        dest.writeString(this.guid);
        dest.writeString(this.contentType);
        dest.writeString(this.usageRule);
        dest.writeString(this.source);
        dest.writeString(this.thumbnail);
        dest.writeString(this.id);
        dest.writeString(this.link);
        dest.writeString(this.seoLink);
        dest.writeString(this.title);
        dest.writeString(this.pubDate);
        dest.writeParcelable(this.author, 0);
        dest.writeString(this.entitlement);
        dest.writeString(this.chartBeatTitle);
        dest.writeString(this.omnitureContentType);
        // This write order is the contract with the Parcel constructor. A field added to one
        // method must be added at the same spot in the other.
        dest.writeLong(this.duration);
        dest.writeList(this.tickerSymbols);
    }

    public static final Parcelable.Creator<Franchise> CREATOR = new Parcelable
            .Creator<Franchise>() {
        @Override
        public Franchise createFromParcel(Parcel source) {
            return new Franchise(source);
        }

        @Override
        public Franchise[] newArray(int size) {
            return new Franchise[size];
        }
    };
}
