package com.brirevel.kb.skins.account;

import com.brirevel.kb.account.AccountInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import account.request.AccountManager2;
import app.App;
import report.ErrorReporter;

/**
 * The signed-in account's custom skins. Sign-in is a stand-in here (no account server), so a
 * submitted skin is queued in the account's folder (skins_to_sync.txt: id and sync key a line)
 * for the sync to send.
 */
public final class SkinAccountManager {
    private static final SkinAccountManager INSTANCE = new SkinAccountManager();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SkinAccountManager getInstance() {
        return INSTANCE;
    }

    public static final class SubmitSkinTask implements Runnable {
        private final String skinId;
        private final String syncKey;

        public SubmitSkinTask(String skinId, String syncKey) {
            this.skinId = skinId;
            this.syncKey = syncKey;
        }

        @Override
        public void run() {
            AccountInfo account = AccountManager2.getCurrentAccount();
            if (account == null) {
                return;
            }
            File dir = new File(App.getInstance().getFilesDir(), AccountInfo.accountDirName(account, false));
            dir.mkdirs();
            try (Writer out = new FileWriter(new File(dir, "skins_to_sync.txt"), true)) {
                out.write(skinId + "\t" + (syncKey == null ? "" : syncKey) + "\n");
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/skins/account/SkinAccountManager$SubmitSkinTask", "run", e);
            }
        }
    }
}
