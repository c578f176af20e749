/*
 * Static helpers that register a broadcast receiver with the given filter, either on a plain
 * Context or on the IME service. Both pass RECEIVER_NOT_EXPORTED, so broadcasts sent by other apps
 * are not delivered to these receivers.
 */
package app.dorritec;

import android.content.Context;
import android.content.IntentFilter;

import com.minovik.common.track.GmLoadingActivity;
import com.brirevel.kb.LatinIME;

import promo.mushroom.RegionChangedReceiver;

public final class ReceiverRegistrar {

    public static void registerLoadingReceiver(Context context, GmLoadingActivity.LoadingReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerImeReceiver(LatinIME latinIME, RegionChangedReceiver regionChangedReceiver, IntentFilter intentFilter) {
        latinIME.registerReceiver(regionChangedReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
}
