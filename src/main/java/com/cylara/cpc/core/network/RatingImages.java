package com.cylara.cpc.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the rating badge in its two sizes (large, mid).
 */
public class RatingImages extends AsyncTask<Void, Void, Bitmap[]> {

    public interface CompletionListener {
        void onSuccess(Bitmap[] images);

        void onFailure(String error);
    }

    private final String largeUrl;
    private final String midUrl;
    private final CompletionListener listener;
    private String error;

    public RatingImages(Context context, String largeUrl, String midUrl, CompletionListener listener) {
        this.largeUrl = largeUrl;
        this.midUrl = midUrl;
        this.listener = listener;
    }

    @Override
    protected Bitmap[] doInBackground(Void... voids) {
        try {
            return new Bitmap[]{load(largeUrl), load(midUrl)};
        } catch (Exception e) {
            error = String.valueOf(e);
            return null;
        }
    }

    private static Bitmap load(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalStateException("Not an image: " + url);
            }
            return bitmap;
        }
    }

    @Override
    protected void onPostExecute(Bitmap[] images) {
        if (images != null) {
            listener.onSuccess(images);
        } else {
            listener.onFailure(error);
        }
    }
}
