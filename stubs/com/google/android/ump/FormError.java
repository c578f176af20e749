// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform is not served
// here): no consent server, so consent is "not required", ads may be requested and no form is available.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
