package purchase;

import org.json.JSONException;
import org.json.JSONObject;

import com.brirevel.kb.common.statistic.EventLogger;

/**
 * The result of one skin purchase as the statistics log it: the skin's title and product, with the
 * price and currency of a paid purchase or the reason code of a failed one.
 */
public final class PurchaseParams {
    public final String title;
    public final String productId;
    public final String price;
    public final String currency;
    public final String reason;

    public PurchaseParams(String title, String productId, String price, String currency, String reason) {
        this.title = title;
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.reason = reason;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("title", title);
            obj.put("product", productId);
            obj.put("category", "skin");
            if (price != null) {
                obj.put("price", price);
                obj.put("currency", currency);
            }
            if (reason != null) {
                obj.put("reason", reason);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return obj.toString();
    }

    /** Logs a paid purchase (205001) or a failed one (205002, it carries a reason). */
    public void report() {
        EventLogger.logEvent(reason == null ? 205001 : 205002, toJson());
    }
}
