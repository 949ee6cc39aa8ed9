/*
 * Carries one piece of content's metadata as nullable fields, exposes them through getters, and
 * moves them across process boundaries as a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, because a Parcel holds no field names: strings
 * first, then the tag list and the three maps as serialized objects, then dates and URIs as
 * strings, then the four Integer counts as ints. Dates are turned into text and back by the same
 * per-instance formatter, and malformed date or URI text becomes null when read. equals and
 * hashCode cover every data field but not the formatter.
 */
package com.belmenia.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A ContentItem represents a piece of content and its metadata.
 */
@SuppressWarnings("SpellCheckingInspection")
public class ContentItem implements Parcelable, Serializable {

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
     * package-private Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };
    private String id;
    private String hashId;
    private String title;
    private String sku;
    private String description;
    private String author;
    private String siteName;
    private String location;
    private ArrayList<String> tags;
    private HashMap<String, Object> vars;
    private HashMap<String, Object> extraFields;
    private Date date;
    private Date expireDate;
    /**
     * Boxed so that each count can be absent; writeInteger and readInteger carry that absence
     * through the Parcel as a plain int.
     */
    private Integer views;
    private Integer price;
    private Integer purchaseQuantity;
    private Integer inventory;
    private URI url;
    private URI image;
    private HashMap<String, Object> images;
    /**
     * One formatter per item, used by writeDate to produce text and by parseDate to read it back,
     * so both sides of a Parcel round-trip share one format; it takes no part in equals, hashCode
     * or toString.
     */
    private IsoDateFormatter dateParser = new IsoDateFormatter();

    /**
     * Leaves every data field null, so each getter returns null until something assigns the
     * fields.
     */
    protected ContentItem() {
    }

    /**
     * Reads values in the exact order writeToParcel writes them; reordering either side shifts
     * every later read onto the wrong value, for example swapping the two date reads would swap
     * date and expireDate.
     */
    ContentItem(Parcel in) {
        id = in.readString();
        hashId = in.readString();
        title = in.readString();
        sku = in.readString();
        description = in.readString();
        author = in.readString();
        siteName = in.readString();
        location = in.readString();
        tags = in.createStringArrayList();
        // Unchecked casts: writeToParcel writes these three from HashMap-typed fields, so a null
        // field comes back as null and a non-null one as the serialized map.
        vars = (HashMap<String, Object>) in.readSerializable();
        extraFields = (HashMap<String, Object>) in.readSerializable();
        images = (HashMap<String, Object>) in.readSerializable();
        // Dates and URIs arrive as nullable strings; unparseable text yields null rather than an
        // exception, so reading continues with the next value.
        date = parseDate(in.readString());
        expireDate = parseDate(in.readString());
        image = parseUri(in.readString());
        url = parseUri(in.readString());
        // Each read consumes exactly one int, matching writeInteger, which writes an int even for
        // null.
        views = readInteger(in);
        price = readInteger((in));
        purchaseQuantity = readInteger((in));
        inventory = readInteger((in));
    }

    public String getID() {
        return id;
    }

    public String getHashID() {
        return hashId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getViews() {
        return views;
    }

    public URI getUrl() {
        return url;
    }

    public URI getImage() {
        return image;
    }

    public HashMap<String, Object> getImages() {
        return images;
    }

    public Date getDate() {
        return date;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller alter this item and
     * its equals and hashCode results.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * As with getTags, the map returned here and by getExtraFields and getImages is the field
     * itself.
     */
    public HashMap<String, Object> getVars() {
        return vars;
    }

    public HashMap<String, Object> getExtraFields() {
        return extraFields;
    }

    public String getAuthor() {
        return author;
    }

    public String getLocation() {
        return location;
    }

    public String getSKU() {
        return sku;
    }

    public Integer getInventory() {
        return inventory;
    }

    public String getSiteName() {
        return siteName;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getPurchaseQuantity() {
        return purchaseQuantity;
    }

    /**
     * Turns text from a Parcel back into a URI; null text, or text the URI constructor rejects
     * with URISyntaxException, gives null, which getUrl and getImage then return.
     */
    private URI parseUri(String uriString) {
        if (uriString == null) {
            return null;
        }

        try {
            return new URI(uriString);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Null input gives null; any exception from the formatter is caught and discarded, so
     * unreadable text also gives null.
     */
    private Date parseDate(String formattedDate) {
        if (formattedDate == null) {
            return null;
        }

        Date parsed = null;
        try {
            parsed = dateParser.parse(formattedDate);
        } catch (Exception e) {
        }

        return parsed;
    }

    /**
     * Compares every field of this ContentItem with those of another ContentItem of the same class.
     *
     * @param obj - the reference object with which to compare.
     * @return true if both objects are of the same class and all their fields are equal; false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // Two references to the same object are equal at once, skipping every field check.
        if (this == obj) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ContentItem in either direction.
        if (obj == null || getClass() != obj.getClass()) return false;

        ContentItem that = (ContentItem) obj;

        // Each field check treats two nulls as equal and a null against a non-null as unequal; the
        // first differing field returns false.
        if (getID() != null ? !getID().equals(that.getID()) : that.getID() != null) return false;
        if (getHashID() != null ? !getHashID().equals(that.getHashID()) : that.getHashID() != null) return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        if (getSKU() != null ? !getSKU().equals(that.getSKU()) : that.getSKU() != null) return false;
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null)
            return false;
        if (getAuthor() != null ? !getAuthor().equals(that.getAuthor()) : that.getAuthor() != null) return false;
        if (getSiteName() != null ? !getSiteName().equals(that.getSiteName()) : that.getSiteName() != null)
            return false;
        if (getLocation() != null ? !getLocation().equals(that.getLocation()) : that.getLocation() != null)
            return false;
        // ArrayList equality is order-sensitive, so the same tags in a different order make two
        // items unequal; the maps compare by entries regardless of order.
        if (getTags() != null ? !getTags().equals(that.getTags()) : that.getTags() != null) return false;
        if (getVars() != null ? !getVars().equals(that.getVars()) : that.getVars() != null) return false;
        if (getExtraFields() != null ? !getExtraFields().equals(that.getExtraFields()) : that.getExtraFields() != null)
            return false;
        // Dates compare by their millisecond instant.
        if (getDate() != null ? !getDate().equals(that.getDate()) : that.getDate() != null) return false;
        if (getExpireDate() != null ? !getExpireDate().equals(that.getExpireDate()) : that.getExpireDate() != null)
            return false;
        if (getViews() != null ? !getViews().equals(that.getViews()) : that.getViews() != null) return false;
        if (getPrice() != null ? !getPrice().equals(that.getPrice()) : that.getPrice() != null) return false;
        if (getPurchaseQuantity() != null ? !getPurchaseQuantity().equals(that.getPurchaseQuantity()) : that.getPurchaseQuantity() != null)
            return false;
        if (getInventory() != null ? !getInventory().equals(that.getInventory()) : that.getInventory() != null)
            return false;
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) return false;
        if (getImage() != null ? !getImage().equals(that.getImage()) : that.getImage() != null) return false;
        // The last field's result is returned directly instead of another early-return check.
        return getImages() != null ? getImages().equals(that.getImages()) : that.getImages() == null;

    }

    /**
     * Returns a hash code value for this ContentItem object, built from all of its fields.
     *
     * @return A hash code value for this ContentItem object.
     */
    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, with a null field adding 0, so equal items
        // always hash equal. For example, an id hashing to 5 with a null hashId gives 5 after this
        // line and 31*5+0 = 155 after the next; int overflow simply wraps.
        int result = getID() != null ? getID().hashCode() : 0;
        result = 31 * result + (getHashID() != null ? getHashID().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSKU() != null ? getSKU().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getAuthor() != null ? getAuthor().hashCode() : 0);
        result = 31 * result + (getSiteName() != null ? getSiteName().hashCode() : 0);
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        result = 31 * result + (getTags() != null ? getTags().hashCode() : 0);
        result = 31 * result + (getVars() != null ? getVars().hashCode() : 0);
        result = 31 * result + (getExtraFields() != null ? getExtraFields().hashCode() : 0);
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        result = 31 * result + (getExpireDate() != null ? getExpireDate().hashCode() : 0);
        result = 31 * result + (getViews() != null ? getViews().hashCode() : 0);
        result = 31 * result + (getPrice() != null ? getPrice().hashCode() : 0);
        result = 31 * result + (getPurchaseQuantity() != null ? getPurchaseQuantity().hashCode() : 0);
        result = 31 * result + (getInventory() != null ? getInventory().hashCode() : 0);
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (getImage() != null ? getImage().hashCode() : 0);
        result = 31 * result + (getImages() != null ? getImages().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes while other fields are not; a null string still
        // prints inside the quotes, as ID = 'null'.
        return "ContentItem{" +
                "ID = '" + id + '\'' +
                ", hashID = '" + hashId + '\'' +
                ", title = '" + title + '\'' +
                ", SKU = '" + sku + '\'' +
                ", description = '" + description + '\'' +
                ", author = '" + author + '\'' +
                ", siteName = '" + siteName + '\'' +
                ", location = '" + location + '\'' +
                ", tags = " + tags +
                ", vars = " + vars +
                ", extraFields = " + extraFields +
                ", date = " + date +
                ", expireDate = " + expireDate +
                ", views = " + views +
                ", price = " + price +
                ", purchaseQuantity = " + purchaseQuantity +
                ", inventory = " + inventory +
                ", url = " + url +
                ", image = " + image +
                ", images = " + images +
                '}';
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors; final keeps subclasses from changing that.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; flags is not used.
        dest.writeString(id);
        dest.writeString(hashId);
        dest.writeString(title);
        dest.writeString(sku);
        dest.writeString(description);
        dest.writeString(author);
        dest.writeString(siteName);
        dest.writeString(location);
        // The list and maps are written before the dates, URIs and counts, matching the
        // constructor.
        dest.writeStringList(tags);
        dest.writeSerializable(vars);
        dest.writeSerializable(extraFields);
        dest.writeSerializable(images);
        writeDate(dest, date);
        writeDate(dest, expireDate);
        writeUri(dest, image);
        writeUri(dest, url);
        writeInteger(dest, views);
        writeInteger(dest, price);
        writeInteger(dest, purchaseQuantity);
        writeInteger(dest, inventory);

    }

    private void writeDate(Parcel dest, Date date) {
        // A null date is written as a null string, which parseDate maps back to null; otherwise
        // this item's formatter turns it into text.
        dest.writeString(date == null ? null : dateParser.format(date));
    }

    private void writeUri(Parcel dest, URI uri) {
        // Same null handling as writeDate; parseUri rebuilds the URI from this text.
        dest.writeString(uri == null ? null : uri.toString());
    }

    // Integer.MIN_VALUE marks a null value in the parcel.
    private void writeInteger(Parcel dest, Integer integer){
        // Always writes one int, so later reads stay aligned; a real count of Integer.MIN_VALUE
        // cannot be told apart from null and reads back as null.
        dest.writeInt(integer == null ? Integer.MIN_VALUE : integer);
    }

    private Integer readInteger(Parcel in){
        // The int is boxed here, and the comparison below unboxes it again, so it is a numeric
        // test, not an identity test.
        Integer value = in.readInt();
        if (value == Integer.MIN_VALUE){
            return null;
        }

        return value;
    }

}
