/*
 * Shows a dialog listing tags fetched from the server so the user can pick several and hand them
 * back. initView wires the buttons, builds the RecyclerView with an AddLabelAdapter, then requests
 * the tags, which are marked against listTagSelected before reaching the adapter. Accept passes
 * the adapter's selected items to selectConsumer, and the add button appends a newly created tag
 * already selected.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.adapter.AddLabelAdapter
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_add_label.*
import kotlinx.android.synthetic.main.dialog_add_label.view.*

class AddLabelDialog constructor(private val selectConsumer: ((ArrayList<TagEntity>) -> Unit)? = null):
    BaseDialogFragment() {

    /**
     * Danh sách tag
     */
    lateinit var adapter: AddLabelAdapter

    /**
     * Danh sách tag đã chọn
     */
    var listTagSelected: ArrayList<TagEntity>? = null

    /**
     * Click chấp nhận label
     */
    interface OnClickAcceptLabel {
        fun onClickAcceptLabel()
    }

    lateinit var onClickAcceptLabel : OnClickAcceptLabel

    /**
     * Khởi dialog
     */
    companion object {
        /**
         * Creates the dialog without a selectConsumer, so Accept on such an instance only
         * dismisses it.
         */
        fun newInstance(): AddLabelDialog {
            return AddLabelDialog()
        }
    }

    /**
     * Lấy danh sách tag
     */
    private fun getTagList() {
        try {
             model.async(compositeDisposable, apiService.getTag(), object : ICallbackResponse<ArrayList<TagEntity>> {
                 override fun onSuccess(entity: ArrayList<TagEntity>?) {
                     // A null or empty response leaves the adapter untouched.
                     if (entity != null && entity.isNotEmpty()) {
                         if (listTagSelected == null || listTagSelected?.isEmpty() == true) {
                             adapter.setNewData(entity)
                         } else {
                             // Đánh dấu các tag đã được chọn trước đó
                             entity.forEach {
                                 // Tags match by tagID only: with fetched IDs 1, 2, 3 and selected
                                 // ID 2, only tag 2 gets isSelect = true, and the inner loop stops
                                 // at the first match.
                                 for (i in 0 until listTagSelected!!.size) {
                                     if (it.tagID == listTagSelected!![i].tagID) {
                                         it.isSelect = true
                                         break
                                     }
                                 }
                             }
                             adapter.setNewData(entity)
                         }
                     }
                 }

                 override fun onFail(error: String?) {
                 }

             })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Init listeners
     */
    private fun initListener() {
        try {
            //Button cancel
            tvCancel.setOnClickListener {
                dismiss()
            }
            //Button accept
            tvAccept.setOnClickListener {
                // The consumer gets whatever the adapter reports as selected at tap time,
                // including tags added through the add button.
                selectConsumer?.invoke(adapter.getItemSelected())
                dismiss()
            }
            //Button add new label
            lnAddLabel.setOnClickListener { view ->
                val dialog = AddEditTagDialog.newInstance(null, false,object : AddEditTagDialog.DialogListener {
                    override fun onAddSuccess(tagEntity: TagEntity?) {
                        if (tagEntity != null) {
                            tagEntity.isSelect = true
                            adapter.add(tagEntity)
                            // Position itemCount - 1 is the last index, so this notification is
                            // right only if add places the tag at the end.
                            adapter.notifyItemInserted(adapter.itemCount - 1)
                        }
                    }

                    override fun onEditSuccess(tagEntity: TagEntity?) {
                    }

                })
                dialog.show(mActivity.supportFragmentManager)
                MISACommon.disableView(view)
            }
        }
        catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy chiều cao layout
     * @return: chiều cao
     */
    override fun getLayoutHeight(): Int {
        // Two thirds of the screen height, for example 1280 px on a 1920 px screen, with integer
        // division dropping any remainder.
        return MISACommon.getScreenHeight(context!!) * 2 / 3
    }

    /**
     * Lấy chiều rộng layout
     * @return: chiều rộng
     */
    override fun getLayoutWidth(): Int {
        // Screen width less the _50sdp dimension converted to pixels.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    /**
     * Khởi tạo giao diện
     * @param: view
     */
    override fun initView(view: View) {
        try {
            // Listeners are wired before adapter is assigned; this works because the click lambdas
            // read adapter only when tapped.
            this.initListener()
            requireView().rcvLabel.layoutManager = LinearLayoutManager(context)
            requireView().rcvLabel.setHasFixedSize(true)
            adapter = AddLabelAdapter(context!!)
            requireView().rcvLabel.adapter = adapter
            this.getTagList()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Lấy layout id
     * @return: layout id
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_add_label
    }

    override fun onDestroyView() {
        // Clearing disposes a pending tag request so its callback cannot reach the adapter of a
        // destroyed view, while leaving the container usable if the view is created again.
        compositeDisposable.clear()
        super.onDestroyView()
    }


}
