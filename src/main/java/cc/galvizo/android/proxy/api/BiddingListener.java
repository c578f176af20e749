package cc.galvizo.android.proxy.api;

/**
 * Told whether the bidding values a host reported were accepted: success, and else a message
 * naming the field that was wrong.
 */
public interface BiddingListener {
    void onBiddingResult(boolean success, String message, Object extra);
}
