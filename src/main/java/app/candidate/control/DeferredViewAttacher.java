/*
 * Makes one view the sole child of a candidate container when the posted task runs. It also clears
 * the owner's pending task field so the owner no longer sees an attach as outstanding.
 */
package app.candidate.control;

import android.view.View;
import android.view.ViewGroup;

import app.util.ViewUtil;

import com.brirevel.kb.inputview.candidate.CandidateContainer;

/**
 * 将子视图附加到父容器中
 */
public final class DeferredViewAttacher implements Runnable {
    public final CandidateViewController owner;
    public final ViewGroup container;
    public final View view;

    public DeferredViewAttacher(CandidateViewController owner, CandidateContainer container, View view) {
        this.owner = owner;
        this.container = container;
        this.view = view;
    }

    @Override
    public final void run()  {
        // 1. 清理占位任务
        owner.pendingLayoutTask = null;
        ViewGroup parent = container;
        View child = view;
        int childCount;
        // 2. 如果父容器里已经有这个视图，不进行任何操作
        childCount = parent.getChildCount();
        // For example, a container holding two children, or one different child, is emptied and
        // refilled. Detaching the view first avoids the exception addView throws for a view that
        // already has a parent.
        if (childCount != 1 || parent.getChildAt(0) != child) {
            // 3. 如果容器内视图数量不正确，则清空父容器
            parent.removeAllViews();
            // 4. 确保子视图从上一个父容器中移除
            ViewUtil.removeFromParent(child);
            // 5. 将新视图添加到父容器
            parent.addView(child);
        }
    }
}
