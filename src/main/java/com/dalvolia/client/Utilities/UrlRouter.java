package com.dalvolia.client.Utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Where a link tapped in a web page goes: any link an app on the device opens is handed to it
 * (true: handled); otherwise the web view loads it (false).
 */
public class UrlRouter {

    private static final UrlRouter instance = new UrlRouter();

    public static UrlRouter getInstance() {
        return instance;
    }

    public boolean handleUrl(Context context, String url) {
        if (url == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean openUrl(Context context, String url) {
        return handleUrl(context, url);
    }
}
