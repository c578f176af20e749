/*
 * Parses a JSON array string into a list of BusinessSugModel objects, one per element. Each model
 * fills itself from its object. When a skin provider is registered, it also gets a sugModel built
 * through FullScreenRecommendManager; otherwise its sugModel is null. Null or empty input returns
 * null, while an empty array returns an empty list.
 */
package app.valtatra;

import com.brirevel.kb.minovik.BusinessSugModel;
import com.brirevel.kb.util.DebugConfig;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import report.ErrorReporter;
import service.ServiceLocator;

public final class BusinessSugParser {

    @Nullable
    public static ArrayList parseSugModelList(@Nullable String json, boolean swallowErrors) throws JSONException {
        if (json == null || json.length() == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BusinessSugModel model = new BusinessSugModel();
                    model.parseData(jsonObject);
                    model.sugModel = ServiceLocator.getInstance().skinProvider != null ? FullScreenRecommendManager.getInstance().sendMessage("minovik_order_generate_sug_model_msg", null, jsonObject) : null;
                    arrayList.add(model);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/minovik/BusinessSugModelUtils", "generateBusinessSugModelList", e);
            DebugConfig.logException(e);
            // With swallowErrors set, a failure is only reported and the models parsed so far are
            // returned. For example, an array whose third element is not an object yields a
            // two-item list. Without the flag, the error is rethrown after reporting.
            if (!swallowErrors) {
                throw e;
            }
        }
        return arrayList;
    }
}
