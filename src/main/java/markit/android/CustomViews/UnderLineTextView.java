/*
 * Draws a coloured underline beneath the text of a text view when enabled. The underline's
 * horizontal span is measured from the text bounds and the view's gravity, then cached until the
 * text or gravity changes. Its colour comes from the configured legend line colour, so
 * setChartworks must come before the public setUnderlineColor.
 */
package markit.android.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import markit.android.ChartworksImpl;

public class UnderLineTextView extends AppCompatTextView {

    /**
     * Holds the underline's colour and stroke width.
     */
    private final Paint underlineColor = new Paint();
    private final Rect rect = new Rect();
    /**
     * The underline appears on the next draw after this changes.
     */
    private boolean toShowUnderline = false;
    private int gravity;
    private int lineSize = 3;
    private String text;
    /**
     * Cached pixel ends of the underline; null until the first draw with the underline shown.
     */
    private Float left;
    private Float right;
    private ChartworksImpl chartworks;

    public UnderLineTextView(Context context) {
        super(context);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUnderlineColor(int underlineColorCode) {
        underlineColor.setStyle(Paint.Style.STROKE);
        underlineColor.setColor(underlineColorCode);
        underlineColor.setStrokeWidth(lineSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is drawn before super.onDraw, so the text paints over it.
        if (toShowUnderline) {
            int lineCount = getLineCount();
            String currentText;
            if (this.getText() instanceof SpannableString) {
                currentText = ((SpannableString) this.getText()).toString();
            } else {
                //the text is NOT a spannable string
                currentText = this.getText().toString();
            }
            int gravity = getGravity();
            // Bounds are recomputed only when nothing is cached or the text (compared ignoring
            // case) or gravity has changed.
            if (left == null || right == null || !text.equalsIgnoreCase(currentText) || this.gravity != gravity) {
                //need to calculate if either the textView text or gravity changes
                text = currentText;
                this.gravity = gravity;
                String[] lines = text.split("\n");
                int newPos = 0;
                // Finds the longest line's length, then measures that many characters from the
                // start of the full text.
                for (String line : lines)
                    if (line.length() > newPos)
                        newPos = line.length();
                getPaint().getTextBounds(text, 0, newPos, rect);
                float rightX;
                // Only exact gravity values match; combined ones such as a vertical plus
                // horizontal flag take the default offset of 0.
                switch (this.gravity) {
                    case Gravity.CENTER:
                        rightX = (float) getWidth() / 2;

                        // Centred text: with width 300 and bounds 0 to 120 (centre 60), the offset
                        // is 150 − 60 = 90, giving ends at 91 and 211.
                        rightX -= rect.exactCenterX();
                        break;
                    case Gravity.LEFT:
                    case Gravity.START:
                        rightX = 0f;
                        rightX -= rect.exactCenterX();
                        break;
                    case Gravity.END:
                    case Gravity.RIGHT:
                        rightX = getWidth();
                        rightX -= rect.exactCenterX();
                        break;
                    default:
                        rightX = 0f;
                }
                left = rect.left + rightX + 1;
                right = rect.right + rightX + 1;
            }
            // getLineBounds returns the baseline of the last line; the line sits lineSize + 1
            // pixels below it.
            int bottom = getLineBounds(lineCount - 1, rect);
            canvas.drawLine(left, bottom + lineSize + 1, right, bottom + lineSize + 1, underlineColor);
        }
        super.onDraw(canvas);
    }

    public void setChartworks(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
    }

    /**
     * Updates the paint at once so the next draw uses the new width.
     */
    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        underlineColor.setStrokeWidth(lineSize);
    }

    public void setUnderlineColor() {
        setUnderlineColor(Color.parseColor(chartworks.getConfiguration().indicatorLegendSelectedLineColor));
    }

    public void showUnderline(boolean toShow) {
        toShowUnderline = toShow;
    }
}
