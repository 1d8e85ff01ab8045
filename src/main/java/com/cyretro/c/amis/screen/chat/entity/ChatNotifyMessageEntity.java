/*
 * Pairs a notification's text content with metadata typed as Object, so callers must check its
 * runtime type before use.
 */
package com.cyretro.c.amis.screen.chat.entity;

public class ChatNotifyMessageEntity {
    private Object metadata;
    private String content;

    public String getContent() {
        return content;
    }

    public Object getMetadata() {
        return metadata;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMetadata(Object metadata) {
        this.metadata = metadata;
    }
}
