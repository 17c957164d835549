/*
 * WebView screen with JavaScript on and, when the settings ask, a custom user agent. The
 * constructor wires three listeners: page loads that are torrent links and downloads the WebView
 * starts both go through offerDownload, and page progress reaches the progress listener only while
 * shown is set. The home page is loaded once, on the first onShow; later shows keep the current
 * page.
 */
package megabyte.tdm.ui.view;

import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.progress.ProgressListener;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.settings.WebBackButtonAction;
import megabyte.tdm.util.DialogFactory;
import megabyte.tdm.util.NoOpDialogCallback;
import megabyte.tdm.util.TorrentLinks;

/**
 * The web browser screen: opens the home page on first show, reports page progress while shown
 * and hands downloads and torrent links to the new-download dialog.
 */
public class BrowserView extends MainView {

	private final WebView webView;
	private final ProgressListener progressListener;
	/**
	 * Set by onShow and cleared by onHide; gates progress reports so a page loading on a hidden
	 * screen does not move the bar.
	 */
	private boolean shown = false;
	/**
	 * Stays true after the first load, so returning to this screen never reloads the home page.
	 */
	private boolean loaded = false;

	public BrowserView(MainActivity activity, ProgressListener progressListener) {
		super(activity);
		this.progressListener = progressListener;
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		if (!AppSettings.isDefaultUserAgent()) {
			webView.getSettings().setUserAgentString(AppSettings.getWebBrowserUserAgent());
		}
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ProgressClient());
		webView.setDownloadListener(new LinkDownloadListener());
	}

	@Override
	public View getView() {
		return webView;
	}

	public WebView getWebView() {
		return webView;
	}

	@Override
	public void onShow() {
		shown = true;
		if (!loaded) {
			loaded = true;
			webView.loadUrl(AppSettings.getWebBrowserHomePage());
		}
	}

	@Override
	public void onHide() {
		shown = false;
	}

	@Override
	public void onResume() {
		webView.onResume();
	}

	@Override
	public void onPause() {
		webView.onPause();
	}

	@Override
	public void onDestroy() {
		webView.destroy();
	}

	/**
	 * PAGE_BACK goes one page back while there is one; SHOW_MENU_DRAWER opens the drawer, and Back
	 * from the open drawer leaves the screen.
	 */
	@Override
	public boolean handleBackKey() {
		if (AppSettings.getWebBrowserBackButtonAction() == WebBackButtonAction.SHOW_MENU_DRAWER) {
			return activity.openDrawer();
		}
		// With any other back action, an open drawer is closed first, then page history is used,
		// and false lets the activity handle Back.
		if (activity.closeDrawer()) {
			return true;
		}
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	private void offerDownload(String name, String url) {
		DialogFactory.createNewDownloadDialog(activity, -1, name, url, new NoOpDialogCallback()).show();
	}

	private final class PageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Torrent links go to the dialog, which hands them to the torrent client.
			if (TorrentLinks.isTorrentLink(url)) {
				offerDownload(TorrentLinks.getTorrentName(url), url);
				return true;
			}
			// Returning false lets the WebView load every other URL itself.
			return false;
		}
	}

	private final class ProgressClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (shown) {
				progressListener.updateProgress(newProgress);
			}
		}
	}

	private final class LinkDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// The file name is guessed from the URL, the Content-Disposition header and the MIME
			// type, so a download without that header still gets a name.
			offerDownload(URLUtil.guessFileName(url, contentDisposition, mimetype), url);
		}
	}
}
