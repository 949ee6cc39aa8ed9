/*
 * Static helpers for stacking two bitmaps, rendering a view into a bitmap and saving it as a JPEG,
 * coercing boxed numbers to double, and reading asset or raw resource text. takeScreenshotOfView
 * chains getBitMapOfView into saveBitmapToFile.
 */
package markit.android.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtilities {

    private static final String TAG = "CommonUtilities";

    /**
     * Draws top above bottom in a new ARGB_8888 bitmap whose width comes from bottom, so a wider
     * top is cut off. Example: top 100x40 over bottom 100x200 gives 100x240, with bottom drawn
     * from y=40. If either input is null, top is returned as is.
     */
    public static Bitmap combineImages(Bitmap top, Bitmap bottom, Paint backfillPaint) {
        if (top == null || bottom == null)
            return top;
        Bitmap cs = null;

        int width, height;
        width = bottom.getWidth();
        int topHeight = top.getHeight();
        height = bottom.getHeight() + topHeight;
        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);
        // The fill is drawn first so it shows through transparent pixels and beside a narrower
        // top.
        if (backfillPaint != null)
            comboImage.drawColor(backfillPaint.getColor());
        comboImage.drawBitmap(top, 0f, 0f, null);
        comboImage.drawBitmap(bottom, 0f, topHeight, null);
        return cs;
    }

    /**
     * Sizes the bitmap from the view's current bounds, so the view must already be laid out;
     * createBitmap rejects a zero width or height.
     */
    public static Bitmap getBitMapOfView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getRight() - v.getLeft(), v.getBottom() - v.getTop(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(canvas);
        return b;
    }

    /**
     * Converts Integer, String (parsed, throwing NumberFormatException on bad text), Long and
     * Double. Any other type throws ClassCastException, and null throws on unboxing.
     */
    public static double getDouble(Object input) {
        double rv = 0.0d;
        if (input instanceof Integer)
            rv = (Integer)input;
        else if (input instanceof String)
            rv = Double.valueOf((String)input);
        else if (input instanceof Long)
            rv = (Long)input;
        else
            rv = (Double)input;
        return rv;
    }

    /**
     * Joins lines with no separator, so lines a and b come back as ab. An empty result, including
     * a file of only blank lines, throws.
     */
    public static String readFileFromAssets(Context context, String filepath) throws Exception {
        StringBuilder buf = new StringBuilder();
        InputStream json = context.getAssets().open(filepath);
        BufferedReader in =
                new BufferedReader(new InputStreamReader(json, "UTF-8"));
        String line;

        while ((line = in.readLine()) != null) {
            buf.append(line);
        }

        in.close();

        if (buf.toString().length() == 0)
            throw new Exception("Text is null");
        else
            return buf.toString();
    }

    /**
     * Unlike readFileFromAssets, this appends a newline after every line, the last included. On an
     * IOException it logs and returns what was read so far.
     */
    public static String readFileFromRaw(final Context context, final int fileID) {
        InputStream inputStream = context.getResources().openRawResource(fileID);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader, 8192);
        String line = null;
        StringBuilder text = new StringBuilder();
        try {
            // Reads through to the end, keeping each line
            while ((line = buffreader.readLine()) != null) {
                text.append(line).append('\n');
            }
            inputreader.close();
            inputStream.close();
            buffreader.close();
        }
        catch (IOException e) {
            MdLog.w(TAG,"readFileFromRaw(Context context, int fileID) IOException: " + e.getMessage());
        }
        return text.toString();
    }

    /**
     * Writes b as a quality-100 JPEG to imagePath/filename.jpg, replacing any existing file.
     * Returns null after logging if opening, compressing or writing fails.
     */
    public static File saveBitmapToFile(Context context, String filename, String imagePath, Bitmap b) {
        File file = new File(imagePath, filename + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            MdLog.e("saveBitmapToFile " + file.toString(), e.getMessage());
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        return file;
    }

    public static File takeScreenshotOfView(Context context, View v, String filename, String imagePath) {
        Bitmap b = getBitMapOfView(v);
        return saveBitmapToFile(context, filename, imagePath, b);
    }
}
