package product;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/** A bought skin as the attribution tracker records the in-app purchase. */
public final class ProductInfo {
    public final String productId;
    public final String title;
    public final String customerId;

    public ProductInfo(String productId, String title, String customerId) {
        this.productId = productId;
        this.title = title;
        this.customerId = customerId;
    }

    /** Sends the purchase event ("skin", "InApp Purchase") to the tracker. */
    public void track(Context context) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.CONTENT_ID, productId);
        values.put(AFInAppEventParameterName.CONTENT, title);
        values.put(AFInAppEventParameterName.CONTENT_TYPE, "skin");
        values.put(AFInAppEventParameterName.CUSTOMER_USER_ID, customerId);
        values.put(AFInAppEventParameterName.DESCRIPTION, "InApp Purchase");
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, values);
    }
}
