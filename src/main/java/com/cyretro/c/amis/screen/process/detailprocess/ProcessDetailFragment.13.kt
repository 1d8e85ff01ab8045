package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.c.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.c.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.c.amis.screen.process.dialog.ChooseMonthYearDialog
import java.io.File
import org.joda.time.DateTime

/**
 * Màn hình mô tả chi tiết quá trình thực hiện
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    companion object {
        /**
         * The callback is a lambda that cannot go into a Bundle, so both values are set as fields.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val f = ProcessDetailFragment()
            f.mIdProcess = mIdProcess
            f.callBack = callBack
            return f
        }

        /**
         * Readers of these arguments must use the same keys; either id may be null.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf("ID_PROCESS" to mIdProcess, "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId)
        }
    }

    private var isDraft: Boolean = false
    private var isSend: Boolean = false
    private var isApproval: Boolean = false
    private var isComplete: Boolean = false
    private var isForward: Boolean = false
    var isInputForm: Boolean = false

    var adapter: FormAddProcessDelegate? = null
    private var captureImageFile: File? = null

    private fun processBack() {
        try {
            // With unsaved edits, "yes" leaves the screen and "no" stays on it; without edits,
            // back is immediate.
            if (isInputForm) {
                DialogConfirm.newInstance(
                    getString(R.string.accept),
                    getString(R.string.confirm_save_detail),
                    getString(R.string.yes_process),
                    getString(R.string.no),
                    { mActivity.onBackPressed() },
                    { },
                    false
                ).show(parentFragmentManager)
            } else {
                mActivity.onBackPressed()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processCameraComment() {
        try {
            // The intent is built and launched only inside the permission callback, so nothing
            // starts until camera permission is granted.
            mActivity.requestPermissionCameras {
                // The file is kept in a field because the camera app writes the photo to the
                // EXTRA_OUTPUT URI rather than returning it. The result handler needs this path
                // later, after the lambda has returned.
                captureImageFile = MISACommon.imageUrlPng
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MISACommon.getUriFromFileProvider(
                    mActivity,
                    captureImageFile!!
                ))
                startForResultComment.launch(takePictureIntent)
            }

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processChooseData(inputConfig: InputConfig) {
        try {
            when (inputConfig.dataType) {
                EDataTypeProcess.Organization.value -> {
                    // A holder is created before the chooser opens. The callback checks again
                    // because inputValue is mutable and may be null by the time a selection
                    // returns.
                    if (inputConfig.inputValue == null) {
                        inputConfig.inputValue = InputValue()
                    }
                    // Gson loses generic types at runtime, so the list is round-tripped through
                    // JSON with a TypeToken to get typed entities. A null list becomes an empty
                    // list.
                    val listData = inputConfig.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type)
                    } ?: arrayListOf()
                    navigator.addFragment(
                        R.id.flRoot, ProcessChooseOrganizationFragment(true,listData, true, inputConfig.inputName, {
                            // Marking the form as edited makes processBack ask for confirmation
                            // before leaving.
                            isInputForm = true
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            inputConfig.inputValue?.listData = it
                            // Layout, titles and automation checks are updated first, and the
                            // adapter is refreshed last so the list shows all of them.
                            processDrawLayoutWhenSetting(inputConfig)
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            adapter?.notifyDataSetChanged()
                        })
                    )
                }

                EDataTypeProcess.JobPosition.value -> {
                    // Unlike Organization, a null inputValue is not created here; the picker just
                    // starts with an empty list.
                    val listData = if (inputConfig.inputValue == null) arrayListOf()
                    else let {
                        inputConfig.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(it, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        } ?: arrayListOf()
                    }
                    navigator.addFragment(
                        R.id.flRoot,
                        ProcessJobPositionFragment.newInstance(true,listData, JobPositionCallback(inputConfig, this))
                    )
                }

                else -> {
                    navigator.addFragment(R.id.flRoot, SelectOptionFragment.newInstance(inputConfig, SelectOptionCallback(inputConfig, this)))
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processChooseDate(item: InputConfig) {
        try {
            // With no stored value, the picker opens on the current date.
            var value = DateTime.now().toDate()
            if (item.inputValue?.valueInput != null) {
                value = DateTimeUtil.convertStringToDate(item.inputValue?.valueInput.toString())
            }
            if (item.dataType == EDataTypeProcess.MonthYear.value) {
                ChooseMonthYearDialog(DateTime(value), MonthYearCallback(item, this)).show(parentFragmentManager)
            } else {
                DialogChooseSingleDate().setCurrentDate(value)
                    .setShowHour(item.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(SingleDateCallback(item, this))
                    .show(parentFragmentManager)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processClickSend() {
        try {
            // These checks are separate ifs, not else-ifs, so every flag that is set runs its own
            // validation in turn.
            if (isDraft || isSend) {
                // First-send validation is skipped when the fragment has no context.
                this@ProcessDetailFragment.context?.let {
                    this.mPresenter.validateSendFirst(adapter?.data, it)
                }
            }
            if (isApproval) {
                this.mPresenter.validateSendByAction(
                    adapter?.data,
                    ActionExecutionEnum.Approved.value,
                    mActivity
                )
                Log.e("isApproval", "true")
            }
            if (isComplete) {
                this.mPresenter.validateCompleteProcess(adapter?.data, mActivity)
                Log.e("isComplete", "true")
            }
            if (isForward) {
                this.mPresenter.validateSendByAction(
                    adapter?.data,
                    ActionExecutionEnum.MoveNext.value,
                    mActivity
                )
                Log.e("isForward", "true")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
