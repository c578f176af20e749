package callback;

/** Told how far the decryption of a file has got, in percent. */
public interface DecryptionCallback {
    void onProgress(int percent);
}
