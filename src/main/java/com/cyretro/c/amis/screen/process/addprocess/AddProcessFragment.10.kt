package com.cyretro.c.amis.screen.process.addprocess

import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.c.amis.data.entities.process.checkuserinorg.ListCheckUserInOrg
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate

class AddProcessFragment : BaseFragment<AddProcessPresenter>(),
    IAddProcessContact.IAddProcessView {

    // adapter của hệ thống
    var adapter: FormAddProcessDelegate? = null

    // danh sách data của màn hình
    var listFormLayout = arrayListOf<InputConfig>()

    /**
     * xử lý khi lấy phiên bản mới nhất của quy trình thành công
     */
    override fun onSuccessProcessVersionLatest(data: DataLayoutAddProcessEntity?) {
        // Any exception stops the rest of the setup, so the adapter may keep the step and entity
        // set above without the final data.
        try {
            //gán dữ liệu cho step ở đầu tiên
            adapter?.setStepCurrent(data?.listStepVersion?.firstOrNull()?.processStepID)
            // Falls back to processName when titleTemplate is null.
            mPresenter.data?.processExecutionTitle = data?.titleTemplate ?: data?.processName
            adapter?.setDataLayoutAddProcessEntity(data)
            // Throws when the fragment has no view, and the catch below then skips every remaining
            // step.
            view!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = data?.processName
            // thêm các input vào danh sách để hiển thị
            data?.inputConfig?.let { listFormLayout.addAll(it) }
            // hiển thị các input của bước hiện tại
            listFormLayout.forEach { config ->
                data?.listStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach { req ->
                    if (config.inputCode == req.inputCode) {
                        config.isShow = true
                    }
                }
            }
            // This pass runs after the step pass, so an input listed in any setting with
            // resultActionType 1 ends up hidden even when the first step requires it.
            listFormLayout.forEach { config ->
                data?.displayFieldSetting?.filter {
                    it.resultActionType == 1
                }?.forEach { f ->
                    f.listFieldDisplay?.find {
                        it.inputCode == config.inputCode
                    }?.let {
                        config.isShow = false
                    }
                }
            }
            // Sort before adding the header at index 0 and the bottom item at the end, so these
            // two stay at the edges whatever their sortOrder.
            listFormLayout.sortWith(compareBy { it.sortOrder })

            listFormLayout.add(
                0, InputConfig(
                    dataType = EDataTypeProcess.Header.value,
                    isShow = true,
                    dataLayoutAddProcessEntity = data
                )
            )
            val bottomInput = InputConfig(
                dataType = EDataTypeProcess.Bottom.value,
                isShow = true,
                dataLayoutAddProcessEntity = data
            )
            processConditionPeopleRelate(data, bottomInput)
            listFormLayout.add(bottomInput)
            var checkUserInOrgParam: CheckUserInOrgParam? = null
            val displayFieldSettingPhongBan =
                data?.displayFieldSetting?.filter { filt ->
                    filt.inputCode == "00000000-0000-0000-0000-000000000000" && filt.operator == "OfParts"
                }
            // All matching settings go into one param, one entry each, every entry carrying the
            // current userID. The param stays null when nothing matches, so checkUserInOrg runs at
            // most once.
            displayFieldSettingPhongBan?.forEach { item ->
                if (checkUserInOrgParam == null) {
                    checkUserInOrgParam =
                        CheckUserInOrgParam()
                }
                // The list is only reset while it is null or empty, so entries added by earlier
                // iterations are kept.
                if (checkUserInOrgParam?.listCheckUserInOrg.isNullOrEmpty()) {
                    checkUserInOrgParam?.listCheckUserInOrg = arrayListOf()
                }
                val userId = AppPreferences.cacheUser.userID
                val listOrg = arrayListOf<String>()
                val listUser = ListCheckUserInOrg()
                item.value?.listData?.forEach { dt ->
                    dt.organizationUnitID?.let { listOrg.add(it) }
                }
                listUser.userID = userId
                listUser.listOrganizationID = listOrg
                checkUserInOrgParam?.listCheckUserInOrg?.add(listUser)
            }

            checkUserInOrgParam?.let {
                mPresenter.checkUserInOrg(it)
            }


            val displayFieldSettingNguoiLienHan =
                data?.displayFieldSetting?.filter { filt ->
                    filt.inputCode == "00000000-0000-0000-0000-000000000000"
                }
            displayFieldSettingNguoiLienHan?.forEach { item ->
                val listNSLD = item.value?.listData
                val user =
                    listNSLD?.find { safe -> safe.userID == AppPreferences.cacheUser.userID }
                // "=" matches only when listData holds exactly one entry and that entry is the
                // current user. "<>" matches when the current user is absent, which includes a
                // null list. For example, two users including the current one matches neither.
                if ((item.operator == "=" && listNSLD?.size == 1
                            && user != null) || (item.operator == "<>" && user == null)
                ) {
                    when (item.resultActionType) {
                        EResultActionType.SHOW.value -> {
                            item.listFieldDisplay?.forEach { fil ->
                                listFormLayout.find { fld ->
                                    fld.inputCode == fil.inputCode
                                }
                                    ?.run {
                                        isShow = true
                                    }
                            }
                        }
                        EResultActionType.HIDE.value -> {
                            item.listFieldDisplay?.forEach { fil ->
                                listFormLayout.find { fld ->
                                    fld.inputCode == fil.inputCode
                                }
                                    ?.run {
                                        isShow = false
                                    }
                            }
                        }
                        else -> {
                            val inputConfigSelect = listFormLayout.find {
                                it.inputCode == item.inputCodeSelect
                            }
                            mPresenter.processConditionChangeValue(
                                inputConfigSelect,
                                item,
                                listFormLayout,
                                true
                            ) {
                                // The callback replaces the list reference. Its setData shows
                                // every input with isShow true, without the step filter used at
                                // the end.
                                listFormLayout = it
                                adapter?.setData(listFormLayout.filter { filt ->
                                    filt.isShow == true
                                })
                            }
                        }
                    }
                }
            }

            // xử lý gán dữ liệu mới nhất trong ô input
            data?.recentData?.forEach { item ->
                if (item.dataType != EDataTypeProcess.Table.value) {
                    // Non-table values are copied only when flagged as recent. Table values always
                    // go to inputValueLocal, never to inputValue.
                    if (item.isRecentData == true) {
                        listFormLayout.find {
                            it.inputCode == item.inputCode
                        }
                            ?.apply {
                                inputValue = item.inputValue
                            }
                    }
                } else {
                    listFormLayout.find {
                        it.inputCode == item.inputCode
                    }
                        ?.apply {
                            inputValueLocal = item.inputValue
                        }
                }
            }

            // Runs after the recentData loop so these calls see the values it copied.
            ProcessCommon.mapDataRecent(listFormLayout, true)
            ProcessCommon.mapDataDefault(listFormLayout, true)
            ProcessCommon.mapTableDefaultByRow(listFormLayout, true)

            // xử lý hiển thị các input theo cài đặt hiển thị
            val newSettingDisplay = data?.displayFieldSetting?.filter {
                filt -> filt.inputCode != "00000000-0000-0000-0000-000000000000"
            }
            newSettingDisplay?.forEach { item ->
                listFormLayout.find { filt -> filt.inputCode == item.inputCode }
                    ?.let { inputCfg ->
                        processDrawLayoutWhenSetting(inputCfg, true)
                    }
            }
            // Header and bottom items are always shown. Other inputs need isShow true and must
            // belong to the first step. With null data, only inputs with a null processStepID
            // pass.
            adapter?.setData(listFormLayout.filter { filt ->
                (filt.isShow == true && filt.processStepID == data?.listStepVersion?.firstOrNull()?.processStepID)
                        || (filt.dataType == EDataTypeProcess.Header.value)
                        || (filt.dataType == EDataTypeProcess.Bottom.value)
            })
            adapter?.notifyDataSetChanged()

            buildUIWeSign()
            getAutomationStepChecking()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
