/*
 * Click callbacks. ClickHandler's deeplink path reports AdUserClick from onClick.
 */
package ad.click;

/**
 * 点击回调接口
 */
public interface ClickCallback {
    void onClick();

    void onClickFlag(boolean isSupported);
}
