/*
 * Writes a chosen leave-day count into the fragment's detail, then shows it in the edtNumOfDay
 * field, or shows an empty field when the count is null.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.widget.EditText

import com.cyretro.c.amis.R

class LeaveDayCallback(private val fragment: AddEditRecommendedWorkInformationFragment) {
    fun onLeaveDaySelected(numOfDay: Double?) {
        fragment.detailRecommendedWork.leaveDay = numOfDay
        // view!! throws if the fragment has no view yet or no longer has one.
        fragment.view!!.findViewById<EditText>(R.id.edtNumOfDay).setText(fragment.detailRecommendedWork.leaveDay?.toString() ?: "")
    }
}
