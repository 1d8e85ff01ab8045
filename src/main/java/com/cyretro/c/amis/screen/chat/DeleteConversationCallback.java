/*
 * Relays the result of a conversation delete request back to the chat list on its UI thread: an
 * error dismisses the progress dialog, and a success also removes the row. Both results are
 * dropped when the fragment no longer has an activity.
 */
package com.cyretro.c.amis.screen.chat;

import android.app.Activity;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;

public class DeleteConversationCallback extends StatusListener {
    public final ChatListFragment fragment;
    public final Conversation conversation;

    public DeleteConversationCallback(final ChatListFragment chatListFragment, Conversation conversation) {
        fragment = chatListFragment;
        this.conversation = conversation;
    }

    @Override
    public void onError(MilatroError error) {
        super.onError(error);
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DeleteErrorRunnable(this));
        }
    }

    @Override
    public void onSuccess() {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DeleteSuccessRunnable(this));
        }
    }
}
