/*
 * Runs after a successful cancel: it calls the fragment's callback if one is set, shows the
 * success message, and then navigates back as the last step.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.R

    class CancelProcessSuccessAction(
        private val fragment: ProcessDetailFragment
    ) : () -> Unit {

        override fun invoke() {
            onCancelSuccess()
        }

        private fun onCancelSuccess() {
            fragment.callBack?.invoke()
            fragment.showMessage(fragment.getString(R.string.cancel_process_success))
            fragment.mActivity.onBackPressed()
        }
    }
