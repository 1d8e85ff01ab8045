/*
 * Shows a bottom sheet listing the non-hidden steps of a process run and reports a tapped step
 * back through consumer. initView marks each visible step's isShow relative to the last active
 * step, then binds the same filtered steps to a RecyclerView through ProcessStepBinder. The step
 * objects belong to the caller and are changed in place.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.process.detailprocess.delegate.ProcessStepBinder

/**
 * flatList is the caller's full step list, hidden steps included; consumer receives the step of a
 * clicked row.
 */
class StepExecutionBottomSheet(
    val flatList: ArrayList<StepExecution>,
    val consumer: (StepExecution) -> Unit
) : BaseBottomSheetDialogFragment() {
    val listStep = arrayListOf<StepExecution>()

    override fun getLayoutId(): Int {
        return R.layout.bottomsheet_step_execution_history
    }

    override fun initView(rootView: View) {
        try {
            // dismissAllowingStateLoss lets the close icon work even after the host state is
            // saved.
            requireView().findViewById<ImageView>(R.id.icClose).onClick {
                dismissAllowingStateLoss()
            }
            val adapter = MultiTypeAdapter().apply {
                register(
                    StepExecution::class.java,
                    ProcessStepBinder(true) {
                        consumer.invoke(it)
                    }
                )
            }

            // With no active step, indexOf(null) gives -1, so no step is shown. Example: five
            // steps, index 1 hidden, last active at 2: indices 0 and 2 get true, 3 and 4 false.
            val activeStep = flatList.lastOrNull { it.isActive == true }
            val activeIndex = flatList.indexOf(activeStep)

            // This changes isShow on the caller's objects. index and activeIndex are both
            // positions in the full flatList, so only visible steps up to the active step are
            // marked. A null isHidden counts as hidden.
            flatList.withIndex().filter {
                it.value.isHidden == false
            }.forEach { (index, it) ->
                it.isShow = index <= activeIndex
            }


            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL, false
                )
            // Uses the same hidden filter, so the rows are exactly the steps whose isShow was just
            // set.
            val listStep = flatList.filter {
                it.isHidden == false
            }
            adapter.items = listStep


            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (e: Exception) {
            // Any failure while wiring the view goes to MISACommon.handleException instead of
            // crashing; the list may then stay unbound.
            MISACommon.handleException(e)
        }
    }

    private val bottomSheetDialogDefaultHeight: Int
        get() {
            // Without a context the metrics stay unfilled, so the height reads as 0.
            val displayMetrics = DisplayMetrics()
            (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // set default height to bottom sheet dialog
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = bottomSheetDialogDefaultHeight
        // The peek height is set before the base class builds the view, using the full display
        // height so the collapsed sheet is screen tall.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
