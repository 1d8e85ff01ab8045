package com.cyretro.c.amis.screen.process.addprocess

import android.content.Intent
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.NotifyAfterPostNewFeedDialog
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    override fun onResume() {
        super.onResume()
        // Permissions are refreshed only while the app is in the foreground, so resuming from the
        // background skips the call.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessCommon.callApiPermission(mActivity)
        }
    }

    var listFormLayout: ArrayList<InputConfig> = ArrayList()
    var adapter: FormAddProcessDelegate? = null
    override fun onSuccessCheckUserInOrg(checkUserInOrgRes: ArrayList<CheckUserInOrgResponse>?) {
        try {
            // hiển thị ngay đơn vị
            val listK11211 =
                mPresenter.data?.displayFieldSetting?.filter { it.inputCodeSelect == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts" }
            val listDisplayEmpty =
                mPresenter.data?.displayFieldSetting?.filter { it.inputCode == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts" }

            // Responses are matched to conditions by position: the response at index drives the
            // entry at the same index in listK11211 and listDisplayEmpty.
            checkUserInOrgRes?.forEachIndexed { index, checkUserInOrgResponse ->
                if (checkUserInOrgResponse.result != null) {
                    // Only a result that reads as boolean true applies that index's conditions;
                    // null or false results change nothing.
                    if (checkUserInOrgResponse.result?.isBoolean() == true) {
                        val listSingleMember: ArrayList<ProcessEmployee> = ArrayList()

                        // Thêm phòng ban tồn tại không thì thôi
                        listK11211?.let {
                            if (it.isNotEmpty())
                                // Options for which addEmployee returns null are skipped, not
                                // added as empty members.
                                it[index].listDataValueSelectItem?.forEach { optionItem ->
                                    listSingleMember.add(addEmployee(optionItem) ?: return@forEach)
                                }
                        }
                        // Hiển thị cấm nhập phòng ban
                        listDisplayEmpty?.let {
                            if (it.isNotEmpty()) {
                                val condition = it[index]
                                it.forEach { item ->
                                    item.listFieldDisplay?.forEach {
                                        // SHOW and HIDE set isShow on the first form row with the
                                        // same inputCode; other action types are ignored here.
                                        when (condition.resultActionType) {
                                            EResultActionType.SHOW.value -> {
                                                condition.listFieldDisplay?.forEach { fieldDisplay ->
                                                    listFormLayout.firstOrNull { s -> s.inputCode == fieldDisplay.inputCode }
                                                        ?.isShow = true
                                                }
                                            }
                                            EResultActionType.HIDE.value -> {
                                                condition.listFieldDisplay?.forEach { fieldDisplay ->
                                                    listFormLayout.firstOrNull { s -> s.inputCode == fieldDisplay.inputCode }
                                                        ?.isShow = false
                                                }
                                            }
                                        }

                                    }

                                    item.listDataValueSelectItem?.forEach {
                                        when (condition.resultActionType) {
                                            // CHANGE_VALUE swaps in the processed list, so later
                                            // steps in this pass work on the new listFormLayout.
                                            EResultActionType.CHANGE_VALUE.value ->       // Condition để đổ giá trị khi điều kiện là chuyển đổi giá trị
                                                mPresenter.processConditionChangeValue(
                                                    InputConfig(
                                                        inputCode = listDisplayEmpty[index].inputCodeSelect
                                                    ),
                                                    condition,
                                                    listFormLayout,
                                                    isTableInloop = false
                                                ) { listInputAfterProcess ->
                                                    listFormLayout = listInputAfterProcess
                                                    // Only visible rows are pushed now; the filtered
                                                    // setData further down replaces this list again.
                                                    adapter?.setData(listFormLayout.filter { i -> i.isShow == true })
                                                }
                                        }
                                    }
                                }
                            }
                        }

                        // The member list on the last adapter row is created before appending, so
                        // the addAll below never lands on null.
                        if (adapter?.getData()?.lastOrNull()?.listMember == null)
                            adapter?.getData()?.lastOrNull()?.listMember = ArrayList()
                        adapter?.getData()?.lastOrNull()?.listMember?.addAll(listSingleMember)
                        adapter?.let { itAdapter ->
                            val lstShow = ArrayList<InputConfig>()
                            for (entity in listFormLayout) {
                                // && binds tighter than ||, so Header and Bottom rows are always
                                // kept, whatever their isShow or step, and other rows need isShow
                                // true plus the first step's ID.
                                if (entity.isShow == true && entity.processStepID == mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID || entity.dataType == EDataTypeProcess.Header.value || entity.dataType == EDataTypeProcess.Bottom.value) {
                                    lstShow.add(entity)
                                }
                            }
                            itAdapter.setData(lstShow)
                        }

                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception stops the remaining responses; rows already changed stay changed.
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessNewFeed(lstOrgIDSucceed: List<Detail>?, lstOrgIDFailed: List<Detail>?) {
        try {
            // Picking a post opens its detail with a PostEntity that carries only postID, under
            // the key "POST_ITEM".
            NotifyAfterPostNewFeedDialog(lstOrgIDSucceed, lstOrgIDFailed) { postID ->
                val postModel = PostEntity().apply { this.postID = postID }
                startActivity(
                    Intent(mActivity, PostDetailActivity::class.java)
                        .putExtra("POST_ITEM", postModel)
                )
            }
                .show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



}
