package markit.android.DataObjects;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One circle of the Fibonacci circle drawing tool: label, colours, the trend line's end points
 * and the circle's bounds (rect) with the inner circle it rings (clipRect). Kept beside
 * FibonacciArc, with a line width for the plain single circle.
 */
public class FibonacciCircle implements Parcelable {

    public static final Creator<FibonacciCircle> CREATOR = new Creator<FibonacciCircle>() {
        @Override
        public FibonacciCircle createFromParcel(Parcel in) {
            return new FibonacciCircle(in);
        }

        @Override
        public FibonacciCircle[] newArray(int size) {
            return new FibonacciCircle[size];
        }
    };
    private String text;
    private float textX, textY, textSize;
    private int textColor, circleColor, trendColor, zoneColor;
    private float startX, startY, endX, endY;
    private RectF rect, clipRect;
    private boolean showTrendLine;
    private float lineWidth;

    public FibonacciCircle(String text, float textX, float textY, float textSize, int textColor,
                           int circleColor, int trendColor, int zoneColor, float startX, float startY, float endX, float endY,
                           RectF rect, RectF clipRect, boolean showTrendLine) {
        this.text = text;
        this.textX = textX;
        this.textY = textY;
        this.textSize = textSize;
        this.textColor = textColor;
        this.circleColor = circleColor;
        this.trendColor = trendColor;
        this.zoneColor = zoneColor;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.rect = rect;
        this.clipRect = clipRect;
        this.showTrendLine = showTrendLine;
    }

    protected FibonacciCircle(Parcel in) {
        text = in.readString();
        textX = in.readFloat();
        textY = in.readFloat();
        textSize = in.readFloat();
        textColor = in.readInt();
        circleColor = in.readInt();
        trendColor = in.readInt();
        zoneColor = in.readInt();
        startX = in.readFloat();
        startY = in.readFloat();
        endX = in.readFloat();
        endY = in.readFloat();
        rect = in.readParcelable(RectF.class.getClassLoader());
        clipRect = in.readParcelable(RectF.class.getClassLoader());
        showTrendLine = in.readByte() != 0;
        lineWidth = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeFloat(textX);
        dest.writeFloat(textY);
        dest.writeFloat(textSize);
        dest.writeInt(textColor);
        dest.writeInt(circleColor);
        dest.writeInt(trendColor);
        dest.writeInt(zoneColor);
        dest.writeFloat(startX);
        dest.writeFloat(startY);
        dest.writeFloat(endX);
        dest.writeFloat(endY);
        dest.writeParcelable(rect, flags);
        dest.writeParcelable(clipRect, flags);
        dest.writeByte((byte) (showTrendLine ? 1 : 0));
        dest.writeFloat(lineWidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() { return text; }
    public float getTextX() { return textX; }
    public float getTextY() { return textY; }
    public float getTextSize() { return textSize; }
    public int getTextColor() { return textColor; }
    public int getCircleColor() { return circleColor; }
    public int getTrendColor() { return trendColor; }
    public int getZoneColor() { return zoneColor; }
    public float getStartX() { return startX; }
    public float getStartY() { return startY; }
    public float getEndX() { return endX; }
    public float getEndY() { return endY; }
    public RectF getRect() { return rect; }
    public RectF getClipRect() { return clipRect; }
    public boolean isShowTrendLine() { return showTrendLine; }
    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
