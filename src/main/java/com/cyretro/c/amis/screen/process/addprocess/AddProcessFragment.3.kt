package com.cyretro.c.amis.screen.process.addprocess

import android.annotation.SuppressLint
import android.text.Html
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.EditProcessTitleDialog
import com.cyretro.c.amis.screen.process.addtablerow.AddTableRowFragment
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.detailprocess.EditMultipleTextBottomSheet
import com.cyretro.c.amis.screen.process.detailprocess.PeopleInvolvedBottomSheet

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    companion object {
        fun newBundle(processID: String?, typeAdd: Int?) = bundleOf(
            "PROCESS_ID" to processID,
            "TYPE_ADD" to typeAdd
        )
    }

    var adapter: FormAddProcessDelegate? = null
    var listFormLayout = ArrayList<InputConfig>()

    /**
     * Hàm khởi tạo danh sách form
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        // Only setup runs inside this try; the callbacks run later, outside it.
        try {
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).layoutManager = LinearLayoutManager(context)
            // The step id comes from the first step version and is null when there is no data or
            // no versions.
            adapter =
                FormAddProcessDelegate(mActivity, isWithProcessVersion = false, processStepID = mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID) { action, model, position ->
                    when (action) {
                        EActionAddProcess.INPUT_TEXT -> {
                            processDrawLayoutWhenSetting(model)
                        }
                        EActionAddProcess.CHOOSE_DATA -> {
                            processChooseData(model)
                        }
                        EActionAddProcess.CHOOSE_DATE -> {
                            processChooseDate(model)
                        }
                        EActionAddProcess.EMAIL -> {
                            // The title is remapped from the new value before the layout redraw
                            // and the automation step check.
                            mapTitleWhenChangeValue()
                            processDrawLayoutWhenSetting(model)
                            getAutomationStepChecking()
                        }
                        EActionAddProcess.EDIT_TABLE -> {
                            // Editing works on the existing rows only, so no layout config is
                            // passed and appending a row does nothing.
                            navigator.addFragment(
                                R.id.rootLayout,
                                AddTableRowFragment.newInstance(
                                    isWithProcessVersion = true,
                                    processStepID = mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID,
                                    listConfig = null,
                                    replaceRowAction = { _, listData ->
                                        model.listData = listData
                                        adapter?.updateModel(position, model)
                                    },
                                    removeRowAction = { idItemRow ->
                                        model.dataTypeSetting?.listObject?.removeIf {
                                            // Drops every row that holds any item whose inputID
                                            // matches the removed row id, not just the first
                                            // matching row.
                                            it.findLast { item -> item.inputID == idItemRow } != null
                                        }

                                        //sắp xếp lại số thứ tự
                                        model.dataTypeSetting?.listObject?.forEachIndexed { index, listOjb ->
                                            listOjb.forEach { item ->
                                                if (item.inputName == "STT") {
                                                    // Rows are renumbered from their new positions, so
                                                    // removing the second of three rows leaves two rows
                                                    // with STT "1" and "2".
                                                    item.inputValue?.inputValue = (index + 1).toString()
                                                }
                                            }
                                        }

                                        adapter?.updateModel(position, model)
                                    },
                                    positionModel = position,
                                    modelEnvent = model,
                                    appendRowAction = { }
                                )
                            )
                        }

                        // A new row is appended to listObject and the whole list is refreshed,
                        // since it has no single position to update.
                        EActionAddProcess.ADD_TABLE -> {
                            navigator.addFragment(
                                R.id.rootLayout,
                                AddTableRowFragment.newInstance(
                                    isWithProcessVersion = true,
                                    processStepID = mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID,
                                    listConfig = listFormLayout,
                                    replaceRowAction = { _, _ -> },
                                    removeRowAction = { },
                                    positionModel = null,
                                    modelEnvent = model,
                                    appendRowAction = { input ->
                                        model.dataTypeSetting?.listObject?.add(input)

                                        adapter?.notifyDataSetChanged()
                                    }
                                )
                            )
                        }
                        EActionAddProcess.CHOOSE_ATTACHMENT -> {
                            processOpenAttachment(model)
                        }
                        EActionAddProcess.CHECK_BOX -> {
                            // The value object must exist before the checked options are stored in
                            // it, or the assignment below would be skipped.
                            if (model.inputValue == null)
                                model.inputValue = InputValue()
                            // Only options with isChecked set are kept, replacing any earlier
                            // selection.
                            model.inputValue?.listData =
                                model.dataTypeSetting?.listOption?.filter { item -> item.isChecked }

                            // The layout is redrawn before the title is mapped and the automation
                            // check runs, so both see the new selection.
                            processDrawLayoutWhenSetting(model)
                            mapTitleWhenChangeValue()
                            adapter?.notifyDataSetChanged()
                            getAutomationStepChecking()
                        }
                        EActionAddProcess.CHOOSE_EMPLOYEE -> {
                            //open choose employee
                            val listOldProcessEmployee = model.inputValue?.listData?.toJson()?.let { json ->
                                MISACommon.convertJsonToList(
                                    json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            } ?: arrayListOf()
                            navigator.addFragment(
                                R.id.rootLayout,
                                ChooseProcessEmployeeFragment.newInstance(
                                    listEmployeeChecked = listOldProcessEmployee,
                                    chooseEmployeeType = EnumChooseEmployeeMode.MULTIPLE_MODE,
                                    title = model.inputName ?: "",
                                    null,
                                    setBoardMember = {
                                        //set list member
                                        model.inputValue?.listData = it
                                        processDrawLayoutWhenSetting(model)
                                        adapter?.notifyDataSetChanged()
                                    }
                                )
                            )
                        }
                        EActionAddProcess.HEADER -> {
                            //edit title data
                            val dialog = EditProcessTitleDialog.newInstance(
                                processTitle = mPresenter.data?.processExecutionTitle ?: "",
                                data = (adapter?.getData()
                                    ?.firstOrNull() as InputConfig?)?.data,
                                updateAction = {
                                    model.updateDataWhenChangeValue(it)
                                }
                            )
                            dialog.show(parentFragmentManager, null)
                        }
                        EActionAddProcess.BOTTOM -> {
                            //edit board member node
                            navigator.addFragment(
                                R.id.rootLayout,
                                ChooseProcessEmployeeFragment.newInstance(
                                    listEmployeeChecked = model.listMember ?: arrayListOf(),
                                    chooseEmployeeType = EnumChooseEmployeeMode.MULTIPLE_MODE,
                                    title = requireContext().getString(R.string.relater),
                                    setBoardMember = {
                                        model.listMember = it
                                        //render lại adapter
                                        adapter?.notifyDataSetChanged()
                                    }
                                )
                            )
                        }
                    }
                }
            adapter?.viewMore = { inputConfig, listPeople ->
                PeopleInvolvedBottomSheet(listPeople, inputConfig).show(parentFragmentManager)
            }
            adapter?.warningConsumer = {
                var warningText: String = it
                if (warningText.contains("#")) {
                    // The HTML is flattened to plain text first, and only then are the "#name"
                    // markers swapped for colored font tags, so those tags are not stripped by the
                    // parse.
                    warningText = Html.fromHtml("$it", Html.FROM_HTML_MODE_COMPACT).toString()
                    // Every configured field name is checked, so a "#name" with no matching
                    // inputConfigName stays as plain text.
                    listFormLayout.forEach { item ->
                        warningText =
                            warningText.replace("#${item.inputConfigName}", "<font color = '#02a3ec'>${item.inputConfigName}</font>")
                    }
                }
                WarningProcessDialog(warningText).show(parentFragmentManager)
            }
            // Removing an item rebuilds the signing UI.
            adapter?.removeConsumer = {
                buildUIWeSign()
            }
            adapter?.clickItemFile = {
                //kiểm tra file image or file khác
                val fileType = it.fileType?.split(".")?.lastOrNull()
                if (fileType?.contains("jpg", ignoreCase = true) != true
                    && fileType?.contains("png", ignoreCase = true) != true
                    && fileType?.contains("jpeg", ignoreCase = true) != true
                ) {
                    //download file
                    it.fileID?.let { fileID ->
                        ProcessCommon.startDownloadFileInProcessComment(
                            fileID,
                            mActivity
                        )
                    }
                } else {
                    //render image
                    ProcessCommon.displayImage(
                        mActivity,
                        MISACommon.getLinkImageProcess(it.fileID, true),
                        it.fileID
                    )
                }
            }

            adapter?.copyConsumer = {
                copyText(it)
            }
            adapter?.editConsumer = {
                val bottomSheetDialogFragment = EditMultipleTextBottomSheet(it) { mData ->
                    it.inputValue?.inputValue = mData.toJson()
                    adapter?.notifyDataSetChanged()
                }
                bottomSheetDialogFragment.show(parentFragmentManager, null)
            }

            // The adapter gets the same listFormLayout that the add-table screen receives as its
            // layout config.
            adapter?.setData(listFormLayout)
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).adapter = adapter
        } catch (ex: Exception) {
            // If setup fails, the exception is only reported, and the list may be left without an
            // adapter.
            MISACommon.handleException(ex)
        }
    }

}
