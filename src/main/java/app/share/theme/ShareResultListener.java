/*
 * Declares two share callbacks: onCancel, and onLinkReady with the link string.
 */
package app.share.theme;

public interface ShareResultListener {
    void onCancel();

    void onLinkReady(String link);
}
