package com.belmenia.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenia.sdk.ui.SwipeDismissTouchListener;
import com.squareup.picasso.Picasso;

/**
 * An in-app message banner laid over the top of the activity's content; a tap runs the click
 * listener and removes the banner; a swipe removes it too.
 */
class InAppNotificationBuilder {
    private final Activity activity;
    private final String title;
    private final String text;
    private final String imageUrl;
    private final OnShownListener onShown;
    private final View.OnClickListener onClick;

    private InAppNotificationBuilder(Builder builder) {
        this.activity = builder.activity;
        this.title = builder.title;
        this.text = builder.text;
        this.imageUrl = builder.imageUrl;
        this.onShown = builder.onShown;
        this.onClick = builder.onClick;
    }

    void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView image = new ImageView(activity);
            banner.addView(image, new LinearLayout.LayoutParams(96, 96));
            Picasso.get().load(imageUrl).into(image);
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.DKGRAY);
        texts.addView(titleView);
        texts.addView(textView);
        banner.addView(texts);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(v);
                }
                content.removeView(banner);
            }
        });
        banner.setOnTouchListener(new SwipeDismissTouchListener(banner, null, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                content.removeView(banner);
            }
        }));
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (onShown != null) {
            onShown.onShown(this);
        }
    }

    interface OnShownListener {
        void onShown(InAppNotificationBuilder inAppNotificationBuilder);
    }

    static class Builder {
        private final Activity activity;
        private String title;
        private String text;
        private String imageUrl;
        private OnShownListener onShown;
        private View.OnClickListener onClick;

        Builder(Activity activity) {
            this.activity = activity;
        }

        Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        Builder setText(String text) {
            this.text = text;
            return this;
        }

        Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        Builder setOnShown(OnShownListener onShown) {
            this.onShown = onShown;
            return this;
        }

        Builder setOnClick(View.OnClickListener onClick) {
            this.onClick = onClick;
            return this;
        }

        InAppNotificationBuilder build() {
            return new InAppNotificationBuilder(this);
        }
    }
}
