package ads.crash;

/** Whether sign-in is offered: the server switch (read and cached by its readers) and the flavor's support for it. */
public final class AccountLoginConfig {
    public static Boolean loginSwitch;

    private AccountLoginConfig() {
    }

    public static boolean isLoginSupported() {
        return com.config.AppFlavorConfig.IS_ENABLE_UGC_LOGIN;
    }
}
