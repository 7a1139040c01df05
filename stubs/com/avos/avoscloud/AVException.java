/* Replacement for LeanCloud's AVException (see AVOSCloud): why a request failed. */
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int CONNECTION_FAILED = 100;
    public static final int NOT_INITIALIZED = 109;
    public static final int INVALID_JSON = 107;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
