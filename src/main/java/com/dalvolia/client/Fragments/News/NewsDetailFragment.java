/*
 * Shows one news article inside a WebView, tracks its page view and lets the reader share it from
 * a floating action button owned by the host activity. The article arrives as a Franchise in the
 * arguments; onCreate picks a slideshow or scrolling layout from it, and onCreateView loads an
 * environment-specific URL. WebView callbacks keep three flags (pageLoaded, navigatingAway,
 * hadHttpError) that later pick between a full-screen offline view and a thin offline bar. The
 * share and tracking code reuses the title, link, contentType and canonicalUrl fields that page
 * loading and onPageFinished fill in.
 */
package com.dalvolia.client.Fragments.News;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AnimationUtils2;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UrlRouter;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Utilities.ViewUtils;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own AnimationListener so that FAB animations started by the scroll listener can
 * block overlapping animations.
 */
public class NewsDetailFragment extends Fragment
  implements Animation.AnimationListener {

  private String title;
  private String description;
  private String link;
  private String canonicalUrl;
  /**
   * Set only in onPageFinished, so a share made before the first page finishes sends a null
   * content type to tracking.
   */
  String contentType;
  String entitlementLabel;
  private View noInternetBar;
  private RelativeLayout noInternetView;
  private ViewGroup rootView;

  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  @BindView(R.id.news_detail_webview)
  WebView webView;
  @BindView(R.id.news_detail_scrollview)
  NestedScrollView scrollView;
  private Franchise franchise;

  CookieManager cookieManager;
  FloatingActionButton floatingActionButton;
  /**
   * True once a page has finished without being marked as a navigation away; onPageStarted and
   * link clicks after loading clear it again.
   */
  private boolean pageLoaded = false;
  /**
   * Set when a link is followed before the current page has finished, so the following
   * onPageFinished does not count as a completed load.
   */
  boolean navigatingAway = false;
  /**
   * Reset at each page start and set by any HTTP or load error; showNoInternet reads it.
   */
  private boolean hadHttpError = false;

  /**
   * Starts true, so a missing argument bundle or a null Franchise falls back to the slideshow
   * layout.
   */
  private boolean isSlideshow = true;
  private boolean fabAnimating = false;
  private boolean fabShown = true;
  /**
   * Points at this fragment, so onAnimationStart and onAnimationEnd below keep fabAnimating in
   * step with the FAB animation.
   */
  private Animation.AnimationListener fabAnimationListener = this;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both offline views are inflated once with no parent and are later inserted into rootView at
    // index 0 when connectivity drops.
    noInternetView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
    noInternetBar = LayoutInflater.from(getContext()).inflate(R.layout.no_internet_bar, null);
    if (getArguments() != null) {
      // Reads the key "url" that newInstance writes, even though the value is the whole Franchise.
      franchise = getArguments().getParcelable("url");
      if (franchise != null) {
        String contentType = franchise.getContentType();
        // Only the content type "Slideshows" (case ignored) picks the slideshow layout; a null
        // type counts as not a slideshow.
        isSlideshow = contentType != null && contentType.equalsIgnoreCase("Slideshows");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The slideshow layout is bound by hand and has no scroll view, so scrollView stays null on
    // this path; the scroll listener below is therefore attached only in the other branch.
    if(isSlideshow) {
      rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news_detail_slideshow, container, false);
      webView = (WebView) rootView.findViewById(R.id.news_detail_webview);
      progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    } else {
      rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news_detail, container, false);
      ButterKnife.bind(this, rootView);
    }
    // The clients and settings must be in place before loadArticleUrl starts the first load, or
    // the first page's callbacks and user agent would be missed.
    initWebView();
    loadArticleUrl();

    if(!isSlideshow) {
      scrollView.setOnScrollChangeListener(createScrollListener(getActivity()));
    }
    // initialize FAB
    floatingActionButton = getActivity().findViewById(R.id.fab_image_button);
    // The FAB belongs to the activity layout, so getActivity() must already have it inflated when
    // this view is created.
    floatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PackageManager pm = getActivity().getPackageManager();
        Intent emailIntent = createEmailShareIntent();
        // The mailto intent resolves only to email handlers; their package names are used below to
        // drop those apps from the plain-text list.
        List<ResolveInfo> emailResolveInfo = pm.queryIntentActivities(emailIntent, 0);

        List<LabeledIntent> chooserIntentList = new ArrayList<>();

        // get applications satisfying for sending text only
        Intent textOnlyIntent = createTextShareIntent();
        // Every app that accepts text/plain is found here; each non-email one becomes a labelled
        // initial intent in the chooser.
        List<ResolveInfo> textResolveInfo = pm.queryIntentActivities(textOnlyIntent, 0);

        for (int i = 0; i < textResolveInfo.size(); i++) {
          // repackage it in a LabeledIntent
          ResolveInfo resolveInfo = textResolveInfo.get(i);
          String packageName = resolveInfo.activityInfo.packageName;

          // check for email apps
          boolean isEmailApp = false;

          // This compares package names only, so an app with both an email and a plain-text
          // activity is left out of the text list entirely.
          for (ResolveInfo emailInfo : emailResolveInfo) {
            if (emailInfo.activityInfo.packageName.equalsIgnoreCase(packageName)) {
              isEmailApp = true;
              break;
            }
          }

          // A fresh intent is made for each app because each LabeledIntent gets its own explicit
          // component; sharing one Intent object would leave all entries pointing at the last app.
          if (!isEmailApp) {
            Intent intent = createTextShareIntent();
            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            chooserIntentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
          }
        }

        Intent packageIntent;

        // From API 22 the chooser can report the chosen target through an IntentSender, so
        // tracking is deferred to BroadcastGenericIntent and runs only after a pick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
          Intent broadcastIntent = new Intent(getActivity(), BroadcastGenericIntent.class);
          broadcastIntent.putExtra("contentType", contentType);
          if (franchise.getTitle() != null) {
            title = franchise.getTitle();
          }
          broadcastIntent.putExtra("title", title);
          broadcastIntent.putExtra("id", franchise.getId());
          // With request code 0 and FLAG_UPDATE_CURRENT, each share replaces the extras of the
          // single pending broadcast, so the receiver always sees the latest article.
          PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          packageIntent = Intent.createChooser(emailIntent, "Complete action using", pendingIntent.getIntentSender());
        } else {
          // Below API 22 there is no selection callback, so the share is tracked at once, before
          // the user chooses or cancels.
          packageIntent = new Intent(Intent.ACTION_CHOOSER);
          if (franchise != null) {
            if (franchise.getTitle() != null) {
              title = franchise.getTitle();
            }
            OmnitureHelper.trackShareNews("share news", contentType, title, franchise.getId(), "Social Network not available");
          }
        }

        // The email intent is the chooser's main target and the filtered text apps are offered
        // alongside it as extra entries.
        packageIntent.putExtra(Intent.EXTRA_INTENT, emailIntent);
        packageIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, chooserIntentList.toArray(new Intent[chooserIntentList.size()]));
        startActivity(packageIntent);
      }
    });

    return rootView;
  }

  /**
   * Works out the subject, body and link from the Franchise, falling back to the last loaded page
   * title and then to the default text; the title, description and link fields are overwritten as
   * a side effect.
   */
  public Intent createEmailShareIntent() {
    if (franchise.getTitle() != null) {
      title = franchise.getTitle();
    } else {
      if (title == null) {
        title = AppConstants.DEFAULT_SHARE_TEXT;
      }
    }

    // if contains "Breaking (" remove everything in between
    if (title.indexOf("Breaking (") != -1) {
      // Cuts from the start of "Breaking (" through the closing "): ". For example, "Breaking
      // (Markets): Stocks rise" has the marker at 0 and "): " at 17, so delete(0, 20) leaves
      // "Stocks rise".
      StringBuffer titleBuffer = new StringBuffer(title);
      titleBuffer.delete(title.indexOf("Breaking ("), title.indexOf("): ") + 3);
      title = titleBuffer.toString();
    }

    if (franchise.getDescription() != null) {
      description = franchise.getDescription();
    } else {
      description = AppConstants.DEFAULT_SHARE_TEXT;
    }

    if (franchise.getSeoLink() != null) {
      link = franchise.getSeoLink();
      // A SEO link that holds the "$DEVICE$" placeholder is not shareable as is, so the canonical
      // URL built while loading is used instead; that URL may be null if nothing was loaded.
      if (link.contains("$DEVICE$")) {
        link = canonicalUrl;
      }
    } else {
      link = AppConstants.DEFAULT_SHARE_TEXT;
      if (canonicalUrl != null) {
        link = canonicalUrl;
      }
    }

    // ACTION_SENDTO with a bare "mailto:" URI limits resolution to email apps, which the click
    // handler relies on to tell email apps apart.
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    // The manufacturer name picks which store link resource goes at the end of the message body.
    if (Build.MANUFACTURER.toLowerCase().contains("amazon")) {
      // amazon store link
      intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s\n\n%s\n\nSent from the CNBC App. Available at Amazon - %s", title, description, link, getString(R.string.amazon_store_link)));
    } else {
      // google play store link
      intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s\n\n%s\n\nSent from the CNBC App. Available on Google Play - %s", title, description, link, getString(R.string.google_store_link)));
    }

    return intent;
  }

  /**
   * Builds the "title - link" message used for every non-email entry. Unlike the email version it
   * has no fallback for a null title, so it depends on a Franchise title or a page title already
   * being set.
   */
  public Intent createTextShareIntent() {
    Intent textShareIntent = new Intent(Intent.ACTION_SEND);
    textShareIntent.setType("text/plain");

    if (franchise.getTitle() != null) {
      title = franchise.getTitle();
    }

    // if contains "Breaking (" remove everything in between
    if (title.indexOf("Breaking (") != -1) {
      StringBuffer titleBuffer = new StringBuffer(title);
      titleBuffer.delete(title.indexOf("Breaking ("), title.indexOf("): ") + 3);
      title = titleBuffer.toString();
    }

    // Without a SEO link, the link is empty text unless a canonical URL exists, giving a message
    // such as "Stocks rise - " before any load.
    if (franchise.getSeoLink() != null) {
      link = franchise.getSeoLink();
      if (link.contains("$DEVICE$")) {
        link = canonicalUrl;
      }
    } else {
      link = "";
      if (canonicalUrl != null) {
        link = canonicalUrl;
      }
    }

    textShareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s - %s", title, link));
    return textShareIntent;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the reference so later callbacks see a null WebView, and clears the toolbar title the
    // page set.
    webView = null;
    setActivityTitle("");
  }

  private void initWebView() {
    bindWebClients();
    configureWebSettings();
  }

  private void configureWebSettings() {
    String defaultUserAgentString = webView.getSettings().getUserAgentString();
    // Each suffix is appended to the WebView's own default agent, separated by a space; the tablet
    // check decides which one is used.
    String mobileDefaultUserAgentString = defaultUserAgentString + " " + getContext().getString(R.string.user_agent_mobile);
    String tabletDefaultUserAgentString = defaultUserAgentString + " " + getContext().getString(R.string.user_agent_tablet);
    String userAgentString = DeviceUtils.isTablet(getActivity()) ? tabletDefaultUserAgentString : mobileDefaultUserAgentString;
    // set user agent
    webView.getSettings().setUserAgentString(userAgentString);
    // The page title is read through evaluateJavascript in fetchTitleFromPage, which needs
    // JavaScript enabled.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
  }

  private void bindWebClients() {
    webView.setWebChromeClient(webChromeClient);
    webView.setWebViewClient(webViewClient);
  }

  private void loadArticleUrl() {
    // Three cases decide what is loaded: premium articles, articles with an id, and non-premium
    // articles that have only a SEO link. In each case where a URL is built from the id,
    // canonicalUrl is kept without the URL parameters so it can be shared later.
    String url_environment = AppConfig.getInstance().getUrlEnvironment(getActivity());
    Log.d("NewsDetailFragment", "url_environment " + url_environment);
    if (franchise != null && franchise.getEntitlement() != null && franchise.getEntitlement().equalsIgnoreCase(AppConstants.PREMIUM_ENTITLEMENT)) {
      String url = null;
      if (url_environment.equalsIgnoreCase("dalvolia.com")) {
        canonicalUrl = String.format("https://www.%s/id/%s", url_environment, franchise.getId());
        url = String.format("https://www.%s/id/%s%s", url_environment, franchise.getId(), AppConfig.getInstance().getUrlParameters(getActivity()));
      } else {
        canonicalUrl = String.format("%s://%s/id/%s", AppConfig.getInstance().getScheme(), url_environment, franchise.getId());
        url = String.format("%s://%s/id/%s%s", AppConfig.getInstance().getScheme(), url_environment, franchise.getId(), AppConfig.getInstance().getUrlParameters(getActivity()));

      }
      // double check against the session id
      String sessionId = SharedPreferenceHelper.getInstance().getString("sessionID",
     getString(R.string.account_token_default));
      // A session id of "INVALID" means no login, and then no premium page is loaded at all.
      if (!sessionId.equals("INVALID")) {
        CookieSyncManager.createInstance(getActivity());
        cookieManager = CookieManager.getInstance();
        // Existing cookies are cleared before the pro marker is set, so the page sees only that
        // cookie for this URL.
        cookieManager.setAcceptCookie(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
          cookieManager.removeAllCookies(new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
              logCookiesRemoved((Boolean) value);
            }

            void logCookiesRemoved(Boolean value) {
              Log.i(NewsDetailFragment.class.getName(), "removed all cookies");
            }

          });
        }else {
          cookieManager.removeAllCookie();
        }
        // indicate they are a pro
        cookieManager.setCookie(url, "ispro=true");
        // Pushes the new cookie to storage before the load begins so that the first request
        // carries it.
        CookieSyncManager.getInstance().sync();
        // The page loads only when the host activity supplies a non-empty token; otherwise the
        // WebView stays blank. The cast requires the host to be a NewsDetailActivity.
        if (((NewsDetailActivity) getActivity()).getAuthToken() != null && !((NewsDetailActivity) getActivity()).getAuthToken().isEmpty()) {
          String proUrl = url + "&userLoggedIn=1&token="+((NewsDetailActivity) getActivity()).getAuthToken();
          // the token is left out of the log
          Log.d("NewsDetailFragment", "proUrl " + url);
          webView.loadUrl(proUrl);
        }
      }

    } else if (franchise != null && franchise.getId() != null && !franchise.getId().isEmpty()) {
      // Non-premium articles with an id use the same URL format as premium ones, without the
      // cookie and token steps.
      String seoLinkToLoad = null;
      if (url_environment.equalsIgnoreCase("dalvolia.com")) {
        seoLinkToLoad = String.format("https://www.%s/id/%s%s", url_environment, franchise.getId(), AppConfig.getInstance().getUrlParameters(getActivity()));
        canonicalUrl = String.format("https://www.%s/id/%s", url_environment, franchise.getId());
        Log.d("NewsDetailFragment", "normal link " + seoLinkToLoad);
      } else {
        seoLinkToLoad = String.format("%s://%s/id/%s%s", AppConfig.getInstance().getScheme(), url_environment, franchise.getId(), AppConfig.getInstance().getUrlParameters(getActivity()));
        canonicalUrl = String.format("%s://%s/id/%s", AppConfig.getInstance().getScheme(), url_environment, franchise.getId());
        Log.d("NewsDetailFragment", "normal link " + seoLinkToLoad);
      }
      webView.loadUrl(seoLinkToLoad);
    }else if (franchise != null && franchise.getEntitlement() != null && franchise.getSeoLink() != null && !franchise.getSeoLink().isEmpty() && !franchise.getEntitlement().equalsIgnoreCase(AppConstants.PREMIUM_ENTITLEMENT)) {
      // This fallback is reached only when the id is null or empty, so canonicalUrl stays unset
      // unless the id is non-null (that is, empty), which gives a URL ending in "/id/".
      String seoLinkToLoad = String.format("%s%s", franchise.getSeoLink(), AppConfig.getInstance().getUrlParameters(getActivity()));
      Log.d("NewsDetailFragment", "seoLinkToLoad " + seoLinkToLoad);
      if (franchise.getId() != null) {
        canonicalUrl = String.format("https://www.%s/id/%s", url_environment, franchise.getId());
      }
      webView.loadUrl(seoLinkToLoad);
    }
  }


  /**
   * Holds the load state machine: onPageStarted clears the flags, errors set hadHttpError, link
   * clicks may set navigatingAway, and onPageFinished sets pageLoaded and then starts title
   * lookup, tracking and the delayed FAB.
   */
  private WebViewClient webViewClient = new WebViewClient() {

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(webView, request, errorResponse);
      // Any HTTP error response, including one for a sub-resource, marks the page as failed until
      // the next page start.
      hadHttpError = true;
      Log.e(NewsDetailFragment.class.getSimpleName(), "onReceivedHttpError: request=" + request.toString() + ", errorResponse=" + errorResponse.toString());
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(webView, request, error);
      if (progressBar != null) {
        progressBar.setVisibility(View.GONE);
      }
      hadHttpError = true;
      // The retry snackbar appears only for non-premium content with a known entitlement; premium
      // load errors just hide the progress bar.
      if (franchise != null && franchise.getEntitlement() != null && !franchise.getEntitlement().equalsIgnoreCase(AppConstants.PREMIUM_ENTITLEMENT)) {
        showErrorSnackbar(webView);
        Log.e(NewsDetailFragment.class.getSimpleName(), "onReceivedError: request=" + request.toString() + ", errorResponse=" + error.toString());
      }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      // Flags reset here so that an error from an earlier page does not carry over to the new one.
      pageLoaded = false;
      hadHttpError = false;
      super.onPageStarted(webView, url, favicon);
      if (progressBar != null) {
        progressBar.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
      // A finish that follows a link click made during loading is not counted as a loaded page.
      if (navigatingAway) {
        // don't set pageLoaded
      } else {
        pageLoaded = true;
      }
      // The WebView title is only a fallback; it is replaced below when the Franchise has its own
      // title.
      title = webView.getTitle();
      Log.d("NewsDetailFragment", "title is " + webView.getTitle());
      Log.d("NewsDetailFragment", "description is " + webView.getContentDescription());
      Log.d("NewsDetailFragment", "url is " + webView.getUrl());
      super.onPageFinished(webView, url);
      if (progressBar != null) {
        progressBar.setVisibility(View.GONE);
      }
      // Runs asynchronously, so the toolbar title may update after the tracking call below.
      fetchTitleFromPage(webView);
      // Clears the navigation flag so the next finish is counted; pageLoaded is left as set above.
      if (!pageLoaded || navigatingAway) {
        navigatingAway = false;
      }
      // Uses the same "Breaking (" trimming as the share intents, so tracking and sharing see the
      // same title.
      if (franchise.getTitle() != null) {
        title = franchise.getTitle();
        //strip out the breaking prefix.

          if (title.indexOf("Breaking (") != -1) {
            StringBuffer titleBuffer = new StringBuffer(title);
            titleBuffer.delete(title.indexOf("Breaking ("), title.indexOf("): ") + 3);
            title = titleBuffer.toString();
          }
      }
      // A missing tracking content type becomes the empty string rather than null.
      if (franchise.getOmnitureContentType() != null) {
        contentType = franchise.getOmnitureContentType() != null ? franchise.getOmnitureContentType() : "";
      } else {
        contentType = "";
      }
      // The entitlement label sent to tracking is "Premium" only for the premium entitlement; null
      // or other values give "Unrestricted".
      if (franchise != null && franchise.getEntitlement() != null && franchise.getEntitlement().equalsIgnoreCase(AppConstants.PREMIUM_ENTITLEMENT)) {
        //this is a premium cnbc pro content
        entitlementLabel = "Premium";
      } else {
        //this is a non-premium cnbc pro content
        entitlementLabel = "Unrestricted";
      }
      //tracking
      trackPage(webView);

      // show the FAB after a delay
      Handler handler = new Handler();
      // Shows the FAB after the page finishes, but only if it is not already visible, so a FAB the
      // user scrolled into view is not animated twice.
      Runnable r = new Runnable() {
        @Override
        public void run() {
          if(floatingActionButton.getVisibility() != View.VISIBLE) {
            AnimationUtils2.showView(floatingActionButton);
          }
        }
      };

      if(webView.getContext() != null){
        // The delay comes from an integer resource and is posted only while the fragment is
        // attached; the runnable itself does not check this again when it runs.
        if (NewsDetailFragment.this.isAdded()) {
          handler.postDelayed(r, webView.getContext().getResources().getInteger(R.integer.fab_anim_time));
        }
      }

    }

    // A session token other than null or "INVALID" selects the tracking call that also sends
    // session type and watchlist; otherwise the plain content call is used.
    public void trackPage(WebView webView) {
      UserSession userSession = UserSession.getInstance(MainApplication.appContext);
      String sessionToken = userSession.getSessionToken();
      String sessionType = userSession.getSessionType();
      String watchlist = userSession.getWatchlist();

      if (sessionToken != null && !sessionToken.equalsIgnoreCase("INVALID")) {
        OmnitureHelper.trackContentTrackingWithBedrock(webView.getContext().getResources(), (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE),
          title, franchise.getId(), contentType, entitlementLabel, sessionType, watchlist, franchise.getLink());
      } else {
        Log.d("NewsDetailFragment", "contentType" + contentType);
        Log.d("NewsDetailFragment", "contentType omni " + franchise.getOmnitureContentType());

        OmnitureHelper.trackContentTracking(webView.getContext().getResources(), (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE),
         title, franchise.getId(), contentType, entitlementLabel, franchise.getLink());
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      // A link followed before the page finished marks the next onPageFinished as a navigation
      // away.
      if (!pageLoaded) {
        navigatingAway = true;
      }
      // The progress bar doubles as a load marker: once it is gone, a clicked link goes to
      // UrlRouter, whose result decides whether the WebView itself loads it; during a load the
      // default handling applies.
      if(progressBar.getVisibility() == View.GONE) {
        pageLoaded = false;
        return UrlRouter.getInstance().handleUrl(webView.getContext(), url);
      }
      return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
      // The user chooses on a dialog whether to proceed or cancel; if the activity is finishing
      // the dialog is not shown and the handler gets no answer.
      try {
        Context context = getActivity();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton(R.string.ssl_dialog_continue, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            handler.proceed();
          }
        });
        builder.setNegativeButton(R.string.ssl_dialog_cancel, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            handler.cancel();
          }
        });
        android.app.AlertDialog alertDialog = builder.create();

        // Showing a dialog on a finishing activity would fail with a window error, so that case is
        // skipped.
        if(alertDialog != null && !getActivity().isFinishing()) {
          alertDialog.show();
        }
      } catch (Exception e) {
        Log.e(NewsDetailFragment.class.getSimpleName(), e.getMessage().toString());
      }
    }
  };

  private WebChromeClient webChromeClient = new WebChromeClient() {
    @Override
    public void onProgressChanged(WebView webView, int progress) {
      // Progress runs 0 to 100; the bar hides only when it reaches 100.
      progressBar.setProgress(progress);
      if (progress == 100  && progressBar != null) {
        progressBar.setVisibility(View.GONE);
      }
    }
  };

  /**
   * Built and styled before showing, since the text colour must be set on the snackbar's inner
   * view.
   */
  private void showErrorSnackbar(View webView) {
    Snackbar snackbar = buildErrorSnackbar(webView);
    styleSnackbar(snackbar);
    snackbar.show();
  }

  private void styleSnackbar(Snackbar snackbar) {
    snackbar.setActionTextColor(Color.RED);
    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
    int textColor = Color.YELLOW;
    textView.setTextColor(textColor);
  }

  private Snackbar buildErrorSnackbar(View webView) {
    // The RETRY action calls loadArticleUrl again, rebuilding the URL and, for premium content,
    // resetting cookies.
    String errorMessage = "Failed to load article";
    Snackbar snackbar = Snackbar.make(webView, errorMessage, Snackbar.LENGTH_LONG)
      .setAction("RETRY", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          loadArticleUrl();
        }
      });
    return snackbar;
  }

  private void fetchTitleFromPage(WebView webView) {
    // Reads the title from a page-side object; the callback gets the result as JSON text, which is
    // the literal "null" when the value is missing.
    webView.evaluateJavascript("CNBC_AppInterface.getFranchise ().title", new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        // Empty or "null" results clear the toolbar title instead of showing nothing useful.
        if (s != null && s.length() > 0 && !s.equalsIgnoreCase("null")) {
          String activityTitle = null;
          try {
            String cleanTitle = unquoteTitle(s);
            activityTitle = cleanTitle;
          } catch (Exception ex) {
            Log.e("NewsDetailFragment", "onReceiveValue exception: " +  ex.getMessage());
            setActivityTitle("");
          }
          setActivityTitle(activityTitle);
        } else {
          Log.e("NewsDetailFragment", "onReceiveValue invalid argument s=" +  s);
          setActivityTitle("");
        }
      }
    });
  }

  /**
   * Undoes URL encoding, then drops the first and last characters, which are the JSON quotes; for
   * example "\"Hello%20World\"" becomes "Hello World". A '+' in the text also turns into a space.
   */
  private String unquoteTitle(String title) throws UnsupportedEncodingException {
    String unquoted = URLDecoder.decode(title, "UTF-8");
    return unquoted.substring(1, unquoted.length() - 1);
  }

  /**
   * Unescapes HTML4 entities before display, so "Q&amp;A" shows as "Q&A"; nothing happens once the
   * fragment is detached.
   */
  private void setActivityTitle(String title) {
    NewsDetailActivity newsDetailActivity = (NewsDetailActivity) getActivity();
    if (newsDetailActivity != null) {
      newsDetailActivity.setToolbarTitle(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(title));
    }
  }

  /**
   * Stores the article under the key onCreate reads, so a fragment recreated by the system still
   * finds it in its arguments.
   */
  public static NewsDetailFragment newInstance(Franchise franchise) {
    NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("url", franchise);
    newsDetailFragment.setArguments(bundle);
    return newsDetailFragment;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Offline notices arrive only while the fragment is started; changes made while it is stopped
    // are not delivered.
    registerConnectivityReceiver();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Paired with onStart so the local receiver is never registered twice.
    unregisterConnectivityReceiver();
  }

  private void registerConnectivityReceiver() {
    // Listens only for local broadcasts with the "internet-availability" action, which must carry
    // a boolean "isOnline" extra.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectivityReceiver, new IntentFilter("internet-availability"));
  }

  private void unregisterConnectivityReceiver() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectivityReceiver);
  }

  /**
   * Maps each connectivity broadcast to showing or hiding the offline views.
   */
  private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      boolean isInternetConnected = intent.getExtras().getBoolean("isOnline");
      if (isInternetConnected) {
        hideNoInternet();
      } else {
        showNoInternet();
      }
    }
  };

  public void showNoInternet() {
    // Reduces to pageLoaded && (!hadHttpError || navigatingAway). A loaded page without errors
    // gets the thin bar and stays readable; a page that never loaded, or loaded with an error,
    // gets the full-screen view that hides the WebView.
    if (pageLoaded && (!hadHttpError || !pageLoaded || navigatingAway)) {
      if (rootView.findViewById(R.id.no_internet_bar) == null) {
        ViewUtils.removeFromParent(noInternetBar);
        rootView.addView(noInternetBar, 0);
      }
    } else {
      // The id lookups stop the same view from being added twice when several offline broadcasts
      // arrive.
      if (rootView.findViewById(R.id.no_internet_view) == null) {
        ViewUtils.removeFromParent(noInternetView);
        rootView.addView(noInternetView, 0);
        // The cast assumes rootView is a FrameLayout; the full-screen view is stretched to fill it
        // and centres its content.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) noInternetView.getLayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        noInternetView.setLayoutParams(params);
        noInternetView.setGravity(Gravity.CENTER);
        if (webView != null) {
          webView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }
      }
    }
  }

  public void hideNoInternet() {
    // Only the full-screen case reloads the article, because the WebView was hidden and may never
    // have loaded; the bar case only removes the bar.
    if (rootView.findViewById(R.id.no_internet_view) != null) {
      rootView.removeView(noInternetView);
      webView.setVisibility(View.VISIBLE);
      loadArticleUrl();
      if (progressBar != null) {
        progressBar.setVisibility(View.VISIBLE);
      }
    }
    if (rootView.findViewById(R.id.no_internet_bar) != null) {
      rootView.removeView(noInternetBar);
    }
  }

  /**
   * Shows the FAB on upward scrolls and hides it on downward ones. For example, scrollY 300 after
   * 400 is an upward move, and if the FAB is hidden and not animating it is shown; further upward
   * moves do nothing because fabShown already matches.
   */
  public NestedScrollView.OnScrollChangeListener createScrollListener(final Activity activity) {
    return new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        boolean directionUp = scrollY < oldScrollY;
        // A non-short-circuit & is used here, but both operands are plain booleans, so the result
        // is the same as with &&.
        if(!fabAnimating & directionUp != fabShown) {
          fabShown = directionUp;
          AnimationUtils2.animateVisibility(activity.findViewById(R.id.fab_image_button), directionUp, fabAnimationListener);
        }
      }
    };
  }

  /**
   * Static so the system can create it from the chooser's IntentSender; it reads contentType,
   * title and id from the extras the click handler attached.
   */
  public static class BroadcastGenericIntent extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      OmnitureHelper.trackShareNews("share news",
        intent.getExtras().getString("contentType"),
        intent.getExtras().getString("title"),
        intent.getExtras().getString("id"),
        "Social Network not available");
    }
  }

  /**
   * Together with onAnimationEnd this brackets each FAB animation, keeping the scroll listener
   * from starting another in the meantime.
   */
  @Override public void onAnimationStart(Animation animation) {
    fabAnimating = true;
  }

  @Override public void onAnimationEnd(Animation animation) {
    fabAnimating = false;
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }

}
