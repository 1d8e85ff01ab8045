/*
 * Turns the three TextWatcher callbacks into one no-argument onTextChanged(), which runs after
 * every edit. The EditText is kept so subclasses can read it.
 */
package com.cyretro.c.amis.screen.chat.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher that reports each change of its EditText's text through onTextChanged().
 */
public abstract class TextWatcherBase implements TextWatcher {
    protected EditText editText;

    public TextWatcherBase(EditText editText) {
        this.editText = editText;
    }

    public abstract void onTextChanged();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs from afterTextChanged, so editText already holds the new text when a subclass reads
        // it.
        onTextChanged();
    }
}
