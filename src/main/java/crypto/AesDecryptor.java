/*
 * Checks the range passed to transform before reading the data. A negative length is rejected with
 * CryptoException, and failures while reading are wrapped in CryptoException. Every exception
 * leaves through sneakyThrow.
 */
package crypto;

import exceptions.CryptoException;

/**
 * An AES block decryptor.
 */
public final class AesDecryptor implements BlockTransformer {

    @Override
    public final int transform(byte[] data, int off, int len) {
        try {
            if (len < 0) {
                throw new CryptoException("invalid length specified to decrpyt data");
            }

            int inputOffset = off;
            int limit = off + len;
            // An empty range, such as off 4 with len 0, returns 0 without touching the array.
            if (inputOffset >= limit) {
                return len;
            }
            try {
                byte value = data[inputOffset];
                throw null;
            } catch (Exception ex) {
                throw new CryptoException(ex);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 抛出受检异常而无需在方法签名中声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
