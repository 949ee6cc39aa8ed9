package com.belmenia.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Message is an object that has details about a message/notification.
 */
public final class Message implements Parcelable, Comparable {

    /**
     * Rebuilds through the private Parcel constructor, whose read order must match writeToParcel.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
    /**
     * One formatter is shared by every Message.
     */
    private static IsoDateFormatter dateFormatter = new IsoDateFormatter();
    /**
     * A single process-wide count, holding the last value passed to setUnreadCount.
     */
    private static int unreadCount;
    /**
     * These defaults survive only in the no-arg constructor. The JSON constructor sets title, type
     * and both colors to null when their keys are absent.
     */
    private String title = "";
    private String messageId = null;
    private String text = "";
    private String htmlText = "";
    private String appId = null;
    private String type = "text_message";
    private String contentUrl = null;
    private String imageUrl = null;
    private String mediaUrl = null;
    private boolean read;
    private boolean share = false;
    private String foregroundColor = "ffffff";
    private String backgroundColor = "000000";
    private ArrayList<String> notifications = new ArrayList<>();
    private Date createdAt = new Date();
    private HashMap<String, String> attributes;

    private Message() {
        // Default values with sample attributes.
        attributes = new HashMap<>();
        attributes.put("Test", "Test Value");
        attributes.put("Test2", "Test Value 2");
    }

    /**
     * A key that is missing or JSON null takes the given default. text and htmlText fall back to
     * "", while the other strings become null.
     */
    protected Message(JSONObject jsonMessage) {
        title = optStringOrDefault(jsonMessage, "title", null);
        messageId = optStringOrDefault(jsonMessage, "id", null);
        text = optStringOrDefault(jsonMessage, "text", "");
        htmlText = optStringOrDefault(jsonMessage, "html_text", "");
        appId = optStringOrDefault(jsonMessage, "app_id", null);
        type = optStringOrDefault(jsonMessage, "type", null);
        contentUrl = optStringOrDefault(jsonMessage, "url", null);
        imageUrl = optStringOrDefault(jsonMessage, "card_image_url", null);
        mediaUrl = optStringOrDefault(jsonMessage, "card_media_url", null);
        share = jsonMessage.optBoolean("share", false);
        foregroundColor = optStringOrDefault(jsonMessage, "fg", null);
        backgroundColor = optStringOrDefault(jsonMessage, "bg", null);
        // A missing is_read counts as false.
        read = jsonMessage.optBoolean("is_read");
        // When "custom" is absent, setAttributes returns early and attributes stays null.
        setAttributes(jsonMessage.optJSONObject("custom"));
        String createdAtString = jsonMessage.optString("created_at", null);
        // An unparseable created_at becomes the epoch (Date(0)), so such messages sort as oldest.
        try {
            createdAt = dateFormatter.parse(createdAtString);
        } catch (ParseException e) {
            createdAt = new Date(0);
        }

        // Collects each notification's "id" in array order. A notification without an id adds
        // null.
        JSONArray messageNotificationsArray = jsonMessage.optJSONArray("notifications");
        for (int index = 0; index < messageNotificationsArray.length(); index++) {
            JSONObject jsonNotification = messageNotificationsArray.optJSONObject(index);
            notifications.add(jsonNotification.optString("id", null));
        }
    }

    /**
     * isNull is true for both a missing key and JSON null, so both give defaultValue. Other values
     * are coerced to strings, so {"id": 42} yields "42".
     */
    private static String optStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        String value = defaultValue;
        if (!jsonObject.isNull(key)) {
            value = jsonObject.optString(key, defaultValue);
        }

        return value;
    }

    /**
     * Must read in writeToParcel's order. mediaUrl comes before imageUrl here, and the two
     * booleans travel as single bytes.
     */
    private Message(Parcel in) {
        title = in.readString();
        messageId = in.readString();
        text = in.readString();
        htmlText = in.readString();
        appId = in.readString();
        type = in.readString();
        contentUrl = in.readString();
        mediaUrl = in.readString();
        imageUrl = in.readString();
        foregroundColor = in.readString();
        backgroundColor = in.readString();
        share = in.readByte() != 0x00;
        read = in.readByte() != 0x00;
        notifications = new ArrayList<>();
        in.readStringList(notifications);
        // createdAt travels as epoch milliseconds. writeToParcel calls getTime, so createdAt must
        // be non-null before parceling.
        createdAt = new Date(in.readLong());


        // A null map written by writeMap reads back as null here.
        attributes = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format and must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(messageId);
        dest.writeString(text);
        dest.writeString(htmlText);
        dest.writeString(appId);
        dest.writeString(type);
        dest.writeString(contentUrl);
        dest.writeString(mediaUrl);
        dest.writeString(imageUrl);
        dest.writeString(foregroundColor);
        dest.writeString(backgroundColor);
        dest.writeByte((byte) (share ? 0x01 : 0x00));
        dest.writeByte((byte) (read ? 0x01 : 0x00));
        dest.writeStringList(notifications);
        dest.writeLong(createdAt.getTime());
        dest.writeMap(attributes);
    }

    /**
     * Returns the title of the message.
     *
     * @return Message title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the identifier of the message.
     *
     * @return Message ID.
     */
    public String getMessageID() {
        return messageId;
    }

    /**
     * Returns the URL specified in the message.
     *
     * @return URL specified in the message.
     */
    public String getContentURL() {
        return contentUrl;
    }

    /**
     * Returns the message image URL.
     *
     * @return Message image URL.
     */
    public String getImageURL() {
        return imageUrl;
    }

    /**
     * Returns the text of the message.
     *
     * @return Message text.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the HTML content of the message.
     *
     * @return Message HTML text.
     */
    public String getHtmlText() {
        return htmlText;
    }

    /**
     * Returns the date that this message was created.
     *
     * @return Message creation date.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the type of the message.
     *
     * @return Type of the message.
     */
    public String getType() {
        return type;
    }

    /**
     * Returns the media URL associated with the message.
     *
     * @return Media URL associated with the message.
     */
    public String getMediaURL() {
        return mediaUrl;
    }

    public boolean isShare() {
        return share;
    }

    protected String getForegroundColor() {
        return foregroundColor;
    }

    protected String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Returns the custom attributes of the message.
     *
     * @return Custom attributes of the message.
     */
    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Changes only this object's flag.
     */
    protected void setRead(boolean isRead) {
        read = isRead;
    }

    /**
     * Broadcasts only when the value changes and an app context exists. The stored count updates
     * either way, so a change made while the context is null is never broadcast later.
     */
    protected static void setUnreadCount(int value) {
        Context appContext = Carnival.getInstance().getAppContext();
        if (Message.unreadCount != value && appContext != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
            Intent updateIntent = new Intent("com.belmenia.sdk.MESSAGE_COUNT_UPDATE");
            updateIntent.putExtra("UNREAD_MESSAGE_COUNT", value);
            localBroadcastManager.sendBroadcast(updateIntent);
        }

        Message.unreadCount = value;
    }

    /**
     * Ascending by creation date. If either date is missing, the result is 0.
     */
    public int compareCreatedAt(Message message) {
        if (this.getCreatedAt() != null && message.getCreatedAt() != null) {
            return this.getCreatedAt().compareTo(message.getCreatedAt());
        } else {
            return 0;
        }
    }

    /**
     * Compares messages by creation date.
     *
     * @param o Message to compare against.
     * @return > 0 if this message is newer, < 0 if this message is older, 0 if the same or a date is missing.
     */
    @Override
    public int compareTo(Object o) {
        // Passing a non-Message throws ClassCastException.
        return compareCreatedAt((Message) o);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Message && ((obj == this) || (this.hashCode() == obj.hashCode()));
    }

    /**
     * Seeded with 17. Attributes take no part, so messages that differ only in attributes hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + (messageId == null ? 0 : messageId.hashCode());
        result = 31 * result + (text == null ? 0 : text.hashCode());
        result = 31 * result + (htmlText == null ? 0 : htmlText.hashCode());
        result = 31 * result + (appId == null ? 0 : appId.hashCode());
        result = 31 * result + (type == null ? 0 : type.hashCode());
        result = 31 * result + (contentUrl == null ? 0 : contentUrl.hashCode());
        result = 31 * result + (mediaUrl == null ? 0 : mediaUrl.hashCode());
        result = 31 * result + (imageUrl == null ? 0 : imageUrl.hashCode());
        result = 31 * result + (foregroundColor == null ? 0 : foregroundColor.hashCode());
        result = 31 * result + (backgroundColor == null ? 0 : backgroundColor.hashCode());
        result = 31 * result + (share ? 1 : 0);
        result = 31 * result + (read ? 1 : 0);
        result = 31 * result + (notifications == null ? 0 : notifications.hashCode());
        result = 31 * result + (createdAt == null ? 0 : createdAt.hashCode());
        return result;
    }

    /**
     * Null leaves the current attributes untouched. Otherwise the whole map is replaced, not
     * merged, and a key whose value cannot be read as a string is logged and skipped.
     */
    protected void setAttributes(JSONObject jsonAttributes) {
        if (jsonAttributes == null) {
            return;
        }

        HashMap<String, String> newAttributes = new HashMap<>();
        Iterator<String> attributeIterator = jsonAttributes.keys();
        while (attributeIterator.hasNext()) {
            String key = attributeIterator.next();
            try {
                String value = jsonAttributes.getString(key);
                newAttributes.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        attributes = newAttributes;
    }
}
