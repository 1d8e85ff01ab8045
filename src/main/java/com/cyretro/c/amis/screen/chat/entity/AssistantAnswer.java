/*
 * A read-only pair of the server's success flag and the decoded answer, built by MISAService. data
 * is null when the response carried none.
 */
package com.cyretro.c.amis.screen.chat.entity;

/**
 * The assistant's answer to one question.
 */
public class AssistantAnswer {
    private boolean success;
    private AssistantAnswerData data;

    public AssistantAnswer(boolean success, AssistantAnswerData data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public AssistantAnswerData getData() {
        return data;
    }
}
