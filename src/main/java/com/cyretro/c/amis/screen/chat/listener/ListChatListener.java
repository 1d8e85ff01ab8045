package com.cyretro.c.amis.screen.chat.listener;

import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;

import java.util.ArrayList;

/**
 * Result of loading a page of conversations; isLastPage is true when no older page is left.
 */
public interface ListChatListener {
    void onSuccess(ArrayList<Conversation> list, boolean isLastPage);

    void onError(MilatroError error);
}
