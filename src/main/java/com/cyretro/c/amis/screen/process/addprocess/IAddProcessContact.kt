/*
 * Declares the contract between the add-process screen's presenter and view as a nested pair of
 * interfaces built on the base presenter and view types. The presenter side takes requests such as
 * uploading files, loading the latest process version, validating and saving form layouts, and
 * evaluating show, hide and change-value conditions against the layout list. Apart from the two
 * Boolean validators its methods return nothing, so results reach the caller through callbacks:
 * the view's methods or the consumer lambda passed to each condition method.
 */
package com.cyretro.c.amis.screen.process.addprocess

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

interface IAddProcessContact {
    interface IAddProcessPresenter : IBasePresenter {
        fun uploadFile(files: ArrayList<FileModel>?)
        fun processVersionLatest(id: String?)
        fun getDataDuplicate(id: String?)

        //save process
        fun validate(
            listFormLayout: ArrayList<InputConfig>?
            , context: Context
        ): Boolean

        fun validateSend(
            listFormLayout: ArrayList<InputConfig>?
            , context: Context
        ): Boolean

        /**
         * The defaults for ignorePostToNewsfeed, listActionData and tableListData apply to every
         * implementation, since Kotlin overrides inherit default values and may not redeclare
         * them; callers can omit all three.
         */
        fun saveProcess(
            ignorePostToNewsfeed: Boolean = false,
            listFormLayout: ArrayList<InputConfig>?,
            status: Int?,
            listActionData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )

        /**
         * Differs from processConditionShow and processConditionHide only by the checkCondition
         * flag; the updated layout list is handed to consumer rather than returned.
         */
        fun processConditionChangeValue(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            checkCondition: Boolean,
            consumer: (ArrayList<InputConfig>) -> Unit
        )

        fun processConditionShow(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (ArrayList<InputConfig>) -> Unit
        )

        fun processConditionHide(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (ArrayList<InputConfig>) -> Unit
        )

        fun getNextStep(body: ParamGetNextStep?)

        fun automationStepChecking(body: ParamGetNextStep?)

        fun checkUserInOrg(param: CheckUserInOrgParam?)

        fun getTakeListTriggerEmail(body: ParamAddProcess)
    }

    /**
     * Each callback that takes a payload receives it as nullable, so implementations must handle
     * null responses and null lists.
     */
    interface IAddProcessView : IBaseView {
        fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?)
        fun onSuccessSaveDraft()
        /**
         * Succeeded and failed details arrive as separate nullable lists, so one outcome can be
         * partly successful.
         */
        fun onSuccessNewFeed(successList: List<Detail>?, failList: List<Detail>?)
        fun onFailDataDuplicate()
        fun onNoPermissionNewFeed()
        fun onErrorSystemNewFeed()

        fun onSuccessProcessVersionLatest(data: DataLayoutAddProcessEntity?)
        fun onSuccessNexStep(response: ResponseNextStep?)
        fun onSuccessCheckUserInOrg(response: ArrayList<CheckUserInOrgResponse>?)
        fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?)
    }
}
