/*
 * Bolts continuation that ignores the previous task's result, refreshes the account only when a
 * current account exists, and yields null.
 */
package com.brirevel.kb.util;

import account.request.AccountManager2;
import bolts.Continuation;
import bolts.Task;

public final class AccountRefreshContinuation implements Continuation<Object, Object>
{
    @Override
    public final Object then(Task<Object> task)
    {
        AccountManager2 instance = AccountManager2.getInstance();
        instance.getClass();
        if (AccountManager2.getCurrentAccount() != null)
        {
            instance.refreshAccount();
        }
        return null;
    }
}
