package com.cyretro.c.amis.screen.chat.listener;

import com.milatro.exception.MilatroError;
import com.milatro.messaging.Message;

import java.util.ArrayList;

/**
 * Result of loading a page of messages; isLastPage is true when no older page is left.
 */
public interface ListMessageListener {
    void onSuccess(ArrayList<Message> list, boolean isLastPage);

    void onError(MilatroError error);
}
