/*
 * Turns a cancel note into a cancel request for the fragment's process. Invoking it builds a
 * CancelProcessParam and hands it to the fragment's presenter, together with a
 * CancelProcessSuccessAction for the presenter to run on success. mIdProcess is read when the
 * action is invoked, not when it is built.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.c.amis.data.entities.process.cancelprocess.FieldNameAndValue

    class CancelProcessAction(
        private val fragment: ProcessDetailFragment
    ) : (String) -> Unit {

        override fun invoke(note: String) {
            cancelProcessWithNote(note)
        }

        /**
         * The user's note goes in note with a fixed status. The target is the
         * ProcessExecution row keyed by ProcessExecutionID.
         */
        private fun cancelProcessWithNote(note: String) {
            // The status sent is the constant 4 for every note, including an empty one.
            fragment.mPresenter.cancelProcess(
                CancelProcessParam(
                    FieldKey = "ProcessExecutionID",
                    fieldNameAndValue = FieldNameAndValue(
                        note = note,
                        status = 4
                    ),
                    ModelName = "ProcessExecution",
                    ValueKey = fragment.mIdProcess
                ),
                CancelProcessSuccessAction(fragment)
            )
        }
    }
