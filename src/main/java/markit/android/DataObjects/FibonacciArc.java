/*
 * Holds the drawing parameters for one Fibonacci arc: label text with its position, size and
 * colour, and the colours of the arc, the trend line and the zone. It also stores the start and
 * end points, a bounding rectangle, a clip rectangle and whether the trend line is shown. It can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * keep the same field order, with the coordinates stored as startX, endX, startY, endY. This
 * differs from the full constructor, which takes startX, startY, endX, endY.
 */
package markit.android.DataObjects;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class FibonacciArc implements Parcelable {

    /**
     * Parcelable factory used by Android to rebuild single arcs and arrays of arcs from a parcel.
     */
    public static final Creator<FibonacciArc> CREATOR = new Creator<FibonacciArc>() {
        @Override
        public FibonacciArc createFromParcel(Parcel in) {
            return new FibonacciArc(in);
        }

        @Override
        public FibonacciArc[] newArray(int size) {
            return new FibonacciArc[size];
        }
    };
    private String text;
    /**
     * Position of the label's drawing point, in the same coordinate space as the start and end
     * points.
     */
    private float textX;
    private float textY;
    private float textSize;
    /**
     * ARGB colour of the label; arcColor, trendColor and zoneColor below are ARGB colours for the
     * other parts.
     */
    private int textColor;
    private int arcColor;
    private int trendColor;
    private int zoneColor;
    /**
     * Start and end of the trend the arc is built on, stored as separate x and y floats.
     */
    private float startX;
    private float endX;
    private float startY;
    private float endY;
    /**
     * rect is the arc's bounding rectangle and clipRect limits where it is drawn; both are stored
     * by reference.
     */
    private RectF rect, clipRect;
    private boolean showTrendLine;

    public FibonacciArc() {

    }

    /**
     * Arguments are taken as start point then end point, with each point's x before its y. The
     * body assigns them to their matching fields by name, so the order here has no effect on the
     * parcel order.
     */
    public FibonacciArc(String text, float textX, float textY, float textSize, int textColor,
                        int arcColor, int trendColor, int zoneColor, float startX, float startY, float endX, float endY,
                        RectF rect, RectF clipRect, boolean showTrendLine) {
        this.text = text;
        this.textX = textX;
        this.textY = textY;
        this.textSize = textSize;
        this.textColor = textColor;
        this.arcColor = arcColor;
        this.trendColor = trendColor;
        this.zoneColor = zoneColor;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.rect = rect;
        this.clipRect = clipRect;
        this.showTrendLine = showTrendLine;
    }

    /**
     * Must read in the same order as writeToParcel writes. The two rectangles are restored with
     * the RectF class loader, and the flag is decoded from a single byte where any non-zero value
     * means true.
     */
    protected FibonacciArc(Parcel in) {
        text = in.readString();
        textX = in.readFloat();
        textY = in.readFloat();
        textSize = in.readFloat();
        textColor = in.readInt();
        arcColor = in.readInt();
        trendColor = in.readInt();
        zoneColor = in.readInt();
        startX = in.readFloat();
        endX = in.readFloat();
        startY = in.readFloat();
        endY = in.readFloat();
        // readParcelable returns null when null was written, so a missing rectangle survives a
        // round trip as null.
        rect = in.readParcelable(RectF.class.getClassLoader());
        clipRect = in.readParcelable(RectF.class.getClassLoader());
        showTrendLine = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getArcColor() {
        return arcColor;
    }

    public RectF getClipRect() {
        return clipRect;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public RectF getRect() {
        return rect;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTextX() {
        return textX;
    }

    public float getTextY() {
        return textY;
    }

    public int getTrendColor() {
        return trendColor;
    }

    public int getZoneColor() {
        return zoneColor;
    }

    public boolean isShowTrendLine() {
        return showTrendLine;
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public void setClipRect(RectF clipRect) {
        this.clipRect = clipRect;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setShowTrendLine(boolean showTrendLine) {
        this.showTrendLine = showTrendLine;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextX(float textX) {
        this.textX = textX;
    }

    public void setTextY(float textY) {
        this.textY = textY;
    }

    public void setTrendColor(int trendColor) {
        this.trendColor = trendColor;
    }

    public void setZoneColor(int zoneColor) {
        this.zoneColor = zoneColor;
    }

    /**
     * Coordinates are written as startX, endX, startY, endY. Any change here needs the same change
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeFloat(textX);
        dest.writeFloat(textY);
        dest.writeFloat(textSize);
        dest.writeInt(textColor);
        dest.writeInt(arcColor);
        dest.writeInt(trendColor);
        dest.writeInt(zoneColor);
        dest.writeFloat(startX);
        dest.writeFloat(endX);
        dest.writeFloat(startY);
        dest.writeFloat(endY);
        // The rectangles are written as nested Parcelables, with the same flags passed through.
        dest.writeParcelable(rect, flags);
        dest.writeParcelable(clipRect, flags);
        // Booleans are stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (showTrendLine ? 1 : 0));
    }
}
