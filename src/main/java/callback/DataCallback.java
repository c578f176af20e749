package callback;

/** Receives data a provider or request hands on. */
public interface DataCallback<T> {
    void onData(T data);
}
