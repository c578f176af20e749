/*
 * Walks a BaseFragment's recorded children and posts a new notifier through CandidateViewUtils for
 * each child that is a BaseFragment. Each posted task handles one level of the tree.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import com.brirevel.kb.util.CandidateViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChildFragmentsNotifier implements Runnable {
    public final BaseFragment fragment;

    public ChildFragmentsNotifier(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public final void run() {
        // No other work is done per fragment. For example, a fragment with two BaseFragment
        // children, each with one child, gives 1 + 2 + 2 = 5 runs.
        ArrayList arrayList = this.fragment.childFragments;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Fragment fragment = (Fragment) it.next();
                if (fragment != null && fragment instanceof BaseFragment) {
                    CandidateViewUtils.post(new ChildFragmentsNotifier((BaseFragment) fragment));
                }
            }
        }
    }
}
