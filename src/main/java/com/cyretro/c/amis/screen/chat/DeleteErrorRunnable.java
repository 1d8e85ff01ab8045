package com.cyretro.c.amis.screen.chat;

/**
 * On error, only dismisses the dialog: the row stays, as the conversation was not deleted.
 */
public class DeleteErrorRunnable implements Runnable {
    public final DeleteConversationCallback callback;

    public DeleteErrorRunnable(DeleteConversationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.progressHUD.dismiss();
    }
}
