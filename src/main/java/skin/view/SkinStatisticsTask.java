/*
 * Posts a statistic for the presenter's current skin to the skin stat URL, with the skin id, the
 * current time and a signature. As a Callable it can be run off the main thread.
 */
package skin.view;

import java.util.HashMap;
import java.util.concurrent.Callable;

import app.ApiConfig;
import app.net.HttpClient;
import app.util.Md5Utils;

public final class SkinStatisticsTask implements Callable<Object> {
    public final SkinDetailPresenter owner;

    public SkinStatisticsTask(SkinDetailPresenter skinDetailPresenter) {
        this.owner = skinDetailPresenter;
    }

    @Override
    public final Object call() {
        final String id = owner.skin.id;
        String url = ApiConfig.ApiUrls.SKIN_STAT_URL;
        String time = "" + System.currentTimeMillis();
        // The request is signed with a hash of the time and a shared salt.
        String sign = Md5Utils.md5(time + "<SIGN_SALT>");
        HashMap hashMap = new HashMap();
        hashMap.put("skin_id", id);
        hashMap.put("time", time);
        hashMap.put("sign", sign);
        // call returns null after the post, so callers get no result from it.
        HttpClient.post(url, hashMap);
        return null;
    }
}
