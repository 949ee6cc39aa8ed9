/*
 * Binds ProWebFragment's WebView, scroll view and progress bar fields by id, and clears them again
 * on unbind.
 */
package com.dalvolia.client.Fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class ProWebFragment_ViewBinding implements Unbinder {
  private ProWebFragment target;

  public ProWebFragment_ViewBinding(ProWebFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the view is missing or has another
    // type.
    target.webView = Utils.findRequiredViewAsType(source, R.id.news_detail_webview, "field 'webView'", WebView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.news_detail_scrollview, "field 'scrollView'", NestedScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Clears the target first, so a second unbind throws instead of running again.
   */
  @Override
  public void unbind() {
    ProWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.scrollView = null;
    target.progressBar = null;
  }
}
