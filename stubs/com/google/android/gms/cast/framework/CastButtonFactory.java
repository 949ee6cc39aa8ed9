// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.CastButtonFactory (ties media-route buttons to cast routes)
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {
    private static final String CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastButtonFactory() {
    }

    private static MediaRouteSelector castSelector() {
        return new MediaRouteSelector.Builder().addControlCategory(CAST_CATEGORY).build();
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        if (button != null) button.setRouteSelector(castSelector());
    }

    /** The menu item with that id gets the cast routes on its media-route action provider. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuItemId) {
        MenuItem item = menu.findItem(menuItemId);
        if (item == null) throw new IllegalArgumentException("no menu item with id " + menuItemId);
        Object provider = MenuItemCompat.getActionProvider(item);
        if (provider instanceof MediaRouteActionProvider) {
            ((MediaRouteActionProvider) provider).setRouteSelector(castSelector());
        }
        return item;
    }
}
