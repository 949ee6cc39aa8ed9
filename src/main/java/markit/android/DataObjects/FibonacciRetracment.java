package markit.android.DataObjects;

import android.graphics.Paint;

/**
 * One level line of the Fibonacci retracement drawing tool: its label and where it is drawn,
 * the paint of the line, and the line's end points.
 */
public class FibonacciRetracment {

    private final String text;
    private final float textX, textY;
    private final Paint paint;
    private final float startX, startY, endX, endY;

    public FibonacciRetracment(String text, float textX, float textY, Paint paint,
                               float startX, float startY, float endX, float endY) {
        this.text = text;
        this.textX = textX;
        this.textY = textY;
        this.paint = paint;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public String getText() { return text; }
    public float getTextX() { return textX; }
    public float getTextY() { return textY; }
    public Paint getPaint() { return paint; }
    public float getStartX() { return startX; }
    public float getStartY() { return startY; }
    public float getEndX() { return endX; }
    public float getEndY() { return endY; }
}
