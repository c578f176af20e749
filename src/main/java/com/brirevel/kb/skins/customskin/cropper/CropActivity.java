/*
 * Loads a picked image into a gesture crop view, lets the user place stickers on a layer above it,
 * and on continue writes the area under controllerLayer to a bitmap file at the "outpath" extra.
 * controllerLayer is sized to the keyboard view height, and the overlay is anchored to it. The
 * progress dialog is shown while BitmapLoadTask loads the image and is dismissed by the transform
 * listener once loading completes; a load failure leaves through the back-button path.
 * SaveCropTask takes the crop rect on the main thread, draws the crop view and every sticker into
 * one bitmap on Task.BACKGROUND_EXECUTOR, and then sets the result and finishes. canSave, isSaving
 * and saveTask together allow only one save at a time, and onPause cancels an unfinished save.
 */
package com.brirevel.kb.skins.customskin.cropper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import bolts.Task;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevel.kb.R;
import com.brirevel.kb.skins.customskin.cropper.options.StickerPanel;
import com.brirevel.kb.common.statistic.JumpActionStatistic;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.skins.customskin.cropper.widget.GestureImageView;
import com.brirevel.kb.skins.customskin.cropper.widget.view.GestureCropImageView;
import com.brirevel.kb.skins.customskin.cropper.widget.view.OverlayView;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.util.UiHandlerHolder;
import com.brirevel.kb.util.DebugConfig;

import app.App;
import bitmaploader.BitmapLoadTask;
import app.candidate.control.KeyboardHeightManager;
import skin.crop.CropController;
import skin.crop.CropPresenter;
import app.util.BitmapDecoder;
import app.util.DensityUtil;
import app.prefs.process.PrefUtils;
import tracker.EventTracker;
import monitor.ClickTracker;
import report.ErrorReporter;
import transformview.ImageLoadCallback;
import transformview.TransformImageView;
import app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    public GestureCropImageView cropView;
    public OverlayView overlayView;
    public FrameLayout controllerLayer;
    public FrameLayout stickerLayer;
    public ProgressDialog progressDialog;
    public Handler uiHandler;
    public boolean canSave = false;

    public String outPath;
    public Uri imageUri;
    public Drawable placeholderDrawable;

    public SaveCropTask saveTask;
    public boolean isSaving = false;
    /**
     * Holds the placed stickers. The save task draws them in list order, so the last view in the
     * list ends up on top in the saved image.
     */
    public ArrayList stickerViews;

    public CropActivity() {
        new ColorMatrix();
    }

    @Override
    public void onFirstWindowFocus() {
        JumpActionStatistic.InstanceHolder.INSTANCE.finishAction("image_picker_jump_to_crop_activity");
        new StatisticEvent(201266).send();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layer gets the keyboard view's height, and new params are created if it has none.
        // The overlay's anchor rect is updated afterwards because it is measured from this layer.
        ViewGroup.LayoutParams layoutParams = controllerLayer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    KeyboardHeightManager.getKeyboardViewHeight(App.getInstance()));
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = KeyboardHeightManager.getKeyboardViewHeight(App.getInstance());
        }
        controllerLayer.setLayoutParams(layoutParams);
        overlayView.updateAnchorRect();
    }

    @Override
    public void onBackPressed() {
        // Builds the same cancelled result, with "extra_entry" set to 1, as backListener does.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_entry", 1);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarHelper.init();
        setContentView(R.layout.activity_setting_crop);

        // The home key finishes without calling setResult, so the caller receives RESULT_CANCELED
        // with no data and no "extra_entry".
        homeKeyListener = new BaseActivity.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                finish();
            }
        };
        registerHomeReceiver();

        outPath = getIntent().getStringExtra("outpath");
        imageUri = getIntent().getParcelableExtra("imguri");
        if (getIntent().hasExtra("need_aspect")) {
            getIntent().getBooleanExtra("need_aspect", true);
        }

        controllerLayer = findViewById(R.id.kbd_one_handed_controller);
        stickerLayer = findViewById(R.id.sticker_layer);

        cropView = findViewById(R.id.image_view_crop);
        overlayView = findViewById(R.id.view_overlay);
        // The overlay is anchored to controllerLayer before any layout happens, so that
        // onAttachedToWindow can update its anchor rect.
        overlayView.setAnchorView(controllerLayer);

        cropView.setTransformImageListener(transformListener);
        cropView.setRotateEnabled(true);

        cropView.setOnTouchListener(touchListener);
        cropView.setCropBoundsChangeListener(new CropPresenter(this));
        overlayView.setOverlayViewChangeListener(new CropController(this));


        cropView.setMaxBitmapSize(0);
        cropView.setMaxScaleMultiplier(1000);
        cropView.setImageToWrapCropBoundsAnimDuration(500);
        overlayView.setFreestyleCropMode(0);
        overlayView.setDimmedColor(getResources().getColor(R.color.ucrop_color_default_dimmed));
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setCropFrameColor(Color.TRANSPARENT);
        overlayView.setCropFrameStrokeWidth(DensityUtil.dpToPx(App.getInstance(), 0.5f));
        overlayView.setShowCropGrid(false);
        overlayView.setCropGridRowCount(2);
        overlayView.setCropGridColumnCount(2);
        overlayView.setCropGridColor(getResources().getColor(R.color.ucrop_color_default_crop_grid));
        overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_grid_stoke_width));

        //initial ratio
        cropView.setTargetAspectRatio(0.0F);

        setTitle("Back");
        titleView.setClickable(false);

        progressDialog = new ProgressDialog(this);

        final LottieAnimationView dynamicLayer = findViewById(R.id.dynamic_layer);
        final ImageView staticLayer = findViewById(R.id.static_layer);

        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setColorFilter(0xFFFFFFFF);
        backBtn.setOnClickListener(backListener);
        findViewById(R.id.continue_btn).setOnClickListener(continueListener);

        final HashMap<String, String> stringStringHashMap = new HashMap();
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOwnerActivity(this);
        String processingMsg = getString(R.string.skin_crop_loading_img);
        progressDialog.setMessage(processingMsg);
        // The dialog is shown before the load starts. It is dismissed in onLoadComplete, or in
        // onPause if the activity pauses first.
        progressDialog.show();

        // Each time this screen opens, the stored background-effect path is cleared and the effect
        // is turned off.
        PrefUtils.saveString(App.getInstance(), "key_bg_effect_sdcard_path", null);
        PrefUtils.saveBoolean(App.getInstance(), "key_custom_skin_bg_effect_enable", false);

        uiHandler = UiHandlerHolder.getUiHandler();

        stickerViews = new ArrayList();
        // Stickers picked in the panel go on the sticker layer, over the photo.
        ((StickerPanel) findViewById(R.id.sticker_panel)).setCropActivity(this);
        try {
            // load the picked image into the crop view, using it as both input and output uri
            int maxBitmapSize = cropView.getMaxBitmapSize();
            Context context = cropView.getContext();
            ImageLoadCallback loadCallback = new ImageLoadCallback(cropView);
            new BitmapLoadTask(context, imageUri, imageUri, maxBitmapSize, maxBitmapSize, loadCallback).execute(new Void[0]);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/customskin/cropper/CropActivity", "initData", e);

            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with true interrupts doInBackground, and AsyncTask then skips onPostExecute,
        // so no result is set and finish() is not called from the task.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        // Passing null removes every pending callback and message on this handler.
        uiHandler.removeCallbacksAndMessages(null);
        // The static editingView is taken out of edit mode and cleared, so the static field does
        // not keep a view after this activity ends.
        GestureImageView gestureImageView = GestureImageView.editingView;
        if (gestureImageView != null) {
            gestureImageView.setInEditMode(false);
        }
        GestureImageView.editingView = null;
    }

    @Override
    public void onPause() {
        // A cancelled task never reaches onPostExecute, which is where isSaving is normally reset.
        // The flag is therefore cleared here, so that continue can start a new save after resume.
        if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
            saveTask.cancel(true);
            saveTask = null;
            isSaving = false;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticHelper.report(142, null);
        StatisticHelper.report(100536, null);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
    }

    public final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("extra_entry", 1);
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
    };

    public final View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            JumpActionStatistic.InstanceHolder.INSTANCE.startAction("crop_activity_jump_to_custom_skin_activity");
            final StatisticEvent statisticEvent = new StatisticEvent(201267);
            statisticEvent.send();
            if (DebugConfig.DEBUG) {
                ExternalStrageUtil.getSdAvailableSize();
            }
            // 10 * 1024 * 1024 is 10,485,760 bytes. With less free space than that, the screen
            // shows a toast and exits as cancelled without saving.
            if (ExternalStrageUtil.getSdAvailableSize() < 10 * 1024 * 1024L) {
                ToastHelper.getInstance().showToast(Toast.LENGTH_LONG, getResources().getString(R.string.low_memory));
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // isSaving blocks repeated taps until onPostExecute. Saving also needs canSave,
                // which CropPresenter sets once the image has set the crop bounds.
                if (!isSaving) {
                    if (canSave) {
                        isSaving = true;
                        // An unfinished earlier task is cancelled before saveTask is replaced, so
                        // that only one task writes to outPath.
                        if (saveTask != null && !saveTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                            saveTask.cancel(true);
                        }
                        saveTask = new SaveCropTask();
                        // The task runs on the background executor of the Bolts Task library, not
                        // on AsyncTask's default serial executor.
                        saveTask.executeOnExecutor(Task.BACKGROUND_EXECUTOR, new String[0]);
                        // The dialog is centred before it is shown again for the save.
                        // onPostExecute does not dismiss it, and finish() ends the activity.
                        progressDialog.getWindow().setGravity(Gravity.CENTER);
                        progressDialog.show();
                        StatisticHelper.report(200374, "null");
                    }
                }
            }
        }
    };

    public final TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            // The isShowing check avoids a second dismiss if onPause has already closed the
            // dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // An image that can't be read leaves like the back button does.
        @Override
        public void onLoadFailure(Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/customskin/cropper/CropActivity", "loadImage", e);
            ToastHelper.getInstance().show(R.string.custom_skin_crop_error_image_quit_tips, Toast.LENGTH_SHORT);
            // Reusing backListener gives the same cancelled result as a tap on the back button,
            // and the back button view is passed in for click tracking.
            backListener.onClick(findViewById(R.id.back_btn));
        }
    };

    /** A touched sticker comes on top of the others; the sticker view itself moves and scales. */
    public final View.OnTouchListener stickerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Moving v to the end of stickerViews makes the saved image stack stickers in the
                // same order as the screen after bringToFront. Returning false lets the sticker
                // view handle the event itself.
                v.bringToFront();
                stickerViews.remove(v);
                stickerViews.add(v);
            }
            return false;
        }
    };

    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // getAction() keeps the pointer index bits, so a second finger's ACTION_POINTER_UP
                // goes to the default branch and sets touch mode. Returning false leaves the
                // gesture to the crop view.
                int action = event.getAction();
                // Only ACTION_UP and ACTION_CANCEL clear touch mode; every other action, including moves, sets it.
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        overlayView.setInTouchMode(false);
                        break;
                    default:
                        overlayView.setInTouchMode(true);
                        break;
                }
            } catch (Throwable e) {
                ErrorReporter.report("com/brirevel/kb/skins/customskin/cropper/CropActivity$4", "onTouch", e);

                e.printStackTrace();
            }
            return false;
        }
    };


    public final class SaveCropTask extends AsyncTask {
        /**
         * The crop rect is read in onPreExecute. If it is null, doInBackground returns null and
         * the result is RESULT_CANCELED.
         */
        public RectF cropRect;

        @Override
        public void onPreExecute() {
            if (EventTracker.enabled) {
                EventTracker.begin(null, "event_get_bitmap_region");
            }
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the rect is read there before any
            // background work starts.
            cropRect = cropView.getRelativeCropRect();
        }

        @Override
        public Object doInBackground(Object[] params) {
            if (cropRect != null) {
                int cropViewWidth = cropView.getWidth();
                int cropViewHeight = cropView.getHeight();
                Bitmap.Config bitmapTemp = BitmapDecoder.defaultConfig;
                // The bitmap covers the whole crop view. draw() renders the image with its current
                // scale, rotation and translation.
                Bitmap bitmap = Bitmap.createBitmap(cropViewWidth, cropViewHeight, bitmapTemp);
                Canvas canvas = new Canvas(bitmap);
                cropView.draw(canvas);
                // Converts the controller's position into crop-view coordinates by subtracting
                // cropView's top. For example, a controller top of 800 and a crop view top of 100
                // give a region starting at y 700, with the controller's width and height.
                Bitmap roughBitmap = BitmapDecoder.cropBitmap(bitmap, controllerLayer.getLeft(), controllerLayer.getTop() - cropView.getTop(), controllerLayer.getWidth(), controllerLayer.getHeight(), null, bitmapTemp);
                // The copy has the same size as roughBitmap and is not scaled. Stickers are drawn
                // onto this copy, and it becomes the saved output.
                Bitmap scaledBitmap = Bitmap.createBitmap(roughBitmap.getWidth(), roughBitmap.getHeight(), bitmapTemp);
                Canvas canvasTemp = new Canvas(scaledBitmap);
                canvasTemp.drawBitmap(roughBitmap, 0, 0, null);
                canvasTemp.drawColor(285212672);
                Iterator < GestureImageView > stickerViewIterator = stickerViews.iterator();
                while (stickerViewIterator.hasNext()) {
                    GestureImageView stickerView = stickerViewIterator.next();
                    // Each sticker is drawn where it sits on the sticker layer (its own size and
                    // moves), into a bitmap of the whole layer.
                    int stickerViewWidth = stickerLayer.getWidth();
                    int stickerViewHeight = stickerLayer.getHeight();
                    // Stickers are rendered in ARGB_4444 instead of the default config used for
                    // the photo.
                    Bitmap.Config config = Bitmap.Config.ARGB_4444;
                    Bitmap stickerViewBitmap = Bitmap.createBitmap(stickerViewWidth, stickerViewHeight, config);
                    Canvas stickerViewCanvas = new Canvas(stickerViewBitmap);
                    // getX and getY include any translation, so the sticker is drawn where it
                    // currently sits on the layer.
                    stickerViewCanvas.translate(stickerView.getX(), stickerView.getY());
                    stickerView.draw(stickerViewCanvas);

                    // This region uses the controller's top without subtracting cropView's top,
                    // because the source bitmap has the sticker layer's size and origin.
                    Bitmap stickerViewRegion = BitmapDecoder.cropBitmap(stickerViewBitmap, controllerLayer.getLeft(), controllerLayer.getTop(), controllerLayer.getWidth(), controllerLayer.getHeight(), null, config);
                    // The full-layer bitmap is released as soon as the region has been copied out
                    // of it, so only one layer-sized bitmap exists per sticker at a time.
                    stickerViewBitmap.recycle();

                    // The region is scaled to the output width and drawn at the origin. If scaling
                    // returns null, that sticker is skipped.
                    Bitmap temp = BitmapDecoder.scaleToWidth(canvasTemp.getWidth(), stickerViewRegion);
                    if (temp != null) {
                        canvasTemp.drawBitmap(temp, 0, 0, null);
                        temp.recycle();
                    }
                }
                // Its pixels were already copied into scaledBitmap, so it can be released here.
                roughBitmap.recycle();
                if (EventTracker.enabled) {
                    EventTracker.begin(null, "event_crop_save_bitmap");
                }
                // The write falls between the begin and end markers of "event_crop_save_bitmap",
                // so that event times only the file write.
                BitmapDecoder.saveBitmap(outPath, scaledBitmap);
                if (EventTracker.enabled) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("width", scaledBitmap.getWidth());
                    bundle.putInt("height", scaledBitmap.getHeight());
                    EventTracker.end(bundle, "event_crop_save_bitmap");
                }
                scaledBitmap.recycle();
                return outPath;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // A null result gives RESULT_CANCELED with no data. Otherwise the caller receives the
            // written path and the original image uri.
            String message = (String) result;
            if (message == null) {
                setResult(RESULT_CANCELED);
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("outpath", message);
                resultIntent.putExtra("imguri", imageUri);
                setResult(RESULT_OK, resultIntent);
            }
            // "event_get_bitmap_region" began in onPreExecute and ends here, so it spans the whole
            // save.
            finish();
            isSaving = false;
            if (EventTracker.enabled) {
                EventTracker.end(null, "event_get_bitmap_region");
            }
        }
    }

}
