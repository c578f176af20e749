package app.skin.theme;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns an app bar's offset into two states, STATE_EXPANDED (2: not fully collapsed) and
 * STATE_COLLAPSED (3), and reports each change with the state before it (STATE_NONE before the
 * first report).
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    public static final int STATE_NONE = 0;
    public static final int STATE_EXPANDED = 2;
    public static final int STATE_COLLAPSED = 3;

    private int state = STATE_NONE;

    public abstract void onStateChanged(int state, int oldState);

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        int newState = range > 0 && Math.abs(verticalOffset) >= range ? STATE_COLLAPSED : STATE_EXPANDED;
        if (newState != state) {
            int oldState = state;
            state = newState;
            onStateChanged(newState, oldState);
        }
    }
}
