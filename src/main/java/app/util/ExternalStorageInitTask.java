/*
 * Refreshes the shared sdCardMounted flag with the current SD card availability whenever it is
 * run.
 */
package app.util;

import com.brirevel.kb.common.util.ExternalStrageUtil;

public final class ExternalStorageInitTask implements Runnable {
	@Override
	public void run() {
		ExternalStrageUtil.sdCardMounted = ExternalStrageUtil.isSdCardAvailable();
	}
}
