package com.cyretro.c.amis.screen.process.addprocess

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.c.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.c.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.c.amis.screen.process.dialog.ChooseMonthYearDialog
import org.joda.time.DateTime

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    private var adapter: FormAddProcessDelegate? = null

    companion object {
        /**
         * These keys must match the ones used when the arguments are read. Both values may be
         * null.
         */
        fun newBundle(processID: String?, typeAdd: Int?): Bundle =
            bundleOf("PROCESS_ID" to processID, "TYPE_ADD" to typeAdd)
    }

    internal fun mapTitleWhenChangeValue() {
        try {
            // The title is read from that same first item; an empty adapter leaves it null.
            mPresenter.dataLayout?.processExecutionTitle =
                adapter?.data?.firstOrNull()?.let { (it as InputConfig).data?.processExecutionTitle }
            // The first item's data holds the whole form, so the full adapter list is written back
            // into it after each change. The cast assumes every item is an InputConfig.
            adapter?.data?.firstOrNull()?.let { (it as InputConfig).data?.inputConfig = adapter?.data }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processBack() {
        try {
            // The user is asked only when the form has input. Choosing to save stores a draft with
            // the Draft action; otherwise the screen is left without saving.
            if (mPresenter.isEnterFormLayout(adapter?.data)) {
                DialogConfirm.newInstance(
                    getString(R.string.accept),
                    getString(R.string.confirm_save_draft),
                    getString(R.string.save_draft),
                    getString(R.string.no_save_process),
                    {
                        // save draft
                        mPresenter.saveProcess(false, adapter?.data, ActionExecutionEnum.Draft.value, null)
                    },
                    {
                        // leave without saving
                        mActivity.onBackPressed()
                    },
                    false
                ).show(parentFragmentManager)
            } else
                mActivity.onBackPressed()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseData(item: InputConfig) {
        try {

            when (item.dataType) {
                EDataTypeProcess.Organization.value -> {
                    // Created here so the updater always has an InputValue to fill.
                    if (item.inputValue == null)
                        item.inputValue = InputValue()
                    // Stored selections are round-tripped through JSON to get typed
                    // OrganizationEntity objects. A null list gives an empty selection.
                    val listOrganizationSelected = item.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<OrganizationEntity>(
                            it,
                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                        )
                    } ?: arrayListOf()
                    navigator.addFragment(
                        R.id.flRoot, ProcessChooseOrganizationFragment(
                            true,
                            listOrganizationSelected,
                            true,
                            item.inputName,
                            OrganizationListUpdater(item, this)
                        )
                    )
                }
                EDataTypeProcess.JobPosition.value -> {

                    // This uses the same JSON conversion as for organizations. A missing
                    // inputValue is not created here, so the list simply starts empty.
                    val jobPositionList =
                        if (item.inputValue != null) item.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(
                                it,
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        } ?: arrayListOf()
                        else arrayListOf()
                    navigator.addFragment(
                        R.id.flRoot, ProcessJobPositionFragment.newInstance(
                            true,
                            jobPositionList,
                            JobPositionListUpdater(item, this)
                        )
                    )

                }
                else -> {
                    // Any other data type is treated as a list of options.
                    navigator.addFragment(
                        R.id.flRoot,
                        SelectOptionFragment.newInstance(item,
                            OptionListUpdater(item, this)
                        )
                    )
                }
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseDate(item: InputConfig) {
        try {
            var currentDate = DateTime.now().toDate()
            // The picker opens on the saved value when there is one, otherwise on the current
            // time.
            if (item.inputValue?.valueInput != null) {
                val dateInput = item.inputValue?.valueInput.toString()
                currentDate = DateTimeUtil.convertStringToDate(
                    dateInput
                )
            }
            Log.e("item", item.toJson())

            // MonthYear gets a month/year picker. Other date types use the single-date dialog,
            // which shows hours only for DateTime.
            if (item.dataType == EDataTypeProcess.MonthYear.value) {
                ChooseMonthYearDialog(
                    DateTime(currentDate),
                    OnMonthYearSelected(item, this)
                ).show(parentFragmentManager)
            } else
                DialogChooseSingleDate().setCurrentDate(currentDate)
                    .setShowHour(item.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(
                        OnDateSelected(item, this)
                    ).show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
