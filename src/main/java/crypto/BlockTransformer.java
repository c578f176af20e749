package crypto;

/**
 * Both AES classes here implement this and return len on success.
 */
public interface BlockTransformer {

    /**
     * Data transformer
     * @param data the original data
     * @param off data offset
     * @param len data size
     * @return the length of the processed data
     */
    int transform(byte[] data, int off, int len);
}
