package com.cyretro.c.amis.screen.process.addprocess

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.sendemail.SendEmailProcessFragment

class AddProcessFragment : BaseFragment<AddProcessPresenter>(),
    IAddProcessContact.IAddProcessView {

    private var processID: String? = null
    private var typeAdd: Int? = null

    var listFormLayout: ArrayList<InputConfig> = ArrayList()
    var adapter: FormAddProcessDelegate? = null

    internal var listFile: ArrayList<FileModel> = ArrayList()
    var currentItem: InputConfig? = null

    override fun onSuccessSaveDraft() {
        closeScreenAdd()
    }

    override fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?) {
        try {
            mPresenter.responseTriggerSendEmail = response
            // The send-email screen opens only when the response asks for a trigger email. Its
            // first callback stores the edited model and runs send validation. The second only
            // stores it.
            if (response != null && response.getIsTriggerSendMail()) {
                navigator.addFragment(
                    R.id.content_main, SendEmailProcessFragment.newInstance(
                        response, {
                            mPresenter.responseTriggerSendEmail = it
                            mPresenter.validateSend(adapter?.data, mActivity)
                        },
                        {
                            mPresenter.responseTriggerSendEmail = it
                        }
                    )
                )
            } else {
                // Cleared so that no earlier trigger model is kept while validating.
                mPresenter.responseTriggerSendEmail = null
                mPresenter.validateSend(adapter?.data, mActivity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        // Response and listFile must line up by index. A shorter listFile throws
        // IndexOutOfBoundsException, which the catch below hands to handleException before
        // inputValue is touched.
        try {
            // Attach the local file to each uploaded entry by position
            response?.forEachIndexed { index, uploadFileChatEntity ->
                uploadFileChatEntity.file = listFile[index].file
            }
            // With no inputValue yet, a fresh one takes the uploaded list as it is.
            if (currentItem?.inputValue == null) {
                currentItem?.inputValue = InputValue()
                currentItem?.inputValue?.listData = response
                adapter?.notifyDataSetChanged()
                buildUIWeSign()
                getAutomationStepChecking()
            } else {
                val listCurrent = currentItem?.inputValue?.listData
                if (listCurrent == null) {
                    currentItem?.inputValue?.listData = response
                    buildUIWeSign()
                    getAutomationStepChecking()
                    adapter?.notifyDataSetChanged()
                } else {
                    // Existing entries are serialized to JSON and parsed back into a list. The new
                    // uploads are appended after them, and that list replaces listData.
                    val strObject = MISACommon.convertObjectToJson(currentItem?.inputValue?.listData!!)
                    val listObject: ArrayList<UploadFileChatEntity>? =
                        MISACommon.convertJsonToList(strObject, object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)
                    response?.run {
                        listObject?.addAll(this)
                    }
                    currentItem?.inputValue?.listData = listObject
                    buildUIWeSign()
                    adapter?.notifyDataSetChanged()
                    getAutomationStepChecking()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_add_process

    /**
     * This custom getter runs on every read and returns a new AddProcessPresenter each time.
     */
    override val presenter: AddProcessPresenter
        get() = AddProcessPresenter(this, compositeDisposable)

    private fun getOrganization() {
    }

    companion object {
        /**
         * Either value may be null. Readers must use the same "PROCESS_ID" and "TYPE_ADD" keys.
         */
        fun newBundle(processID: String?, typeAdd: Int?): Bundle {
            return bundleOf(
                "PROCESS_ID" to processID,
                "TYPE_ADD" to typeAdd
            )
        }
    }
}
