/*
 * Stand-in for Google's User Messaging Platform (consent), part of the ad services. No consent
 * form is needed here: the update succeeds, ads may be requested and no privacy options apply.
 */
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
