/*
 * Shows one custom skin's detail page from the "custom_skin_bean" string and "is_local_skin" flag
 * passed in the intent. onCreate registers a broadcast receiver and sets up a RecyclerView whose
 * SkinItemAdapter maps each item class to a binder. It then runs a chain that loads on the UI
 * thread, parses in the background, shows on the UI thread, loads comments and finishes in the
 * background. loadComments fetches the first 100 comments for skin.id, turns them into header and
 * comment rows, and swaps them into the adapter on the UI thread. onDestroy unregisters the
 * receiver and, if the download listener holds a skin, queues its zip download with an MD5 check.
 */
package com.brirevel.kb.skins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.brirevel.kb.R;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.skins.content.itemdata.CommentItem;
import com.brirevel.kb.skins.content.itemdata.CustomDownloadItem;

import d.k.a.q;
import d.k.a.z;

import app.ApiConfig.ApiUrls;
import app.AppContext;
import app.ime.core.account.ActivityResultHolder;
import app.ime.core.account.ActivityResultListener;
import app.ime.core.account.login.LoginHelper;
import app.ui.BaseActivity;
import app.ime.core.common.adapter.SkinItemAdapter;
import app.ime.core.common.adapter.SkinItemList;
import app.net.HttpClient;
import base.keyboard.common.prefs.PrefHelper;
import app.ime.core.skins.BackClickListener;
import app.ime.core.skins.FinishContinuation;
import app.ime.core.skins.LoadCommentsContinuation;
import app.ime.core.skins.LoadSkinCallable;
import app.ime.core.skins.ParseSkinContinuation;
import app.ime.core.skins.RatingDialogFragment;
import app.ime.core.skins.ReportClickListener;
import app.ime.core.skins.ShowSkinContinuation;
import app.ime.core.skins.SkinKeyboardPreviewFragment;
import app.ime.core.skins.detail.item.CommentData;
import app.ime.core.skins.detail.item.EmptyData;
import app.ime.core.skins.detail.item.SkinCategoryHeader;
import app.ime.core.skins.detail.item.SkinDetailItem;
import app.ime.core.skins.detail.item.TitleData;
import app.ime.core.skins.detail.view.binder.CommentItemBinder;
import app.ime.core.skins.detail.view.binder.EmptyBinder;
import app.ime.core.skins.detail.view.binder.SkinCategoryHeaderBinder;
import app.ime.core.skins.detail.view.binder.SkinDownloadListener;
import app.ime.core.skins.detail.view.binder.TitleItemBinder;
import app.ime.core.ui.detail.DetailPageHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class CustomSkinDetailActivity extends BaseActivity {

    /**
     * Starts as an empty object rather than null, so code that reads skin.id before the parse step
     * has run sees an unset id instead of failing.
     */
    public CustomDownloadItem.CustomDownloadSkin skin = new CustomDownloadItem.CustomDownloadSkin();
    public RecyclerView recyclerView;
    public SkinItemAdapter adapter;
    public View actionBar;
    public boolean isLoading;
    public LinearLayout commentLayout;
    public boolean isLoaded;
    public SkinDownloadListener skinDownloadListener;
    @Override
    public void onDataReady() {

    }

    /**
     * The skin is passed as a string under "custom_skin_bean", and the local flag goes under
     * "is_local_skin".
     */
    public static void start(Context context, String data, boolean local) {
        Intent intent = new Intent(context, CustomSkinDetailActivity.class);
        intent.putExtra("custom_skin_bean", data);
        intent.putExtra("is_local_skin", local);
        context.startActivity(intent);
    }

    /**
     * The first stage builds the URL from the stored pre param and skin.id as it is at call time,
     * for example "...?pre_param=P&skin_param=42&page=1&count=100" for id "42"; only that first
     * page of up to 100 comments is requested.
     */
    public Task<Object> loadComments() {
        return Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                String url = ApiUrls.COMMENT_LIST_URL + "?pre_param=" + PrefHelper.getPreParam(AppContext.getInstance()) + "&skin_param=" + skin.id + "&page=" + 1 + "&count=" + 100;
                String result = HttpClient.get(url);
                // With no response body, an empty list is returned, which the UI stage below
                // treats as nothing to replace.
                if (result == null) {
                    return new SkinItemList();
                }
                JSONObject jsonObject = new JSONObject(result);
                // optInt gives 0 when "errno" is absent, so a reply without that field counts as
                // success; any non-zero errno returns an empty list.
                if (jsonObject.optInt("errno") == 0) {
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    SkinItemList list = new SkinItemList();
                    CommentItem commentItem = gson.fromJson(data, CommentItem.class);
                    for (int i = 0; i < commentItem.list.size(); i++) {
                        // The header is added only before the first comment, so it appears once
                        // and only when at least one comment exists.
                        if (i == 0) {
                            SkinCategoryHeader header = new SkinCategoryHeader();
                            header.title = "Conmments";
                            header.textColor = "#ffffff";
                            list.add(header);
                        }
                        CommentItem.Comment comment = commentItem.list.get(i);
                        CommentData commentData = new CommentData();
                        commentData.userPortrait = comment.userPortrait;
                        commentData.comment = comment.comment;
                        commentData.star = comment.star;
                        commentData.userName = comment.userName;
                        list.add(commentData);
                    }
                    // The list can only be empty here when the server sent zero comments; the
                    // EmptyData row then stands in for them.
                    if (list.size() == 0) {
                        list.add(new EmptyData());
                    }
                    return list;
                }
                return new SkinItemList();
            }

        }, Task.BACKGROUND_EXECUTOR).continueWithTask(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                // ensureActivity throws only when given null.
                CustomSkinDetailActivity.this.ensureActivity(CustomSkinDetailActivity.this);
                // Rethrowing keeps the returned task faulted, and the adapter is left untouched.
                if (task.isFaulted()) {
                    throw task.getError();
                }
                SkinItemList itemList = (SkinItemList) task.getResult();
                List items = adapter.items;
                // Replace previously shown comment rows with the fresh ones
                if ((items != null ? items.size() : 0) > 0 && itemList.size() > 0) {
                    Iterator<Object> it = items.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof EmptyData || obj instanceof SkinCategoryHeader || obj instanceof CommentData) {
                            it.remove();
                        }
                    }
                    items.addAll(itemList);
                }
                adapter.setItems(items);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = ActivityResultHolder.getInstance().resultListener;
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first, then DetailPageHelper is told about the back press.
        super.onBackPressed();
        DetailPageHelper.onBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skin_detail);
        SkinSessionTracker.track();
        // This receiver is registered here and unregistered in onDestroy; the two must stay
        // paired, since Android throws IllegalArgumentException when unregistering a receiver that
        // was never registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("preff.action.hide.share");
        registerReceiver(skinReceiver, filter);
        actionBar = findViewById(R.id.in_actionbar);
        ImageView backImageView = (ImageView) actionBar.findViewById(R.id.action_bar_icon);
        backImageView.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_back_drawable));
        backImageView.setOnClickListener(new BackClickListener(this));

        ImageView reportImageView = (ImageView) actionBar.findViewById(R.id.report);
        reportImageView.setOnClickListener(new ReportClickListener(this));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(CustomSkinDetailActivity.this));
        skinDownloadListener = new SkinDownloadListener(this);
        // Each row class must be registered before rows of that class reach the adapter;
        // loadComments produces SkinCategoryHeader, CommentData and EmptyData rows, and all three
        // are registered here.
        adapter = new SkinItemAdapter();
        adapter.typePool.register(SkinDetailItem.class, skinDownloadListener);
        adapter.typePool.register(TitleData.class, new TitleItemBinder());
        adapter.typePool.register(SkinCategoryHeader.class, new SkinCategoryHeaderBinder());
        adapter.typePool.register(CommentData.class, new CommentItemBinder());
        adapter.typePool.register(EmptyData.class, new EmptyBinder());
        recyclerView.setAdapter(adapter);

        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a signed-in account gets the rating dialog, with skin.id read at click time
                // as "skin_id"; otherwise the login dialog is shown.
                if (ActivityResultHolder.getInstance().getAccount() != null) {
                    q fragmentManager = CustomSkinDetailActivity.this.o();
                    String id = skin.id;
                    RatingDialogFragment dialog = new RatingDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("skin_id", id);
                    dialog.setArguments(bundle);
                    dialog.F(fragmentManager, "CustomRatingDialog");
                } else {
                    LoginHelper.showLoginDialog(CustomSkinDetailActivity.this.o());
                }
            }
        });

        Intent data = getIntent();
        // In bolts, continueWith runs each step even if the one before it faulted, so each
        // continuation gets the previous task and must check it itself; the executors alternate
        // between the UI and background threads as listed.
        Task.call(new LoadSkinCallable(this, data), Task.UI_THREAD_EXECUTOR)
                .continueWith(new ParseSkinContinuation(this), Task.BACKGROUND_EXECUTOR)
                .continueWith(new ShowSkinContinuation(this), Task.UI_THREAD_EXECUTOR)
                .continueWith(new LoadCommentsContinuation(this), Task.UI_THREAD_EXECUTOR)
                .continueWith(new FinishContinuation(this), Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(skinReceiver);
        // A download is queued only when the listener holds a skin; for id "42" the file is saved
        // as the "gallery" external dir plus "/42.zip", and the result is checked against that
        // skin's zipMd5.
        if (skinDownloadListener != null) {
            AppContext context = AppContext.getInstance();
            if (skinDownloadListener.skin != null) {
                // Hand the skin archive to the downloader, saved into the gallery folder
                HttpClient.SkinDownloadRequest task = new HttpClient.SkinDownloadRequest(null, skinDownloadListener.downloadListener);
                task.verifyMd5 = true;
                CustomDownloadItem.CustomDownloadSkin downloadSkin = skinDownloadListener.skin;
                task.md5 = downloadSkin.zipMd5;
                task.url = downloadSkin.zip;
                task.savePath = ExternalStrageUtil.getExternalDir(context, "gallery").toString() + "/" + skinDownloadListener.skin.id + ".zip";
                task.id = skinDownloadListener.skin.id;
                HttpClient.download(task);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The warning flag is stored only for request code 105 or 0, when the first result is
        // denied and d.h.a.a.q returns false for WRITE_EXTERNAL_STORAGE.
        if ((requestCode == 105 || requestCode == 0) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !d.h.a.a.q(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PrefHelper.putBoolean(AppContext.getInstance(), "no_storage_permission_warning", true);
        }
    }

    /**
     * On the hide-share action, this looks up the fragment tagged "SkinKeyboardPreviewFragment"
     * and runs a transaction on it; if no fragment has that tag, nothing happens.
     */
    public BroadcastReceiver skinReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("preff.action.hide.share")) {
                SkinKeyboardPreviewFragment fragment = (SkinKeyboardPreviewFragment) o().I("SkinKeyboardPreviewFragment");
                if (fragment != null) {
                    q manager = CustomSkinDetailActivity.this.o();
                    z transaction = new d.k.a.a(manager);
                    transaction.h(fragment);
                    transaction.e();
                }
            }
        }
    };

    public static void ensureActivity(CustomSkinDetailActivity activity) {
        if (activity == null) {
            throw new NullPointerException();
        }
    }

}
