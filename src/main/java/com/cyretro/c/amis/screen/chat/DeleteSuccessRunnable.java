/*
 * Runs on the UI thread after a successful delete: dismisses the list's progress dialog, then
 * removes the deleted conversation's row and re-sorts.
 */
package com.cyretro.c.amis.screen.chat;

public class DeleteSuccessRunnable implements Runnable {
    public final DeleteConversationCallback callback;

    public DeleteSuccessRunnable(DeleteConversationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.progressHUD.dismiss();
        this.callback.fragment.onDeleteConversation(this.callback.conversation);
    }
}
