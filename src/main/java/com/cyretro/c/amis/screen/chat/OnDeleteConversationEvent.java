package com.cyretro.c.amis.screen.chat;

import com.milatro.messaging.Conversation;

/**
 * EventBus event: a conversation was deleted or left, so the list drops it.
 */
public class OnDeleteConversationEvent {
    public Conversation conversation;

    public OnDeleteConversationEvent(Conversation conversation) {
        this.conversation = conversation;
    }
}
