package com.cyretro.c.amis.screen.process.detailprocess

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toHtml
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.dialog.EditProcessTitleDialog

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private class SetTitleAction(private val fragment: ProcessDetailFragment) :
            EditProcessTitleDialog.ISetProcessNewTitleListener {
        override fun onSetProcessTitle(title: String) {
            fragment.mPresenter.updateTitleProcess(
                processExecution = fragment.mPresenter.mData?.processExecution,
                title = title,
                processVersion = fragment.mPresenter.mData?.processVersion
            ) {
                // The new title is stored before initTitle runs, since initTitle reads and
                // converts it from mData.
                fragment.mPresenter.mData?.processExecution?.processExecutionTitle = it
                fragment.initTitle()
            }
        }
    }

    companion object {
        /**
         * The keys "ID_PROCESS" and "ID_PROCESS_STEP_EXECUTION" must match the ones read on the
         * receiving side.
         */
        fun newBundle(mIdProcess : Int?,mProcessStepExecutionId: Int?) = bundleOf("ID_PROCESS" to mIdProcess,"ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId)
        fun newInstance(mIdProcess: Int?,callBack:(()-> Unit)?) = ProcessDetailFragment().apply {
            this.mIdProcess = mIdProcess
            this.callBack = callBack
        }
        private fun ProcessDetailFragment.hideKeyboard() {
            MISACommon.hideKeyBoard(mActivity)
        }

        private fun ProcessDetailFragment.clickBackIfNeed() {
            // Only clicks when the current view actually has an ivBack button.
            if (view?.findViewById<AppCompatImageView>(R.id.ivBack) != null)
                view?.findViewById<AppCompatImageView>(R.id.ivBack)?.performClick()
        }
    }

    private var adapter : FormAddProcessDelegate? = null

    private var data: FormInputDataTypeObject? = null

    lateinit var listMentionTemp: ArrayList<MentionUser>

    private var isDraft = false
    private var isSend = false

    private var listFormLayout: ArrayList<InputConfig> = arrayListOf()

    private fun initTitle(){
        try {
            view?.findViewById<AppCompatTextView>(R.id.tvTitleProcess)?.text = mPresenter.mData?.processExecution?.processName

            // The stored title is replaced by its toHtml() form on every call, so each later read
            // of processExecutionTitle sees the converted text.
            mPresenter.mData?.processExecution?.processExecutionTitle = mPresenter.mData?.processExecution?.processExecutionTitle?.toHtml()

            // Falls back to processName, then to an empty string, so fromHtml never receives null.
            view?.findViewById<TextView>(R.id.tvTitle)?.text = HtmlCompat.fromHtml(mPresenter.mData?.processExecution?.processExecutionTitle?: mPresenter.mData?.processExecution?.processName?:"", HtmlCompat.FROM_HTML_MODE_COMPACT)
            view?.findViewById<TextView>(R.id.tvTitle)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if(mPresenter.mData?.processVersion?.isAllowEditingTitle == true){
                    // The edit icon shows only when title editing is allowed and no step execution
                    // exists yet.
                    if (mPresenter.mData?.stepExecution.isNullOrEmpty()) ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit_title_process)
                    else null
                }else null,
                null
            )
            view?.findViewById<TextView>(R.id.tvTitle)?.onClick {
                if(mPresenter.mData?.processVersion?.isAllowEditingTitle == true) {
                    // The click listener is attached regardless, so the same two conditions are
                    // checked again here to keep the dialog in line with the icon.
                    if (mPresenter.mData?.stepExecution.isNullOrEmpty()) {
                        EditProcessTitleDialog.newInstance(
                            title = buildTextPushApiDetail(
                                mPresenter.mData?.processExecution?.processExecutionTitle ?: "",
                                mPresenter.mData?.processExecution?.processName,
                                mPresenter.mData?.processExecution?.data
                            ),
                            dataLayoutAddProcess = DataLayoutAddProcessEntity(
                                dataLayout = mPresenter.mData?.processExecution?.data,
                                processName = mPresenter.mData?.processVersion?.processName
                            ),
                            setListener = SetTitleAction(this@ProcessDetailFragment)
                        ).show(parentFragmentManager, null)
                    }
                }
            }
        }
        catch (ex: java.lang.Exception){
            // Failures while building the title are passed to handleException instead of being
            // thrown.
            MISACommon.handleException(ex)
        }
    }

    private fun loadMentions(mentionKeyWord: String?, isRefreshData:Boolean) {
        mPresenter.getMentionUsers(
            mentionKeyWord = mentionKeyWord,
            mentionAdapter.itemCount,
            AppPreferences.cacheUser.userID.orEmpty(),
            isRefreshData,
            listMentionTemp
        ) { users, isClear ->
            try {
                // isClear replaces the list; otherwise the batch is appended. Visibility then
                // follows only the size of this batch, so an empty appended batch hides the list
                // too.
                if (isClear) rvMentionUser.setItemList(users ?: arrayListOf())
                else rvMentionUser.addItems(users ?: arrayListOf())
                rvMentionUser.visibility =
                    if ((users?.size ?: 0) <= 0) View.GONE else View.VISIBLE
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }
    }

    private fun mapData() {
        listFormLayout = mPresenter.mData?.processExecution?.data ?: arrayListOf()
        mPresenter.mData?.processVersion?.inputConfig?.forEach {
            // Entries from the version's inputConfig whose inputCode is not yet present are
            // appended. When processExecution.data is non-null, listFormLayout is that same list,
            // so the appends also land in the execution data.
            if (listFormLayout.any { data -> data.inputCode == it.inputCode } == false)
                listFormLayout.add(it)
        }
        listFormLayout.forEach {
            mPresenter.mData?.processVersion?.inputConfig?.forEach { dataTmp ->
                if (dataTmp.inputCode == it.inputCode) {
                    it.dataTypeSetting = dataTmp.dataTypeSetting
                    // Saved selections are only mapped when listData serialises to something and
                    // the config offers options to match against.
                    if (it.inputValue?.listData?.toJson()?.isNotEmpty() == true && !it.dataTypeSetting?.listOption.isNullOrEmpty()) {
                        val listSelected: List<Option> =
                            MISACommon.convertJsonToList(
                                it.inputValue?.listData?.toJson() ?: "",
                                object : TypeToken<ArrayList<Option>>() {}.type
                            )
                                ?: arrayListOf()
                        // An option ends up checked whenever its optionID appears in the saved
                        // listData, whatever that saved entry's own isChecked says; options with
                        // no match are unchecked.
                        it.dataTypeSetting?.listOption?.forEach { option ->
                            option.isChecked =
                                listSelected.firstOrNull { selected -> selected.isChecked && selected.optionID == option.optionID } != null
                                        || listSelected.any { it.optionID == option.optionID }
                        }
                    }
                    it.isShowValueDefault = dataTmp.isShowValueDefault
                    it.isRecentData = dataTmp.isRecentData
                    it.isEditable = dataTmp.isEditable
                    it.inputName = dataTmp.inputName
                    it.isAllowChange = dataTmp.isAllowChange
                    it.inputConfigName = dataTmp.inputConfigName
                    it.isRequired = dataTmp.isRequired
                    it.sortOrder = dataTmp.sortOrder
                    // sortOrderLocal starts equal to the configured sortOrder on every mapping
                    // pass.
                    it.sortOrderLocal = dataTmp.sortOrder
                    it.guide = dataTmp.guide
                    it.processStepID = dataTmp.processStepID
                }
            }
            // Resetting every checkBox before marking the listDataConfig matches must stay in this
            // order, or stale defaults would survive. Option IDs with no matching option are
            // ignored.
            if (it.inputValue != null && it.inputValue?.listDataConfig != null && !it.inputValue?.listDataConfig.isNullOrEmpty()) {
                // add default checkbox
                it.dataTypeSetting?.listOption?.forEach { item ->
                    item.checkBox = false
                }

                // set data default
                it.inputValue?.listDataConfig?.forEach { option ->
                    it.dataTypeSetting?.listOption?.firstOrNull { optionItem -> optionItem.optionID == option.optionID }?.checkBox =
                        true
                }
            }
        }
    }

    internal fun mapTitleWhenChangeValue() {
        try {
            // Outside draft or send mode the title is left as it is. If the execution has no
            // title, textBuilded is null and the view's text is set to null.
            if (isDraft || isSend) {
                val textBuilded =
                    mPresenter.mData?.processExecution?.processExecutionTitle?.toHtml()
                        ?.let { it.buildTextTitleAfterMapData(
                            mPresenter.mData?.processExecution?.processName,
                            dataLayout = adapter?.data
                        ) }
                view?.findViewById<TextView>(R.id.tvTitle)?.text = textBuilded
                adapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
