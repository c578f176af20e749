/*
 * Defines the callbacks the keyboard sends to its host, extending PageContext with reset, layout,
 * language, mode, visibility, skin and destroy events, plus committing a manually picked
 * suggestion. NO_OP is a shared listener whose every method does nothing, so it can stand where no
 * real host is attached. EmptyKeyboardListener is also a base class: a subclass overrides only the
 * callbacks it needs, but cannot change the ones declared final.
 */
package app.keyboard;

import android.content.Context;

import app.feedback.SuggestedWords;
import app.feedback.TouchPositionCorrection;
import page.PageContext;
import app.predict.sticker.PageCallback;
import app.predict.sticker.StickerCallback;
import app.share.theme.ShareResultListener;
import cps.CpsEligibility;

import java.util.zip.ZipFile;

public interface KeyboardListener extends PageContext {
    /**
     * A single instance shared by every user of the interface; it holds no state.
     */
    EmptyKeyboardListener NO_OP = new EmptyKeyboardListener();

    void onReset();

    /**
     * Receives the touch position correction that goes with the new layout.
     */
    void onLayoutChanged(TouchPositionCorrection correction);

    void onLanguageChanged(String language);

    void onModeChanged(int mode);

    void onShow();

    void onHide();

    /**
     * Receives a touch position correction in the same way as onLayoutChanged.
     */
    void onKeyboardSwitched(TouchPositionCorrection correction);

    void onSkinChanged(SuggestedWords.SuggestedWordInfo wordInfo);

    void onDestroy();

    /** A suggestion the user picked from a candidate strip, to be committed. */
    void pickSuggestionManually(SuggestedWords.SuggestedWordInfo wordInfo);

    /**
     * Every method does nothing. The page and sticker methods and onModeChanged are final; the
     * commit, send and share methods and the other event callbacks may be overridden by subclasses.
     */
    class EmptyKeyboardListener implements KeyboardListener {
        @Override
        public void pickSuggestionManually(SuggestedWords.SuggestedWordInfo wordInfo) {
        }

        /**
         * The only method here with a result, and it always returns false.
         */
        @Override
        public boolean sendZipGif(ZipFile zipFile, String patchPath,
                                         PageCallback pageCallback) {
            return false;
        }

        @Override
        public void sendZipImage(ZipFile zipFile, String fileName,
                                       PageCallback pageCallback) {

        }

        @Override
        public void sendZipEntry(ZipFile zipFile, String patchPath,
                                   PageCallback pageCallback) {

        }

        /**
         * Final, like the other sticker methods and shareAsset, so a subclass cannot add behaviour
         * here.
         */
        @Override
        final public void loadSticker(Context ctx, String fileName, boolean isSymbol, StickerCallback callback){}

        @Override
        final public void prepareSticker(Context ctx, String fileName, boolean isSymbol, StickerCallback callback){}

        @Override
        public void commitText(CharSequence commitText, boolean sendNotification,boolean isTweet) {}

        @Override
        final public void commitSticker(String url, CpsEligibility statistics, String source) {}

        @Override
        public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {}

        @Override
        public void onRelease(int code, boolean withSliding) {}

        @Override
        public void onRefresh() {

        }

        @Override
        public void sendFile(String path, ShareResultListener resultListener,
                                         String from) {
        }

        @Override
        public void sendImage(String path, ShareResultListener resultListener,
                                          String from) {
        }

        @Override
        public void shareZipEntry(ZipFile zipFile, String entryPath, boolean isSkin,
                                        ShareResultListener resultListener, String from) {
        }

        @Override
        final public void shareAsset(Context ctx, ShareResultListener resultListener,
                                        String eventId, String from, boolean isSkin) {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onLayoutChanged(TouchPositionCorrection correction) {
        }

        /**
         * Declared above KeyboardListener, through PageContext, like the item and tab callbacks
         * below.
         */
        @Override
        public void onCandidateSelected(int candidateIndex, String selectSource) {
        }

        @Override
        public void onLanguageChanged(String newLanguage) {
        }

        @Override
        public final void onModeChanged(int mode) {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onKeyboardSwitched(TouchPositionCorrection correction) {
        }

        /**
         * Receives item, column and tab indices and a click flag, and ignores all of them.
         */
        @Override
        public void onItemClicked(int itemIndex, int columnIndex, int tabIndex,
                                  boolean isClicked) {

        }

        @Override
        public void onItemShown(int index, int offset,
                                boolean isOnScreenShort) {
        }

        @Override
        public void onTabSelected(int selectedTabIndex, boolean isCurrent) {
        }

        @Override
        public void onSkinChanged(SuggestedWords.SuggestedWordInfo wordInfo) {
        }

        @Override
        public void onDestroy() {
        }
    }
}
