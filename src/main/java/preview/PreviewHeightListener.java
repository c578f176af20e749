package preview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.brirevel.kb.inputview.emojisearch.EmojiSearchPreviewPage;

/** Grows the emoji search preview list to each height the page's animator gives. */
public final class PreviewHeightListener implements ValueAnimator.AnimatorUpdateListener {
    private final EmojiSearchPreviewPage page;

    public PreviewHeightListener(EmojiSearchPreviewPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (page.previewView == null) {
            return;
        }
        ViewGroup.LayoutParams params = page.previewView.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        page.previewView.setLayoutParams(params);
    }
}
