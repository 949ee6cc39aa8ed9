package com.jalvilix.androidsdk;

import com.dalvolia.client.R;

/**
 * The SDK's resources under the names its code uses.
 */
public class AppResources {

    public static class LayoutIds {
        public static final int player_ui = R.layout.player_ui;
        public static final int video_ui = R.layout.video_ui;
        public static final int control_bar = R.layout.control_bar;
        public static final int seekbar = R.layout.seekbar;
        public static final int custom_stepped_seekbar = R.layout.custom_stepped_seekbar;
        public static final int cc_ui = R.layout.cc_ui;
        public static final int cc_settings_menu = R.layout.cc_settings_menu;
        public static final int closed_caption_608 = R.layout.closed_caption_608;
    }

    public static class AdViewIds {
        public static final int adFullScreenButton = R.id.adFullScreenButton;
        public static final int adVpaidView = R.id.adVpaidView;
        public static final int background_image = R.id.background_image;
        public static final int background_opacity_seekbar = R.id.background_opacity_seekbar;
        public static final int bottomBarBackground = R.id.bottomBarBackground;
        public static final int bottomBarHolder = R.id.bottomBarHolder;
        public static final int cc608Holder = R.id.cc608Holder;
        public static final int ccRawText = R.id.ccRawText;
        public static final int ccText = R.id.ccText;
        public static final int cc_settings_ui = R.id.cc_settings_ui;
        public static final int channelLogo = R.id.channelLogo;
        public static final int channelTitle = R.id.channelTitle;
        public static final int closedCaptionButton = R.id.closedCaptionButton;
        public static final int controlBar = R.id.controlBar;
        public static final int debugArea = R.id.debugArea;
        public static final int debugCloseButton = R.id.debugCloseButton;
        public static final int debugText = R.id.debugText;
        public static final int dfpAdContainer = R.id.dfpAdContainer;
        public static final int errorText = R.id.errorText;
        public static final int font_scale_seekbar = R.id.font_scale_seekbar;
        public static final int fullscreenButton = R.id.fullscreenButton;
        public static final int jalvilixCC = R.id.jalvilixCC;
        public static final int jalvilixControlBar = R.id.jalvilixControlBar;
        public static final int jalvilixVideo = R.id.jalvilixVideo;
        public static final int liveButton = R.id.liveButton;
        public static final int markerHolder = R.id.markerHolder;
        public static final int overlayButton = R.id.overlayButton;
        public static final int playToggle = R.id.playToggle;
        public static final int progress = R.id.progress;
        public static final int secondaryProgress = R.id.secondaryProgress;
        public static final int seekBar = R.id.seekBar;
        public static final int spinningWheel = R.id.spinningWheel;
        public static final int surfaceView = R.id.surfaceView;
        public static final int text_opacity_seekbar = R.id.text_opacity_seekbar;
        public static final int thumb = R.id.thumb;
        public static final int topBarBackground = R.id.topBarBackground;
        public static final int topBarHolder = R.id.topBarHolder;
        public static final int typeface = R.id.typeface;
        public static final int typeface_0 = R.id.typeface_0;
        public static final int typeface_1 = R.id.typeface_1;
        public static final int typeface_2 = R.id.typeface_2;
        public static final int typeface_3 = R.id.typeface_3;
        public static final int videoTime = R.id.videoTime;
        public static final int videoTitle = R.id.videoTitle;
    }

    public static class DrawableIds {
        public static final int ad_marker = R.drawable.jv_ad_marker;
        public static final int captions = R.drawable.jv_captions;
        public static final int captions_selected = R.drawable.jv_captions_selected;
        public static final int circle_blue_light = R.drawable.jv_circle_blue_light;
        public static final int error = R.drawable.jv_error;
        public static final int fullscreen = R.drawable.jv_fullscreen;
        public static final int fullscreen_none = R.drawable.jv_fullscreen_none;
        public static final int pause = R.drawable.jv_pause;
        public static final int play = R.drawable.jv_play;
        public static final int settings = R.drawable.jv_settings;
        public static final int settings_selected = R.drawable.jv_settings_selected;
    }

    public static class DimenRes {
        public static final int control_bar_margin_between_corner = R.dimen.jv_control_bar_margin_between_corner;
        public static final int control_bar_margin_between_views = R.dimen.jv_control_bar_margin_between_views;
    }

    public static class string {
        public static final int app_id = R.string.jv_cast_app_id;
        public static final int server_url = R.string.server_url;
    }
}
