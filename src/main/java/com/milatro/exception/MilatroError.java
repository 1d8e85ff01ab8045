package com.milatro.exception;

/**
 * An error reported by the server or the SDK: a numeric code and its text.
 */
public class MilatroError {
    public final int code;
    public final String message;

    public MilatroError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
