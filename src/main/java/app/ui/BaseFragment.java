/*
 * A fragment base that records its attached child fragments and removes itself from a BaseFragment
 * parent's list when destroyed. ChildFragmentsNotifier walks that tree. It also reports visibility
 * that counts every BaseFragment ancestor.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.App;

public abstract class BaseFragment extends Fragment {
    /**
     * Children in attach order, created on first attach; each entry is removed when that child is
     * destroyed.
     */
    public ArrayList childFragments;

    @Override
    public final void onAttachFragment(Fragment newFragment) {
        super.onAttachFragment(newFragment);
        if (this.childFragments == null) {
            this.childFragments = new ArrayList();
        }
        this.childFragments.add(newFragment);
    }

    @Override
    public void onDestroy() {
        // Removal happens only when the parent is a BaseFragment. Fragments attached directly to
        // an activity stay in BaseActivity's list.
        super.onDestroy();
        App instance = App.instance;
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment && ((BaseFragment) parent).childFragments != null) {
            ((BaseFragment) parent).childFragments.remove(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Recurses up through BaseFragment parents and stops at the first other parent. For example, a
     * visible child under a hidden BaseFragment parent gives false.
     */
    public final boolean isEffectivelyVisible() {
        if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
            return isVisible() && ((BaseFragment) getParentFragment()).isEffectivelyVisible();
        }

        return isVisible();
    }
}
