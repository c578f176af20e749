package newupdate;

import com.brirevel.kb.popupwindow.newupdate.NewUpdateInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the online new-update config ({"list": [{"version_code", "version_name", "title",
 * "content"}, ...]}), newest first as the server lists them.
 */
public final class NewUpdateParser {
    private NewUpdateParser() {
    }

    public static List<NewUpdateInfoBean> parse(JSONObject json) throws JSONException {
        List<NewUpdateInfoBean> result = new ArrayList<>();
        JSONArray list = json.optJSONArray("list");
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            NewUpdateInfoBean bean = new NewUpdateInfoBean();
            bean.versionCode = item.getInt("version_code");
            bean.versionName = item.optString("version_name", "");
            bean.title = item.optString("title", "");
            bean.content = item.optString("content", "");
            result.add(bean);
        }
        return result;
    }
}
