package app.keyboard.core.mybox;

import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.self.SelfActivity;

import java.util.concurrent.Callable;

import app.keyboard.core.account.AccountManager;

/** Start-up of "my box", off the main thread: the signed-in account (null when signed out). */
public final class InitCallable implements Callable<AccountInfo> {
    private final SelfActivity activity;

    public InitCallable(SelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public AccountInfo call() {
        return AccountManager.getInstance().getAccountInfo();
    }
}
