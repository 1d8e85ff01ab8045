package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

// Notification type name constants used by the newsfeed notification entity.
class NewFeedNotificationEntity : BaseEntity() {

    /**
     * The values keep spellings such as Aprrover, AppoveTime, Orther and Adminstrator. Changing
     * those letters inside a value turns it into a different type name, so a name can be tidied
     * only if its string is left alone.
     */
    companion object {
        /**
         * The constant name reads LikedComment but its string is Newsfeed_LikeComment, without the
         * d. Anything that matches on the text has to use the value, and renaming the constant
         * does not change that value.
         */
        const val Newsfeed_LikedComment = "Newsfeed_LikeComment"
        const val Newsfeed_LikedPost = "Newsfeed_LikedPost"
        const val Aprrover_Attendance_Update_Employee = "Aprrover_Attendance_Update_Employee"
        const val Aprrover_ChangeShift_Update_Employee = "Aprrover_ChangeShift_Update_Employee"
        const val Aprrover_Attendance_Limited_AppoveTime = "Aprrover_Attendance_Limited_AppoveTime"
        const val Aprrover_ChangeShift_Limited_AppoveTime =
            "Aprrover_ChangeShift_Limited_AppoveTime"
        const val Aprrover_Attendance_Expired_AppoveTime = "Aprrover_Attendance_Expired_AppoveTime"
        const val Aprrover_Attendance_Update_Other = "Aprrover_Attendance_Update_Other"
        const val Aprrover_ChangeShift_Update_Other = "Aprrover_ChangeShift_Update_Other"
        const val Aprrover_ChangeShift_Expired_AppoveTime =
            "Aprrover_ChangeShift_Expired_AppoveTime"
        const val Aprrover_OverTime_Limited_AppoveTime = "Aprrover_OverTime_Limited_AppoveTime"
        const val Aprrover_OverTime_Update_Employee = "Aprrover_OverTime_Update_Employee"
        const val Aprrover_OverTime_Update_Other = "Aprrover_OverTime_Update_Other"
        const val Aprrover_OverTime_Expired_AppoveTime = "Aprrover_OverTime_Expired_AppoveTime"
        const val Auto_Remind_Approve_Request = "Auto_Remind_Approve_Request"
        const val HR_Remind_Approve_Request = "HR_Remind_Approve_Request"
        const val HR_Remind_Without_Working = "HR_Remind_Without_Working"
        const val Newsfeed_People_Join_Group = "Newsfeed_People_Join_Group"
        const val Newsfeed_Invite_Me_Join_Group = "Newsfeed_Invite_Me_Join_Group"
        const val Newsfeed_Delete_Adminstrator_Group = "Newsfeed_Delete_Adminstrator_Group"
        const val Newsfeed_Add_Adminstrator_Group = "Newsfeed_Add_Adminstrator_Group"
        const val Newsfeed_Delete_People_Group = "Newsfeed_Delete_People_Group"
        const val Newsfeed_Add_People_Group = "Newsfeed_Add_People_Group"
        const val Newsfeed_Approval_Join_Group = "Newsfeed_Approval_Join_Group"
        const val Newsfeed_Change_Config_Group = "Newsfeed_Change_Config_Group"
        const val Newsfeed_Merge_People_Join_Group = "Newsfeed_Merge_People_Join_Group"
        const val Newsfeed_Merge_Request_Join_Group = "Newsfeed_Merge_Request_Join_Group"
        /**
         * Group events carry the Newsfeed_Group_ prefix. CommentPost and Changed_Poll_Option also
         * appear further down without that prefix, as separate values.
         */
        const val Newsfeed_Group_ReplyComment = "Newsfeed_Group_ReplyComment"
        const val Newsfeed_Group_Voted_Poll_Option = "Newsfeed_Group_Voted_Poll_Option"
        const val Newsfeed_Group_Reaction_Post = "Newsfeed_Group_Reaction_Post"
        const val Newsfeed_Group_Reaction_Comment = "Newsfeed_Group_Reaction_Comment"
        const val Newsfeed_Group_Reply_GreetingCard = "Newsfeed_Group_Reply_GreetingCard"
        const val Newsfeed_Group_Send_GreetingCard = "Newsfeed_Group_Send_GreetingCard"
        const val Newsfeed_Group_CommentPost = "Newsfeed_Group_CommentPost"
        const val Newsfeed_Group_Changed_Poll_Option = "Newsfeed_Group_Changed_Poll_Option"
        const val Newsfeed_CommentPost = "Newsfeed_CommentPost"
        const val Newsfeed_ReactedPost_Angry = "Newsfeed_ReactedPost_Angry"
        const val Newsfeed_Changed_Poll_Option = "Newsfeed_Changed_Poll_Option"
        /**
         * This UpdateTimeKeeper Limited_AppoveTime value sits apart from the other
         * Limited_AppoveTime entries, which continue further down.
         */
        const val Aprrover_UpdateTimeKeeper_Limited_AppoveTime =
            "Aprrover_UpdateTimeKeeper_Limited_AppoveTime"


        const val Employee_TimeKeeperSummary_Confirm = "Employee_TimeKeeperSummary_Confirm"
        const val Employee_Question_Salary = "Employee_Question_Salary"
        const val Confirm_Promissory_Salary = "Confirm_Promissory_Salary"
        const val HR_Feedback_Promissory_Salary = "HR_Feedback_Promissory_Salary"
        const val HR_Create_TakeLeavePlanSummary = "HR_Create_TakeLeavePlanSummary"
        const val Manager_Create_RegisterShift = "Manager_Create_RegisterShift"
        const val Manager_Edit_RegisterShift = "Manager_Edit_RegisterShift"
        /**
         * The HR_ values are named for the sender's role, just as the Employee_ and Manager_
         * prefixes are.
         */
        const val HR_Move_TimesheetSummary_ToPayroll = "HR_Move_TimesheetSummary_ToPayroll"
        const val HR_Update_Promissory_Salary = "HR_Update_Promissory_Salary"
        const val Employee_Time_Keeping_Remote = "Employee_Time_Keeping_Remote"
        const val Employee_Time_Keeping_Remote_Reject = "Employee_Time_Keeping_Remote_Reject"
        const val Employee_Time_Keeping_Remote_Approved = "Employee_Time_Keeping_Remote_Approved"

        // employe
        const val Employee_Attendance_Update = "Employee_Attendance_Update"
        const val Employee_MissionAllowance_Update = "Employee_MissionAllowance_Update"
        const val Employee_LateInEarlyOut_Update = "Employee_LateInEarlyOut_Update"
        const val Employee_ChangeShift_Update = "Employee_ChangeShift_Update"
        const val Employee_OverTime_Update = "Employee_OverTime_Update"
        const val Employee_UpdateTimeKeeper_Update = "Employee_UpdateTimeKeeper_Update"
        const val Employee_Attendance_Reject_EmployeeSelf =
            "Employee_Attendance_Reject_EmployeeSelf"
        const val Employee_Attendance_Reject_Orther = "Employee_Attendance_Reject_Orther"
        const val Employee_MissionAllowance_Reject_EmployeeSelf =
            "Employee_MissionAllowance_Reject_EmployeeSelf"
        const val Employee_MissionAllowance_Reject_Orther =
            "Employee_MissionAllowance_Reject_Orther"
        const val Employee_LateInEarlyOut_Reject_EmployeeSelf =
            "Employee_LateInEarlyOut_Reject_EmployeeSelf"
        const val Employee_LateInEarlyOut_Reject_Orther =
            "Employee_LateInEarlyOut_Reject_Orther"
        const val Employee_ChangeShift_Reject_EmployeeSelf =
            "Employee_ChangeShift_Reject_EmployeeSelf"
        const val Employee_ChangeShift_Reject_Orther = "Employee_ChangeShift_Reject_Orther"
        const val Employee_OverTime_Reject_EmployeeSelf =
            "Employee_OverTime_Reject_EmployeeSelf"
        const val Employee_OverTime_Reject_Orther = "Employee_OverTime_Reject_Orther"
        const val Employee_UpdateTimeKeeper_Reject_EmployeeSelf =
            "Employee_UpdateTimeKeeper_Reject_EmployeeSelf"
        /**
         * For UpdateTimeKeeper, the reject and approve variants end in _HR, while the other
         * request kinds end in _Orther. As a result, the UpdateTimeKeeper set has no _Orther
         * member.
         */
        const val Employee_UpdateTimeKeeper_Reject_HR = "Employee_UpdateTimeKeeper_Reject_HR"
        const val Employee_Attendance_Approved_EmployeeSelf =
            "Employee_Attendance_Approved_EmployeeSelf"
        const val Employee_Attendance_Approved_Orther =
            "Employee_Attendance_Approved_Orther"
        const val Employee_LateInEarlyOut_Approved_EmployeeSelf =
            "Employee_LateInEarlyOut_Approved_EmployeeSelf"
        const val Employee_LateInEarlyOut_Approved_Orther =
            "Employee_LateInEarlyOut_Approved_Orther"
        const val Employee_MissionAllowance_Approved_EmployeeSelf =
            "Employee_MissionAllowance_Approved_EmployeeSelf"
        const val Employee_MissionAllowance_Approved_Orther =
            "Employee_MissionAllowance_Approved_Orther"
        const val Employee_MissionAllowance_Created_HR =
            "Employee_MissionAllowance_Created_HR"
        /**
         * ChangeShift is the only request kind with approve and reject values for HR and
         * ShiftChanger, in addition to EmployeeSelf and Orther.
         */
        const val Employee_ChangeShift_Approved_EmployeeSelf =
            "Employee_ChangeShift_Approved_EmployeeSelf"
        const val Employee_ChangeShift_Approved_HR = "Employee_ChangeShift_Approved_HR"
        const val Employee_ChangeShift_Approved_Orther =
            "Employee_ChangeShift_Approved_Orther"
        const val Employee_ChangeShift_Approved_ShiftChanger =
            "Employee_ChangeShift_Approved_ShiftChanger"
        const val Employee_OverTime_Approved_EmployeeSelf =
            "Employee_OverTime_Approved_EmployeeSelf"
        const val Employee_OverTime_Approved_Orther =
            "Employee_OverTime_Approved_Orther"
        const val Employee_UpdateTimeKeeper_Approved_EmployeeSelf =
            "Employee_UpdateTimeKeeper_Approved_EmployeeSelf"
        const val Employee_UpdateTimeKeeper_Approved_HR =
            "Employee_UpdateTimeKeeper_Approved_HR"
        /**
         * The _RequestTime values cover the same six request kinds as the _Update values above:
         * Attendance, MissionAllowance, LateInEarlyOut, ChangeShift, OverTime and
         * UpdateTimeKeeper.
         */
        const val Employee_ChangeShift_RequestTime = "Employee_ChangeShift_RequestTime"
        const val Employee_OverTime_RequestTime = "Employee_OverTime_RequestTime"
        const val Employee_MissionAllowance_RequestTime =
            "Employee_MissionAllowance_RequestTime"
        const val Employee_UpdateTimeKeeper_RequestTime =
            "Employee_UpdateTimeKeeper_RequestTime"
        const val Employee_LateInEarlyOut_RequestTime =
            "Employee_LateInEarlyOut_RequestTime"
        const val Employee_Attendance_RequestTime = "Employee_Attendance_RequestTime"
        const val Employee_OverTime_Created_Together = "Employee_OverTime_Created_Together"
        /**
         * The _ChangeApprover_EmployeeSelf values are spread over the next lines, and there is one
         * for each of the six request kinds.
         */
        const val Employee_OverTime_ChangeApprover_EmployeeSelf =
            "Employee_OverTime_ChangeApprover_EmployeeSelf"
        const val Employee_UpdateTimeKeeper_Created_HR =
            "Employee_UpdateTimeKeeper_Created_HR"
        const val Employee_ChangeShift_Created_HR = "Employee_ChangeShift_Created_HR"
        const val Employee_MissionAllowance_ChangeApprover_EmployeeSelf =
            "Employee_MissionAllowance_ChangeApprover_EmployeeSelf"
        const val Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf =
            "Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf"
        const val Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf =
            "Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf"
        const val Employee_Attendance_ChangeApprover_EmployeeSelf =
            "Employee_Attendance_ChangeApprover_EmployeeSelf"
        const val Employee_ChangeShift_ChangeApprover_EmployeeSelf =
            "Employee_ChangeShift_ChangeApprover_EmployeeSelf"
        const val Employee_ChangeShift_Reject_HR = "Employee_ChangeShift_Reject_HR"
        const val Employee_ChangeShift_Reject_ShiftChanger =
            "Employee_ChangeShift_Reject_ShiftChanger"
        const val EmployeeUpdateProfile = "EmployeeUpdateProfile"

        /**
         * These three self-service values carry no role prefix or underscores, unlike the rest of
         * the list.
         */
        const val EditEmployeeSelfService = "EditEmployeeSelfService"
        const val ApprovalEmployeeSelfService = "ApprovalEmployeeSelfService"
        const val ApprovalAllEmployeeSelfService = "ApprovalAllEmployeeSelfService"
        /**
         * Together with the approver entries near the top, these give Update_Employee,
         * Update_Other, Limited_AppoveTime and Expired_AppoveTime values for all six request
         * kinds. The approver side spells the suffix _Other, while the employee side spells it
         * _Orther.
         */
        const val Aprrover_MissionAllowance_Update_Employee =
            "Aprrover_MissionAllowance_Update_Employee"
        const val Aprrover_MissionAllowance_Update_Other =
            "Aprrover_MissionAllowance_Update_Other"
        const val Aprrover_LateInEarlyOut_Update_Employee =
            "Aprrover_LateInEarlyOut_Update_Employee"
        const val Aprrover_LateInEarlyOut_Update_Other =
            "Aprrover_LateInEarlyOut_Update_Other"
        const val Aprrover_UpdateTimeKeeper_Update_Employee =
            "Aprrover_UpdateTimeKeeper_Update_Employee"
        const val Aprrover_UpdateTimeKeeper_Update_Other =
            "Aprrover_UpdateTimeKeeper_Update_Other"
        const val Aprrover_MissionAllowance_Limited_AppoveTime =
            "Aprrover_MissionAllowance_Limited_AppoveTime"
        const val Aprrover_LateInEarlyOut_Limited_AppoveTime =
            "Aprrover_LateInEarlyOut_Limited_AppoveTime"
        const val Aprrover_MissionAllowance_Expired_AppoveTime =
            "Aprrover_MissionAllowance_Expired_AppoveTime"
        const val Aprrover_LateInEarlyOut_Expired_AppoveTime =
            "Aprrover_LateInEarlyOut_Expired_AppoveTime"
        const val Aprrover_UpdateTimeKeeper_Expired_AppoveTime =
            "Aprrover_UpdateTimeKeeper_Expired_AppoveTime"
        const val Newsfeed_Notify_Approve_Post = "Newsfeed_Notify_Approve_Post"
        const val Newsfeed_Notify_Approve_Multiple_Post =
            "Newsfeed_Notify_Approve_Multiple_Post"
        /**
         * Each announcement kind from Birthday through Authorization comes in three values: a
         * plain one, a _Multiple one and a _Second one. Approve_Post above has only the plain and
         * _Multiple forms.
         */
        const val Newsfeed_Notify_Birthday = "Newsfeed_Notify_Birthday"
        const val Newsfeed_Notify_Birthday_Multiple =
            "Newsfeed_Notify_Birthday_Multiple"
        const val Newsfeed_Notify_Birthday_Second = "Newsfeed_Notify_Birthday_Second"
        const val Newsfeed_Notify_Accomplishment = "Newsfeed_Notify_Accomplishment"
        const val Newsfeed_Notify_Accomplishment_Multiple =
            "Newsfeed_Notify_Accomplishment_Multiple"
        const val Newsfeed_Notify_Accomplishment_Second =
            "Newsfeed_Notify_Accomplishment_Second"
        const val Newsfeed_Notify_Promotion = "Newsfeed_Notify_Promotion"
        const val Newsfeed_Notify_Promotion_Multiple =
            "Newsfeed_Notify_Promotion_Multiple"
        const val Newsfeed_Notify_Promotion_Second = "Newsfeed_Notify_Promotion_Second"
        const val Newsfeed_Notify_Transfer = "Newsfeed_Notify_Transfer"
        const val Newsfeed_Notify_Transfer_Multiple = "Newsfeed_Notify_Transfer_Multiple"
        const val Newsfeed_Notify_Transfer_Second = "Newsfeed_Notify_Transfer_Second"
        const val Newsfeed_Notify_EmployeeIncident = "Newsfeed_Notify_EmployeeIncident"
        const val Newsfeed_Notify_EmployeeIncident_Multiple =
            "Newsfeed_Notify_EmployeeIncident_Multiple"
        const val Newsfeed_Notify_EmployeeIncident_Second =
            "Newsfeed_Notify_EmployeeIncident_Second"
        const val Newsfeed_Notify_RewardInitiative = "Newsfeed_Notify_RewardInitiative"
        const val Newsfeed_Notify_RewardInitiative_Multiple =
            "Newsfeed_Notify_RewardInitiative_Multiple"
        const val Newsfeed_Notify_RewardInitiative_Second =
            "Newsfeed_Notify_RewardInitiative_Second"
        const val Newsfeed_Notify_EmployeeHired = "Newsfeed_Notify_EmployeeHired"
        const val Newsfeed_Notify_EmployeeHired_Multiple =
            "Newsfeed_Notify_EmployeeHired_Multiple"
        const val Newsfeed_Notify_EmployeeHired_Second =
            "Newsfeed_Notify_EmployeeHired_Second"
        const val Newsfeed_Notify_AccomplishmentDepartment =
            "Newsfeed_Notify_AccomplishmentDepartment"
        const val Newsfeed_Notify_AccomplishmentDepartment_Multiple =
            "Newsfeed_Notify_AccomplishmentDepartment_Multiple"
        const val Newsfeed_Notify_AccomplishmentDepartment_Second =
            "Newsfeed_Notify_AccomplishmentDepartment_Second"
        const val Newsfeed_Notify_EmployeeBoredNews = "Newsfeed_Notify_EmployeeBoredNews"
        const val Newsfeed_Notify_EmployeeBoredNews_Multiple =
            "Newsfeed_Notify_EmployeeBoredNews_Multiple"
        const val Newsfeed_Notify_EmployeeBoredNews_Second =
            "Newsfeed_Notify_EmployeeBoredNews_Second"
        const val Newsfeed_Notify_EmployeeHasChild = "Newsfeed_Notify_EmployeeHasChild"
        const val Newsfeed_Notify_EmployeeHasChild_Multiple =
            "Newsfeed_Notify_EmployeeHasChild_Multiple"
        const val Newsfeed_Notify_EmployeeHasChild_Second =
            "Newsfeed_Notify_EmployeeHasChild_Second"
        const val Newsfeed_Notify_EmployeeTrial = "Newsfeed_Notify_EmployeeTrial"
        const val Newsfeed_Notify_EmployeeTrial_Multiple =
            "Newsfeed_Notify_EmployeeTrial_Multiple"
        const val Newsfeed_Notify_EmployeeTrial_Second =
            "Newsfeed_Notify_EmployeeTrial_Second"
        const val Newsfeed_Notify_Married = "Newsfeed_Notify_Married"
        const val Newsfeed_Notify_Married_Multiple = "Newsfeed_Notify_Married_Multiple"
        const val Newsfeed_Notify_Married_Second = "Newsfeed_Notify_Married_Second"
        const val Newsfeed_Notify_EmployeeTermination =
            "Newsfeed_Notify_EmployeeTermination"
        const val Newsfeed_Notify_EmployeeTermination_Multiple =
            "Newsfeed_Notify_EmployeeTermination_Multiple"
        const val Newsfeed_Notify_EmployeeTermination_Second =
            "Newsfeed_Notify_EmployeeTermination_Second"
        const val Newsfeed_Notify_Authorization = "Newsfeed_Notify_Authorization "
        const val Newsfeed_Notify_Authorization_Multiple =
            "Newsfeed_Notify_Authorization_Multiple"
        const val Newsfeed_Notify_Authorization_Second =
            "Newsfeed_Notify_Authorization_Second"
        const val Newsfeed_Notify_Reject_Initiative = "Newsfeed_Notify_Reject_Initiative"
        const val Newsfeed_Notify_Approve_Initiative = "Newsfeed_Notify_Approve_Initiative"
        /**
         * Post reactions and comment reactions share the suffixes Angry, Love, Wow, Sad, Yay and
         * Haha. The post Angry value appears earlier in the list, and likes use the separate Liked
         * and Like values at the top.
         */
        const val Newsfeed_ReactedPost_Wow = "Newsfeed_ReactedPost_Wow"
        const val Newsfeed_ReactedPost_Love = "Newsfeed_ReactedPost_Love"
        const val Newsfeed_ReactedPost_Sad = "Newsfeed_ReactedPost_Sad"
        const val Newsfeed_ReactedComment_Angry = "Newsfeed_ReactedComment_Angry"
        const val Newsfeed_ReactedComment_Love = "Newsfeed_ReactedComment_Love"
        const val Newsfeed_ReactedComment_Wow = "Newsfeed_ReactedComment_Wow"
        const val Newsfeed_ReactedComment_Sad = "Newsfeed_ReactedComment_Sad"
        const val Newsfeed_ReactedComment_Yay = "Newsfeed_ReactedComment_Yay"
        const val Newsfeed_ReactedComment_Haha = "Newsfeed_ReactedComment_Haha"
        const val Newsfeed_ReactedPost_Haha = "Newsfeed_ReactedPost_Haha"
        const val Newsfeed_ReactedPost_Yay = "Newsfeed_ReactedPost_Yay"
        const val Newsfeed_DeletePost = "Newsfeed_DeletePost"
    }
}
