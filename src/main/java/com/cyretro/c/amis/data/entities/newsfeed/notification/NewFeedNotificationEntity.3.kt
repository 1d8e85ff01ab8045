package com.cyretro.c.amis.data.entities.newsfeed.notification

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.extensions.toJson
import java.lang.reflect.Type

// Part 3 of 8 of the class NewFeedNotificationEntity. The other parts hold its
// remaining members. This part builds the display text and icon for each notification action.
// Members used here but declared in other parts:
//   private fun checkNotyRemindTimeSheet(action: String?, context: Context): String
//   private fun commentCreatorGroup(context: Context): String
//   private fun commentGroup(context: Context): String
//   private fun commentPersonWaitingGroup(context: Context): String
class NewFeedNotificationEntity : BaseEntity() {
    /**
     * This is the typed form of the notification data. The attendance, overtime, allowance, shift,
     * time-keeper and late/early cases read totalRequest from it.
     */
    var rawDataEntity: NewFeedNotificationRawData? = null
    /**
     * Kept as Any? so it can hold either one process object or an array of grouped notifications.
     * checkNotifyProcess picks the reading based on NotificationID.
     */
    var RawData: Any? = null
    var SenderName: String?=null
    /**
     * Its presence decides how RawData is parsed. Non-null means a single RawDataProcess; null
     * means a list of grouped NewFeedNotificationEntity items.
     */
    var NotificationID:String? = null

    var Type: Int? = null
    private var type: Int = 0

    /**
     * Icon thông báo
     */
    var iconNotify: Int? =null

    /**
     * Only the branches below assign this. Reading it before any branch has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var typeNavigateScreen: ENewFeedTypeNavigateNotification

    /**
     * Filled only when a grouped notification is parsed. Each element is itself a
     * NewFeedNotificationEntity.
     */
    var listRawDataProcess: ArrayList<NewFeedNotificationEntity> = ArrayList()

    /**
     * Maps a notification action key to its display text and, in most branches, also sets
     * iconNotify and typeNavigateScreen. Keys are matched as exact, case-sensitive strings, so
     * each must equal the incoming value character for character. Keys not listed here go to
     * checkNotyRemindTimeSheet.
     */
    private fun checkNotifyProcess(action: String?, context: Context): String {
        // Every listed key overwrites this value, and the else branch delegates. The empty initial
        // value is never returned by itself from the branches shown.
        var contentNotify = ""
        // With a notification id the raw data is a single process; otherwise it is a list of grouped notifications
        val dataProcess: RawDataProcess? = if (NotificationID != null) {
            // RawData is untyped, so it is written back to JSON and read again as RawDataProcess.
            // A null RawData is passed on as an empty string.
            MISACommon.convertJsonToObject(RawData?.toJson() ?: "", RawDataProcess::class.java)
        } else {
            // The anonymous TypeToken subclass keeps the generic element type past erasure. Gson
            // therefore builds NewFeedNotificationEntity elements instead of plain maps.
            val listType: Type = object : TypeToken<ArrayList<NewFeedNotificationEntity>>() {}.type
            // This branch requires RawData to serialize to a JSON array. Gson's asJsonArray throws
            // IllegalStateException for any other shape, including null, which becomes JsonNull.
            // If the list conversion returns null, an empty list is stored instead.
            // listRawDataProcess is reassigned only here, so a call that has a NotificationID
            // leaves the previous list in place.
            listRawDataProcess = MISACommon.convertJsonToList(Gson().toJsonTree(RawData).asJsonArray.toString(), listType) ?: ArrayList()
            null
        }
        when (action) {
            "Process_Approved" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // dataProcess is null whenever NotificationID is null, and ProcessExecutionTitle
                // may also be null. String.format writes a null argument as the text "null". The
                // format uses the default locale.
                contentNotify = String.format(context.getString(R.string.Process_Approved), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_Rejected" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_Rejected), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_RejectedAndFinish" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedAndFinish), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CompleteApprovalCreated" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CompleteApprovalCreated), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CommentCreator" -> {
                iconNotify = R.drawable.ic_cmt
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CommentCreator), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_Reassigned" -> {
                iconNotify = R.drawable.ic_rejected_process
                // Process_Reassigned and Process_Reassigned_WaitingExecutor share this icon and
                // the process detail screen.
                typeNavigateScreen =
                    ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_Reassigned), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_MoveNext" -> {
                // Process_MoveNext, Process_MoveNextCreated and Process_MoveNextInvolved share the
                // forward icon.
                iconNotify = R.drawable.ic_forward
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // Here the arguments go into getString, which does the formatting itself. The
                // outer String.format then gets finished text with no arguments. Unlike the other
                // Process_* cases, a missing title becomes "" rather than null.
                contentNotify = String.format(context.getString(R.string.Process_MoveNext, SenderName, dataProcess?.ProcessExecutionTitle
                        ?: ""))
            }
            "Process_CancelApprove" -> {
                iconNotify = R.drawable.ic_cancel_process_notify
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CancelApprove), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CommentTag" -> {
                iconNotify = R.drawable.ic_cmt
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CommentTag), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CommentPersonWaiting" ->{
                iconNotify = R.drawable.ic_cmt
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CommentPersonWaiting), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_MovePreviousCreated" -> {
                // Every move-previous and reject variant uses the refuse icon.
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_MovePreviousCreated), SenderName,  dataProcess?.ProcessExecutionTitle)
            }
            "Process_MovePreviousInvolved" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_MovePreviousCreated), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CancelInvolved" -> {
                // Every cancel variant except Process_CancelSign uses the cancel icon. The sign
                // cases use the auto-run icon.
                iconNotify = R.drawable.ic_cancel_process_notify
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CancelInvolved), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_RejectedAndFinishInvoled" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedAndFinishInvoled), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_ApprovedInvolved" -> {
                // Every approved and complete variant shares the completion icon.
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_ApprovedInvolved), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_ApprovedCreated" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_ApprovedCreated), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CompleteInvolved" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CompleteInvolved), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CompleteCreated" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CompleteCreated), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CompleteApprovalInvolved" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CompleteApprovalInvolved), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_MoveNextCreated" -> {
                iconNotify = R.drawable.ic_forward
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_MoveNextCreated), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_MoveNextInvolved" -> {
                iconNotify = R.drawable.ic_forward
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_MoveNextInvolved), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_RejectedCreated" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedCreated), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CancelCreated" -> {
                iconNotify = R.drawable.ic_cancel_process_notify
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CancelCreated), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_RejectedInvoled" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedInvoled), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_RejectedAndFinishCreated" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedAndFinishCreated), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_MovePrevious" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // Only the title is passed here. SenderName is not an argument for this text.
                contentNotify = String.format(context.getString(R.string.Process_MovePrevious), dataProcess?.ProcessExecutionTitle)
            }
            "Process_Reassigned_WaitingExecutor" -> {
                iconNotify = R.drawable.ic_rejected_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_Reassigned_WaitingExecutor), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_CommentPersonWaiting_Group" -> {
                // The three _Group cases take their text from helpers declared elsewhere in the
                // class. This when-branch does not set iconNotify or typeNavigateScreen itself. In
                // this path dataProcess is null whenever NotificationID is null.
                contentNotify = commentPersonWaitingGroup(context)
            }
            "Process_CommentCreator_Group" -> {
                contentNotify = commentCreatorGroup(context)
            }
            "Process_CommentTag_Group" -> {
                contentNotify = commentGroup(context)
            }
            "Process_AddPeopleInvolved" -> {
                // The add and remove people cases differ only in icon and string resource. Both
                // name the affected person from InputName.
                iconNotify = R.drawable.ic_add_people
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // Three arguments, in this order: sender, InputName, then the process title.
                contentNotify = String.format(context.getString(R.string.Process_AddPeopleInvolved), SenderName, dataProcess?.InputName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_RemovePeopleInvolved" -> {
                iconNotify = R.drawable.ic_delete_people
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RemovePeopleInvolved), SenderName, dataProcess?.InputName, dataProcess?.ProcessExecutionTitle)
            }
            "Process_SendExecution" -> {
                iconNotify = R.drawable.ic_send_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_SendExecution), SenderName, dataProcess?.ProcessExecutionTitle)
            }
            "RunScheduleProcess" -> {
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // As in Process_MoveNext, getString fills in ProcessName, and the outer
                // String.format receives only the formatted result. The same pattern is used by
                // the sign cases below.
                contentNotify = String.format(context.getString(R.string.process_runscheduleprocess, dataProcess?.ProcessName))
            }
            "Process_Remind_Process" -> {
                // Only the text is set. iconNotify keeps whatever value it had before, and
                // typeNavigateScreen stays unassigned unless an earlier call set it.
                contentNotify = context.getString(R.string.Process_Remind_Process)
            }

            "Process_CancelSign" -> {
                // The sign cases format ProcessName instead of ProcessExecutionTitle and do not
                // pass SenderName.
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.process_cancelsign, dataProcess?.ProcessName))
            }
            "Process_RejectSign" -> {
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.process_rejectsign, dataProcess?.ProcessName))
            }
            "Process_CompleteSignAndDone" -> {
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.process_completesignanddone, dataProcess?.ProcessName))
            }
            "Process_CompleteSignAndNext" -> {
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.process_completesignandnext, dataProcess?.ProcessName))
            }

            //Chấm công;
            "Employee_Attendance_RequestTime" -> {
                // Every Employee_* key navigates to a NAVIGATE_MY_* screen. The matching
                // Aprrover_* keys go to the NAVIGATE_TO_ME_* screen of the same module. All of
                // these keys share one alert icon.
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_ATTENDANCE
                // The time-keeping cases read the count from rawDataEntity, not RawData. If
                // rawDataEntity is null, Kotlin's nullable toString yields "null", and that string
                // is formatted in as the count.
                contentNotify = String.format(context.getString(R.string.Employee_Attendance_RequestTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_Attendance_Limited_AppoveTime" -> {
                // The Limited and Expired variants of one module differ only in the string
                // resource. They share the icon and the target screen.
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_ATTENDANCE
                contentNotify = String.format(context.getString(R.string.Aprrover_Attendance_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }


            "Aprrover_Attendance_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_ATTENDANCE
                contentNotify = String.format(context.getString(R.string.Aprrover_Attendance_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            //Truy lĩnh công
            "Employee_OverTime_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_OVERTIME
                contentNotify = String.format(context.getString(R.string.Employee_OverTime_RequestTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_OverTime_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_OVERTIME
                contentNotify = String.format(context.getString(R.string.Aprrover_OverTime_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_OverTime_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_OVERTIME
                contentNotify = String.format(context.getString(R.string.Aprrover_OverTime_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            //Tính toán trợ cấp
            "Employee_MissionAllowance_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_MISSION_ALLOWANCE
                contentNotify = String.format(context.getString(R.string.Employee_MissionAllowance_RequestTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_MissionAllowance_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_MISSION_ALLOWANCE
                contentNotify = String.format(context.getString(R.string.Aprrover_MissionAllowance_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_MissionAllowance_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_MISSION_ALLOWANCE
                contentNotify = String.format(context.getString(R.string.Aprrover_MissionAllowance_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            //Chuyển ca
            "Employee_ChangeShift_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_CHANGESHIFT
                contentNotify = String.format(context.getString(R.string.Employee_ChangeShift_RequestTime), rawDataEntity?.totalRequest.toString())
            }
            "Aprrover_ChangeShift_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_CHANGESHIFT
                contentNotify = String.format(context.getString(R.string.Aprrover_ChangeShift_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_ChangeShift_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_CHANGESHIFT
                contentNotify = String.format(context.getString(R.string.Aprrover_ChangeShift_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            //  Cập nhật chấm công
            "Employee_UpdateTimeKeeper_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_UPDATE_TIMEKEEPER
                contentNotify = String.format(context.getString(R.string.Employee_UpdateTimeKeeper_RequestTime), rawDataEntity?.totalRequest.toString())
            }

            // ĐIều chỉnh dữ liệu
            "Aprrover_UpdateTimeKeeper_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_UPDATE_TIMEKEEPER
                contentNotify = String.format(context.getString(R.string.Aprrover_UpdateTimeKeeper_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }
            "Aprrover_UpdateTimeKeeper_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_UPDATE_TIMEKEEPER
                contentNotify = String.format(context.getString(R.string.Aprrover_UpdateTimeKeeper_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            // Muộn sớm
            "Employee_LateInEarlyOut_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_LATEIN_EARLYOUT
                contentNotify = String.format(context.getString(R.string.Employee_LateInEarlyOut_RequestTime), rawDataEntity?.totalRequest.toString())
            }
            "Aprrover_LateInEarlyOut_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_LATEIN_EARLYOUT
                contentNotify = String.format(context.getString(R.string.Aprrover_LateInEarlyOut_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }
            "Aprrover_LateInEarlyOut_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_LATEIN_EARLYOUT
                contentNotify = String.format(context.getString(R.string.Aprrover_LateInEarlyOut_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            else ->
                contentNotify = checkNotyRemindTimeSheet(action, context)

        }
        // Only the text is returned. Callers read iconNotify and typeNavigateScreen from the
        // fields after this call, so those fields reflect the last action processed.
        return contentNotify
    }


}
