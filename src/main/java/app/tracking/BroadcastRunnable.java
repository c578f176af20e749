package app.tracking;

import android.content.Intent;
import android.util.Base64;

import com.minovik.business.MinovikContext;

/**
 * Sends a broadcast with a fixed action through the app-wide context; MinovikContext.context must
 * be set first.
 */
public final class BroadcastRunnable implements Runnable {

	@Override
	public final void run() {
		Intent intent = new Intent(new String(Base64.decode("Y29tLnBsdXR1cy5maW5pc2hfZ29vZ2xlX2xvYWRpbmdfYWN0aXZpdHk=\n", 0)));
		MinovikContext.context.sendBroadcast(intent);
	}
}
