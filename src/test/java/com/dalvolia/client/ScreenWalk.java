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
        settle(null, millis);
    }

    /**
     * Lets the main thread and its clock run for the time, and draws the window's views at each frame, as the
     * screen does (what moves in draw passes, such as a drawer that slides in, moves only then).
     */
    public static void settle(View root, long millis) throws InterruptedException {
        Bitmap frame = null;
        for (long waited = 0; waited < millis; waited += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null) frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(frame));
            }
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
        out.append(name(view)).append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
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
        return touch(view, MotionEvent.ACTION_UP);
    }

    /** The view that a touch on the middle of the view reaches (the touch is then cancelled: nothing is clicked). */
    public static View reached(View view) {
        return touch(view, MotionEvent.ACTION_CANCEL);
    }

    private static View touch(View view, int end) {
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
        MotionEvent up = MotionEvent.obtain(now, now + 50, end, x, y, 0);
        up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        return reached;
    }

    /**
     * The screen's controls (shown views that take clicks) and texts that have no room (0 px) or lie off the window
     * outside anything that scrolls, and its controls that a touch on their middle does not reach, one line each
     * (those inside the view).
     */
    public static List<String> faults(View within) {
        View root = within.getRootView();
        List<String> faults = new ArrayList<>();
        List<View> controls = new ArrayList<>();
        controls(within, false, controls);
        for (View control : controls) {
            int[] at = new int[2];
            control.getLocationInWindow(at);
            String name = name(control);
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (at[0] < 0 || at[1] < 0 || at[0] + control.getWidth() > root.getWidth()
                    || at[1] + control.getHeight() > root.getHeight()) {
                if (!scrolls(control)) faults.add(name + " is off the screen");
            } else if (control.hasOnClickListeners()) {
                View reached = reached(control);
                View up = reached;
                while (up != null && up != control) up = up.getParent() instanceof View ? (View) up.getParent() : null;
                if (up == null) faults.add(name + " is covered by " + (reached == null ? "nothing that takes it" : name(reached)));
            }
        }
        return faults;
    }

    private static void controls(View view, boolean inControl, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        boolean control = view.hasOnClickListeners() && view.isEnabled();
        if (control && !inControl || view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) controls(group.getChildAt(i), inControl || control, out);
        }
    }

    private static boolean scrolls(View view) {
        for (View up = view; up.getParent() instanceof View; up = (View) up.getParent()) {
            if (up.canScrollVertically(1) || up.canScrollVertically(-1) || up.canScrollHorizontally(1)
                    || up.canScrollHorizontally(-1)) return true;
        }
        return false;
    }

    private static String name(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
            name += "#" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            name += " \"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"";
        }
        return name;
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
