/*
 * Runs after a successful resign. It shows the success message before calling the optional
 * callback, posts ERequestExecutionProposeSuccess on the default EventBus, and navigates back as
 * the final step.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.R
import com.cyretro.c.amis.events.ERequestExecutionProposeSuccess
import org.greenrobot.eventbus.EventBus

    class ResignSuccessAction(
        private val fragment: ProcessDetailFragment
    ) : () -> Unit {

        override fun invoke() {
            onResignSuccess()
        }

        private fun onResignSuccess() {
            fragment.showMessage(fragment.getString(R.string.resign_process_success))
            fragment.callBack?.invoke()
            EventBus.getDefault().post(ERequestExecutionProposeSuccess())
            fragment.mActivity.onBackPressed()
        }
    }
