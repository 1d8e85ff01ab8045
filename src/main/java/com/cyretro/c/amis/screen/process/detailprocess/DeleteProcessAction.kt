/*
 * Sends a delete request for the fragment's process by its numeric id, passing
 * DeleteProcessSuccessAction for the success path.
 */
package com.cyretro.c.amis.screen.process.detailprocess

    class DeleteProcessAction(
        private val fragment: ProcessDetailFragment
    ) : () -> Unit {

        override fun invoke() {
            deleteProcessConfirmed()
        }

        private fun deleteProcessConfirmed() {
            // If mIdProcess is null, no request is sent and no success action runs.
            fragment.mIdProcess?.let {
                fragment.mPresenter.deleteProcess(
                    it.toInt(),
                    DeleteProcessSuccessAction(fragment)
                )
            }
        }
    }
