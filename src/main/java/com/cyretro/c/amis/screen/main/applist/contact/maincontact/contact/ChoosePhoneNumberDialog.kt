/*
 * Shows a bottom sheet that lists the phone numbers it was built with, hands the chosen one to the
 * consumer and then closes. initView gives the rcvData RecyclerView a vertical linear layout and a
 * ChoosePhoneNumberAdapter whose callback is the local selectPhoneNumber. It then fills the
 * adapter with listPhoneNumber and wires the dismiss icon. getLayoutId supplies the sheet's
 * layout.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.common.MISACommon
import java.util.ArrayList

class ChoosePhoneNumberDialog(private val listPhoneNumber: ArrayList<String>, val consumer: (String) -> Unit) :
    BaseBottomSheetDialogFragment() {
    override fun initView(rootView: View) {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvData)
                .setLayoutManager(LinearLayoutManager(mActivity))
            // Calls the consumer before dismiss, so the caller receives the number while the sheet
            // is still showing. The adapter gets this as a function reference.
            fun selectPhoneNumber(it:String) {
                consumer.invoke(it)
                this.dismiss()
            }

            // The adapter is attached to the same rcvData view that got the layout manager above,
            // and the data is handed over only after attaching.
            var adapter: BaseListAdapter<String, ChoosePhoneNumberAdapter.ViewHolder> = ChoosePhoneNumberAdapter(mActivity,::selectPhoneNumber)
            requireView().findViewById<RecyclerView>(R.id.rcvData).setAdapter(adapter)
            adapter.setNewData(listPhoneNumber)
            // Closes without calling the consumer, so the caller gets no callback when no number
            // is chosen.
            requireView().findViewById<AppCompatImageView>(R.id.ivDismiss).setOnClickListener {
                MISACommon.disableView(it)
                this.dismiss()
            }
        } catch (e: Exception) {
            // A failure while wiring the views goes to MISACommon.handleException, and the sheet
            // stays as far as setup got.
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_phone
    }
}
