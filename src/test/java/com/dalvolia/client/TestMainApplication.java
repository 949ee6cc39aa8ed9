package com.dalvolia.client;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The application under Robolectric (which takes a Test-prefixed twin of the manifest's
 * application): first creates the content provider that Android creates from the manifest before
 * the application starts (Picasso.get() takes its context from it), then starts the app.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        super.onCreate();
    }
}
