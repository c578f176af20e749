package emoji.history;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.emotion.R;

import adapter.EmojiHistoryAdapter;
import adapter.EmojiItem;
import app.convenient.BasePage;
import app.emoji.scene.EmojiScene;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One emoji category of a scene (people, nature, ...): a grid of the category's emojis from the
 * scene's resources asset. A tap commits the emoji and records it in the history.
 */
public class MessengerEmojiPage extends BasePage implements TypedPage {
    public final EmojiScene scene;
    public final ArrayList<String> emojis = new ArrayList<>();
    public final String title;
    public final String type;

    public MessengerEmojiPage(EmojiScene scene, JSONArray category, String title, String type) {
        this.scene = scene;
        this.title = title;
        this.type = type;
        for (int i = 0; i < category.length(); i++) {
            String emoji = category.optString(i);
            if (!emoji.isEmpty()) {
                emojis.add(emoji);
            }
        }
    }

    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof EmojiItem) {
                ClickTracker.track(host, ((EmojiItem) tag).text, v, type, true);
            }
        }
    };

    @Override
    public View createView(Context context) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.gl_layout_emoji_page, null);
        RecyclerView recyclerView = pageView.findViewById(R.id.recycler);
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int columns = context.getResources().getInteger(landscape ? R.integer.emoji_item_num_landscape : R.integer.emoji_item_num);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        EmojiHistoryAdapter adapter = new EmojiHistoryAdapter(context, scene, itemClickListener);
        adapter.setItems(emojis);
        recyclerView.setAdapter(adapter);
        return pageView;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return type;
    }
}
