package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;
import server.LocalServerRule;

@RunWith(RobolectricTestRunner.class)
public class WebSearchPanelTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    /** The search key (-45) pressed over "Weath" in a shown keyboard; its panel. */
    private static SearchSuggestionsPopup searchWeath() {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        // The window the system shows the input view in.
        ReflectionHelpers.setField(session.ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        session.editor.setText("Weath");
        session.editor.setSelection(5);
        session.ime.controller.onCodeInput(-45, 0, 0, false);
        return InputViewSwitcher.instance.candidateView.getTopAppsRankPanel();
    }

    @Test
    public void searchKeyOffersTheServersWordsAndOpensThePickedOne() throws Exception {
        SearchSuggestionsPopup panel = searchWeath();
        PanelViews.waitFor(() -> panel.getSuggestions().items == null ? null : panel);
        assertEquals(3, panel.getSuggestions().items.size());
        RecyclerView.ViewHolder row = panel.getSuggestions().onCreateViewHolder(new FrameLayout(panel.getHostContext()), 2);
        panel.getSuggestions().onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.ll_web_search_word).performClick();

        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("weather tomorrow", opened.getData().getQueryParameter("search_term"));
    }

    @Test
    public void enginePickedInThePickerSearchesTheTypedText() {
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "key_web_search_engine_list",
                "[{\"engineName\":\"Duck\",\"searchUrl\":\"https://duck.example/?q=%s\"}]");
        SearchSuggestionsPopup panel = searchWeath();
        // The row that opens the search shows the typed text, a finger high.
        View row = panel.popupWindow.getContentView().findViewById(R.id.ll_web_search_word);
        ShadowLooper.idleMainLooper();
        assertTrue(row.getHeight() > 0 && row.getWidth() > 0);
        assertEquals("Weath", ((TextView) row.findViewById(R.id.tv_web_search_word)).getText().toString());
        panel.engineSwitchView.performClick();
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView engines = picker.getContentView().findViewById(R.id.recycler_engine);
        engines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        engines.layout(0, 0, 1080, 800);
        engines.getChildAt(1).performClick();
        panel.popupWindow.getContentView().findViewById(R.id.ll_web_search_word).performClick();

        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://duck.example/?q=Weath", opened.getDataString());
    }
}
