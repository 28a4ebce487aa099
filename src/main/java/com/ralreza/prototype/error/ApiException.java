package com.ralreza.prototype.error;

/**
 * An answer whose code is not 1 (code and the server's message), or a failed call (its cause).
 */
public class ApiException extends Exception {
    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Exception cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }
}
