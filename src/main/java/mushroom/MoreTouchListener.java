package mushroom;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomLanguageView;

/** The language menu's "more" button dims while pressed; the click itself goes on to MoreClickListener. */
public final class MoreTouchListener implements View.OnTouchListener {
    public final CandidateMushroomLanguageView view;

    public MoreTouchListener(CandidateMushroomLanguageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        v.setAlpha(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ? 0.5f : 1.0f);
        return false;
    }
}
