package network2;

import android.util.Base64;

import com.minenia.global.android.network.error.CertificateError;
import com.minenia.global.android.network.error.ConnectionError;
import com.minenia.global.android.network.error.CronetHttpError;
import com.minenia.global.android.network.error.QUICError;
import com.minenia.global.android.network.error.SSLHandShakeError;
import com.minenia.global.android.network.error.TimeoutError;
import com.minenia.global.android.network.error.UnknownHostError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import md.DownloadItemFields;
import md.DownloadItem;

import ob.TaskHolder;

import okio.BufferedSink;
import okio.ByteString;

import org.chromium.net.CallbackException;
import org.chromium.net.CronetException;
import org.chromium.net.NetworkException;
import org.chromium.net.QuicException;

/**
 * The one field, entries, serves every role, and each method casts it to the type it needs. An
 * instance only works with the methods that match what it was built with; the others throw
 * ClassCastException.
 */
public final class NetworkErrorAdapter implements OnCompleteListener, DownloadItem {
    public final Object entries;

    // mode 3 holds search keywords per group, every other mode wraps a DownloadItemFields
    public NetworkErrorAdapter(int mode) {
        if (mode != 3) {
            entries = new DownloadItemFields();
            return;
        }
        Map<String, String> keywords = new HashMap<>();
        entries = keywords;
        keywords.put("bts", "army bangtanboys jimin jungkook rm jhope v suga jin kpop");
        keywords.put("blackpink", "blink lisa jennie jisoo ros\u00e9 kpop");
        keywords.put("twice", "once nayeon momo jihyo sana mina dahyun chaeyoung tzuyu jeongyeon kpop");
        keywords.put("exo", "exol chen kai baekhyun chanyeol sehun suho do xiumin lay kpop");
        keywords.put("got7", "igot7 bambam jb jacksonwang jinyoung youngjae marktuan yugyeom kpop");
        keywords.put("straykids",
                "stay bangchan felix hyunjin seungmin hanjisung jeongin leeknow changbin thankyouwoojin kpop");
    }

    public NetworkErrorAdapter(Object entries) {
        this.entries = entries;
    }

    /**
     * Number of bytes needed to encode the value as a varint.
     */
    public static int varint32Size(int value) {
        // A negative int has its top bits set and always counts as 5 bytes, matching
        // writeVarint32's unsigned shift. Example: 300 needs 9 bits, so 2 bytes.
        if ((value & ~0x7f) == 0) {
            return 1;
        }
        if ((value & ~0x3fff) == 0) {
            return 2;
        }
        if ((~0x1fffff & value) == 0) {
            return 3;
        }
        // Top four bits clear means the value fits in 28 bits, which is four groups of seven.
        if ((value & 0xf0000000) == 0) {
            return 4;
        }
        return 5;
    }

    /**
     * Number of bytes needed to encode the value as a varint.
     */
    public static int varint64Size(long value) {
        // Negative values reach the last branch and take 10 bytes, since 9 bytes carry only 63
        // bits.
        if ((~0x7fL & value) == 0L) {
            return 1;
        }
        if ((~0x3fffL & value) == 0L) {
            return 2;
        }
        if ((~0x1fffffL & value) == 0L) {
            return 3;
        }
        if ((~0xfffffffL & value) == 0L) {
            return 4;
        }
        if ((~0x7ffffffffL & value) == 0L) {
            return 5;
        }
        if ((~0x3ffffffffffL & value) == 0L) {
            return 6;
        }
        if ((~0x1ffffffffffffL & value) == 0L) {
            return 7;
        }
        if ((~0xffffffffffffffL & value) == 0L) {
            return 8;
        }
        if ((value & 0x8000000000000000L) == 0L) {
            return 9;
        }
        return 10;
    }

    @Override
    public final String getKey() {
        return new String(Base64.decode("UHJlZmZfYnY=\n", 0));
    }

    @Override
    public final boolean isEnabled() {
        // Throws ClassCastException unless entries is a DownloadItemFields, which the int
        // constructor sets for every mode but 3.
        return ((DownloadItemFields) entries).isEnabled();
    }

    @Override
    public final String getName() {
        return ((DownloadItemFields) entries).getName();
    }

    @Override
    public final int getVersion() {
        return ((DownloadItemFields) entries).getVersion();
    }

    @Override
    public final String getPath() {
        return ((DownloadItemFields) entries).getPath();
    }

    @Override
    public final String getUrl() {
        return ((DownloadItemFields) entries).getUrl();
    }

    @Override
    public final int getType() {
        return 12;
    }

    @Override
    public final String getLabel() {
        return ((DownloadItemFields) entries).getLabel();
    }

    @Override
    public final String getDescription() {
        return ((DownloadItemFields) entries).getDescription();
    }

    /**
     * Returns a {@link HttpError} instance mapping from {@link org.chromium.net.CronetException}.
     * */
    public final HttpError toHttpError() {
        // entries must be an Exception. A HttpError carried as the Cronet cause is returned
        // unchanged rather than wrapped again.
        Exception exception = (Exception) entries;
        if (exception instanceof CronetException) {
            if (exception.getCause() instanceof HttpError) {
                return (HttpError) exception.getCause();
            } else if (exception instanceof CallbackException) {
                Throwable cause = exception.getCause();
                // A callback failure without a cause falls through to the message-only error
                // below.
                if (cause != null) {
                    return new CronetHttpError(cause);
                }
            } else if (exception instanceof NetworkException) {
                // QuicException extends NetworkException, so it must be tested before the generic
                // NetworkException mapping.
                if (exception instanceof QuicException) {
                    int detailedErrorCode = ((QuicException) exception).getQuicDetailedErrorCode();
                    int errorCode = ((QuicException) exception).getErrorCode();
                    return new QUICError(errorCode, exception.getMessage());
                } else {
                    int errorCode = ((NetworkException) exception).getErrorCode();
                    CronetHttpError httpError = new CronetHttpError(((NetworkException) exception).getErrorCode(), exception.getMessage());
                    // Codes other than 1 and 4 to 8 leave errorType as the constructor set it.
                    switch (errorCode) {
                        case 1:
                            httpError.errorType = "UnknownHostError";
                            break;
                        case 4:
                            httpError.errorType = "TimeoutError";
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            httpError.errorType = "ConnectionError";
                            break;
                    }
                    return httpError;
                }
            }
            return new CronetHttpError(exception.getMessage());
        } else {
            // Outside Cronet, a HttpError passes through as it is and anything else is wrapped by
            // its message.
            if (exception instanceof HttpError)
                return (HttpError) exception;
            else return new CronetHttpError(exception.getMessage());
        }
    }


    /**
     * Returns new {@link HttpError} instance mapping from JAVA {@link Exception} or {@link org.chromium.net.CronetException}.
     * */
    public final HttpError toNetworkError() {
        final int errSubCode;
        // The chain stops at the first throwable outside java/javax. A Cronet or HttpError
        // entries therefore gives an empty chain and ends in the "throwable is null" error.
        List<Throwable> causalChain = getCausalChain();
        Throwable subEx = causalChain.isEmpty() ? null : causalChain.get(causalChain.size() - 1);
        HttpError httpError;
        // retrieve children error
        if (subEx instanceof UnknownHostException) {
            return new UnknownHostError(subEx);
        } else if (subEx instanceof ConnectException) {
            return new ConnectionError(subEx);
        } else if (subEx instanceof SocketTimeoutException) {
            return new TimeoutError(subEx);
        } else if (subEx instanceof SSLHandshakeException) {
            return new SSLHandShakeError(subEx);
        } else if (subEx instanceof CertificateExpiredException) {
            errSubCode = 10011;
            httpError = new CertificateError(subEx);
            ((CertificateError) httpError).errCode = errSubCode;
            return httpError;
        } else if (subEx instanceof CertificateException) {
            errSubCode = 10010;
            httpError = new CertificateError(subEx);
            ((CertificateError) httpError).errCode = errSubCode;
            return httpError;
        }

        if (subEx != null) {
            return new HttpError(subEx);
        }

        return new HttpError("throwable is null");
    }

    // causes from the outermost on, as long as they are java.* or javax.* exceptions
    private List<Throwable> getCausalChain() {
        Throwable root = (Exception) entries;
        List<Throwable> causes = new ArrayList<>();
        // The contains check stops on a cycle in the cause chain, which would otherwise loop
        // forever. A entries that is not an Exception throws ClassCastException.
        while (root != null && !causes.contains(root)) {
            String packageName = root.getClass().getName();
            // getName is the fully qualified class name, so java.net and javax.net.ssl exceptions
            // are kept.
            if (!packageName.startsWith("java.") && !packageName.startsWith("javax.")) {
                return causes;
            }
            causes.add(root);
            root = root.getCause();
        }
        return causes;
    }

    public final void writeBytes(ByteString bytes) throws java.io.IOException {
        ((BufferedSink) entries).write(bytes);
    }

    // little-endian base-128 encoding, 7 bits per byte with the high bit marking continuation
    public final void writeVarint32(int value) throws java.io.IOException {
        // The unsigned shift ends the loop even for negatives, so a negative int writes five
        // bytes. Example: 300 writes 0xAC, then 0x02.
        for (; (value & ~0x7f) != 0; value >>>= 7) {
            ((BufferedSink) entries).writeByte(value & 0x7f | 0x80);
        }
        ((BufferedSink) entries).writeByte(value);
    }

    @Override
    public final void onComplete(Task task) {
        // The task's result or failure is not read; the pending source is completed with null
        // either way.
        TaskHolder.Pending pending = (TaskHolder.Pending) entries;
        pending.taskSource.trySetResult(null);
    }

    // little-endian base-128 encoding, 7 bits per byte with the high bit marking continuation
    public final void writeVarint64(long value) throws java.io.IOException {
        // A negative long writes ten bytes. The int cast drops high bits, but the 0x7f mask and
        // the final byte below 128 need only the low ones.
        for (; (~0x7fL & value) != 0L; value >>>= 7) {
            ((BufferedSink) entries).writeByte((int) value & 0x7f | 0x80);
        }
        ((BufferedSink) entries).writeByte((int) value);
    }

}
