/*
 * Static helpers that call a no-argument method by name on a ColorSource, scale all four ARGB
 * channels of a color, and read an unsigned integer of a given byte count from a stream in either
 * byte order. Stream errors leave readUnsignedInt unwrapped through an unchecked generic cast, so
 * callers need no throws clause.
 */
package app.cache;

import app.refresh.ColorSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public final class ByteUtils {
    public static Object invokeMethodByName(ColorSource router, String methodName) {
        if (router == null) {
            return null;
        }
        Object result = null;
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited ones; a lookup or invocation failure is printed and null is returned.
            result = router.getClass().getDeclaredMethod(methodName).invoke(router);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ByteUtils instance;

    // Scales every ARGB channel by (1 - fraction).
    public static int scaleColorAlpha(float fraction, int color) {
        // Each channel is truncated and masked to its own byte. With fraction = 0.5, 0xFF804020 becomes
        // 0x7F402010.
        float scale = 1.0f - fraction;
        return ((((int) (((float) ((color >> 8) & 255)) * scale)) & 255) << 8) | ((((int) (((float) ((color >> 24) & 255)) * scale)) & 255) << 24) | ((((int) (((float) ((color >> 16) & 255)) * scale)) & 255) << 16) | (((int) (((float) (color & 255)) * scale)) & 255);
    }

    public static int readUnsignedInt(InputStream inputStream, int count, boolean littleEndian) {
        try {
            int value = 0;
            // With the bytes 0x01 then 0x02 and count 2, little endian gives 0x0201 = 513 and big
            // endian gives 0x0102 = 258.
            for (int index = 0; index < count; index++) {
                int read = inputStream.read();
                if (read == -1) {
                    // End of stream before count bytes becomes an IOException, which the catch
                    // passes on as is.
                    throw new IOException("no more bytes");
                }
                if (littleEndian) {
                    value |= (read & 255) << (index * 8);
                } else {
                    value = (value << 8) | (read & 255);
                }
            }
            return value;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
