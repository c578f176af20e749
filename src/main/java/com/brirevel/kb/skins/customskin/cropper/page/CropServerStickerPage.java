package com.brirevel.kb.skins.customskin.cropper.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;

import com.android.inputmethod.latin.utils.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.skins.customskin.vo.CustomSkinResourceVo;
import com.brirevel.kb.skins.data.SkinDataManager;
import com.brirevel.kb.util.ToastHelper;

import app.net.HttpClient;

import app.util.FileUtils;
import app.util.Md5Utils;

import ui.LayoutItemListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.convenient.BasePage;

import app.util.PreferenceUtil;

import report.ErrorReporter;

import app.keyboard.KeyboardListener;

public class CropServerStickerPage extends BasePage {
    public List<CustomSkinResourceVo> serverStickers;
    public boolean allIconsReady;
    public KeyboardListener callback;
    public List<CustomSkinResourceVo> stickerList;
    public ServerStickerAdapter adapter;
    public RecyclerView recyclerView;
    public int lastClickedPosition = -1;

    public CropServerStickerPage(KeyboardListener callback) {
        this.callback = callback;
        stickerList = loadServerStickerList();
    }

    @Override
    public View createView(Context context) {
        recyclerView = (RecyclerView)
                LayoutInflater.from(context).inflate(R.layout.layout_recycler, null);
        // Padding values are raw pixels applied to the start and end edges.
        recyclerView.setPaddingRelative(5, 0, 5, 0);
        adapter = new ServerStickerAdapter(context);
        // The adapter shares this list instance. The handler swaps in the new list when it
        // reloads.
        adapter.resources = stickerList;
        adapter.notifyDataSetChanged();
        // The grid has four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter.listener = clickListener;
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        StatisticHelper.report(100561, null);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        viewRef = null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public final List<CustomSkinResourceVo> loadServerStickerList() {
        List<CustomSkinResourceVo> stickerList = new ArrayList<>();
        try {
            // The parsed list is kept in serverStickers, so only the first call reads the
            // preference, and later reloads reuse the same objects. If the JSON is malformed, the
            // field stays null and the next call parses it again.
            if (serverStickers == null) {
                Type type = new TypeToken<ArrayList<CustomSkinResourceVo>>() {}.getType();
                Gson gson = new Gson();
                serverStickers = gson.fromJson(PreferenceUtil.getString(AppContext.get(),
                        "key_custom_skin_sticker_net_info", ""), type);
            }
            // A null or empty list returns an empty result and schedules no recheck.
            if (!CollectionUtils.isNullOrEmpty(serverStickers)) {
                allIconsReady = true;
                for (CustomSkinResourceVo bean : serverStickers) {
                    Objects.requireNonNull(bean.getId(), "id");
                    Objects.requireNonNull(bean.getTitle(), "title");
                    String iconName = SkinDataManager.getStickerIconPath(bean.getId(), bean.getTitle())
                            + ".png";
                    // Stickers whose icon file is not yet on disk are left out of the list. Their
                    // absence clears allIconsReady, which schedules a recheck.
                    if (FileUtils.fileExists(iconName)) {
                        bean.setIcon(iconName);
                        boolean isDownloaded =
                                FileUtils.dirExists(SkinDataManager.getStickerDirPath(bean.getId(), bean.getTitle()));
                        // A sticker counts as downloaded if either the unpacked folder or the zip
                        // file exists. Status 1 means downloaded and 0 means not downloaded.
                        if (!isDownloaded)
                           isDownloaded =
                                   FileUtils.fileExists(SkinDataManager.getStickerDirPath(bean.getId(), bean.getTitle()) + ".zip");

                        if (isDownloaded) {
                            bean.setDownloadStatus(1);
                        } else {
                            bean.setDownloadStatus(0);
                        }
                        stickerList.add(bean);
                    } else {
                        allIconsReady = false;
                    }
                }
                if (!allIconsReady) {
                    // Removing any pending message first keeps at most one recheck queued.
                    handler.removeMessages(213);
                    handler.sendEmptyMessageDelayed(213, 2000L);
                }
            }
        } catch (JsonSyntaxException e) {
            ErrorReporter.report("com/brirevel/kb/skins/customskin/cropper/page/CropServerStickerPage", "getServerStickerList", e);
            e.printStackTrace();
        }
        return stickerList;
    }

    // Re-checks every two seconds until all sticker icons exist, then reloads the list.
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // With no server stickers the loop stops here and nothing is rescheduled.
            if (!CollectionUtils.isNullOrEmpty(serverStickers)) {
                // The clicked position is taken before the reload because the rebuilt list may
                // order entries differently.
                int tmpIndex = lastClickedPosition;
                allIconsReady = true;
                for (CustomSkinResourceVo bean : serverStickers) {
                    Objects.requireNonNull(bean.getId(), "id");
                    Objects.requireNonNull(bean.getTitle(), "title");
                    if (!FileUtils.fileExists(SkinDataManager.getStickerIconPath(bean.getId(), bean.getTitle()) + ".png")) {
                        allIconsReady = false;
                        break;
                    }
                }
                if (allIconsReady) {
                    CustomSkinResourceVo bean = null;
                    if (tmpIndex >= 0) {
                        bean = stickerList.get(tmpIndex);
                    }
                    stickerList = loadServerStickerList();
                    if (bean != null) {
                        // The reload reuses the cached serverStickers objects, so indexOf finds
                        // the same instance even though its position may have shifted. Stickers
                        // whose icons have just appeared are now included, which can move earlier
                        // entries down.
                        tmpIndex = stickerList.indexOf(bean);
                        lastClickedPosition = tmpIndex;
                    }
                    if (adapter != null) {
                        adapter.resources = stickerList;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    handler.removeMessages(213);
                    handler.sendEmptyMessageDelayed(213, 2000L);
                }
            }
        }
    };

    public HttpClient.SubtypeListener downloadCallback = new HttpClient.SubtypeListener() {
        @Override
        public void onProgress(HttpClient.SkinDownloadRequest downloadTask, double process) {
        }

        @Override
        public void onStart(HttpClient.SkinDownloadRequest downloadTask) {
            if (adapter != null && downloadTask.data instanceof CustomSkinResourceVo) {
                CustomSkinResourceVo bean = (CustomSkinResourceVo) downloadTask.data;
                // The adapter is addressed by the item's index in stickerList, passed as a string.
                int index = stickerList.indexOf(bean);
                adapter.updateDownloadStatus(0, String.valueOf(index));
            }
        }

        @Override
        public void onCancelled(HttpClient.SkinDownloadRequest downloadTask) {
            if (adapter != null && downloadTask.data instanceof CustomSkinResourceVo) {
                CustomSkinResourceVo bean = (CustomSkinResourceVo) downloadTask.data;
                int index = stickerList.indexOf(bean);
                adapter.updateDownloadStatus(0, String.valueOf(index));
            }
        }

        @Override
        public void onFailed(HttpClient.SkinDownloadRequest downloadTask) {
            if (adapter != null && downloadTask.data instanceof CustomSkinResourceVo) {
                CustomSkinResourceVo bean = (CustomSkinResourceVo) downloadTask.data;
                int index = stickerList.indexOf(bean);
                adapter.updateDownloadStatus(2, String.valueOf(index));
            }
        }

        @Override
        public void onComplete(HttpClient.SkinDownloadRequest downloadTask) {
            // A package that does not match its md5 counts as a failed download.
            if (downloadTask.md5 != null && !downloadTask.md5.equalsIgnoreCase(Md5Utils.md5(new File(downloadTask.savePath)))) {
                new File(downloadTask.savePath).delete();
                onFailed(downloadTask);
                return;
            }
            StatisticHelper.report(100563, null);
            try {
                // Stripping ".zip" gives the folder that loadServerStickerList checks, so
                // "…/abc.zip" is unpacked into "…/abc". If unpacking fails, the item is still
                // marked 1, and the zip left on disk also counts as downloaded.
                FileUtils.unzip(downloadTask.savePath, downloadTask.savePath.replace(".zip", ""));
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/skins/customskin/cropper/page/CropServerStickerPage$2", "onSuccess", e);
                e.printStackTrace();
            }

            if (adapter != null && downloadTask.data instanceof CustomSkinResourceVo) {
                CustomSkinResourceVo bean = (CustomSkinResourceVo) downloadTask.data;
                int index = stickerList.indexOf(bean);
                adapter.updateDownloadStatus(1, String.valueOf(index));
            }
        }
    };

    public LayoutItemListener clickListener = new LayoutItemListener() {
        @Override
        public void onItemClick(final int position, View view) {
            if (stickerList != null && !stickerList.isEmpty() && position < stickerList.size()) {
                CustomSkinResourceVo bean = adapter.resources.get(position);
                if (bean.getDownloadStatus() == 0) {
                    if (HttpClient.isNetworkAvailable(AppContext.get())) {
                        // The download target is this folder path plus ".zip", the same path used
                        // for the downloaded check.
                        final String prefix = SkinDataManager.getStickerDirPath(bean.getId(), bean.getTitle());
                        String md5 = bean.getMd5_zip();
                        String url = bean.getZip();
                        HttpClient.SkinDownloadRequest async =
                                new HttpClient.SkinDownloadRequest(bean, downloadCallback);
                        async.md5 = md5;
                        async.url = url;
                        async.savePath = prefix + ".zip";
                        // An equal download already queued goes on; this one is then dropped.
                        HttpClient.download(async);
                        StatisticHelper.report(100562, null);
                    } else {
                        ToastHelper.getInstance().showToast(R.string.sticker_detail_network_fail, Toast.LENGTH_SHORT);
                    }
                } else if (bean.getDownloadStatus() == 1) {
                    if (callback != null) {
                        StatisticHelper.report(200395, bean.getId() + "_" + bean.getTitle());
                        // The selected image is "<sticker folder>/<title>.png", tagged
                        // "server<id>_<title>".
                        callback.sendImage(SkinDataManager.getStickerDirPath(bean.getId(), bean.getTitle()) +
                                        File.separator + bean.getTitle() + ".png", null,
                                "server" + bean.getId() + "_" + bean.getTitle());
                    }
                }
            }
            // The position is recorded on every click, whatever branch ran, so the handler can
            // restore it after a reload.
            lastClickedPosition = position;
        }
    };
}
