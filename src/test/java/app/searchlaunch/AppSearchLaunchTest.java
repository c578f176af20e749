package app.searchlaunch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.candidate.control.InputViewSwitcher;
import valmevo.actions.SuggestionView;
import valmevo.actions.ValmeVoAdapter;

@RunWith(RobolectricTestRunner.class)
public class AppSearchLaunchTest {

    @Test
    public void tappedAppOfTheSuggestionRowOpensTheInstalledApp() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(session.ime.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(session.ime.getPackageManager()).addIntentFilterForActivity(main, launcher);

        SuggestionView row = InputViewSwitcher.instance.candidateView.getPromptSuggestionView();
        OnlineApp notes = new OnlineApp();
        notes.setPkg("com.example.notes");
        notes.setTitle("Notes");
        row.getAdapter().getItems().add(new ValmeVoAdapter.SugItem(4, "Notes", "no", "global_search", null, notes, null));
        RecyclerView.ViewHolder cell = row.getAdapter().onCreateViewHolder(new FrameLayout(session.ime), 0);
        row.getAdapter().onBindViewHolder(cell, 0);
        cell.itemView.performClick();

        Intent started = shadowOf(session.ime.getApplication()).getNextStartedActivity();
        assertEquals("com.example.notes.Main", started.getComponent().getClassName());
    }
}
