/*
 * Runnable posted by SugViewCallback.onShowSug that starts suggestions as a pull-up, unless the
 * dictionary banner is showing, the presenter is disabled or SugUtils reports no shown state.
 */
package app.suggest2;

import com.minovik.business.data.sug.SugUtils;

public final class ShowSugTask implements Runnable {
    public final SugPresenter presenter;

    public ShowSugTask(SugPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (SugUtils.isDictionaryBannerShown()) {
            return;
        }
        if (presenter.enabled && SugUtils.isShownState()) {
            SugPresenter.startSug(presenter, true);
        }
    }
}
