/*
 * Callable that reads the stored user id and the current account's token and bduss, passes them to
 * ClearDataHelper.requestClearData and returns null. When no account exists, it substitutes empty
 * strings for the token and bduss.
 */
package com.brirevel.kb.util;

import android.content.Context;

import account.request.AccountManager2;
import app.App;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.account.AccountInfo;

import java.util.concurrent.Callable;

public final class ClearDataRequestCallable implements Callable<Object>
{
    @Override
    public final Object call()
    {
        Context context = App.getInstance();
        String userId = PrefUtils.getUserId(context);
        AccountInfo currentAccount = AccountManager2.getAccountInfo();
        String accessToken;
        String bduss;
        if (currentAccount != null)
        {
            accessToken = currentAccount.accessToken;
            bduss = currentAccount.bduss;
        }
        else
        {
            accessToken = "";
            bduss = "";
        }
        ClearDataHelper.requestClearData(userId, accessToken, bduss);
        return null;
    }
}
