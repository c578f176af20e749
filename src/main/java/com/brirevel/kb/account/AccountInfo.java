/*
 * Gson-mapped account record whose fields all default to empty strings. accountDirName turns a
 * record's serverUid into a directory name.
 */
package com.brirevel.kb.account;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountInfo {
    public String type = "";
    public String id = "";
    public String name = "";
    public String picUrl = "";
    public String token = "";

    public String serverUid = "";
    @SerializedName("access_token")
    public String accessToken = "";
    public String bduss = "";

    /**
     * Returns "" for a null record or an empty serverUid. Otherwise a serverUid of "42" gives
     * "account_42", or "account_42/" when hasEndDivider is true.
     */
    public static String accountDirName(AccountInfo accountInfo, boolean hasEndDivider) {
        if (accountInfo == null) {
            return "";
        }
        if (TextUtils.isEmpty(accountInfo.serverUid)) {
            return "";
        }
        if (hasEndDivider) {
            return "account_" + accountInfo.serverUid + "/";
        }
        return "account_" + accountInfo.serverUid;
    }
}
