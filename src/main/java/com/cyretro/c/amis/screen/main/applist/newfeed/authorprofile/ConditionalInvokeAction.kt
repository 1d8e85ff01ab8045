package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

/**
 * Kiểm tra nếu true thì thực hiện về action
 */
class ConditionalInvokeAction(private val action: () -> Unit): (Boolean) -> Unit{
    /**
     * Runs the action only for true; false does nothing.
     */
    override fun invoke(value: Boolean) {
        if(value){
            action.invoke()
        }
    }
}
