package com.cyretro.c.amis.screen.chat.listener;

/**
 * Tap on a popup's select-all line.
 */
public interface ISelectAllListenner {
    void onSelectAllListener();
}
