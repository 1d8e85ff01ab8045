/*
 * Shows the employees passed in through the constructor as a list in a bottom sheet, titled with
 * the input config's name or a default string. The overridden initView fills the list, wires the
 * close button and sets the title, and it reads views through the fragment's view, so it relies on
 * that view already existing. onCreate applies the dialog style, and onCreateDialog opens the
 * sheet fully expanded.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class PeopleInvolvedBottomSheet(val mList: ArrayList<ProcessEmployee> = ArrayList(), val inputConfig: InputConfig? = null) : BaseBottomSheetDialogFragment() {
    val adapterPeopleInvolved = MultiTypeAdapter()

    private fun initListener() {
        view!!.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
        // The delegate gets an empty lambda, so tapping a row does nothing on this screen.
        adapterPeopleInvolved.register(ProcessEmployee::class.java, ProcessEmployeeInvolvedDelegate {
        })
        adapterPeopleInvolved.items = mList

        view!!.findViewById<RecyclerView>(R.id.rvData).adapter = adapterPeopleInvolved
    }

    override fun initView(rootView: View) {
        initRv()
        initListener()
        // inputName is used only when it is non-null and non-empty; a null inputConfig or a blank
        // name falls back to the relater string.
        view!!.findViewById<TextView>(R.id.tvTitle).text = if (!inputConfig?.inputName.isNullOrEmpty()) {
            inputConfig?.inputName
        }else{
            rootView.context.getString(R.string.relater)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_process_people_involved
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle runs before super.onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog) // Set the style of the dialog
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Set the initial state of the bottom sheet dialog
        val bottomSheetDialog = dialog as BottomSheetDialog
        val behavior = bottomSheetDialog.behavior
        // Forcing STATE_EXPANDED makes the sheet open at full height instead of its collapsed peek
        // height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return dialog
    }


}
