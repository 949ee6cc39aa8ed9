package com.dalvolia.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The screen tests' stand-in server on the example data, and waiting until a screen shows a text. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {}

    /** The stand-in server on the example data, started before each test of a class and stopped after it. */
    public static final class Server extends ExternalResource {
        private StandInServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public StandInServer get() {
            return server;
        }

        public String getUrl() {
            return server.getUrl();
        }
    }

    /** Picks an item of a screen's navigation menu as a tap in its opened drawer does, and lets the main thread run. */
    public static void pickFromMenu(Activity screen, int itemId) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(nav, false);
        nav.getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(nav, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static StandInServer startServer(File dataDir) throws Exception {
        try {
            // the app's image loader, as its provider sets it up on a device
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // a test before this one set it
        }
        StandInServer server = new StandInServer(0, dataDir);
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.getUrl()).commit();
        return server;
    }

    public static StandInServer startServer() throws Exception {
        return startServer(new File("stubs/server/data"));
    }

    /** Lays the screen out until one of its text views shows the text (background loads included). */
    public static View waitForText(Activity activity, String text) throws InterruptedException {
        return waitForText(activity.getWindow().getDecorView(), text, activity.getClass().getSimpleName());
    }

    /** Lays the view out until one of its shown text views shows the text (background loads included). */
    public static View waitForText(View root, String text) throws InterruptedException {
        return waitForText(root, text, "the view");
    }

    private static View waitForText(View root, String text, String what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View found = find(root, text);
            if (found != null) return found;
            Thread.sleep(25);
        }
        throw new AssertionError(what + " never showed \"" + text + "\"");
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first ancestor of the view (or the view) that takes clicks. */
    public static View clickable(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Waits for a news list's first rows, scrolls it to its end and gives the headlines of the rows then shown. */
    public static List<String> headlinesAtTheEnd(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 400 && list.getChildCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> headlines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            headlines.add(((TextView) list.getChildAt(i).findViewById(R.id.hero_headline)).getText().toString());
        }
        return headlines;
    }
}
