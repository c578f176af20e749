/*
 * Calls onBecomeVisible when the fragment resumes while its user-visible hint is true, or when the
 * hint turns true while it is already resumed. It can therefore fire many times.
 */
package app.ui;

public abstract class VisibilityAwareFragment extends BaseFragment {
    public abstract void onBecomeVisible();

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onBecomeVisible();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onBecomeVisible();
        }
    }
}
