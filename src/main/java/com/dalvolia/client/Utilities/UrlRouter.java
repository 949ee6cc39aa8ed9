package com.dalvolia.client.Utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Routes a link tapped in one of the app's web views: a link that an installed app can show is
 * handed to it and reported as handled; anything else is left to the web view.
 */
public class UrlRouter {

    private static UrlRouter instance;

    public static synchronized UrlRouter getInstance() {
        if (instance == null) {
            instance = new UrlRouter();
        }
        return instance;
    }

    /**
     * @return true when the link was handed on, false when the web view should load it itself.
     */
    public boolean handleUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
