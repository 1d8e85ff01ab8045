/*
 * Adapts a no-argument lambda to the dialog's accept callback, running it once each time accept is
 * clicked.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage

class VoteConfirmAccept(val acceptConsumer: () -> Unit) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        acceptConsumer.invoke()
    }
}
