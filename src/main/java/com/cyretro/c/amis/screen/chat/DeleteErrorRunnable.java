package com.cyretro.c.amis.screen.chat;

/**
 * On error, also dismisses the dialog and removes the row, exactly as on success.
 */
public class DeleteErrorRunnable implements Runnable {
    public final DeleteConversationCallback callback;

    public DeleteErrorRunnable(DeleteConversationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.progressHUD.dismiss();
        this.callback.fragment.onDeleteConversation(this.callback.conversation);
    }
}
