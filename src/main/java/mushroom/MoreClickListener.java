package mushroom;

import android.view.View;

import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomLanguageView;

/** The language menu's "more" button: opens the languages screen. */
public final class MoreClickListener implements View.OnClickListener {
    public final CandidateMushroomLanguageView view;

    public MoreClickListener(CandidateMushroomLanguageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        CandidateMushroomLanguageView.openSubtypeSettings(view);
    }
}
