/*
 * Attached by setAdData as the player's destroyed listener; its callback makes the owning view's
 * overlay visible again.
 */
package app.adview;

import cc.galvizo.android.remote.component.player.AdVideoViewListener;

public final class RenderingListener implements AdVideoViewListener.a_2
{
    public final BaseAdVideoView owner;

    public RenderingListener(BaseAdVideoView view)
    {
        owner = view;
    }

    @Override
    public final void a()
    {
        owner.showContainer();
    }
}
