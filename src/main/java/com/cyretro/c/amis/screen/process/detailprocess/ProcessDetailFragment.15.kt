package com.cyretro.c.amis.screen.process.detailprocess

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.os.bundleOf
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.DetailPermissionPropose
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.services.ServiceRetrofit
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class ProcessDetailFragment :
    BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    companion object {
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment: ProcessDetailFragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }

        /**
         * Either id may be null; bundleOf stores the null under its key.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }
    }

    private var currentItem: InputConfig? = null
    var data: FormInputDataTypeObject? = null
    var adapter: FormAddProcessDelegate? = null
    private var captureImageFile: File? = null
    var listFormLayout: ArrayList<InputConfig> = arrayListOf()
    private var permission: DetailPermissionPropose? = null
    var isDraft: Boolean = false
    private fun processDrawLayoutWhenSetting(inputConfig: InputConfig) {
        try {
            // Return before any work when there are no display settings, so the final
            // notifyDataSetChanged is not called either.
            if (mPresenter.mData?.processVersion?.displayFieldSetting.isNullOrEmpty()) return

            val list = mPresenter.mData?.processVersion?.displayFieldSetting?.filter {
                it.inputCode == inputConfig.inputCode
            }
            list?.forEach { cd ->
                // check code set setting phải thuộc các code input hiện tại
                val inputConfigs = mPresenter.mData?.processStepVersion?.find {
                    it.isActive == true
                }?.stepInputConfig
                // A setting is applied only if the form is a draft or its code is in the active
                // step's current, other editable or previous inputs. Otherwise it is skipped. With
                // no active step, inputConfigs is null and every check fails, so a non-draft form
                // skips all settings.
                if (inputConfigs?.current?.map {
                        it.inputCode
                    }?.contains(cd.inputCode) != true && !this.isDraft) {
                    // kiểm tra xem thuộc input khác phụ thuộc hay không
                    if (inputConfigs?.otherStepInputEditable?.map {
                            it.inputCode
                        }?.contains(cd.inputCode) != true) {
                        // kiểm tra xem thuộc input của bước trước hay không
                        if (inputConfigs?.previous?.map {
                                it.inputCode
                            }?.contains(cd.inputCode) != true) {
                            return@forEach
                        }
                    }
                }
                // check action type
                when (cd.resultActionType) {
                    EResultActionType.SHOW.value -> {
                        // The presenter's result replaces listFormLayout. Only items with isShow
                        // == true reach the adapter; an isShow of null counts as hidden. Hidden
                        // fields stay in listFormLayout, so a later SHOW can bring them back.
                        mPresenter.processConditionShow(inputConfig, cd, listFormLayout) {
                            listFormLayout = it
                            adapter?.setData(
                                listFormLayout.filter {
                                    it.isShow == true
                                }
                            )
                        }
                    }

                    EResultActionType.HIDE.value -> {
                        mPresenter.processConditionHide(inputConfig, cd, listFormLayout) {
                            listFormLayout = it
                            adapter?.setData(
                                listFormLayout.filter {
                                    it.isShow == true
                                }
                            )
                        }
                    }
                    else -> {
                        // This fixed selection code goes to the people-involved list instead of a
                        // form field. That list has its own adapter, so it is refreshed here.
                        if (cd.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            actionAddPeopleRelate(cd, inputConfig)
                            adapterPeopleInvolved.notifyDataSetChanged()
                        } else {
                            mPresenter.processConditionChangeValue(inputConfig, cd, listFormLayout) {
                                listFormLayout = it
                                adapter?.setData(
                                    listFormLayout.filter {
                                        it.isShow == true
                                    }
                                )
                            }
                        }
                    }
                }
            }
            // One refresh after all settings are handled, for branches whose callbacks did not
            // call setData.
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * process employee
     */
    private fun processEmployee(item: InputConfig, arrayList: ArrayList<ProcessEmployee>) {
        try {
            // All three branches end with listData = arrayList. Only the first has to create the
            // InputValue, because none exists yet.
            if (item.inputValue == null) {
                item.inputValue = InputValue(
                    listData = arrayList
                )
                adapter?.notifyDataSetChanged()
            } else if (item.inputValue?.listData == null) {
                item.inputValue?.listData = arrayList
                adapter?.notifyDataSetChanged()
            } else {
                item.inputValue?.listData = arrayList
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * process open attachment file
     * @param item trường nhập thông tin
     */
    private fun processOpenAttach(item: InputConfig) {
        try {
            // The field is stored before the asynchronous permission and picker flow starts; the
            // launched intent carries no reference to it.
            currentItem = item
            mActivity.requestPermissions(
                {
                    // requestEachCombined emits one combined result, which is granted only when
                    // both storage permissions are granted. The rationale and denied cases do
                    // nothing.
                    RxPermissions(this)
                        .requestEachCombined(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { permission ->
                            when {
                                permission.granted -> {
                                    val intent: Intent = MISACommon.createIntentChooseFile()
                                    try {
                                        // A failed launch is only printed, so the user sees no
                                        // picker and no message.
                                        startForResultFile.launch(intent)
                                    } catch (ex: java.lang.Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                                permission.shouldShowRequestPermissionRationale -> {
                                    return@subscribe
                                }
                                else -> {
                                    return@subscribe
                                }
                            }
                        }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * process open attachment
     * @param item trường nhập thông tin
     */
    private fun processOpenAttachment(item: InputConfig) {
        try {
            // A field linked to a public sign request does not take attachments here. The dialog
            // offers to open ServiceRetrofit.baseUrl with ACTION_VIEW, and the chooser is never
            // shown.
            if (item.dataTypeSetting?.documentPublicSignRequest?.id.isNullOrEmpty().not()) {
                val title: String = getString(R.string.notification_chat)
                val message: String = getString(R.string.process_message_wesign)
                WarningProcessDialog(message, title) {
                    if (it) {
                        startActivity(
                            Intent("android.intent.action.VIEW", Uri.parse(ServiceRetrofit.baseUrl))
                        )
                    }
                }.show(parentFragmentManager)
                return
            }
            val bottomSheet =
                BottomSheetChooseFile.newInstance(true) { chooseFileType ->
                    when (chooseFileType) {
                        EChooseFile.GALLERY -> {
                            processOpenGallery(item)
                        }
                        EChooseFile.CAMERA -> {
                            processOpenCamera(item)
                        }
                        EChooseFile.ATTACHMENT -> {
                            processOpenAttach(item)
                        }
                        else -> Unit
                    }
                }
            bottomSheet.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * process open camera
     * @param item trường nhập thông tin
     */
    private fun processOpenCamera(item: InputConfig) {
        try {
            currentItem = item
            mActivity.requestPermissionCameras {
                // Each capture gets a new file. It is kept in captureImageFile so the output
                // location is still known when the camera returns.
                captureImageFile = MISACommon.getImageUrlPng()
                val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE).run {
                    putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        MISACommon.getUriFromFileProvider(
                            mActivity,
                            captureImageFile!!
                        )
                    )
                }
                startForResult.launch(intentCamera)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
