package com.cyretro.c.amis.screen.chat;

import com.milatro.messaging.Conversation;

/**
 * EventBus event: the chat list is to be loaded again.
 */
public class UpdateChatEvent {
    public Conversation conversation;

    public UpdateChatEvent() {
    }

    public UpdateChatEvent(Conversation conversation) {
        this.conversation = conversation;
    }
}
