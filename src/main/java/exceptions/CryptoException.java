package exceptions;

/** A failure while encrypting or decrypting a file (zip AES); code says which, when known. */
public class CryptoException extends Exception {
    /** 0: wrong password; -1: any other failure. */
    public final int code;

    public CryptoException(String message) {
        this(message, -1);
    }

    public CryptoException(String message, int code) {
        super(message);
        this.code = code;
    }

    public CryptoException(Throwable cause) {
        super(cause);
        this.code = -1;
    }
}
