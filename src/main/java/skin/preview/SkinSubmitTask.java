/*
 * Background step after a skin apply: records use of the built skin and, when an account is signed
 * in, submits it for sync through SkinAccountManager's executor with its id and sync key. A null
 * skin, from a failed build, makes run do nothing.
 */
package skin.preview;

import app.skin.ApkSkinInfo;
import app.skin.CustomSkinInfo;
import account.request.AccountManager2;
import com.brirevel.kb.skins.account.SkinAccountManager;
import storage.SkinStorage;

public final class SkinSubmitTask implements Runnable {
    private final ApkSkinInfo skinInfo;

    public SkinSubmitTask(CustomSkinInfo customSkinInfo) {
        this.skinInfo = customSkinInfo;
    }

    @Override
    public void run() {
        if (skinInfo != null) {
            SkinStorage.recordUsage(skinInfo.id);
            AccountManager2.getInstance().getClass();
            if (AccountManager2.getCurrentAccount() != null) {
                SkinAccountManager skinAccountManager = SkinAccountManager.getInstance();
                // The constructor only accepts CustomSkinInfo, so this cast always holds.
                CustomSkinInfo customSkinInfo = (CustomSkinInfo) skinInfo;
                skinAccountManager.getClass();
                String syncKey = customSkinInfo.syncKey;
                String id = customSkinInfo.id;
                SkinAccountManager.SubmitSkinTask submitSkinTask = new SkinAccountManager.SubmitSkinTask(id, syncKey);
                skinAccountManager.executor.submit(submitSkinTask);
            }
        }
    }
}
