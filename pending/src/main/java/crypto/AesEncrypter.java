/*
 * Splits the data handed to transform into chunks of up to 16 bytes and prepares a counter block
 * through ThemeSupport for each. Once any call passes a length that is not a multiple of 16, every
 * later call fails with CryptoException. Exceptions of any kind leave transform through
 * sneakyThrow without being declared.
 */
package crypto;

import exceptions.CryptoException;

import theme.ThemeSupport;

/**
 * An AES encrypter processing data in blocks of 16 bytes.
 */
public final class AesEncrypter implements BlockTransformer {

    // 处理单块大小
    public int chunkLength;
    // 已传入过非 16 字节整数倍的数据时为 true
    public boolean finished;
    public int counter;

    @Override
    public final int transform(byte[] data, int off, int len) {
        try {
            if (finished) {
                throw new CryptoException("AES Encrypter is in finished state (A non 16 byte block has already been passed to encrypter)");
            }
            // A length such as 20 marks this call as the last one, but the call itself still
            // proceeds.
            if (len % 16 != 0) {
                finished = true;
            }

            int outputOffset = off;
            int limit = off + len;
            if (outputOffset < limit) {
                // The chunk is a full 16 bytes while one remains, otherwise the remainder; off 0
                // with len 5 gives 5.
                if ((outputOffset + 16) <= limit) {
                    chunkLength = 16;
                } else {
                    chunkLength = limit - outputOffset;
                }

                ThemeSupport.prepareCounterBlock(null, counter);
                throw null;
            }
            return len;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 抛出受检异常而无需在方法签名中声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
