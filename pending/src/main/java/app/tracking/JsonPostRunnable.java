/*
 * When run, sends the held JSON object as text through the shared report sender, with a first
 * argument decoded from a Base64 constant.
 */
package app.tracking;

import android.util.Base64;

import app.browser.SugReportSender;

import org.json.JSONObject;

public final class JsonPostRunnable implements Runnable {

	public final JSONObject json;

	public JsonPostRunnable(JSONObject json) {
		this.json = json;
	}

	@Override
	public final void run() {
		SugReportSender.getInstance().sendReport(new String(Base64.decode("YWREZXN0VXJs\n", 0)), json.toString());
	}
}
