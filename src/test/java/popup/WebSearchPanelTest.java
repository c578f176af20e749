package popup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.convenient.PanelViews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import server.LocalServerRule;

@RunWith(RobolectricTestRunner.class)
public class WebSearchPanelTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void searchKeyOffersTheServersWordsAndOpensThePickedOne() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        // The window the system shows the input view in.
        ReflectionHelpers.setField(session.ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        session.editor.setText("Weath");
        session.editor.setSelection(5);
        session.ime.controller.onCodeInput(-45, 0, 0, false);

        SearchSuggestionsPopup panel = InputViewSwitcher.instance.candidateView.getTopAppsRankPanel();
        PanelViews.waitFor(() -> panel.getSuggestions().items == null ? null : panel);
        assertEquals(3, panel.getSuggestions().items.size());
        RecyclerView.ViewHolder row = panel.getSuggestions().onCreateViewHolder(new FrameLayout(session.ime), 2);
        panel.getSuggestions().onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.ll_web_search_word).performClick();

        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("weather tomorrow", opened.getData().getQueryParameter("search_term"));
    }
}
