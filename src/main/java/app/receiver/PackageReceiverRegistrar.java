/*
 * Registers the package receiver with the not-exported flag, so apps other than this one cannot
 * send it broadcasts.
 */
package app.receiver;

import android.content.Context;
import android.content.IntentFilter;

public final class PackageReceiverRegistrar {

	public static void registerReceiver(
			Context context, PackageReceiver receiver, IntentFilter filter) {
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}
}
