package account.request;

/** Google sign-in (Play services sign-in is not present here; see LoginFlow). */
public final class GoogleFlow extends LoginFlow {
    public GoogleFlow() {
        super("google");
    }
}
