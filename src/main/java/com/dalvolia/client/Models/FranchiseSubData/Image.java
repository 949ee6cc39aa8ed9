/*
 * Models an image entry read from metadata-namespaced XML or JSON: a base url, an image path and
 * an optional set of supported sizes. getUrl(width, height) asks SupportedDimensions whether the
 * pair is listed and, if so, rewrites the url through addSizeToUrl, which inserts a WIDTHxHEIGHT
 * segment before a .jpg or .png extension. removeSizeFromUrl strips such a segment again. The
 * object is parcelled as two strings followed by the nested SupportedDimensions.
 */
package com.dalvolia.client.Models.FranchiseSubData;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class Image implements Parcelable {

    @JsonProperty("metadata:url")
    @Element(name = "url", required = false)
    @Namespace(prefix = "metadata")
    private String url;

    private static final String TAG = "Image";

    public String getUrl() {
        return url;
    }

    /*
     * Returns the URL with the given dimension added when that dimension is supported, else the plain URL
     */
    public String getUrl(int width, int height) {
        // A null SupportedDimensions and an unlisted pair both fall to the warning branch and
        // return the stored url as is. For example, getUrl(100, 50) on a.jpg with 100x50 listed
        // gives a.100x50.jpg.
        if (getSupportedDimensions() != null  &&  getSupportedDimensions().containsDimension(width, height)) {
            return Image.addSizeToUrl(url, width, height);
        } else {
            Log.w(TAG, "getUrl(" + width + "," + height + "): no image of that size for url: "+url);
            return url;
        }
    }

    /**
     * Any exception, including the one a null url raises at split, is logged and the input url is
     * returned unchanged. The url is also returned unchanged when neither extension is found.
     */
    public static String addSizeToUrl(String url, int width, int height) {
        Log.d(TAG, "addSizeToUrl url=" + url);
        try {
            String sizeString = String.format(Locale.US, "%dx%d", width, height);
            // The pattern matches .jpg in any mix of case. When nothing matches, the single piece
            // equals the whole url, which is what the length check below tests. Example: a/b.jpg
            // splits to [a/b] because the trailing empty piece is dropped, giving a/b.100x50.jpg.
            String [] sizeArray = url.split( "\\.[Jj][Pp][Gg]");
            if (sizeArray[0].length() != url.length()) {
                // The case of the written extension depends on whether JPG appears anywhere in the
                // url, not on the matched text, so .Jpg comes back lower case.
                boolean isCaps = url.contains( "JPG");
                // Only pieces 0 and 1 are read, so with one match a suffix survives: a.JPG?v=2
                // becomes a.100x50.JPG?v=2.
                if (sizeArray.length == 1) {
                    url =
                            String.format(
                                    Locale.US,
                                    isCaps ? "%s.%s.JPG" : "%s.%s.jpg" ,
                                    sizeArray[0],
                                    sizeString);
                    return url;
                } else {
                    // keep whatever follows the extension
                    url =
                            String.format(
                                    Locale.US,
                                    isCaps ? "%s.%s.JPG%s" : "%s.%s.jpg%s" ,
                                    sizeArray[0],
                                    sizeString,
                                    sizeArray[1]
                            );
                    return url;
                }
            } else {
                // no JPG, so test for PNG
                sizeArray = url.split( "\\.[Pp][Nn][Gg]");
                if (sizeArray[0].length() != url.length()) {
                    boolean isCaps = url.contains( "PNG");
                    if (sizeArray.length == 1) {
                        url =
                                String.format(
                                        Locale.US,
                                        isCaps ? "%s.%s.PNG" : "%s.%s.png" ,
                                        sizeArray[0],
                                        sizeString
                                );
                        return url;
                    } else {
                        // keep whatever follows the extension
                        url =
                                String.format(
                                        Locale.US,
                                        isCaps ? "%s.%s.PNG%s" : "%s.%s.png%s" ,
                                        sizeArray[0],
                                        sizeString,
                                        sizeArray[1]
                                );
                        return url;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addSizeToUrl exception: "+e.getMessage()+", on url: "+url);
        }
        return url;
    }

    /**
     * Splits on a dot, two or more digits, x, two or more digits and a dot, then rejoins the first
     * two pieces with one dot, so a.100x50.jpg becomes a.jpg. A size such as 5x5 is not matched.
     * If nothing follows the size, only one piece exists, and the index error is caught and the
     * url returned unchanged.
     */
    public static String removeSizeFromUrl(String url) {
        try {
            String [] sizeArray = url.split( "\\.\\d\\d+x\\d\\d+\\.");
            if (sizeArray[0].length() != url.length()) {
                url =
                        String.format(
                                Locale.US,
                                "%s.%s",
                                sizeArray[0],
                                sizeArray[1]
                        );
            }
        } catch (Exception e) {
            Log.e(TAG, "removeSizefromUrl exception: "+e.getMessage()+", on url: "+url);
        }
        return url;
    }

    public void setUrl(String category) {
        this.url = category;
    }

    @JsonProperty ("metadata:imagepath")
    @Element(name = "imagepath", required = false)
    @Namespace(prefix = "metadata")
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String category) {
        this.imagePath = category;
    }

    @JsonProperty ("metadata:supportedDimensions")
    @Element(name = "supportedDimensions", required = false)
    @Namespace(prefix = "metadata")
    private SupportedDimensions supportedDimensions;

    public SupportedDimensions getSupportedDimensions() {
        return supportedDimensions;
    }

    public void setSupportedDimensions(SupportedDimensions supportedDimensions) {
        this.supportedDimensions = supportedDimensions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor: url, imagePath, then
     * supportedDimensions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.imagePath);
        dest.writeParcelable(this.supportedDimensions, 0);
    }

    public Image() {}

    protected Image(Parcel in) {
        this.url = in.readString();
        this.imagePath = in.readString();
        // The SupportedDimensions class loader lets the nested object's CREATOR be found when
        // reading.
        this.supportedDimensions = in.readParcelable(SupportedDimensions.class.getClassLoader());
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
