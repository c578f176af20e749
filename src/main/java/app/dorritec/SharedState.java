/*
 * Lazily created singleton holding an enabled flag and a label; getInstance builds it on first
 * call.
 */
package app.dorritec;

public final class SharedState {
    public static SharedState instance;

    public boolean enabled;
    public String label;

    public static SharedState getInstance() {
        if (instance == null) {
            instance = new SharedState();
        }
        return instance;
    }
}
