/*
 * Sets up a WebView with JavaScript, narrow-column layout, overlay scrollbars and a transparent
 * background, then renders an HTML string. The only difference between the two methods is that
 * getLocalWV also turns on pinch and built-in zoom.
 */
package com.jalrodex.tuofu.utiles;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebviewUtil {

	public static void getLocalWV(WebView mWebView, String str) {
		mWebView.getSettings().setBuiltInZoomControls(true);//页面可以缩放     
		mWebView.getSettings().setSupportZoom(true); //页面可以缩放  

		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条风格
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		// With a null base URL, relative links in str have nothing to resolve against.
		mWebView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
	}
	
	public static void getLocalSummary(WebView mWebView, String str) {

		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条风格
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		mWebView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
	}
}
