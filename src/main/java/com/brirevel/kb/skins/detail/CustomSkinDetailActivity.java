package com.brirevel.kb.skins.detail;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.content.itemdata.CustomDownloadItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import app.ApiConfig;
import app.net.HttpClient;
import app.ui.BaseActivity;
import bolts.Task;
import items.CommentEmptyItem;
import items.CommentItem;
import items.CustomDetailHeadItem;
import items.CustomDetailInfoItem;
import rows.SkinAdapter;
import skin.view.CommentDelegate;
import skin.view.CommentEmptyDelegate;
import skin.view.CustomDetailHeadDelegate;
import skin.view.SkinInfoDelegate;
import skins.GallerySkin;

/**
 * Detail of one custom (user-made) skin, named in the screen's bar: its picture with the
 * download/apply button, a row with its uploader, score and counts, then its comments from the
 * server (or the no-comments row); the row under the list rates it.
 * CustomSkinClickListener opens it with the skin as JSON in "custom_skin_bean".
 */
public class CustomSkinDetailActivity extends BaseActivity {
    /** The "extra_entry_type" of the last opening. */
    public static int entryType;

    public CustomDownloadItem.CustomDownloadSkin skin;
    public final SkinAdapter adapter = new SkinAdapter();
    public CustomDetailHeadDelegate headDelegate;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skin_detail);
        entryType = getIntent().getIntExtra("extra_entry_type", 0);
        skin = new Gson().fromJson(getIntent().getStringExtra("custom_skin_bean"), CustomDownloadItem.CustomDownloadSkin.class);
        if (skin == null) {
            finish();
            return;
        }
        setTitle(skin.title);
        headDelegate = new CustomDetailHeadDelegate(this, () -> adapter.notifyItemChanged(0));
        adapter.register(CustomDetailHeadItem.class, headDelegate);
        adapter.register(CustomDetailInfoItem.class, new SkinInfoDelegate());
        adapter.register(CommentItem.class, new CommentDelegate());
        adapter.register(CommentEmptyItem.class, new CommentEmptyDelegate());
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        List<Object> rows = new ArrayList<>();
        CustomDetailHeadItem head = new CustomDetailHeadItem();
        head.skin = skin;
        head.downloaded = new GallerySkin(skin.skinId).isAvailable();
        rows.add(head);
        CustomDetailInfoItem info = new CustomDetailInfoItem();
        info.uploader = skin.uploader;
        info.score = skin.star;
        info.downloadCount = skin.downloads;
        info.commentCount = skin.comments;
        rows.add(info);
        adapter.setItems(rows);
        loadComments();
        findViewById(R.id.comment_layout).setOnClickListener(v -> openRating());
    }

    /** Rating needs a signed-in account: the rating dialog for this skin, else the sign-in dialog. */
    public void openRating() {
        if (account.request.AccountManager2.getAccount() != null) {
            app.ui.rate.RateDialogFragment dialog = new app.ui.rate.RateDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("skin_id", skin.id);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "CustomRatingDialog");
        } else {
            account.dialog.LoginDialog.showLoginDialog(getSupportFragmentManager(), false);
        }
    }

    /** Page 1 (up to 100) of the skin's comments, added below the head rows; none gives the no-comments row. */
    public Task<Void> loadComments() {
        final String url = ApiConfig.ApiUrls.COMMENT_LIST_URL + "?skin_param=" + skin.id + "&page=1&count=100";
        return Task.callInBackground(() -> {
            List<Object> comments = new ArrayList<>();
            String result = HttpClient.get(url);
            if (result == null) {
                return comments;
            }
            JsonObject answer = JsonParser.parseString(result).getAsJsonObject();
            if (answer.has("errno") && answer.get("errno").getAsInt() != 0) {
                return comments;
            }
            JsonArray list = answer.getAsJsonObject("data").getAsJsonArray("list");
            for (JsonElement element : list) {
                JsonObject comment = element.getAsJsonObject();
                CommentItem item = new CommentItem();
                item.avatarUrl = comment.get("userPortrait").getAsString();
                item.author = comment.get("userName").getAsString();
                item.content = comment.get("comment").getAsString();
                item.score = comment.get("star").getAsString();
                comments.add(item);
            }
            if (comments.isEmpty()) {
                comments.add(new CommentEmptyItem());
            }
            return comments;
        }).continueWith(task -> {
            if (!isFinishing() && task.getResult() != null && !task.getResult().isEmpty()) {
                List<Object> rows = new ArrayList<>(adapter.items.subList(0, 2));
                rows.addAll(task.getResult());
                adapter.setItems(rows);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
