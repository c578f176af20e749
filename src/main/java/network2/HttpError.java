/*
 * Exception that carries an integer error code, 10000 unless one is passed, and an optional
 * message. getMessage falls back from the stored message to the cause's message and then to a
 * fixed text.
 */
package network2;

import android.text.TextUtils;

/**
 * {@link Exception} for server http error message.
 */
public class HttpError extends Exception {
    public final int errorCode;
    public final String errorMessage;

    public HttpError() {
        super();
        this.errorMessage = null;
        this.errorCode = 10000;
    }

    public HttpError(Throwable cause) {
        super(cause);
        this.errorMessage = null;
        this.errorCode = 10000;
    }

    public HttpError(String errorMessage) {
        super(errorMessage);
        this.errorCode = 10000;
        this.errorMessage = errorMessage;
    }

    public HttpError(int errorCode, String errorMessage){
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public int getErrorCode(){
        return errorCode;
    }

    /**
     * Uses the runtime class, so each subclass reports its own simple name.
     */
    public String getErrorType() {
        return getClass().getSimpleName();
    }

    @Override
    public String getMessage(){
        String msg = errorMessage;
        // TextUtils.isEmpty treats null and "" alike, so HttpError(new IOException("x")) reports
        // "x".
        if(TextUtils.isEmpty(msg)){
            if(getCause() != null) {
                msg = getCause().getMessage();
            }else{
                msg = "http error";
            }
        }
        return msg;
    }

}
