package account.request;

/** Facebook sign-in (its SDK is not present here; see LoginFlow). */
public final class FacebookFlow extends LoginFlow {
    public FacebookFlow() {
        super("facebook");
    }
}
