package com.cyretro.c.amis.screen.process.addprocess

import android.Manifest
import android.annotation.SuppressLint
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    private var listFormLayout: ArrayList<InputConfig> = ArrayList()
    private var adapter: FormAddProcessDelegate? = null

    /**
     * Applies every display setting whose inputCode matches item. All target fields are cleared
     * first, then each rule runs. With isFirst true, the option check states of targets are kept.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun processDrawLayoutWhenSetting(item: InputConfig, isFirst: Boolean = false) {
        try {
            val displayLayout = mPresenter.data_2?.displayFieldSetting?.filter {
                it.inputCode == item.inputCode
            }
            displayLayout?.forEach { cd ->
                adapter?.data?.find { it.inputCode == cd.inputCodeSelect }?.inputValue?.apply {
                    this.listData = null
                    this.valueInput = null
                }
                if (!isFirst) {
                    adapter?.data?.find {
                        it.inputCode == cd.inputCodeSelect
                    }?.dataTypeSetting?.listOption?.forEach {
                        it.isChecked = false
                    }
                }

            }
            // This is a separate pass so that a rule never has its result wiped by a later rule's
            // clearing when two settings share the same inputCodeSelect.
            displayLayout?.forEach { cd ->
                when (cd.resultActionType) {
                    EResultActionType.SHOW.value -> {
                        mPresenter.processConditionShow(item, cd, getListFormLayout()) {
                            setListFormLayout(it)
                            // Only visible fields of the first step in listStepVersion are listed,
                            // plus Header and Bottom rows, which are always kept. If
                            // listStepVersion is empty, visible fields with a null processStepID
                            // match instead.
                            adapter?.setData(getListFormLayout().filter {
                                (it.isShow == true && it.processStepID == mPresenter.data_2?.listStepVersion?.firstOrNull()?.processStepID)
                                        || it.dataType == EDataTypeProcess.Header.value ||
                                        it.dataType == EDataTypeProcess.Bottom.value
                            } as ArrayList<InputConfig>)
                        }
                    }
                    EResultActionType.HIDE.value -> {
                        mPresenter.processConditionHide(item, cd, getListFormLayout()) {
                            setListFormLayout(it)
                            adapter?.setData(getListFormLayout().filter {
                                (it.isShow == true && it.processStepID == mPresenter.data_2?.listStepVersion?.firstOrNull()?.processStepID)
                                        || it.dataType == EDataTypeProcess.Header.value ||
                                        it.dataType == EDataTypeProcess.Bottom.value
                            } as ArrayList<InputConfig>)
                        }
                    }
                    else -> {
                        if (cd.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            actionAddPeopleRelate(cd, item)
                        } else {
                            mPresenter.processConditionChangeValue(
                                item,
                                cd,
                                getListFormLayout(),
                                false
                            ) {
                                setListFormLayout(it)
                                adapter?.setData(getListFormLayout().filter {
                                    (it.isShow == true && it.processStepID == mPresenter.data_2?.listStepVersion?.firstOrNull()?.processStepID)
                                            || it.dataType == EDataTypeProcess.Header.value ||
                                            it.dataType == EDataTypeProcess.Bottom.value
                                } as ArrayList<InputConfig>)
                            }
                        }
                    }
                }

            }
            // One full refresh after all rules. This also shows the in-place clearing when no
            // presenter callback runs.
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun processEmployee(item: InputConfig, result: ArrayList<ProcessEmployee>) {
        try {
            if (item.inputValue == null) {
                item.inputValue = InputValue(listData = result)
                adapter?.notifyDataSetChanged()
            } else {
                if (item.inputValue?.listData == null) {
                    item.inputValue?.listData = result
                    adapter?.notifyDataSetChanged()
                } else {
                    item.inputValue?.listData = result
                    adapter?.notifyDataSetChanged()
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var currentItem: InputConfig? = null
    @SuppressLint("CheckResult")
    private fun processOpenAttach(item: InputConfig) {
        try {
            // Kept on the fragment because the file result arrives asynchronously after the picker
            // closes.
            currentItem = item
            mActivity.requestPermissions({
                // requestEachCombined emits one result for both permissions. It is granted only if
                // every permission is granted. The result is observed on the main thread before
                // the picker is launched.
                RxPermissions(this).requestEachCombined(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe {
                    if (it.granted) {
                        val intent = MISACommon.createIntentChooseFile()
                        // Launch failures, such as no app handling the chooser intent, are only
                        // printed and leave the form unchanged.
                        try {
                            startForResultFile.launch(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (it.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                    } else {
                        // Denied permission with ask never again
                    }
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
