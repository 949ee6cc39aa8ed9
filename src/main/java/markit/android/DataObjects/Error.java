/*
 * Holds an error code and message, mapped from JSON by Jackson and passed between Android
 * components as a Parcelable. The constants name the codes 400 to 404, and the code and message
 * are written to and read from the parcel in that order.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Error implements Parcelable {

    public static final int MISSING_ELEMENTS = 401;
    public static final int MISSING_TIMEFRAME = 402;
    public static final int EXCEPTION = 403;
    public static final int FILE_ERROR = 404;
    @JsonIgnore
    public static final int BAD_REQUEST = 400;
    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };
    /**
     * One of the constants above or any other code read from JSON; it defaults to 0.
     */
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Message")
    private String message;

    public Error() {
        // Required by Jackson to ensure mapping works correctly
    }

    /**
     * Reads the code before the message, matching writeToParcel.
     */
    protected Error(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }
}
