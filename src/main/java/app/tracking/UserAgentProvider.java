/*
 * Supplies a browser user agent string and falls back to a stored default until a real one is
 * loaded. loadUserAgent first tries a saved preference value. If that is empty, a background task
 * asks WebSettings for the default agent. If that still yields nothing, it posts a main-thread
 * task that reads the agent from a hidden WebView.
 */
package app.tracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.util.TaskExecutor;

import com.minovik.business.MinovikContext;

import task.UiTask;

import web.HiddenWebView;

public final class UserAgentProvider {

	private static final String DEFAULT_USER_AGENT = new String(Base64.decode("TW96aWxsYS81LjAgKExpbnV4OyBVOyBBbmRyb2lkIDQuNDsgZW4tdXM7IE5leHVzIDQgQnVpbGQv\nSk9QMjRHKSBBcHBsZVdlYktpdC81MzQuMzAgKEtIVE1MLCBsaWtlIEdlY2tvKSBWZXJzaW9uLzQu\nMCBNb2JpbGUgU2FmYXJpLzUzNC4zMA==\n", 0));
	private static final String SP_NAME_USER_AGENT = new String(Base64.decode("dXNlcl9hZ2VudF9wcmVmZXJlbmNlcw==\n", 0));
	private static final String KEY_USER_AGENT = new String(Base64.decode("a2V5X3VzZXJfYWdlbnRfcHJlZmVyZW5jZXM=\n", 0));

	/**
	 * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
	 */
	public static volatile UserAgentProvider instance;

	/**
	 * Volatile because background and main-thread tasks write it while other threads read it.
	 */
	public volatile String userAgent;

	public static UserAgentProvider getInstance() {
		if(instance == null) {
			synchronized (UserAgentProvider.class) {
				if(instance == null) {
					instance = new UserAgentProvider();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns user agent
	 *
	 * @return user agent
	 */
	public final String getUserAgent() {
		// A null or empty cached value yields the default, so callers get a usable value before
		// loading finishes.
		if(TextUtils.isEmpty(userAgent)) {
			return DEFAULT_USER_AGENT;
		}
		return userAgent;
	}

	public final void loadUserAgent() {
		// Does nothing once a value is cached.
		if(TextUtils.isEmpty(userAgent)) {
			// load from shared preferences
			String ua = MinovikContext.context
					.getSharedPreferences(SP_NAME_USER_AGENT, Context.MODE_PRIVATE)
					.getString(KEY_USER_AGENT, "");
			if(TextUtils.isEmpty(ua)) {
				TaskExecutor.execute(new Runnable() {

					@Override
					public void run() {
						// Exceptions from WebSettings are swallowed so the WebView path below can
						// still run.
						try {
							userAgent = WebSettings.getDefaultUserAgent(MinovikContext.context);
						} catch (Exception e) {
						}

						if(TextUtils.isEmpty(userAgent)) {
							// fall back to the user agent of a new WebView
							MinovikContext.handler.post(new UiTask() {
								@Override
								public void onRun() {
									WebView webView = new HiddenWebView(MinovikContext.context);
									userAgent = webView.getSettings().getUserAgentString();
									webView.destroy();
								}
							});
						}
					}
				}, false);
			}else {
				userAgent = ua;
			}
		}
	}
}
