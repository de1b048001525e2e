/*
 * Shows the detail page of a news item in a WebView. onCreate injects the views and titles the
 * toolbar with the "title" extra, then init() configures the WebView and loads the "url" extra.
 * The WebChromeClient kept in a field advances the progress bar and hides it once the bar reaches
 * 100. Navigation stays inside the WebView, and downloads are offered to another app through
 * ACTION_VIEW.
 */
package tj.proj.org.aprojectenterprise.activity.trend;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class TrendDetailActivity extends CommonActivity {

	@ViewInject(R.id.webView)
	private WebView mWebView;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;
	
	private String trendst_title = "";
	private String trendst_url = "";

	private WebChromeClient webChromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_trendst);
		// Injection must follow setContentView; the toolbar and WebView fields are null until it
		// runs.
		x.view().inject(TrendDetailActivity.this);
		trendst_title = this.getIntent().getStringExtra("title");
		toolbar.setTitle(trendst_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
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

	private void init() {
		trendst_url = this.getIntent().getStringExtra("url") ;
		webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is read back after it is set, so it disappears only once its value
				// reaches 100; an intermediate value such as 60 keeps it visible.
				if (progressBar.getProgress() == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		WebSettings webSettings = mWebView.getSettings();
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// 设置WebView的缓存
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Cached content is preferred here regardless of the network type.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		// This caps the app cache at 1024 * 1024 * 10 = 10,485,760 bytes (10 MiB).
		webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		mWebView.requestFocusFromTouch();
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前WebView中打开URL
				return false;
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No installed app can handle this download; stay on the page.
				}
			}
		});
		// An empty or missing "url" extra falls back to a fixed default address. A non-empty one
		// is loaded exactly as given, with no scheme added.
		mWebView.loadUrl(TextUtils.isEmpty(trendst_url) ? "http://www.baidu.com" : trendst_url );
	}
}
