/*
 * Binds NewsDetailFragment's web view, nested scroll view and progress bar by id from the given
 * layout, each through findRequiredViewAsType, which throws when the id is missing or the view has
 * another type.
 */
package com.dalvolia.client.Fragments.News;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class NewsDetailFragment_ViewBinding implements Unbinder {
  private NewsDetailFragment target;

  public NewsDetailFragment_ViewBinding(NewsDetailFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.news_detail_webview, "field 'webView'", WebView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.news_detail_scrollview, "field 'scrollView'", NestedScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NewsDetailFragment target = this.target;
    // Clearing target first makes a second unbind throw; the fields are nulled so the fragment no
    // longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.scrollView = null;
    target.progressBar = null;
  }
}
