package com.dalvolia.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A screen as a user meets it: laid out in its window, its views' places and sizes, a picture, a tap by touch. */
public final class ScreenWalk {
    private ScreenWalk() {}

    /** Lets the main thread and its clock run for the time (frames, animations, background loads). */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    /** Each shown view with its place in the window and size, marked ZERO or OFF where it has no room on the screen. */
    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 0, out, root.getWidth(), root.getHeight());
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out, int width, int height) {
        if (view.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
            out.append('#').append(view.getResources().getResourceEntryName(view.getId()));
        }
        out.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        if (view.hasOnClickListeners()) out.append(" CLICK");
        if (view.getWidth() == 0 || view.getHeight() == 0) out.append(" ZERO");
        if (at[0] >= width || at[1] >= height || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0) {
            out.append(" OFF");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out, width, height);
        }
    }

    /** Saves a picture of the window (native graphics) and its dump under the folder that -Dwalk.dir names, if any. */
    public static void shot(View root, String name) throws Exception {
        String dir = System.getProperty("walk.dir");
        if (dir == null) return;
        new File(dir).mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
            out.write(dump(root).getBytes("UTF-8"));
        }
    }

    public static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    /**
     * Taps the middle of the view by a touch given to its window's root, as the screen gives it, and returns
     * the view that the touch reached (the innermost view that took it), or null where none took it.
     */
    public static View tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        View reached = root.dispatchTouchEvent(down) ? root : null;
        while (reached instanceof ViewGroup) {
            Object target = ReflectionHelpers.getField(reached, "mFirstTouchTarget");
            if (target == null) break;
            reached = ReflectionHelpers.getField(target, "child");
        }
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        return reached;
    }

    /** The shown text views whose text is the text (case aside). */
    public static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        withText(root, text, found);
        return found;
    }

    private static void withText(View view, String text, List<TextView> found) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) withText(group.getChildAt(i), text, found);
        }
    }
}
