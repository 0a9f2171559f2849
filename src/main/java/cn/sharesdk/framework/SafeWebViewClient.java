package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that manages URL loading.
 *  Apps can extend this class to handle URL redirects,
 *  notify the host application of received errors, and to be informed of form resubmission requests.
 */
public class SafeWebViewClient extends WebViewClient {
	/**
	 * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
	 * @param view The WebView that wants to load the url
	 * @param url The url to be loaded
	 * @return true if it want to cancel the load, false otherwise
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every url itself; no navigation is intercepted
		// here.
		return false;
	}

	/**
	 * Notify the host application that a page has started loading.
	 * @param view The WebView that initiated the callback
	 * @param url The url of the page
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	/**
	 * Notify the host application that a page has finished loading.
	 * @param view The WebView that initiated the callback
	 * @param url The url of the page
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
	}

	/**
	 * Notify the host application that the WebView will load the resource specified by the given url.
	 * @param view The WebView that initiated the callback
	 * @param url The url of the resource the WebView will load
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
	}

	/**
	 * Notify the host application to update its visited links database.
	 * @param view The WebView that initiated the callback
	 * @param url The url being visited
	 * @param isReload true if this url is being reloaded; FALSE otherwise
	 */
	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
	}

	/**
	 * As the host application if the next action is to resend or to do a redirect
	 * @param view The WebView that initiated the callback
	 * @param dontResend The message to send if should not resend
	 * @param resend The message to send if should resend
	 */
	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		// Always answers with dontResend, so form data is never posted a second time.
		dontResend.sendToTarget();
	}
	
	/**
	 * Notify the host application that a key press event had not been handled by the WebView.
	 * @param view The WebView that initiated the callback
	 * @param event Key Event
	 * @return TRUE to prevent the WebView from processing the key event.
	 */
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// Returning false hands every key event to the WebView.
		return false;
	}
	
	/**
	 * Notify the host application that a key was not handled by the WebView.
	 * @param view The WebView that initiated the callback
	 * @param event Key Event
	 */
	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
	}

	/**
	 * Notify the host application that there have been an excessive number
	 * of HTTP redirects. As the host application if it would like to continue trying to load the resource
	 * @param view The WebView that initiated the callback
	 * @param dontResend The message to send if should not continue to load the resource
	 * @param resend The message to send if should continue to load the resource
	 */
	@Override
	public void onTooManyRedirects(WebView view, Message dontResend,
			Message resend) {
		// Always gives up after too many redirects instead of continuing to load the resource.
		dontResend.sendToTarget();
	}
	
	/**
	 * Notify the host application that an SSL error occurred while loading a resource
	 * @param view The WebView that initiated the callback
	 * @param handler The SslErrorHandler to respond with
	 * @param error The SSL error object
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Any SSL error cancels the load; the page is never loaded past a certificate problem.
		handler.cancel();
	}
	
	/**
	 * Notify the host application that an HTTP authentication request has been received
	 * @param view The WebView that initiated the callback
	 * @param handler The HttpAuthHandler to be used for the following HTTP authentication request
	 * @param host The host to authenticate
	 * @param realm The realm for which authentication is requested
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		// HTTP authentication is always refused, and no credentials are supplied.
		handler.cancel();
	}
	
	/**
	 * Report web resource loading error to the host application. These errors usually indicate inability to connect to the server.
	 * @param view The WebView that initiated the callback
	 * @param errorCode Error code
	 * @param description Description of the error
	 * @param failingUrl The url that failed to load
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

	/**
	 * Notify the host application that the scale applied to the WebView has changed
	 * @param view he WebView that initiated the callback
	 * @param oldScale The old scale factor
	 * @param newScale The new scale factor
	 */
	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
	}
}
