/*
 * Runs after a successful delete: it calls the fragment's optional callback, posts
 * ERequestExecutionProposeSuccess on the default EventBus for subscribers elsewhere, then
 * navigates back. Unlike a cancel, it shows no message.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.events.ERequestExecutionProposeSuccess
import org.greenrobot.eventbus.EventBus

    class DeleteProcessSuccessAction(
        private val fragment: ProcessDetailFragment
    ) : () -> Unit {

        override fun invoke() {
            onDeleteSuccess()
        }

        private fun onDeleteSuccess() {
            fragment.callBack?.invoke()
            EventBus.getDefault().post(ERequestExecutionProposeSuccess())
            fragment.mActivity.onBackPressed()
        }
    }
