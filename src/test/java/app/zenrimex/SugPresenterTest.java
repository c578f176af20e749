package app.zenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.util.AreaHelper;
import com.minovik.MinovikEntry;
import com.minovik.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.theme.ThemeManager;
import keys.PrefKeys;
import server.LocalServerRule;
import suggestion.SugItem;

/** The recommended-apps / hot-words panel: an empty store search box shows the server's lists for its panel type. */
@RunWith(RobolectricTestRunner.class)
public class SugPresenterTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void emptySearchBoxShowsAppsAndHotWords() throws Exception {
        HalfZenriMex2 panel = openPanel();
        assertEquals(List.of("WhatsApp Messenger", "YouTube"), titles(panel.getSugAdapter().getItems()));
        assertEquals("Recommended apps", panel.getMHalfSugTitle().getValue().getText().toString());
        assertEquals(List.of("games", "photo editor"), titles(panel.getMRecommAdapter().getValue().getItems()));
        // The hot words lie as chips in a row.
        RecyclerView hotWords = panel.getMRecommendTopicRvView().getValue();
        hotWords.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        hotWords.layout(0, 0, 1080, hotWords.getMeasuredHeight());
        TextView chip = hotWords.getChildAt(1).findViewById(R.id.title);
        assertEquals("photo editor", chip.getText().toString());
        assertTrue(chip.getWidth() > 0 && chip.getHeight() > 0 && hotWords.getChildAt(1).getTop() == 0);
        // The band under the chips keeps their words readable.
        int band = ((ColorDrawable) ((View) hotWords.getParent()).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(chip.getCurrentTextColor(), band) > 3);
        // The apps stand on the panel's own background, not over the keys.
        int back = ((ColorDrawable) panel.mHalfZenriMexView.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(panel.getSugAdapter().getTextColor(), back) > 3);
    }

    /** On the black theme the panel's title, hot words and app names stay readable on its background, which the theme's picture fills. */
    @Test
    public void onTheBlackThemeThePanelsWordsAreReadable() throws Exception {
        ThemeManager.getInstance().setThemeId("black");
        HalfZenriMex2 panel = openPanel();
        int back = ((ColorDrawable) panel.mHalfZenriMexView.getBackground()).getColor();
        for (int color : new int[]{panel.getMHalfSugTitle().getValue().getCurrentTextColor(),
                panel.getMRecommAdapter().getValue().getTextColor(), panel.getSugAdapter().getTextColor()}) {
            assertTrue(ColorUtils.calculateContrast(color, back) > 3);
        }
        // The theme's keyboard background lies behind the whole panel, not in a square beside its title.
        View root = panel.mHalfZenriMexView;
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 800);
        assertEquals(1080, panel.getMHalfSugIcon().getValue().getWidth());
    }

    private HalfZenriMex2 openPanel() throws Exception {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        // The module's server config turns the panel on (key names stay hidden).
        App.getInstance().getSharedPreferences(PrefKeys.prefFile, 0).edit()
                .putString(new String(Base64.decode("c3VnX3ZpZXdfbWFuYWdlcl9rZXlfc3VnX3N3aXRjaA==\n", 0)), new String(Base64.decode("b24=\n", 0)))
                .putString(new String(Base64.decode("c3VnX3ZpZXdfbWFuYWdlcl9rZXlfc3VnX3ZpZXdfbGFuZw==\n", 0)), AreaHelper.getLanguageCodes())
                .putBoolean(new String(Base64.decode("S0VZX0dQX1ZFUlRJQ0FMX1BSRV9TVUc=\n", 0)), true)
                .commit();

        EditorInfo info = new EditorInfo();
        session.ime.applyInputMode(session.editor.onCreateInputConnection(info), 1);
        session.ime.onStartInputView(info, true);

        HalfZenriMex2 panel = MinovikEntry.get().getImp().preSug.getPanel();
        for (int i = 0; i < 100 && panel.getSugAdapter().getItems().isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return panel;
    }

    private static List<String> titles(List<SugItem> items) {
        List<String> out = new ArrayList<>();
        for (SugItem item : items) {
            out.add(item.title);
        }
        return out;
    }
}
