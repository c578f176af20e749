package app.keyboard.core.mybox;

import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.self.SelfActivity;

import bolts.Continuation;
import bolts.Task;

/** Shows the account InitCallable read in the header of "my box" (the sign-in prompt when none). */
public final class InitContinuation implements Continuation<AccountInfo, Void> {
    private final SelfActivity activity;

    public InitContinuation(SelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void then(Task<AccountInfo> task) {
        if (!activity.isFinishing()) {
            activity.updateUserInfo(task.getResult());
        }
        return null;
    }
}
