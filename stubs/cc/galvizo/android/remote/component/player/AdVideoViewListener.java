// Stand-in for the ad SDK's video player listeners (the SDK's player is served by no registry):
// the callbacks the app's ad video view hands the player.
package cc.galvizo.android.remote.component.player;

public interface AdVideoViewListener {

    /** Told when the player has prepared its video. */
    interface b_2 {
        void onPrepared();
    }
}
