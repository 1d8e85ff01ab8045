package com.milatro.messaging.listeners;

import com.milatro.exception.MilatroError;

/**
 * Outcome of a request that returns data of type T.
 */
public abstract class CallbackListener<T> {
    public abstract void onSuccess(T data);

    public void onError(MilatroError error) {
    }
}
