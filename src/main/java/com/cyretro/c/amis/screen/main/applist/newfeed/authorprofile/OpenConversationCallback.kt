/*
 * Receives the asynchronous result of a conversation request. On success it serializes the
 * Conversation with Gson and starts ConversationActivity with it under the "CONVERSATION" extra.
 * On failure it only logs the error as JSON.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.cyretro.c.amis.screen.chat.ConversationActivity
import com.milatro.exception.MilatroError
import com.milatro.messaging.Conversation
import com.milatro.messaging.listeners.CallbackListener

class OpenConversationCallback(private val activity: AuthorProfileActivity) : CallbackListener<Any>() {

    override fun onError(err: MilatroError?) {
        Log.e("jdoe error", Gson().toJson(err))
    }

    override fun onSuccess(result: Any?) {
        // The hard cast throws if the result is null or not a Conversation.
        val conversation = result as Conversation
        activity.startActivity(
            Intent(
                activity,
                ConversationActivity::class.java
            ).putExtra("CONVERSATION", Gson().toJson(conversation))
        )
    }

}
