package com.milatro.exception;

/**
 * Thrown when an SDK object is used without what it needs, such as a client.
 */
public class MilatroException extends RuntimeException {
    public MilatroException(String message) {
        super(message);
    }
}
