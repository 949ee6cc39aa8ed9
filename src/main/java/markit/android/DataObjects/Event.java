/*
 * Holds the text and styling of one chart event marker, which CustomEvents.create reads when it
 * builds the marker's view. Each new instance gets a random 32-character hex ID, taken from a UUID
 * with its hyphens removed. Colours are ARGB ints, and the sizes are passed unchanged to the view
 * calls that draw the border, stick and text.
 */
package markit.android.DataObjects;

import android.graphics.Color;

import java.io.Serializable;
import java.util.UUID;

public class Event implements Serializable {

    private String id;
    private String title;
    /**
     * Optional text shown in an alert when the marker is tapped; when null the marker gets no
     * click handler.
     */
    private String message;
    private int borderColor = Color.parseColor("#0000ff");
    private int borderSize = 3;
    private int backgroundColor = Color.parseColor("#000000");
    private int stickWidth = 2;
    private int stickHeight = 30;
    private int stickColor = Color.parseColor("#0000ff");
    private int textColor = Color.parseColor("#FFFFFF");
    private int textSize = 12;
    /**
     * -1 means no custom background; any other value is used as a drawable resource ID for the
     * label background.
     */
    private int customBackgroundImageID = -1;
    /**
     * When true, an arrow replaces the stick and is tinted with the border colour.
     */
    private boolean useArrow = false;
    /**
     * Chooses the up or down layout and which side of the view gets padding.
     */
    private boolean aboveLine = true;

    public Event() {
        id = UUID.randomUUID().toString().replace("-", "");
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public int getCustomBackgroundImageID() {
        return customBackgroundImageID;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getStickColor() {
        return stickColor;
    }

    public int getStickHeight() {
        return stickHeight;
    }

    public int getStickWidth() {
        return stickWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAboveLine() {
        return aboveLine;
    }

    public boolean isUseArrow() {
        return useArrow;
    }

    public void setAboveLine(boolean aboveLine) {
        this.aboveLine = aboveLine;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Also overwrites stickColor, so call setStickColor afterwards if the stick needs a different
     * colour.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        stickColor = borderColor;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public void setCustomBackgroundImageID(int customBackgroundImageID) {
        this.customBackgroundImageID = customBackgroundImageID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStickColor(int stickColor) {
        this.stickColor = stickColor;
    }

    public void setStickHeight(int stickHeight) {
        this.stickHeight = stickHeight;
    }

    public void setStickWidth(int stickWidth) {
        this.stickWidth = stickWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseArrow(boolean useArrow) {
        this.useArrow = useArrow;
    }
}
