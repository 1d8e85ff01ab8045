package com.milatro.listener;

import com.milatro.exception.MilatroError;

/**
 * Outcome of a request that returns no data.
 */
public abstract class StatusListener {
    public abstract void onSuccess();

    public void onError(MilatroError error) {
    }
}
