/*
 * Dialog where the user types a tag name, which is sent to the server as a new tag or as a rename
 * of an existing one. initView restores the tag and mode, sets the title and field, and wires up
 * cancel, apply, keyboard Done and a clear-text control. Apply and Done both run addEditTask.
 * addEditTask builds or renames the TagEntity and sends it through model.async. On success it
 * notifies the callback, posts an EventEditTag on EventBus and dismisses; on failure it restores
 * the old name.
 */
package com.cyretro.c.amis.customview.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.events.EventEditTag
import com.cyretro.c.amis.listener.ICallbackResponse
import org.greenrobot.eventbus.EventBus

/**
 * Tag create/rename dialog. newInstance keeps data and isEdit in the fragment arguments too, so a
 * dialog that the system re-creates still edits its tag; callback is held in a field only, and is
 * null then.
 */
class AddEditTagDialog : BaseDialogFragment() {
    /**
     * Tag being renamed, or null when adding a new tag.
     */
    private var data: TagEntity? = null
    private var isEdit: Boolean = false
    private var callback: DialogListener? = null
    /**
     * The dialog is the screen width minus a fixed margin taken from resources.
     */
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            // The field set by newInstance takes priority; the JSON argument is parsed only when
            // the field is null, as after the system re-creates the fragment.
            data = data ?: MISACommon.convertJsonToObject(arguments?.getString(DATA), TagEntity::class.java)
            // getBoolean returns false for a missing key, so the fallback to the field applies
            // only when there are no arguments at all.
            isEdit = arguments?.getBoolean(IS_EDIT) ?: isEdit
            requireView().findViewById<FrameLayout>(R.id.btnCancel).setOnClickListener(cancelListener)
            requireView().findViewById<FrameLayout>(R.id.btnApply).setOnClickListener(applyListener)
            if(isEdit){
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.edit_tag_name)
                if(data!=null){
                    data?.let {
                        // The text watcher is attached further down, so filling the field here
                        // does not trigger it; the clear control must be shown by hand.
                        if(it.tagName!=null){
                            requireView().findViewById<EditText>(R.id.edName).setText(it.tagName)
                            requireView().findViewById<LinearLayout>(R.id.lnClearText).visibility = View.VISIBLE
                        }
                    }
                }
            }else{
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.add_new_tag)
            }
            requireView().findViewById<EditText>(R.id.edName).setOnEditorActionListener(
                TextView.OnEditorActionListener { _, actionId, _ ->
                    return@OnEditorActionListener when (actionId) {
                        EditorInfo.IME_ACTION_DONE ->{
                            addEditTask()
                            true
                        }
                        else ->{
                            false
                        }
                    }
                })
            requireView().findViewById<EditText>(R.id.edName).addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int,
                ) {
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {

                    try {
                        // The clear control is visible only while the field holds text.
                        if (!(requireView().findViewById<EditText>(R.id.edName).text==null || requireView().findViewById<EditText>(R.id.edName).text.isEmpty())) {
                            requireView().findViewById<LinearLayout>(R.id.lnClearText).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.lnClearText).visibility = View.GONE

                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }

                }

            })
            // Clearing the text fires afterTextChanged, which then hides this control.
            requireView().findViewById<LinearLayout>(R.id.lnClearText).setOnClickListener {
                requireView().findViewById<EditText>(R.id.edName).setText("")
                requireView().findViewById<EditText>(R.id.edName).requestFocus()
            }
            // activity!! throws if the fragment is detached; the outer catch passes that to
            // handleException.
            MISACommon.setFocusDelay(activity!!, requireView().findViewById(R.id.edName))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun addEditTask(){
        // The trimmed text is used only for the empty check, so "  " is rejected, but the name
        // saved below is the full field text.
        val tagName = requireView().findViewById<EditText>(R.id.edName).text?.trim()
        if(tagName.isNullOrEmpty()){
            showMessage(getString(R.string.tag_name_can_not_be_empty))
            requireView().findViewById<EditText>(R.id.edName).requestFocus()
        }else{
            // In edit mode this local refers to the same object as the field, so the rename below
            // changes the field too; in add mode a new entity replaces only the local.
            var data = data
            // Kept so onFail can undo the rename on that shared object.
            val oldName: String? = data?.tagName
            if(isEdit){
                data?.tagName  = requireView().findViewById<EditText>(R.id.edName).text.toString()
                this.data?.state = EntityState.EDIT
            }else{
                data = TagEntity(tagName = requireView().findViewById<EditText>(R.id.edName).text.toString())
                data  = data.createTagDefaultForAdd()
            }
            // In edit mode with no tag, nothing is sent and the dialog stays open.
            if(data!=null){
                model.async(
                    compositeDisposable,
                    apiService.addEditTag(data),
                    object : ICallbackResponse<TagEntity> {
                        override fun onSuccess(response: TagEntity?) {
                            // isEdit chooses both the message and the callback method. After
                            // re-creation the callback is null, so only the EventBus post reaches
                            // listeners.
                            if(isEdit){
                                showMessage(getString(R.string.edt_tag_success))
                                callback?.onEditSuccess(response)
                            }else{
                                showMessage(getString(R.string.add_tag_success))
                                callback?.onAddSuccess(response)
                            }
                            if(response!=null){
                                EventBus.getDefault().post(EventEditTag(response))
                            }
                            // The dialog closes only on success; on failure it stays open so the
                            // user can retry.
                            dismiss()
                        }

                        override fun onFail(error: String?) {
                            if(isEdit && oldName != null){
                                // Rolls the shared entity back so it does not keep the name the
                                // server rejected.
                                this@AddEditTagDialog.data?.tagName = oldName
                            }
                            showMessage(getString(R.string.ApplicationError))
                            hideDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            // Hides the loading indicator once the request completes, on the
                            // success path as well as on failure.
                            hideDialogLoading()
                        }
                    })

            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_add_edit_tag
    }
    private val cancelListener: View.OnClickListener =
        View.OnClickListener { v ->
            try {
                MISACommon.disableView(v)
                dismiss()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    /**
     * Apply runs the same path as the keyboard Done action.
     */
    private val applyListener: View.OnClickListener =
        View.OnClickListener { v ->
            try {
                MISACommon.disableView(v)
                addEditTask()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    /**
     * Receives the tag returned by the server, which may be null, after a successful add or edit.
     */
    interface DialogListener{
        fun onAddSuccess(tagEntity:TagEntity?)
        fun onEditSuccess(tagEntity:TagEntity?)
    }
    companion object {
        private const val DATA = "DATA"
        private const val IS_EDIT = "IS_EDIT"

        /**
         * Use this rather than the constructor, because initView reads the tag and mode from the
         * arguments set here.
         */
        fun newInstance(data: TagEntity?, isEdit: Boolean, callback: DialogListener): AddEditTagDialog {
            val addTagDialog = AddEditTagDialog()
            addTagDialog.arguments = bundleOf(DATA to MISACommon.convertObjectToJson(data), IS_EDIT to isEdit)
            addTagDialog.data = data
            addTagDialog.isEdit = isEdit
            addTagDialog.callback = callback
            return addTagDialog
        }
    }
}
