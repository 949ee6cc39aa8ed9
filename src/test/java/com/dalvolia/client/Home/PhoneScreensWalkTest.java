package com.dalvolia.client.Home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.R;
import com.google.android.material.tabs.TabLayout;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.ScreenWalk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** From the launcher, by touch, through the ways in on a phone of 360 by 740 dp: each control has room and takes its touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensWalkTest {

    @Rule
    public ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    private final List<String> faults = new ArrayList<>();
    private Intent lastStarted;

    private void check(Activity screen, String name) throws Exception {
        check(screen.getWindow().getDecorView(), name);
    }

    private void check(View within, String name) throws Exception {
        ScreenWalk.shot(within.getRootView(), name);
        for (String fault : ScreenWalk.faults(within)) faults.add(name + ": " + fault);
    }

    /** The activity that the screen started, shown over it as Android shows it (the screen is paused and stopped). */
    private ActivityController<? extends Activity> next(ActivityController<? extends Activity> from) throws Exception {
        Intent next;
        android.content.pm.ResolveInfo found;
        do { // the system's own screens (a permission request) are not the app's
            next = shadowOf(from.get()).getNextStartedActivity();
            if (next == null) return null;
            found = from.get().getPackageManager().resolveActivity(next, 0);
        } while (found == null);
        lastStarted = next;
        from.pause();
        ActivityController<? extends Activity> started = Robolectric.buildActivity(
                Class.forName(found.activityInfo.name).asSubclass(Activity.class), next).setup();
        from.stop();
        ScreenWalk.settle(3000);
        return started;
    }

    /** Back from the screen to the one under it. */
    private static void back(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> to)
            throws Exception {
        screen.get().finish();
        screen.pause();
        to.restart().resume();
        screen.stop().destroy();
        ScreenWalk.settle(1000);
    }

    private static View shownText(Activity screen, String text) {
        List<android.widget.TextView> found = ScreenWalk.withText(screen.getWindow().getDecorView(), text);
        if (found.isEmpty()) throw new AssertionError(screen.getClass().getSimpleName() + " shows no \"" + text + "\"");
        return found.get(found.size() - 1);
    }

    private static void tap(Activity screen, String text) {
        ScreenWalk.tap(shownText(screen, text));
    }

    /**
     * Taps the view and checks what the tap shows: the screen it opens, which is returned, a dialog over the screen
     * (checked and closed) or the screen itself.
     */
    private ActivityController<? extends Activity> open(ActivityController<? extends Activity> screen, View view,
            String shown) throws Exception {
        ScreenWalk.tap(view);
        ScreenWalk.settle(screen.get().getWindow().getDecorView(), 1000);
        ActivityController<? extends Activity> opened = next(screen);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (opened == null && dialog != null && dialog.isShowing()) {
            check(dialog.getWindow().getDecorView(), shown);
            dialog.dismiss();
        } else {
            check(opened != null ? opened.get() : screen.get(), shown);
        }
        return opened;
    }

    private static View navigationButton(Activity screen) {
        Toolbar bar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) return bar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /** Taps the texts one after the other, each on the screen the one before opened, checking each; then goes back. */
    private void follow(ActivityController<? extends Activity> screen, String name, String... texts) throws Exception {
        if (texts.length == 0) return;
        String shown = name + "-" + texts[0];
        ActivityController<? extends Activity> opened = open(screen, shownText(screen.get(), texts[0]), shown);
        follow(opened != null ? opened : screen, shown, java.util.Arrays.copyOfRange(texts, 1, texts.length));
        if (opened != null) back(opened, screen);
    }

    /** Taps each further tab of the screen's tab bar and checks the page it shows. */
    private void tabs(ActivityController<? extends Activity> screen, String name) throws Exception {
        TabLayout bar = firstOf(screen.get().getWindow().getDecorView(), TabLayout.class);
        if (bar == null || bar.getTabCount() < 2) return;
        for (int i = 1; i < bar.getTabCount(); i++) {
            ScreenWalk.tap(bar.getTabAt(i).view);
            ScreenWalk.settle(screen.get().getWindow().getDecorView(), 2000);
            check(screen.get(), name + "-tab" + i);
        }
    }

    private static View firstControl(View view) {
        if (!view.isShown()) return null;
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstControl(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the first row of the screen's first shown list, and checks what it opens (then goes back). */
    private void openFirstRow(ActivityController<? extends Activity> screen, String name) throws Exception {
        RecyclerView list = firstOf(screen.get().getWindow().getDecorView(), RecyclerView.class);
        View row = null;
        for (int i = 0; list != null && row == null && i < list.getChildCount(); i++) {
            row = firstControl(list.getChildAt(i));
        }
        if (row == null) return;
        ActivityController<? extends Activity> opened = open(screen, row, name + "-row");
        if (opened != null) back(opened, screen);
    }

    private static <T extends View> T firstOf(View view, Class<T> type) {
        if (!view.isShown()) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void everyWayInFromTheStartIsUsableOnAPhone() throws Exception {
        ActivityController<HomeActivity> start = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        HomeActivity home = start.get();
        ScreenWalk.settle(3000);
        ActivityController<? extends Activity> welcome = next(start);
        check(welcome.get(), "welcome");
        tap(welcome.get(), "Skip");
        ActivityController<? extends Activity> onboarding = next(welcome);
        check(onboarding.get(), "onboarding");
        tap(onboarding.get(), "Skip"); // back to the home screen, which is already there
        shadowOf(home).clearNextStartedActivities();
        welcome.destroy();
        back(onboarding, start);
        ScreenWalk.settle(5000);
        ViewGroup content = home.findViewById(android.R.id.content);
        if (content.getChildCount() > 1) { // the push message's banner over the top: its tap opens the message
            ScreenWalk.tap(content.getChildAt(1));
            ActivityController<? extends Activity> message = next(start);
            if (message != null) {
                check(message.get(), "message");
                back(message, start);
            }
        }
        check(home, "home");
        ScreenWalk.tap(home.findViewById(R.id.action_search));
        ActivityController<? extends Activity> search = next(start);
        check(search.get(), "search");
        ((android.widget.EditText) search.get().findViewById(R.id.editSearch)).setText("AC"); // typed on its keyboard
        ScreenWalk.settle(search.get().getWindow().getDecorView(), 3000);
        check(search.get(), "search-typed");
        Intent asked = lastStarted;
        ScreenWalk.tap(((ViewGroup) search.get().findViewById(R.id.quoteSearchList)).getChildAt(0));
        search.pause(); // the picked quote goes back to the home screen, which opens it
        shadowOf(home).receiveResult(asked, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());
        start.restart().resume();
        search.stop().destroy();
        ActivityController<? extends Activity> quote = next(start);
        check(quote.get(), "search-quote");
        back(quote, start);
        String[] sections = {"Watchlists", "Markets", "News", "Videos", "Pro", "Watch Live", "Special Reports", "Settings"};
        for (String section : sections) {
            DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
            if (!drawer.isDrawerVisible(GravityCompat.START)) ScreenWalk.tap(navigationButton(home));
            ScreenWalk.settle(home.getWindow().getDecorView(), 1000);
            check(home.findViewById(R.id.nav_view), "drawer-" + section);
            tap(home, section);
            ScreenWalk.settle(home.getWindow().getDecorView(), 1000);
            ActivityController<? extends Activity> screen = next(start);
            ActivityController<? extends Activity> shown = screen != null ? screen : start;
            check(shown.get(), section);
            if (section.equals("Settings")) follow(shown, section, "Log In to Account", "No account? Sign up");
            if (section.equals("Watch Live")) follow(shown, section, "Sign in to watch live TV");
            if (section.equals("Watchlists")) follow(shown, section, "Create Watchlist");
            openFirstRow(shown, section);
            tabs(shown, section);
            if (screen != null) back(screen, start);
        }
        assertEquals("", String.join("\n", faults));
    }
}
