/*
 * Prepared listener set by BaseAdVideoView; its callback does nothing.
 */
package app.adview;

import cc.galvizo.android.remote.component.player.AdVideoViewListener;

public final class PreparedAdapter implements AdVideoViewListener.b_2
{
    @Override
    public final void onPrepared()
    {
    }
}
