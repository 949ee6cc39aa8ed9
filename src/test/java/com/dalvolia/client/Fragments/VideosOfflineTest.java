package com.dalvolia.client.Fragments;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Activities.VideosActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The videos page offline, in a JVM of its own: its offline state would carry into a playing case. */
@RunWith(RobolectricTestRunner.class)
public class VideosOfflineTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    /**
     * Offline with the videos shown, the page's view is made again (as on a return from the back stack) and
     * the network is lost once more: the offline bar shows again.
     */
    @Test
    public void theOfflineBarShowsAgainOnAViewMadeAgain() throws Exception {
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
        waitForText(videos, "Markets at the open");
        ConnectivityManager connectivity = videos.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        videos.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForText(videos, videos.getString(R.string.no_internet));

        FragmentManager fragments = videos.getSupportFragmentManager();
        Fragment page = fragments.getFragments().stream().filter(f -> f instanceof VideosFragment).findFirst().get();
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        waitForText(videos, "Markets at the open");
        videos.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForText(videos, videos.getString(R.string.no_internet));
    }
}
