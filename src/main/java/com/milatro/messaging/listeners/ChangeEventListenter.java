package com.milatro.messaging.listeners;

import com.milatro.exception.MilatroError;
import com.milatro.messaging.MilatroChange;

/**
 * Told of every conversation or message that is inserted, updated or deleted.
 */
public interface ChangeEventListenter {
    void onChangeEvent(MilatroChange change);

    default void onError(MilatroError error) {
    }
}
