/*
 * Shows a web page inside the app. onCreate injects the views, titles the toolbar from the "title"
 * extra and wires the back button, then init() configures the WebView and loads the "url" extra.
 * The page-load callbacks drive a progress bar that is reset and shown when a page starts, filled
 * as progress arrives and hidden when the page finishes. Links open in the same WebView and
 * downloads are handed to other apps. The lifecycle methods pause and resume the WebView and
 * finally tear it down.
 */
package tj.proj.org.aprojectenterprise.activity.trend;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.utils.ConnectivityHelper;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/********************************************************************************************************************
 * 应用内嵌webview
 */
public class EmbeddedWebBrowserActivity extends CommonActivity {


	@ViewInject(R.id.webView)
	private WebView mWebView;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
    @ViewInject(R.id.ly_main)
    private LinearLayout lyMain;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

	/**
	 * Both are read from the intent extras "title" and "url"; web_url is normalised in init()
	 * before it is loaded.
	 */
	private String web_title = "";
	private String web_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_trendst);
        // This must run after setContentView and before any injected field is used; until then
        // mWebView, progressBar, lyMain and toolbar are null.
        x.view().inject(this);
        web_title = this.getIntent().getStringExtra("title");
        toolbar.setTitle(web_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Only the navigation view finishes the activity; a click from the view with the
                // menu icon's id does nothing.
                switch (id){
                    case R.id.icon_menu_view :

                        break;
                    case R.id.navigation_view :
                        finish();
                        break;
                }
            }
        });
        init();
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		web_url = this.getIntent().getStringExtra("url");
		// 设定WebSettings
		WebSettings webSettings = mWebView.getSettings();
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// 设置WebView的缓存
		webSettings.setAppCacheEnabled(true);
		// The cache directory is created here if absent, so setAppCachePath below is given an
		// existing directory.
		File dir = new File(ConstantSet.DIR_CACHE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		webSettings.setAppCachePath(dir.getAbsolutePath());
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Any connection type other than Wi-Fi, as reported by ConnectivityHelper, prefers cached
		// copies; on Wi-Fi every load goes to the network.
		if (ConnectivityHelper.getAPNType(this) != ConnectivityManager.TYPE_WIFI) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		}
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.requestFocusFromTouch();

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// set WebChromeClient
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		mWebView.setWebChromeClient(webChromeClient);

		// set WebViewClient
		WebViewClient webViewClient = new WebViewClient() {
			// Every clicked link is loaded in this same WebView, and returning true tells the
			// WebView the navigation has already been handled.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// Each new page restarts the bar from 0. onProgressChanged then fills it and
			// onPageFinished hides it again, so the three callbacks together show one bar per
			// load.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 设置进度条初始位置
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				Log.i(TAG, "onPageStarted()");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i(TAG, "onReceivedError()");
			}

			// Cancelling the handler stops the load for any certificate error, so such a page is
			// not displayed.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();// 拒绝无效的网站证书
				Log.i(TAG, "onReceivedSslError()");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.INVISIBLE);
				Log.i(TAG, "onPageFinished()");
			}
		};
		mWebView.setWebViewClient(webViewClient);

		//下载监听
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are passed to whichever app handles ACTION_VIEW for the URL. If no app
				// matches, the download is ignored and the page stays.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					EmbeddedWebBrowserActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.i(TAG, "onDownloadStart(): no app to view " + mimetype);
				}
			}
		});
		if (TextUtils.isEmpty(web_url)) {
			web_url = "about:blank" ;
		}
		if (!web_url.startsWith("http://") && !web_url.startsWith("https://")) {
			web_url = "http://" + web_url;
		}
		mWebView.loadUrl(web_url);

	}

	/**
	 * Forwarding the activity's resume and pause lets the WebView restart and suspend its page
	 * processing together with the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped before teardown. The WebView is then removed from lyMain and cleared
		// of child views before destroy(), so it is no longer attached to the layout when
		// destroyed.
		mWebView.stopLoading();
		super.onDestroy();
        lyMain.removeView(mWebView) ;
        mWebView.removeAllViews() ;
        mWebView.destroy() ;
	}

}
