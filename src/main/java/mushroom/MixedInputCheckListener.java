package mushroom;

import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomLanguageView;
import android.widget.CompoundButton;

import app.prefs.process.PrefUtils;
import config.AppConfig2;

/** The language menu's mixed-input switch: stores key_language_mixed_input and reloads the language state. */
public final class MixedInputCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CandidateMushroomLanguageView view;

    public MixedInputCheckListener(CandidateMushroomLanguageView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        view.mixedInputEnabled = isChecked;
        PrefUtils.putBoolean(view.getContext(), "key_language_mixed_input", isChecked);
        AppConfig2.refresh();
    }
}
