/*
 * Models one session event (a code, a timestamp, an optional numeric value, a message id, a
 * notification id and a session hash) and converts it to and from two forms. toJson gives the
 * upload form, with the date in whole seconds. toCsv gives a seven-field comma-separated line that
 * parse reads back, turning "null" fields into nulls. equals and hashCode both use the same six
 * fields.
 */
package com.belmenia.sdk;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class SessionEvent implements Event2 {

    private String code;
    private String messageId;
    private String notificationId;
    private String sessionHash;
    private Date date;
    private Long value;

    /**
     * Fields are read in the order toCsv writes them: the "session" marker, code, epoch millis,
     * value, message id, notification id and session hash. For example,
     * "session,1000,5000,12,m1,null,h" gives code "1000", a date at 5000 ms, value 12, message id
     * "m1", no notification id and hash "h".
     */
    public static SessionEvent parse(String eventLine) throws ParseException {
        String[] parts = eventLine.split(",");

        // String.split drops trailing empty tokens, so a line whose last field is empty yields
        // fewer than seven parts and is rejected here; the error offset is always 0.
        if (parts.length != 7) {
            throw new ParseException("Wrong number of tokens. Found <" + parts.length + "> should be 7", 0);
        }

        if (!"session".equals(parts[0])) {
            throw new ParseException("First token is not 'session'", 0);
        }

        // A blank date falls back to the time of parsing. A non-numeric date or value makes
        // Long.valueOf throw NumberFormatException, which is unchecked and not turned into a
        // ParseException.
        SessionEvent event = new SessionEvent(
            isBlankOrNull(parts[1]) ? null : parts[1],
            isBlankOrNull(parts[2]) ? new Date() : new Date(Long.valueOf(parts[2])),
            isBlankOrNull(parts[3]) ? null : Long.valueOf(parts[3]),
            isBlankOrNull(parts[4]) ? null : parts[4],
            isBlankOrNull(parts[5]) ? null : parts[5],
            isBlankOrNull(parts[6]) ? null : parts[6]);

        return event;
    }

    /**
     * Treats the literal text "null", which toCsv writes for null fields, the same as an empty
     * field.
     */
    private static boolean isBlankOrNull(String arg) {
        return TextUtils.isEmpty(arg) || "null".equals(arg);
    }

    public SessionEvent(String code) {
        this(code, null);
    }

    /**
     * The date is taken when the object is built. A null value leaves the field at its default of
     * null.
     */
    public SessionEvent(String code, Long value) {
        this.code = code;
        this.date = new Date(System.currentTimeMillis());
        if (value != null) {
            this.value = value;
        }
    }

    /**
     * Used only by parse, so a reloaded event keeps its stored date instead of getting the current
     * time.
     */
    private SessionEvent(String code, Date date, Long value, String messageId, String notificationId, String sessionHash) {
        this.code = code;
        this.date = date;
        this.value = value;
        this.messageId = messageId;
        this.notificationId = notificationId;
        this.sessionHash = sessionHash;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("code", code);
            // Millis are cut to whole seconds, so 5999 ms is sent as 5. With org.json, putting a
            // null value removes the key, so null fields are left out of the object.
            object.put("date", date.getTime() / 1000L);
            object.put("session_hash", sessionHash);
            object.put("value", value);
            object.put("message_id", messageId);
            object.put("notification_id", notificationId);
        } catch (JSONException je) {
            // Legitimately avoiding throw no-op
        }

        return object;
    }

    @Override
    public String toCsv() {
        // Null fields are written as "null". A field that itself contains a comma changes the
        // token count, so parse would reject the line.
        return "session" +
                "," + code +
                "," + date.getTime() +
                "," + value +
                "," + messageId +
                "," + notificationId +
                "," + sessionHash;
    }

    @Override
    public EventType getType() {
        return EventType.TYPE_SESSION;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public void setMessageId(String value) {
        this.messageId = value;
    }

    public void setNotificationId(String value) {
        this.notificationId = value;
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is already false for null. Dates are compared to the millisecond, so a
        // reparsed event equals the one it was written from only if every field round-trips.
        if (other != null  && other instanceof SessionEvent) {
            if (other == this) {
                return true;
            }
            SessionEvent o = (SessionEvent) other;
            return Objects.equals(code, o.code) && Objects.equals(messageId, o.messageId)
                    && Objects.equals(notificationId, o.notificationId) && Objects.equals(sessionHash, o.sessionHash)
                    && Objects.equals(date, o.date) && Objects.equals(value, o.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares, keeping equal events on equal hashes.
        // Intermediate products may overflow and wrap, which is allowed for a hash.
        int hash = 29;

        hash = ((hash * 12) + (code == null ? 0 : code.hashCode())) * 29;
        hash = (hash + (messageId == null ? 0 : messageId.hashCode())) * 29;
        hash = (hash + (notificationId == null ? 0 : notificationId.hashCode())) * 29;
        hash = (hash + (sessionHash == null ? 0 : sessionHash.hashCode())) * 29;
        hash = (hash + (date == null ? 0 : date.hashCode())) * 29;
        hash = (hash + (value == null ? 0 : value.hashCode()));

        return hash;
    }
}
