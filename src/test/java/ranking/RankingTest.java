package ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.ranking.view.container.DicDialogActivity;
import com.brirevel.kb.ranking.view.container.RankingTagActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import account.request.AccountManager2;
import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;
import config.AppConfig2;
import ime.ImeHolder;
import suggest.DictionaryManager;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import app.ranking.EmojiLikeManager;
import server.LocalServerRule;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Long-presses the first entry of the list, which opens that entry's share card. */
    private static RankingListFragment longPressFirstEntry(RankingTagActivity activity) throws InterruptedException {
        RankingListFragment list = (RankingListFragment) activity.getSupportFragmentManager().findFragmentByTag("rm.a0");
        waitUntil(() -> !list.entries.isEmpty());
        ListView view = (ListView) list.getView();
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String stored() {
        try {
            File f = server.server.stored("ranking-entries.json");
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void addedEntryIsUploadedForTheSignedInUser() throws Exception {
        AccountInfo account = new AccountInfo();
        account.accessToken = "token-1";
        AccountManager2.getInstance().onLoginResult(account, null);
        try {
            DicDialogActivity activity = Robolectric.buildActivity(DicDialogActivity.class,
                    new Intent().putExtra("tag_name", "")).setup().get();
            activity.strokeInput.setText("yay");
            activity.candidateInput.setText("🥳");
            activity.findViewById(R.id.setting_dic_adduser_btn_ok).performClick();
            assertEquals("yay", shadowOf(activity).getResultIntent().getStringExtra("stroke"));
            waitUntil(() -> stored().contains("🥳"));
            assertTrue(stored().contains("\"mStroke\":\"yay\""));
        } finally {
            AccountManager2.getInstance().logout();
        }
    }

    @Test
    public void listShowsTopEntriesAndATapVotes() throws Exception {
        RankingTagActivity activity = Robolectric.buildActivity(RankingTagActivity.class).setup().get();
        RankingListFragment list = (RankingListFragment) activity.getSupportFragmentManager().findFragmentByTag("rm.a0");
        waitUntil(() -> !list.entries.isEmpty());
        assertEquals("😂", list.entries.get(0).mCandidate);
        int marks = list.entries.get(0).mMarkNum;
        ListView view = (ListView) list.getView();
        view.performItemClick(view, 0, 0);
        waitUntil(() -> stored().contains("\"mMarkNum\":" + (marks + 1)));
        assertTrue(stored().contains("\"mMarkNum\":" + (marks + 1)));
    }

    /** An added entry is liked once (the emoji panel's liked tab shows it once); a vote taken back in the list leaves the likes. */
    @Test
    public void addedEntryIsLikedOnceAndAVoteTakenBackLeavesTheLikes() throws Exception {
        DicDialogActivity add = Robolectric.buildActivity(DicDialogActivity.class, new Intent().putExtra("tag_name", "")).setup().get();
        add.strokeInput.setText("yay");
        add.candidateInput.setText("🥳");
        add.findViewById(R.id.setting_dic_adduser_btn_ok).performClick();
        assertEquals(1, EmojiLikeManager.getInstance().getList().size());
        RankingTagActivity activity = Robolectric.buildActivity(RankingTagActivity.class).setup().get();
        RankingListFragment list = (RankingListFragment) activity.getSupportFragmentManager().findFragmentByTag("rm.a0");
        waitUntil(() -> !list.entries.isEmpty());
        ListView view = (ListView) list.getView();
        view.performItemClick(view, 0, 0);
        view.performItemClick(view, 0, 0);
        assertEquals(1, EmojiLikeManager.getInstance().getList().size());
    }

    /** A word added on the add-word screen is offered on the running keyboard when its reading is typed, also once it starts again. */
    @Test
    public void anAddedWordIsOfferedWhenItsReadingIsTypedAndAfterARestart() throws Exception {
        AppConfig2.switchIme(AppConfig2.getImeInfo("en_US"), null, false);
        KeyboardSession keyboard = new KeyboardSession(0);
        DictionaryManager dictionary = keyboard.ime.inputLogic.suggestionEngine.dictionaryManager;
        waitUntil(() -> dictionary.getEngine() != null && dictionary.getEngine().ready);
        DicDialogActivity add = Robolectric.buildActivity(DicDialogActivity.class, new Intent().putExtra("tag_name", "")).setup().get();
        add.strokeInput.setText("yay");
        add.candidateInput.setText("🥳");
        add.findViewById(R.id.setting_dic_adduser_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The word reaches the dictionary on its own thread.
        CountDownLatch given = new CountDownLatch(1);
        dictionary.getHandler().getHandler().post(given::countDown);
        given.await(5, TimeUnit.SECONDS);
        keyboard.type("yay");
        assertEquals("🥳", ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).suggestedWordViews[1].getText().toString());
        // The word is still offered when the keyboard starts again.
        keyboard.ime.onFinishInput();
        keyboard.ime.onDestroy();
        KeyboardSession again = new KeyboardSession(0);
        DictionaryManager reloaded = again.ime.inputLogic.suggestionEngine.dictionaryManager;
        waitUntil(() -> reloaded.getEngine() != null && reloaded.getEngine().customDictReady);
        again.type("yay");
        assertEquals("🥳", ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).suggestedWordViews[1].getText().toString());
    }

    /** The add-word screen (opened as My box opens it) greys its Add while a field is blank; it and the ranking list each name themselves in the bar. */
    @Test
    public void aBlankWordGreysAddAndEachBarNamesItsScreen() throws Exception {
        DicDialogActivity add = Robolectric.buildActivity(DicDialogActivity.class,
                new Intent().putExtra("tag_name", "").putExtra("is_mybox", true)).setup().get();
        Button ok = add.findViewById(R.id.setting_dic_adduser_btn_ok);
        add.strokeInput.setText("  ");
        add.candidateInput.setText("🥳");
        int disabled = ok.getCurrentTextColor();
        add.strokeInput.setText("yay");
        assertNotEquals(disabled, ok.getCurrentTextColor());
        assertEquals(add.getString(R.string.ranking_add_word_title), add.actionBar.titleView.getText().toString());
        RankingTagActivity list = Robolectric.buildActivity(RankingTagActivity.class).setup().get();
        waitUntil(() -> !((RankingListFragment) list.getSupportFragmentManager().findFragmentByTag("rm.a0")).entries.isEmpty());
        assertEquals(list.getString(R.string.ranking_list_title), list.actionBar.titleView.getText().toString());
    }

    /** The add-word screen (opened as My box opens it) shows its Shortcut and Word fields first, Add and Cancel under them. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void addAndCancelStandUnderTheFields() {
        DicDialogActivity add = Robolectric.buildActivity(DicDialogActivity.class,
                new Intent().putExtra("tag_name", "").putExtra("is_mybox", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.candidateInput.getBottom() > add.strokeInput.getBottom());
        assertTrue(add.findViewById(R.id.setting_dic_adduser_btn_ok).getTop() >= add.candidateInput.getBottom());
    }

    @Test
    public void longPressSharesTheEntrysCard() throws Exception {
        RankingTagActivity activity = Robolectric.buildActivity(RankingTagActivity.class).setup().get();
        RankingListFragment list = longPressFirstEntry(activity);
        RankingShareDialog dialog = (RankingShareDialog) list.getChildFragmentManager().findFragmentByTag("RankingShareDialog");
        dialog.rootView.findViewById(R.id.share_fab_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(list.entries.get(0).mStroke + " → 😂"));
    }

    /** The share card's randomly coloured letter tiles stand clearly apart from its plain ones. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardsColouredTilesStandApartFromThePlainOnes() throws Exception {
        RankingTagActivity activity = Robolectric.buildActivity(RankingTagActivity.class).setup().get();
        RankingListFragment list = longPressFirstEntry(activity);
        RankingShareDialog dialog = (RankingShareDialog) list.getChildFragmentManager().findFragmentByTag("RankingShareDialog");
        Spanned word = (Spanned) ((TextView) dialog.rootView.findViewById(R.id.stroke_text)).getText();
        int[] centre = new int[2];
        for (RankingShareDialog.OutlinedEmojiSpan tile : word.getSpans(0, word.length(), RankingShareDialog.OutlinedEmojiSpan.class)) {
            Bitmap bitmap = ((BitmapDrawable) tile.getDrawable()).getBitmap();
            centre[tile.outlined ? 0 : 1] = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        int apart = Math.abs(Color.red(centre[0]) - Color.red(centre[1])) + Math.abs(Color.green(centre[0]) - Color.green(centre[1]))
                + Math.abs(Color.blue(centre[0]) - Color.blue(centre[1]));
        assertTrue("plain " + Integer.toHexString(centre[0]) + ", coloured " + Integer.toHexString(centre[1]), apart > 150);
    }
}
