/*
 * Shows one web page, whose URL comes from the fragment arguments, in a WebView inside a
 * NestedScrollView. The WebViewClient callbacks keep three flags, pageLoaded, pendingRedirect and
 * hasError. From them showOfflineView picks either a full-screen offline view or a small offline
 * bar when a local "internet-availability" broadcast reports offline. Load errors show a retry
 * snackbar. Scroll direction shows or hides the activity's floating button, and the animation
 * callbacks guard against overlapping animations.
 */
package com.dalvolia.client.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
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

import com.dalvolia.client.Activities.ProActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AnimationUtils2;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UrlRouter;
import com.dalvolia.client.Utilities.ViewUtils;
import com.google.android.material.snackbar.Snackbar;

public class ProWebFragment extends Fragment implements Animation.AnimationListener {
	@BindView(R.id.news_detail_webview) WebView webView;
	@BindView(R.id.news_detail_scrollview) NestedScrollView scrollView;
	@BindView(R.id.progressBar) ProgressBar progressBar;

	private String url;
	private String pageTitle;
	private ViewGroup rootView;
	private RelativeLayout noInternetView;
	private View noInternetBar;
	/**
	 * True only after a load finished that was not flagged as a redirect; reset by onPageStarted
	 * and by links handed to UrlRouter.
	 */
	private boolean pageLoaded = false;
	/**
	 * Set when a URL change comes before the page finished, so onPageFinished for that hop does
	 * not count as loaded. For example, a server redirect during the first load sets it; that
	 * hop's finish leaves pageLoaded false and clears it, and the final page's finish then sets
	 * pageLoaded.
	 */
	boolean pendingRedirect = false;
	/**
	 * Set by either error callback and cleared when a new page starts; showOfflineView uses it to
	 * treat a loaded but failed page like an unloaded one.
	 */
	private boolean hasError = false;
	private boolean scrollFabEnabled = true;
	private boolean animating = false;
	private boolean fabVisible = true;
	/**
	 * Passed to AnimationUtils2 so that this fragment's onAnimationStart and onAnimationEnd keep
	 * the animating flag current.
	 */
	private Animation.AnimationListener animationListener = this;

	private WebViewClient webViewClient = new WebViewClient() {
		@Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			hasError = true;
			Log.e("ProWebFragment", "onReceivedHttpError: request=" + request.toString() + ", errorResponse=" + errorResponse.toString());
		}

		// Unlike HTTP errors, these also hide the progress bar and offer a retry snackbar anchored
		// to the WebView.
		@Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			if(progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			hasError = true;
			showLoadError(view);
			Log.e("ProWebFragment", "onReceivedHttpError: request=" + request.toString() + ", errorResponse=" + error.toString());
		}

		@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Reset so showOfflineView treats a page in progress as not loaded and without errors.
			pageLoaded = false;
			hasError = false;
			super.onPageStarted(view, url, favicon);
			if(progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override public void onPageFinished(WebView view, String url) {
			if(!pendingRedirect) {
				pageLoaded = true;
			}

			// The page title is recorded on every finish, redirect hops included.
			pageTitle = view.getTitle();
			super.onPageFinished(view, url);
			if(progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			// Clears the redirect flag once a hop has finished, so the next finish can mark the
			// page loaded.
			if(!pageLoaded || pendingRedirect) {
				pendingRedirect = false;
			}
		}

		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(!pageLoaded) {
				pendingRedirect = true;
			}
			// A hidden progress bar means no load is running, so the click is passed to UrlRouter,
			// whose return value decides whether the WebView skips the URL. During a load, such as
			// a redirect chain, the WebView follows it normally.
			if(ProWebFragment.this.progressBar.getVisibility() == View.GONE) {
				pageLoaded = false;
				return UrlRouter.getInstance().handleUrl(view.getContext(), url);
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Hides the bar at 100 percent even if onPageFinished has not run yet.
			if(newProgress == 100) {
				if(progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	};

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			if(intent.getExtras().getBoolean("isOnline")) {
				hideOfflineView();
			} else {
				showOfflineView();
			}
		}
	};

	public static ProWebFragment newInstance(String url) {
		ProWebFragment result = new ProWebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		result.setArguments(args);
		return result;
	}

	/**
	 * Both offline views are inflated once here without a parent and reused, moved into rootView
	 * as needed.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noInternetView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
		noInternetBar = LayoutInflater.from(getContext()).inflate(R.layout.no_internet_bar, null);
		if(getArguments() != null) {
			url = getArguments().getString("url");
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news_detail, container, false);
		ButterKnife.bind(this, rootView);
		configureWebView();
		// Loads the argument URL each time a view is created; a null url from missing arguments
		// goes straight to loadUrl.
		loadUrl(url);
		if(scrollFabEnabled) {
			scrollView.setOnScrollChangeListener(createScrollListener(getActivity()));
		}

		return rootView;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Nulled so showOfflineView skips hiding it once the view is gone, and the activity title
		// is reset.
		webView = null;
		setActionBarTitle("");
	}

	private void configureWebView() {
		attachWebClients();
		configureUserAgent();
	}

	/**
	 * Appends a space and either the tablet or the mobile suffix to the WebView's default user
	 * agent, for example "<default> <tablet suffix>", then turns on JavaScript.
	 */
	private void configureUserAgent() {
		String userAgent = webView.getSettings().getUserAgentString();

		StringBuilder newUserAgent = new StringBuilder(userAgent);

		newUserAgent.append(" ");
		String mobileAgent = getContext().getString(R.string.user_agent_mobile);

		// Tablets get the tablet suffix instead of the mobile one
		if(DeviceUtils.isTablet(getActivity())) {
			newUserAgent.append(getContext().getString(R.string.user_agent_tablet));
		} else {
			newUserAgent.append(mobileAgent);
		}

		webView.getSettings().setUserAgentString(newUserAgent.toString());

		webView.getSettings().setJavaScriptEnabled(true);
	}

	private void attachWebClients() {
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(webViewClient);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		} else {
		}
	}

	private void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * The retry action reloads the fragment's argument URL, not the request that failed.
	 */
	private void showLoadError(View view) {
		Snackbar snackbar= createRetrySnackbar(view);
		styleSnackbar(snackbar);
		snackbar.show();
	}

	/**
	 * Red action text and yellow message text; the message view is found by the Material
	 * snackbar_text id.
	 */
	private void styleSnackbar(Snackbar snackbar) {
		snackbar.setActionTextColor(Color.RED);
		View snackbarView = snackbar.getView();
		TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
		snackbarTextView.setTextColor(Color.YELLOW);
	}

	private Snackbar createRetrySnackbar(View view) {
		return Snackbar.make(view, "Failed to load article", Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
			@Override public void onClick(View v) {
				loadUrl(url);
			}
		});
	}

	private void setActionBarTitle(String title) {
		ProActivity activity = (ProActivity) getActivity();
		if(activity != null) {
			// Unescapes HTML4 entities before setting the title, so "&amp;" shows as "&".
			activity.setTitle(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(title));
		}
	}

	@Override public void onStart() {
		super.onStart();
		registerNetworkReceiver();
	}

	@Override public void onStop() {
		super.onStop();
		unregisterNetworkReceiver();
	}

	private void registerNetworkReceiver() {
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReceiver, new IntentFilter("internet-availability"));
	}

	private void unregisterNetworkReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
	}

	/**
	 * Shows an error view if the page is not loaded or failed to load, else it shows the no-internet bar.
	 */
	public void showOfflineView() {
		// The WebView is in the process of loading a new webpage, has not been initialized with a webpage yet, or failed to load it.
		if(!pageLoaded || (hasError && pageLoaded && !pendingRedirect)) {
			// The id lookups keep a repeated offline broadcast from adding either view a second
			// time.
			if(rootView.findViewById(R.id.no_internet_view) == null) {
				ViewUtils.removeFromParent(noInternetView);
				rootView.addView(noInternetView, 0);

				// The cast holds because addView gives the child layout params of the FrameLayout
				// root; MATCH_PARENT height lets gravity center its content.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noInternetView.getLayoutParams();
				layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;

				noInternetView.setLayoutParams(layoutParams);
				noInternetView.setGravity(Gravity.CENTER);

				if(webView != null) {
					webView.setVisibility(View.GONE);
				}
				if(progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		} else {
			if(rootView.findViewById(R.id.no_internet_bar) == null) {
				ViewUtils.removeFromParent(noInternetBar);
				rootView.addView(noInternetBar, 0);
			}
		}
	}

	/**
	 * The two checks run separately, so whichever offline view is present is removed. Only the
	 * full-screen case reloads the URL, since the page was never shown.
	 */
	public void hideOfflineView() {
		if(rootView.findViewById(R.id.no_internet_view) != null) {
			rootView.removeView(noInternetView);

			webView.setVisibility(View.VISIBLE);

			loadUrl(url);

			if(progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		if(rootView.findViewById(R.id.no_internet_bar) != null) {
			rootView.removeView(noInternetBar);
		}
	}

	public NestedScrollView.OnScrollChangeListener createScrollListener(final Activity activity) {
		return new NestedScrollView.OnScrollChangeListener() {

			@Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Scrolling up shows the button and down hides it; equal positions count as down.
				// Example: with the button visible, a scroll from 200 to 300 starts the hide
				// animation and sets fabVisible false; further downward scrolls change nothing.
				boolean isScrollingUpwards = scrollY < oldScrollY;
				// Skipped while an animation runs, so a direction change mid-animation is ignored
				// until the next scroll event after it ends.
				boolean shouldUpdate = isScrollingUpwards != fabVisible && !animating;
				if(shouldUpdate) {
					fabVisible = isScrollingUpwards;
					AnimationUtils2.animateVisibility(activity.findViewById(R.id.fab_image_button), isScrollingUpwards, animationListener);
				}
			}
		};
	}

	@Override public void onAnimationStart(Animation animation) {
		animating = true;
	}

	@Override public void onAnimationEnd(Animation animation) {
		animating = false;
	}

	@Override public void onAnimationRepeat(Animation animation) {}
}
