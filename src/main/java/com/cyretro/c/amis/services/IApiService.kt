/*
 * Declares the Retrofit HTTP contract the app uses to reach its backend services: sign-in,
 * newsfeed posts, comments and polls, groups, contacts and tags, employee profile and welfare,
 * chat files, room booking, process and request workflows, documents, dashboards and
 * notifications. Retrofit turns each annotated method into a request from its path, query, header,
 * part and body arguments. Every method returns an RxJava Observable that sends its request only
 * when subscribed and parses the reply into the declared type. No state is kept between calls.
 * Several endpoints are declared more than once with different parameter or response types, so
 * callers choose the shape they need by picking the method.
 */
package com.cyretro.c.amis.services

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.data.entities.AdminGroupWithPostEntity
import com.cyretro.c.amis.data.entities.AutomationByActionDetail
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.ContactProfileParam
import com.cyretro.c.amis.data.entities.ExecutorDetailInput
import com.cyretro.c.amis.data.entities.FormInputDataExecution
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.GetChildCommentParam
import com.cyretro.c.amis.data.entities.GetPagingCommentParam
import com.cyretro.c.amis.data.entities.ItemChartInitiative
import com.cyretro.c.amis.data.entities.NewfeedPermission
import com.cyretro.c.amis.data.entities.PermissionPropose
import com.cyretro.c.amis.data.entities.applist.ActionWithPost
import com.cyretro.c.amis.data.entities.applist.LauncherAppResponseEntity
import com.cyretro.c.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.c.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.c.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.contact.PermissonContact
import com.cyretro.c.amis.data.entities.contact.UpdateFavouriteParamEntity
import com.cyretro.c.amis.data.entities.contact.UpdateRecentContactParamEntity
import com.cyretro.c.amis.data.entities.contact.UserInfoLoginContactApp
import com.cyretro.c.amis.data.entities.contact.UserResponseFromUserIDNewFeed
import com.cyretro.c.amis.data.entities.contactprofile.FullContactProfile
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.group.GroupSummary
import com.cyretro.c.amis.data.entities.group.GroupTenantSetting
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.c.amis.data.entities.humanreportsetting.HumanResourcePermission
import com.cyretro.c.amis.data.entities.insertpost.InsertPollParam
import com.cyretro.c.amis.data.entities.insertpost.InsertPostParam
import com.cyretro.c.amis.data.entities.insertpost.UpdatePollParam
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginWithOTPAnotherWay
import com.cyretro.c.amis.data.entities.login.MisaIdToken
import com.cyretro.c.amis.data.entities.login.OTPEntity
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin
import com.cyretro.c.amis.data.entities.login.ResendOTPEntity
import com.cyretro.c.amis.data.entities.login.SaveUserOptionParam
import com.cyretro.c.amis.data.entities.login.TokenEntity
import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.CreatePostResponse
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.PostAutoParam
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.SearchPostByTypeResult
import com.cyretro.c.amis.data.entities.newsfeed.SearchPostGroupParam
import com.cyretro.c.amis.data.entities.newsfeed.SearchPostParam
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.comment.CommentParam
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.c.amis.data.entities.newsfeed.comment.ReactionCommentParam
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerBodyRequest
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerForCustomerParam
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportPostEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportUserEntity
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.entities.notesmodule.CommentDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.CommentObject
import com.cyretro.c.amis.data.entities.notesmodule.CommentRemoveParam
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.c.amis.data.entities.notesmodule.PageContentObject
import com.cyretro.c.amis.data.entities.notesmodule.PageDocumentObject
import com.cyretro.c.amis.data.entities.notesmodule.SearchByDocumentObject
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.c.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.c.amis.data.entities.process.GetProcessObject
import com.cyretro.c.amis.data.entities.process.ProcessAmountRes
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.entities.process.UpdateFavouriteObject
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.c.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.c.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.entities.profile.CoverImage
import com.cyretro.c.amis.data.entities.profile.DataGroupParam
import com.cyretro.c.amis.data.entities.profile.DictionaryParam
import com.cyretro.c.amis.data.entities.profile.EmployeeMySelfData
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.c.amis.data.entities.propose.GetListUserGroupParam
import com.cyretro.c.amis.data.entities.propose.ManagerParam
import com.cyretro.c.amis.data.entities.propose.ReplacePagingParam
import com.cyretro.c.amis.data.entities.propose.ReplacerObject
import com.cyretro.c.amis.data.entities.propose.RequestComment
import com.cyretro.c.amis.data.entities.propose.RequestExecutionParam
import com.cyretro.c.amis.data.entities.propose.amount.RequestAmountEntity
import com.cyretro.c.amis.data.entities.propose.choosetype.ChooseTypeRequestEntity
import com.cyretro.c.amis.data.entities.propose.listrequest.RequestEntity
import com.cyretro.c.amis.data.entities.report.HumanReportItem
import com.cyretro.c.amis.data.entities.report.HumanReportParam
import com.cyretro.c.amis.data.entities.report.RevenueReportItem
import com.cyretro.c.amis.data.entities.report.RevenueReportParam
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.c.amis.data.entities.roombooking.add.GetAllInitDataEntity
import com.cyretro.c.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.c.amis.data.entities.roombooking.permission.ResponseBookingPermission
import com.cyretro.c.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.data.entities.savedpost.GetArchivePostParam
import com.cyretro.c.amis.data.entities.savedpost.InsertArchiveFolderParam
import com.cyretro.c.amis.data.entities.savedpost.InsertArchivePost
import com.cyretro.c.amis.data.entities.savedpost.InsertArchivePostParam
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.entities.smstemplate.SmsType
import com.cyretro.c.amis.data.entities.tag.EmployeeGetTagParam
import com.cyretro.c.amis.data.entities.tag.EmployeeRemoveTagParam
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.c.amis.data.entities.updatePost.UpdatePostParam
import com.cyretro.c.amis.data.model.DeleteGroupParam
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.data.model.UpdateBannerParam
import com.cyretro.c.amis.data.param.AddEditPickListParam
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParam
import com.cyretro.c.amis.data.param.GetChartInitiativeParam
import com.cyretro.c.amis.data.param.GetHashtagPagingParam
import com.cyretro.c.amis.data.param.GetViewerParam
import com.cyretro.c.amis.data.param.ProfileParam
import com.cyretro.c.amis.data.param.coverimage.DeleteImageGroupParam
import com.cyretro.c.amis.data.param.group.GetGroupPagingParam
import com.cyretro.c.amis.data.param.group.GetGroupSummaryParam
import com.cyretro.c.amis.data.param.group.GetListPostInGroupParam
import com.cyretro.c.amis.data.param.group.GetMemberPagingNotInGroupParam
import com.cyretro.c.amis.data.param.group.GetPagingGroupManagerParam
import com.cyretro.c.amis.data.param.group.GetPinnedGroupParam
import com.cyretro.c.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.c.amis.data.param.roombookingparam.AddFavoriteRoomParam
import com.cyretro.c.amis.data.param.roombookingparam.GetEventParam
import com.cyretro.c.amis.data.param.roombookingparam.GetToMeBookingParam
import com.cyretro.c.amis.data.param.searchpost.SearchPostArchiveParam
import com.cyretro.c.amis.data.param.uniform.DetailUniformProcess
import com.cyretro.c.amis.data.param.uniform.RegisterUniformParam
import com.cyretro.c.amis.data.param.uniform.UniformDetailParam
import com.cyretro.c.amis.data.param.uniform.UniformProcess
import com.cyretro.c.amis.data.param.uniform.UniformProcessParam
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.push.DeviceParamEntity
import com.cyretro.c.amis.screen.chat.entity.AttachmentChatEntity
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.c.amis.screen.chat.entity.EmployeeParam
import com.cyretro.c.amis.screen.chat.entity.PagingAttachmentParam
import com.cyretro.c.amis.screen.chat.entity.ParamUserListMilatro
import com.cyretro.c.amis.screen.chat.entity.MilatroInfo
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.chat.entity.UserChatEntity
import com.cyretro.c.amis.screen.chat.entity.UserChatInfoEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.news.NewsCategoryObject
import com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory.GetNewsByCategoryParam
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.CustomDetailWelfareParam
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.CustomParamWelfare
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PageData
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.Data
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareEntity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.RelationshipEntiyItem
import com.cyretro.c.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.c.amis.screen.main.dashboard.accountant.AccountantReportParam
import com.cyretro.c.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.c.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.RevenueAnalysisParam
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.RevenueSaleParam
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit's create() supplies the implementation at run time from these annotations, and the
 * interface holds no state of its own. Paths that start with a slash resolve from the host root of
 * the base URL. Paths without one are appended to the base URL's own path. The two styles mixed
 * below reach the same place only when the base URL has nothing after the host. Each returned
 * Observable is cold, so subscribing twice sends the request twice.
 */
interface IApiService {

    /**
     * Returns the raw Retrofit Response instead of a parsed wrapper, so the caller sees the status
     * code, the headers and the unparsed body. With this return type an HTTP error status still
     * arrives through onNext, and only transport failures reach onError.
     */
    @POST("APIS/AuthenAPI/API/account/login")
    fun login(@Body valueAuthen: LoginObject): Observable<Response<ResponseBody>>

    /**
     * Has the same raw-response shape as login, so the caller must read the status code itself.
     * The tenant choice travels only in the RequestTenantLogin body.
     */
    @POST("APIS/AuthenAPI/API/Account/loginwithtenant")
    fun loginWithTenant(@Body objectLogin: RequestTenantLogin): Observable<Response<ResponseBody>>

    /**
     * The OTP entity is the whole request. As with the two calls above, a rejected code comes back
     * as a Response with an error status, not as an Observable error.
     */
    @POST("APIS/AuthenAPI/API/Account/loginwithotp")
    fun loginWithOTP(@Body loginWithOTPEntity: OTPEntity): Observable<Response<ResponseBody>>

    /**
     * Unlike the three login calls above, this one returns a parsed BaseAppResponse. A non-2xx
     * status therefore surfaces through onError instead of as a Response to inspect.
     */
    @POST("APIS/AuthenAPI/API/Account/loginwithotpanotherway")
    fun loginWithOTPAnotherWay(@Body tokenOTP: TokenEntity): Observable<BaseAppResponse<LoginWithOTPAnotherWay>>

    /**
     * The payload type is Any, so the caller learns only success or failure from the wrapper and
     * gets no typed data back.
     */
    @POST("APIS/AuthenAPI/API/Account/resendotp")
    fun resendOTP(@Body param: ResendOTPEntity): Observable<BaseAppResponse<Any>>

    /**
     * Both tokens go into the query string of a GET. A null argument makes Retrofit leave that
     * parameter out entirely instead of sending an empty value.
     */
    @GET("APIS/AuthenAPI/API/account/refreshmisaidtoken")
    fun refreshMisaIdToken(
        @Query("sessionID") sessionId: String?,
        @Query("refreshToken") refreshToken: String?
    ): Observable<BaseAppResponse<MisaIdToken?>>

    @GET("/APIS/PlatformAPI/api/User/currentuserdetail?mode=full")
    fun getUserDetail(): Observable<BaseAppResponse<Any>>

    /**
     * Takes no input. The permission object for the process module is read for the signed-in user
     * the request is sent as.
     */
    @GET("/APIS/ProcessMobileAPI/api/user/app-data")
    fun getUserDataProcess(): Observable<BaseAppResponse<PermissionAppProcess>>

    /**
     * encoded = false makes Retrofit percent-encode modifiedDate, so characters such as ':' or '+'
     * in a timestamp are escaped. postType defaults to 0 for Kotlin callers that omit it.
     * getListNewsFeedByHashtag below calls this same endpoint with different query names.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/Post/GetNewsFeed")
    fun getListNewsFeed(
        @Query(
            "modifiedDate",
            encoded = false
        ) modifiedDate: String, @Query("postType") postType: Int = 0
    ): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * A like is posted as a PostLikeEntity body, and the reply carries no typed payload.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Post/InsertLike")
    fun insertPostLike(@Body rq: PostLikeEntity): Observable<BaseAppResponse<Any>>

    /**
     * Writes options to the self-service API. getCnBUserOption below reads that service's
     * user-info; the two are independent requests with no ordering enforced here.
     */
    @POST("/APIS/EmployeeSelfServiceAPI/api/User/saveUserOption")
    fun saveCnBUserOption(@Body param: CnBUserOptionObject): Observable<BaseAppResponse<Any>>

    @GET("/APIS/EmployeeSelfServiceAPI/api/User/user-info")
    fun getCnBUserOption(): Observable<BaseAppResponse<CnBUserOption>>

    /**
     * Both the wrapper and its payload are declared nullable, so Kotlin callers must null-check
     * before reading the amounts.
     */
    @GET("/APIS/ProcessMobileAPI/api/ProcessExecution/GetOverview")
    fun getProcessAmount(): Observable<BaseAppResponse<ProcessAmountRes>?>

    /**
     * Edits an existing poll and returns the resulting post as a PostEntity.
     */
    @POST("/APIS/NewsfeedMobileAPI/API/Post/UpdatePoll")
    fun updatePoll(@Body param: UpdatePollParam): Observable<BaseAppResponse<PostEntity>>

    /**
     * Posts to the same InsertPost path as insertPostWithImage and insertPostWithoutImage. Only
     * the body type, InsertPollParam, and the parsed reply, a full PostEntity, differ.
     */
    @POST("/APIS/NewsfeedMobileAPI/API/Post/InsertPost")
    fun insertPoll(@Body param: InsertPollParam): Observable<BaseAppResponse<PostEntity>>

    /**
     * Files a report against a user. saveNewsfeedReportPost below is the post counterpart on a
     * sibling path, and both return no typed payload.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedReportUser/save")
    fun saveNewsfeedReportUser(@Body param: ReportUserEntity?):
            Observable<BaseAppResponse<Any>>

    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedReportPost/save")
    fun saveNewsfeedReportPost(@Body param: ReportPostEntity?):
            Observable<BaseAppResponse<Any>>

    /**
     * userID is a query value. If it is null Retrofit drops the parameter, so the request goes out
     * with no user filter.
     */
    @GET("/APIS/NewsfeedAPI/api/UserProfile/GetCoverImage")
    fun getCoverImageProfile(@Query("userID") userID: String?):
            Observable<BaseAppResponse<CoverImage>>

    /**
     * A multipart upload in which the image is the single part. State is substituted into the
     * path, so the value chosen changes the route the server sees.
     */
    @Multipart
    @POST("/APIS/NewsfeedAPI/api/UserProfile/ChangeCoverImage/{State}")
    fun changeCoverImageProfile(@Path("State") state: Int?, @Part file: MultipartBody.Part?):
            Observable<BaseAppResponse<CoverImage>>

    /**
     * Removal is a POST with no body. Its only input is the CoverImageID query value.
     */
    @POST("/APIS/NewsfeedAPI/api/UserProfile/RemoveCoverImage")
    fun removeCoverImageProfile(@Query("CoverImageID") coverImageID: String?):
            Observable<BaseAppResponse<CoverImage>>

    /**
     * The inactive=false filter is fixed in the URL. getAllOrganization below reads the contacts
     * service with no such filter, so the two lists can differ.
     */
    @GET("/APIS/EmployeesProfileAPI/api/OrganizationUnit/getAllOrganizationByUser?inactive=false")
    fun getAllOrganizationByUser(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    @GET("/APIS/EmployeesContactAPI/API/OrganizationUnit/getAllOrganizationByUser/")
    fun getAllOrganization(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    /**
     * Sends the welfare lookup as a JSON body and returns the layout configuration together with
     * the data in one Data object.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/getLayoutConfigAndData")
    fun getDetailWelfareByID(
            @Body body: CustomDetailWelfareParam?,
    ):
            Observable<BaseAppResponse<Data>>

    /**
     * isPaging is sent as a query value next to the JSON body. The reply stays a raw JsonObject
     * for the caller to parse. getRelationshipData below calls the same path with isPaging fixed
     * to false and a typed list reply.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/dictionary-data")
    fun getDictionaryData(
            @Body body: DictionaryParam?,
            @Query("isPaging") isPaging: Boolean
    ):
            Observable<JsonObject>

    /**
     * Because isPaging=false is fixed in the path string, this call cannot request paged data. The
     * reply is parsed straight into relationship items.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/dictionary-data?isPaging=false")
    fun getRelationshipData(
            @Body body: DictionaryParam?,
    ):
            Observable<BaseAppResponse<ArrayList<RelationshipEntiyItem>>>

    /**
     * Saves one accompanying-relative welfare record and returns the stored entity.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/save")
    fun saveEmployeeWelfare(
            @Body body: AccompanyingRelativesWelfareEntity?,
    ):
            Observable<BaseAppResponse<AccompanyingRelativesWelfareEntity>>

    /**
     * id is substituted into the path, so it selects the record whose relationships are listed.
     */
    @GET("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/relationshipByID/{id}")
    fun getAccompanyingRelativesWelfare(
            @Path("id") id: Int?,
    ):
            Observable<BaseAppResponse<ArrayList<AccompanyingRelativesWelfareEntity>>>

    /**
     * A single endpoint serves both the add and the delete flows named by the method. The body is
     * one entity and the reply is a list of entities.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/choose-relationship")
    fun addAndDeleteEmployeeWelfare(
            @Body body: AccompanyingRelativesWelfareEntity?,
    ):
            Observable<BaseAppResponse<ArrayList<AccompanyingRelativesWelfareEntity>>>

    @HTTP(method = "DELETE", path = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/delete", hasBody = true)
    fun deleteWelfareEmployee(
            @Body body: ArrayList<AccompanyingRelativesWelfareEntity>?,
    ):
            Observable<BaseAppResponse<ArrayList<AccompanyingRelativesWelfareEntity>>>

    /**
     * Saves a pick-list entry in the profile service, and the reply is parsed as a
     * DetailWelfareResponse.
     */
    @POST("APIS/EmployeesProfileAPI/api/Relationship/savePickList")
    fun addRelationshipWelfare(
            @Body body: AddEditPickListParam?,
    ):
            Observable<BaseAppResponse<DetailWelfareResponse>>

    /**
     * Both reject and confirm post to update-status. Which one happens is carried inside the
     * DetailWelfareEntity body.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/update-status")
    fun rejectAndConfirmWelfare(
            @Body body: DetailWelfareEntity?,
    ):
            Observable<BaseAppResponse<DetailWelfareEntity>>

    /**
     * Returns one page of welfare rows wrapped in BaseListResponse. The page wrapper is nullable,
     * so callers must handle a missing page.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/dataPaging")
    fun getEmployeeWelfare(
            @Body body: CustomParamWelfare?,
    ):
            Observable<BaseAppResponse<BaseListResponse<PageData>?>>

    /**
     * id fills the last path segment and selects which group configuration comes back as
     * EmployeeMySelfData.
     */
    @GET("APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetGroupConfig/{id}")
    fun getGroupConfig(
            @Path("id") id: Int?,
    ):
            Observable<BaseAppResponse<EmployeeMySelfData>>

    /**
     * One save endpoint covers both creating and editing a tag, and the returned TagEntity is the
     * stored tag.
     */
    @POST("/APIS/EmployeesContactAPI/API/Tag/save")
    fun addEditTag(
            @Body body: TagEntity,
    ):
            Observable<BaseAppResponse<TagEntity>>

    /**
     * Takes no input. The tags come from the getbyownerid route for whoever the request is sent
     * as.
     */
    @GET("/APIS/EmployeesContactAPI/API/Tag/getbyownerid")
    fun getTag():
            Observable<BaseAppResponse<ArrayList<TagEntity>>>

    @HTTP(method = "DELETE", path = "/APIS/EmployeesContactAPI/API/Tag/delete", hasBody = true)
    fun deleteTag(
            @Body body: ArrayList<TagEntity>,
    ):
            Observable<BaseAppResponse<Any>>

    /**
     * Takes a List rather than an ArrayList, so any list of tag-employee links can be passed. The
     * reply lists tags.
     */
    @POST("/APIS/EmployeesContactAPI/API/TagUser/save-list")
    fun addEmployeeWithTag(
            @Body body: List<InsertEmployeeToTagEntity>,
    ):
            Observable<BaseAppResponse<ArrayList<TagEntity>>>

    /**
     * The lookup parameters travel in a POST body, although the call only reads the employee's
     * tags.
     */
    @POST("/APIS/EmployeesContactAPI/API/TagUser/employee-tag")
    fun getTagOfEmployee(
            @Body body: EmployeeGetTagParam,
    ):
            Observable<BaseAppResponse<ArrayList<TagEntity>>>

    /**
     * Rows come back as raw JsonObject items inside the paged wrapper, so field names are read by
     * the caller, not mapped here.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/data-paging/")
    fun getEmployee(
            @Body body: GetEmployeeParamEntity,
    ):
            Observable<BaseAppResponse<BaseListResponse<JsonObject>?>>

    /**
     * tagId goes into the path, while the paging and filter values reuse the same
     * GetEmployeeParamEntity body as getEmployee.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/getbytag/{tagId}")
    fun getEmplyeeByTag(
            @Path("tagId") tagId: Int,
            @Body body: GetEmployeeParamEntity,
    ):
            Observable<BaseAppResponse<BaseListResponse<JsonObject>>>

    @HTTP(method = "DELETE", path = "/APIS/EmployeesContactAPI/API/TagUser", hasBody = true)
    fun removeEmployeeOfTag(
            @Body body: ArrayList<EmployeeRemoveTagParam>,
    ):
            Observable<BaseAppResponse<Any>>

    /**
     * isConfig=true is fixed in the URL, so this always asks for the configured group display
     * settings.
     */
    @GET("/APIS/EmployeesContactAPI/API/Config/group-config?isConfig=true")
    fun getDetailDisplayConfig():
            Observable<BaseAppResponse<ArrayList<DisplayGroupConfigEntity>>>

    /**
     * The request shape is DataGroupParam, and the profile groups come back as a list of
     * GroupConfig.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/data-group")
    fun getDataGroup(
            @Body body: DataGroupParam?,
    ):
            Observable<BaseAppResponse<ArrayList<GroupConfig>>>

    /**
     * Writes profile group data back to the service that getDataGroup above reads from.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/save-data")
    fun saveDataGroup(
            @Body body: SaveDataProfileParam?,
    ):
            Observable<BaseAppResponse<Any>>

    /**
     * Register and unregister take the same DeviceParamEntity type on sibling paths of the
     * authentication service.
     */
    @POST("/APIS/AuthenAPI/api/Mobile/register")
    fun registerDevice(
            @Body body: DeviceParamEntity?,
    ):
            Observable<BaseAppResponse<Any>>

    /**
     * Mirrors registerDevice with the same body type on the unregister path.
     */
    @POST("/APIS/AuthenAPI/api/Mobile/unregister")
    fun unregisterDevice(
            @Body body: DeviceParamEntity?,
    ):
            Observable<BaseAppResponse<Any>>

    /**
     * Records a contact in the recent-history list. getRecentContact below reads that list back
     * page by page.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/update-history")
    fun updateRecentContact(
            @Body body: UpdateRecentContactParamEntity,
    ):
            Observable<BaseAppResponse<Any>>

    /**
     * Marks or unmarks a favourite. getFavoriteContact below pages through the result.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/update-favourite")
    fun updateFavourite(
            @Body body: UpdateFavouriteParamEntity,
    ):
            Observable<BaseAppResponse<Any>>

    /**
     * Unlike its neighbours, this path has no leading slash, so it resolves relative to the base
     * URL's path. With a base URL that is only a host, both forms reach the same place.
     */
    @POST("APIS/EmployeesContactAPI/API/Employee/data-favourite-paging")
    fun getFavoriteContact(
            @Body body: GetEmployeeParamEntity,
    ):
            Observable<BaseAppResponse<BaseListResponse<JsonObject>?>>

    /**
     * Uses the same GetEmployeeParamEntity body as getEmployee and getFavoriteContact, with rows
     * again left as raw JsonObject items.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/data-history-paging")
    fun getRecentContact(
            @Body body: GetEmployeeParamEntity,
    ):
            Observable<BaseAppResponse<BaseListResponse<JsonObject>?>>

    /**
     * Takes no input. The payload is nullable, so callers must handle a wrapper without user info.
     */
    @GET("/APIS/EmployeesContactAPI/API/Employee/user-info")
    fun getContactUserInfo(): Observable<BaseAppResponse<UserInfoLoginContactApp?>>

    /**
     * The profile lookup is posted as a ContactProfileParam, and the full profile comes back in
     * one object.
     */
    @POST("/APIS/EmployeesProfileAPI/api/User/employee-infor-contact")
    fun getContactProfile(
            @Body param: ContactProfileParam,
    ):
            Observable<BaseAppResponse<FullContactProfile>>

    /**
     * The body is a free-form JsonObject, so the request fields are built by the caller with no
     * compile-time shape.
     */
    @POST("/APIS/EmployeesProfileAPI/api/User/permission-contact")
    fun getPermissionContactProfile(
            @Body param: JsonObject
    ):
            Observable<BaseAppResponse<PermissonContact>>

    /**
     * userID is non-null here, so the query parameter is always present on the GET.
     */
    @GET("/APIS/EmployeesContactAPI/API/employee/dataUser-paging")
    fun getEmployeeForContactDetail(
            @Query("userID") userID: String,
    ):
            Observable<BaseAppResponse<UserResponseFromUserIDNewFeed>>

    /**
     * Both the wrapper and its JsonObject payload are nullable and unparsed. The caller picks the
     * fields it needs.
     */
    @GET("/APIS/NewsfeedAPI/api/user/GetUserData")
    fun getUserData(): Observable<BaseAppResponse<JsonObject?>?>

    @GET("/APIS/NewsfeedMobileAPI/api/User/getUserLogin")
    fun getUserLogin(): Observable<BaseAppResponse<UserLogin>>

    /**
     * UserID is substituted into the path. Any '/' in the value is percent-encoded by Retrofit, so
     * it stays one segment.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/User/GetUserById/{UserID}")
    fun getUserInfo(@Path("UserID") userID: String): Observable<BaseAppResponse<UserInfoNewFeed>>

    @POST("/APIS/NewsfeedMobileAPI/api/User/saveUserOption")
    fun saveUserOption(@Body body: SaveUserOptionParam): Observable<BaseAppResponse<Any>>

    /**
     * groupID fills the path segment, and the overview payload is nullable.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/GetInfoByGroupID/{groupID}")
    fun getGroupDetailOverview(
            @Path(
                    "groupID"
            ) groupID: Int?
    ): Observable<BaseAppResponse<GroupOverview?>>


    /**
     * Paging of group members is driven by GetUserPagingGroupParam, and the member page wrapper is
     * nullable.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/GetPagingUserGroup")
    fun getUserPagingGroup(
            @Body param: GetUserPagingGroupParam
    ): Observable<BaseAppResponse<BaseListResponse<UserGroup>?>>

    /**
     * Reads organization units from the newsfeed service; the sibling calls below read narrower or
     * synced lists.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/OrganizationUnit/getAllOU")
    fun getAllOU(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    @GET("/APIS/NewsfeedMobileAPI/api/OrganizationUnit/getOUHaveBusiness")
    fun getAllOrganizationHaveBusiness(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    @POST("/APIS/NewsfeedMobileAPI/api/newsfeedSync/GetAllAmisV2OrganizationUnit")
    fun getOrganizationNewsFeed(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>?>>

    /**
     * The body is a map from string keys to RevenueReportParam, sent as one JSON object whose
     * property names are the map keys.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/newsfeedSync/RevenueReport")
    fun getRevenueReport(@Body body: HashMap<String, RevenueReportParam>): Observable<BaseAppResponse<ArrayList<RevenueReportItem>>>

    /**
     * Uses the same keyed-map body shape as getRevenueReport, here with HumanReportParam values.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/newsfeedSync/HumanReport")
    fun getHumanReport(@Body body: HashMap<String, HumanReportParam>): Observable<BaseAppResponse<ArrayList<HumanReportItem>>>

    /**
     * Two Kotlin overloads named getBestSeller share this endpoint. The compiler picks one by the
     * body type, BestSellerBodyRequest here and BestSellerForCustomerParam below, and both parse
     * the same list reply.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/newsfeedSync/GetBestSeller")
    fun getBestSeller(@Body body: BestSellerBodyRequest): Observable<BaseAppResponse<ArrayList<BestSellerInfo>>>

    @POST("/APIS/NewsfeedMobileAPI/api/newsfeedSync/GetBestSeller")
    fun getBestSeller(@Body body: BestSellerForCustomerParam): Observable<BaseAppResponse<ArrayList<BestSellerInfo>>>

    /**
     * Chart data for initiatives is posted as a parameter object and comes back as a list of chart
     * items.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Initiative/ChartInitiative")
    fun getChartInitiative(@Body param: GetChartInitiativeParam): Observable<BaseAppResponse<ArrayList<ItemChartInitiative>>>

    /**
     * Calls the same path as loadNotificationHrNotify below but sends no query, so there is no
     * hrNotifyID filter.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/newsfeedSync/loadHRNotify")
    fun loadHRNotify(): Observable<BaseAppResponse<ArrayList<HRNotifyItem>>>

    /**
     * Same endpoint as loadHRNotify, with hrNotifyID added as a query value.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/newsfeedSync/loadHRNotify")
    fun loadNotificationHrNotify(@Query("hrNotifyID") hrNotifyID: String): Observable<BaseAppResponse<ArrayList<HRNotifyItem>>>

    /**
     * The Kotlin parameter named type is sent as the sessionReport query.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/newsfeedSync/loadBirthDay")
    fun loadBirthDay(@Query("sessionReport") type: Int): Observable<BaseAppResponse<ArrayList<HRNotifyItem>>>


    /**
     * Notifications are requested by posting a NewFeedNotificationParam body, and the reply is one
     * ListNotificationDataEntity.
     */
    @POST("APIS/NotificationAPI/API/notification/getbydate")
    fun getNotificationNewFeed(
            @Body body: NewFeedNotificationParam
    ): Observable<BaseAppResponse<ListNotificationDataEntity>>

    /**
     * A POST with no body. The notification to mark as viewed is named only by the path segment.
     */
    @POST("APIS/NotificationAPI/API/notification/updateisviewed/{NotificationID}")
    fun updateViewNotification(
            @Path(
                    "NotificationID"
            ) notificationID: String
    ): Observable<BaseAppResponse<Any?>>

    /**
     * Three boolean flags default to false and come before the required groupID, so Kotlin callers
     * usually pass groupID and listUser by name. Retrofit sends every flag as a query value,
     * defaulted or not.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/AddMember")
    fun addMemberToGroup(
            @Query("isApproval") isApproval: Boolean = false,
            @Query("isSelectAll") isSelectAll: Boolean = false,
            @Query("isRemoveAdmin") isRemoveAdmin: Boolean = false,
            @Query("groupID") groupID: Int,
            @Body listUser: ArrayList<UserGroup>
    ): Observable<BaseAppResponse<Any?>>

    /**
     * groupID is a query value and the invited users travel as the body list.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/InviteMember")
    fun invitePeopleToGroup(@Query("groupID") groupID: Int, @Body listUser: ArrayList<UserGroup>): Observable<BaseAppResponse<Any>>

    /**
     * GroupId is in the path while the paging and filter values are in the body.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/GetPagingUserNotInGroup/{GroupId}")
    fun getMemberPagingNotInGroup(
            @Path("GroupId") groupId: Int,
            @Body body: GetMemberPagingNotInGroupParam
    ): Observable<BaseAppResponse<BaseListResponse<UserGroup>>>

    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/GetPagingPined")
    fun getPinnedGroup(@Body body: GetPinnedGroupParam): Observable<BaseAppResponse<BaseListResponse<Group>>>

    /**
     * searchNewsFeedGroup below posts to this same GetGroupPaging path with a SearchPostGroupParam
     * body instead.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/GetGroupPaging")
    fun getGroupPaging(@Body param: GetGroupPagingParam): Observable<BaseAppResponse<BaseListResponse<Group>>>

    @GET("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/GetNewsfeedTenantSetting")
    fun getTenantSetting(): Observable<BaseAppResponse<GroupTenantSetting>>

    /**
     * Reads the chat-side profile of the current user from the messenger service.
     */
    @GET("APIS/MessengerAPI/api/MilatroUser/userinfo")
    fun getChatUserInfo(): Observable<BaseAppResponse<UserChatEntity>>

    /**
     * A search body drives the paged lookup of system employees for chat.
     */
    @POST("APIS/MessengerAPI/api/MilatroUser/getUserFromSystem")
    fun getUserFromSystem(@Body paaram: EmployeeParam): Observable<BaseAppResponse<BaseListResponse<EmployeeEntity>>>


    /**
     * Resolves a list of chat IDs, given in the body, into user info entries.
     */
    @POST("APIS/MessengerAPI/api/MilatroUser/getByListMilatroID")
    fun getListMilatroID(@Body param: ParamUserListMilatro): Observable<BaseAppResponse<ArrayList<UserChatInfoEntity>>>

    /**
     * Both the wrapper and its payload are nullable, so a user without a chat identity can be
     * represented.
     */
    @GET("APIS/MessengerAPI/api/MilatroUser/getbyid/{userId}")
    fun getMilatroIdByUserId(@Path("userId") userId: String): Observable<BaseAppResponse<MilatroInfo?>?>

    /**
     * The numeric segment before fileID and the temp=false query are fixed in the URL, so only
     * fileID varies. The reply payload is a String.
     */
    @GET("APIS/MessengerAPI/api/Download/120/{fileID}?temp=false")
    fun getTokenDownloadFileChat(@Path("fileID") fileID: String?): Observable<BaseAppResponse<String>>

    /**
     * Follows the same pattern as getTokenDownloadFileChat, but against the self-service API with
     * its own fixed numeric segment.
     */
    @GET("/APIS/EmployeeCnBAPI/api/Download/60/{fileID}?temp=false")
    fun getTokenDownloadCnB(@Path("fileID") fileID: String?): Observable<BaseAppResponse<String>>

    /**
     * storagetype goes into the path while temp=true is fixed in the query. The reply is a list of
     * UploadFileChatEntity, the same type saveListFileChat below accepts as its body.
     */
    @Multipart
    @POST("APIS/MessengerAPI/api/Upload/{storagetype}?temp=true")
    fun uploadFileChat(@Part file: MultipartBody.Part?, @Path("storagetype") storagetype: Int?): Observable<BaseAppResponse<ArrayList<UploadFileChatEntity>>>

    /**
     * convID and storagetype are both path segments, and the file entries in the body are attached
     * under them.
     */
    @POST("APIS/MessengerAPI/api/Attachment/{convID}/{storagetype}")
    fun saveListFileChat(@Path("convID") convID: String?, @Path("storagetype") storagetype: Int?, @Body param: ArrayList<UploadFileChatEntity>?): Observable<BaseAppResponse<Any?>>

    /**
     * Returns a list even though one milatroID is given.
     */
    @GET("APIS/MessengerAPI/api/MilatroUser/getByMilatroID/{milatroID}")
    fun getUserInfoChat(@Path("milatroID") milatroID: String?): Observable<BaseAppResponse<ArrayList<UserChatInfoEntity>>> //MessengerAPI

    /**
     * notifyID and type both fill path segments and select the message templates returned.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/PersonalNotificationTemplate/getByNotifyID/{notifyID}/{type}")
    fun getMsgContent(@Path("notifyID") notifyID: String, @Path("type") type: Int): Observable<BaseAppResponse<ArrayList<MessageBirthDay>>>

    /**
     * Posts one MessageBirthDay and gets the saved message back.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/PersonalNotificationTemplate/save")
    fun sendCongratulationThanks(@Body body: MessageBirthDay): Observable<BaseAppResponse<MessageBirthDay>>

    /**
     * postID is an Int path segment, and the post payload is nullable, so callers must handle a
     * missing post.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/post/getPostByID/{postID}")
    fun getPostDetail(@Path("postID") postID: Int): Observable<BaseAppResponse<PostEntity?>>

    /**
     * The Kotlin parameter named type is sent as the HRNotifyID query.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/post/getPostByHRNotifyID")
    fun getPostPersonalAccomplishment(@Query("HRNotifyID") type: String): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * Fetches posts for a list of HR notifications in one request, with the list carried in
     * PostAutoParam.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/GetListPostByListHRNotify")
    fun getPostOthers(@Body body: PostAutoParam): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/GetGroupSummary")
    fun getGroupSummary(@Body body: GetGroupSummaryParam): Observable<BaseAppResponse<GroupSummary>>

    /**
     * This path ends with a slash, and Retrofit keeps it as written when building the URL.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/GetPagingGroupManager/")
    fun getPagingGroupManager(@Body param: GetPagingGroupManagerParam): Observable<BaseAppResponse<BaseListResponse<UserGroup>>>

    /**
     * date, groupID and sortType go into the query string while GetListPostInGroupParam forms the
     * body, so a single request mixes both.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/GetListPostInGroup")
    fun getListPostInGroup(@Query("date") date: String, @Query("groupID") groupID: Int, @Query("sortType") sortType: Int, @Body param: GetListPostInGroupParam): Observable<BaseAppResponse<ArrayList<PostEntity>?>>

    /**
     * Leaving a group reuses DeleteGroupParam as its body.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/LeftOutGroup")
    fun onLeftOutGroup(@Body param: DeleteGroupParam?): Observable<BaseAppResponse<Any?>>

    /**
     * GroupID is the only input, placed in the path of a bodyless POST.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/DeleteGroup/{GroupID}")
    fun deleteGroup(@Path("GroupID") groupID: Int?): Observable<BaseAppResponse<Any>>

    /**
     * deleteMemberInGroup and rejectMemberInGroup post to the same DeleteMember endpoint with
     * identical query names. They differ only in whether the member list may be null. Null flags
     * are dropped from the query.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/DeleteMember")
    fun deleteMemberInGroup(@Query("isApproval") isApproval: Boolean?, @Query("isSelectAll") isSelectAll: Boolean?, @Query("groupID") groupID: Int?, @Body param: ArrayList<UserGroup>
                            ?): Observable<BaseAppResponse<Any>> //list user

    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/DeleteMember")
    fun rejectMemberInGroup(@Query("isApproval") isApproval: Boolean?, @Query("isSelectAll") isSelectAll: Boolean?, @Query("groupID") groupID: Int?, @Body param: ArrayList<UserGroup>): Observable<BaseAppResponse<Any>> //list user

    /**
     * Deletion is a POST with the post ID in the path, not an HTTP DELETE.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Post/delete/{postID}")
    fun deletePost(@Path("postID") postID: Int): Observable<BaseAppResponse<Any>>

    /**
     * Updates a group's banner field through the update-field route.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/update-field")
    fun updateBannerGroup(@Body param: UpdateBannerParam?): Observable<BaseAppResponse<Any?>>

    /**
     * All four inputs are query parameters on a POST that sends no body. The permission result is
     * nullable.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/CheckActionWithPost")
    fun checkActionWithPost(
            @Query("postID") postID: Int,
            @Query("authorID") authorID: String,
            @Query("postType") postType: Int,
            @Query("isEditPost") isEditPost: Boolean,
    ): Observable<BaseAppResponse<ActionWithPost?>>

    /**
     * Both IDs are path segments, so the group and the post are checked together in one request.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/Post/CheckAdminGroup/{groupID}/{postID}")
    fun checkActionAdminGroupPost(@Path("groupID") groupID: Int?, @Path("postID") postID: Int?): Observable<BaseAppResponse<AdminGroupWithPostEntity?>>

    @GET("/APIS/NewsfeedMobileAPI/api/Picture/GetEmoji")
    fun getEmojiNewFeed(): Observable<BaseAppResponse<ArrayList<EmotionGroupEntity>>>

    /**
     * One save endpoint receives the whole Group, and the stored group comes back nullable.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/Save")
    fun saveGroup(@Body param: Group): Observable<BaseAppResponse<Group?>>

    /**
     * The hashtag is posted as a caller-built JsonObject.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/HashTag/InsertHashTag")
    fun insertHashTag(@Body param: JsonObject): Observable<BaseAppResponse<NewfeedHashtag?>>

    /**
     * postType defaults to 0 and comes first, so Kotlin callers must name userID and date when
     * they skip it. The date is sent as the publishdate query.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/post/GetNewsfeedByUserID")
    fun getNewFeedUser(@Query("postType") postType: Int = 0, @Query("userID") userID: String, @Query("publishdate") date: String): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * The Kotlin parameter named type is sent as the optionID query, and pageSize limits the page.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/post/GetPagingPollAnswerByOptionID")
    fun getPollAnswerByOptionId(@Query("optionID") type: String, @Query("pageSize") pageSize: Int): Observable<BaseAppResponse<ArrayList<PollAnswer>>>

    /**
     * Post status changes go through UpdatePostStatus with an UpdatePostParam body.
     */
    @POST("/APIS/NewsfeedMobileAPI/API/Post/UpdatePostStatus")
    fun updatePost(
            @Body param: UpdatePostParam
    ):
            Observable<BaseAppResponse<Any?>>

    /**
     * The post ID is wrapped in a JsonObject body instead of being placed in the path or the
     * query.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Viewers")
    fun viewPost(@Body postID: JsonObject): Observable<BaseAppResponse<Any?>>

    /**
     * postID is in the query while the paging values for the viewer list are in the body.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Viewers/getViewer")
    fun getViewer(@Query("postID") postID: Int, @Body param: GetViewerParam): Observable<BaseAppResponse<ArrayList<UserGroup>>>

    /**
     * postID and commentID are both path segments. deleteChildComment below adds a third for the
     * child comment.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Post/DeletePostComment/{postID}/{commentID}")
    fun deleteComment(@Path("postID") postID: Int, @Path("commentID") commentID: String): Observable<BaseAppResponse<Boolean?>>

    @POST("/APIS/NewsfeedMobileAPI/api/Post/DeletePostCommentChild/{postID}/{commentID}/{commentChildID}")
    fun deleteChildComment(@Path("postID") postID: Int, @Path("commentID") commentID: String, @Path("commentChildID") commentChildID: String): Observable<BaseAppResponse<Boolean?>>

    /**
     * Top-level and child comments share CommentParam as the body. insertChildComment below
     * differs only in its path.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Post/InsertComment")
    fun insertComment(
            @Body body: CommentParam
    ):
            Observable<BaseAppResponse<CommentItemEntity>>

    @POST("/APIS/NewsfeedMobileAPI/api/Post/InsertCommentChild")
    fun insertChildComment(
            @Body body: CommentParam
    ):
            Observable<BaseAppResponse<CommentItemEntity>>

    /**
     * Edits return only a nullable Boolean, so the caller keeps its own copy of the edited text.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Post/UpdateComment")
    fun updateComment(
            @Body body: CommentParam
    ):
            Observable<BaseAppResponse<Boolean?>>

    @POST("/APIS/NewsfeedMobileAPI/api/Post/UpdateCommentChild")
    fun updateChildComment(
            @Body body: CommentParam
    ):
            Observable<BaseAppResponse<Boolean?>>

    /**
     * The Kotlin parameter named postID is sent as the commentID query, so child comments are
     * fetched per parent comment.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/Post/GetCommentChild")
    fun loadMoreChildCommentPost(
            @Query("time") time: String, @Query(
            "commentID") postID: String
    ):
            Observable<BaseAppResponse<ArrayList<CommentItemEntity>>>

    /**
     * postID is an Int here and goes to the postID query. The time query accompanies it on every
     * call.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/Post/GetComment")
    fun loadMoreCommentPost(
            @Query("time") time: String, @Query(
            "postID"
    ) postID: Int
    ): Observable<BaseAppResponse<ArrayList<CommentItemEntity>>>

    /**
     * The trailing 1 is a fixed path segment, so every call sends that same value.
     * likeUnlikeChildComment below places the parent comment ID before the same segment.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/Post/InsertCommentLike/1")
    fun likeUnlikeComment(
            @Body body: ReactionCommentParam
    ):
            Observable<BaseAppResponse<PostLikeEntity>>

    @POST("/APIS/NewsfeedMobileAPI/api/Post/InsertCommentChildLike/{ParentCommentID}/1")
    fun likeUnlikeChildComment(
            @Body body: ReactionCommentParam, @Path("ParentCommentID") parentCommentID: String
    ):
            Observable<BaseAppResponse<PostLikeEntity>>

    /**
     * groupID is a path segment and userID is a query value, so a null userID drops that
     * parameter.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/GetUserInfo/{GroupID}")
    fun getUserInformation(
            @Path(
                    "GroupID"
            ) groupID: Int?, @Query("userID") userID: String?
    ):
            Observable<BaseAppResponse<GroupOverview>>

    /**
     * insertPostWithImage and insertPostWithoutImage send the same InsertPostParam to the same
     * endpoint. They differ only in how the reply is parsed: CreatePostResponse here, PostEntity
     * below.
     */
    @POST("/APIS/NewsfeedMobileAPI/API/Post/InsertPost")
    fun insertPostWithImage(
            @Body param: InsertPostParam
    ):
            Observable<BaseAppResponse<CreatePostResponse?>>

    @POST("/APIS/NewsfeedMobileAPI/API/Post/InsertPost")
    fun insertPostWithoutImage(
            @Body param: InsertPostParam
    ):
            Observable<BaseAppResponse<PostEntity?>>

    /**
     * commentID fills the path, and the reply lists the likes recorded on that comment.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/Post/GetCommentLikedInfomation/{commentID}")
    fun getCommentLikedInformation(
            @Path(
                    "commentID"
            ) commentID: String
    ):
            Observable<BaseAppResponse<ArrayList<PostLikeEntity>>>

    /**
     * The whole PostEntity is sent as the body, and the reply lists poll options, each of which
     * may be null.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/AddPollOption")
    fun addPollOption(
            @Body body: PostEntity
    ):
            Observable<BaseAppResponse<ArrayList<ListOptionPoll?>>>

    /**
     * Adds a single answer. The payload is a nullable String.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/AddPollAnswer")
    fun addPollAnswer(
            @Body param: AddSinglePollParam
    ):
            Observable<BaseAppResponse<String?>>

    /**
     * Closing a poll needs only the post ID in the path. The payload is a nullable Boolean.
     */
    @POST("/APIS/NewsfeedMobileAPI/API/Post/closePoll/{postID}")
    fun closePoll(
            @Path("postID") postID: Int
    ):
            Observable<BaseAppResponse<Boolean?>>

    /**
     * Reads every newsfeed permission of the current user in one object.
     */
    @GET("/APIS/NewsfeedAPI/api/User/GetAllPermission")
    fun getAllNewfeedPermission():
            Observable<BaseAppResponse<NewfeedPermission>>

    @POST("/APIS/NewsfeedMobileAPI/api/hashtag/GetPaging")
    fun getHashtagPaging(@Body param: GetHashtagPagingParam): Observable<BaseAppResponse<BaseListResponse<NewfeedHashtag>>>

    /**
     * searchNewsFeed and searchNewsFeedByType post the same body and query to the same endpoint.
     * This form parses the reply as a plain nullable list of posts.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/GetGlobalSearchPaging")
    fun searchNewsFeed(
            @Body
            body: SearchPostParam,
            @Query("postType")
            postType: Int
    ):
            Observable<BaseAppResponse<ArrayList<PostEntity>?>>

    /**
     * This form reads the same search reply as a SearchPostByTypeResult.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/GetGlobalSearchPaging")
    fun searchNewsFeedByType(
            @Body
            body: SearchPostParam,
            @Query("postType")
            postType: Int
    ):
            Observable<BaseAppResponse<SearchPostByTypeResult>>

    /**
     * Uses the same GetNewsFeed endpoint as getListNewsFeed, but the Kotlin parameter postType is
     * sent as the sortType query and defaults to 1, and no modifiedDate is sent.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/Post/GetNewsFeed")
    fun getListNewsFeedByHashtag(
            @Query("sortType")
            postType: Int = 1,
            @Query("hashTagValue")
            hashTagValue: String
    ):
            Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * Posts to the same GetGroupPaging path as getGroupPaging, but with a SearchPostGroupParam
     * body.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/GetGroupPaging")
    fun searchNewsFeedGroup(
            @Body
            body: SearchPostGroupParam?
    ):
            Observable<BaseAppResponse<BaseListResponse<Group>>>

    /**
     * The manager lookup is keyed by the ManagerParam body, and the executors list is nullable.
     */
    @POST("APIS/RequestMobileAPI/api/System/GetReportToByUserId")
    fun getManager(
            @Body
            managerParam: ManagerParam
    ):
            Observable<BaseAppResponse<ArrayList<ExecutorDetailInput>?>>

    /**
     * The reply payload is a nullable String rather than an object.
     */
    @POST("APIS/RequestMobileAPI/api/RequestExecution")
    fun requestExecution(
            @Body
            requestParam: RequestExecutionParam?
    ):
            Observable<BaseAppResponse<String?>>

    /**
     * saveRequestExecution takes the same FormInputDataTypeObject type that
     * getRequestExecutionByID and getDataPropose return, so a loaded form can be sent back as it
     * is.
     */
    @POST("APIS/RequestMobileAPI/api/RequestExecution/save")
    fun saveRequestExecution(
            @Body
            body: FormInputDataTypeObject?
    ):
            Observable<BaseAppResponse<Any?>>

    /**
     * The trailing 1 is fixed in the path, so this always requests the same variant of initial
     * data.
     */
    @GET("/APIS/RoomBookingMobileAPI/api/room/getAllInitData/1")
    fun getAllInitData(): Observable<BaseAppResponse<GetAllInitDataEntity>>

    /**
     * The trailing numeric segment is constant in the path, and only the event ID varies.
     * getDetailEventDetail below adds a detail segment to the same pattern.
     */
    @GET("/APIS/RoomBookingMobileAPI/api/event/{id}/-420")
    fun getEventDetail(
            @Path("id")
            idEvent: Int?
    ):
            Observable<BaseAppResponse<RoomBookingEntity?>>

    @GET("/APIS/RoomBookingMobileAPI/api/event/detail/{id}/-420")
    fun getDetailEventDetail(
            @Path("id")
            idEvent: Int?
    ):
            Observable<BaseAppResponse<RoomBookingEntity?>>

    /**
     * The same constant trailing segment appears on the create path.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/event/-420")
    fun addRoomBooking(
            @Body
            entity: RoomBookingEntity
    ):
            Observable<BaseAppResponse<AddRoomBookingResponse>>

    /**
     * Takes the same RoomBookingEntity as addRoomBooking, so one built entity serves both calls.
     * The reply payload is nullable.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/event/CheckDuplicateEventDetails")
    fun checkDuplicateRoomBooking(
            @Body
            entity: RoomBookingEntity
    ):
            Observable<BaseAppResponse<AddRoomBookingResponse?>>

    /**
     * agreeOrRefuseBooking and agreeOrRefuseBookingV2 post to the same endpoint. This one sends
     * Event items, which may be null.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/event/UpdateRefuseAgreeSeries")
    fun agreeOrRefuseBooking(
            @Body
            param: ArrayList<Event?>
    ):
            Observable<BaseAppResponse<Any?>>

    /**
     * The V2 form sends full RoomBookingEntity items to the same path.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/event/UpdateRefuseAgreeSeries")
    fun agreeOrRefuseBookingV2(
            @Body
            param: ArrayList<RoomBookingEntity>
    ):
            Observable<BaseAppResponse<Any>>

    /**
     * Events are selected by the GetEventParam body, and both the list and its items may be null.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/Event/GetEventByParam/-420")
    fun getEvent(
            @Body
            param: GetEventParam
    ):
            Observable<BaseAppResponse<ArrayList<Event?>?>>

    /**
     * Shares GetToMeBookingParam with getToMeBooking below but hits the EventWaitApprove path, and
     * its page wrapper is nullable.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/event/EventWaitApprove")
    fun getMyWaitingApprove(
            @Body
            param: GetToMeBookingParam
    ):
            Observable<BaseAppResponse<BaseListResponse<Event>?>>

    @POST("/APIS/RoomBookingMobileAPI/api/event/EventApprove")
    fun getToMeBooking(
            @Body
            param: GetToMeBookingParam
    ):
            Observable<BaseAppResponse<BaseListResponse<Event>>>

    /**
     * A POST with no body, so Retrofit sends an empty request body.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/User/GetAllPermission")
    fun getAllPermissionRoomBooking(): Observable<BaseAppResponse<ResponseBookingPermission>>

    /**
     * A BaseParams body pages through the booking members.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/User/getUserPagingByAppCodeV2")
    fun getMemberRoomBooking(
            @Body
            body: BaseParams?
    ):
            Observable<BaseAppResponse<BaseListResponse<MemberRoomBookingEntity>>>

    /**
     * AddFavoriteRoomParam goes to the UserOption path.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/room/UserOption")
    fun addFavoriteRoom(
            @Body
            param: AddFavoriteRoomParam
    ):
            Observable<BaseAppResponse<Any>>


    @GET("/APIS/RoomBookingMobileAPI/api/OrganizationUnit/getAllOU")
    fun getAllOURoomBooking(): Observable<BaseAppResponse<ArrayList<OrganizationEntity?>?>>

    /**
     * The payload is a list of lists of nullable Ints, kept without a named model.
     */
    @GET("/APIS/RoomBookingMobileAPI/api/event/CountApprove")
    fun getCountApprove(): Observable<BaseAppResponse<ArrayList<ArrayList<Int?>?>>>

    @GET("/APIS/RoomBookingMobileAPI/api/location/GetLocationHaveRoom")
    fun getAllLocation(): Observable<BaseAppResponse<ArrayList<Location?>>>

    /**
     * locationId is an Int path segment.
     */
    @GET("/APIS/RoomBookingMobileAPI/api/area/getByLocation/{locationId}")
    fun getByLocation(
            @Path(
                    "locationId"
            ) locationId: Int
    ):
            Observable<BaseAppResponse<GetByLocationResponse>>

    @GET("/APIS/RoomBookingMobileAPI/api/TenantSetting")
    fun getTenantRoomBookingSetting(): Observable<BaseAppResponse<ArrayList<TenantSettingEntity?>?>>

    /**
     * locationid and currentTime go into the query string of a GET.
     */
    @GET("/APIS/RoomBookingMobileAPI/api/room/freeroom")
    fun getEmptyRoom(@Query("locationid") locationId: Int, @Query("currentTime") time: String): Observable<BaseAppResponse<ArrayList<Room?>?>>

    /**
     * An HTTP DELETE whose event ID and type both fill path segments, so no body is sent.
     */
    @DELETE("/APIS/RoomBookingMobileAPI/api/event/{ID}/{type}")
    fun deleteEventRoomBooking(@Path("ID") idEvent: Int?, @Path("type") type: Int): Observable<BaseAppResponse<Any>>

    /**
     * Carries the same fixed trailing segment as the create path. updateEventDetailRoomBooking
     * below uses a path without it.
     */
    @POST("/APIS/RoomBookingMobileAPI/api/event/UpdateEvent/-420")
    fun updateEventRoomBooking(@Body entity: RoomBookingEntity): Observable<BaseAppResponse<Any>>

    @POST("/APIS/RoomBookingMobileAPI/api/event/UpdateEventDetail")
    fun updateEventDetailRoomBooking(@Body entity: RoomBookingEntity): Observable<BaseAppResponse<Any>>

    /**
     * temp=true is fixed in the path, and isResizeImageFile is appended as a second query value.
     * The reply stays a raw, nullable JsonObject.
     */
    @Multipart
    @POST("/APIS/NewsfeedMobileAPI/API/appupload/31?temp=true")
    fun uploadFile(
            @Part file: MultipartBody.Part,
            @Query("isResizeImageFile") isResizeImageFile: Boolean
    ):
            Observable<JsonObject?>

    /**
     * Has the same fixed temp=true as uploadFile, but against the room booking service, with a
     * typed list reply.
     */
    @Multipart
    @POST("/APIS/RoomBookingMobileAPI/api/appupload/110?temp=true")
    fun uploadRoomBooking(@Part file: MultipartBody.Part?):
            Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>?>>

    //region new feed
    @GET("/APIS/NewsfeedMobileAPI/api/category/all")
    fun getListCategory(): Observable<BaseAppResponse<ArrayList<NewsCategoryObject>>>

    /**
     * Category filtering and paging travel in GetNewsByCategoryParam, and the page of posts is
     * nullable.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/GetNews")
    fun getNewsByCategory(
            @Body
            body: GetNewsByCategoryParam
    ):
            Observable<BaseAppResponse<BaseListResponse<PostEntity>?>>
    //endregion

    @POST("APIS/TimekeeperAPI/api/TimeKeepingManager/save-timekeeping")
    fun saveTimekeeping(
            @Body
            param: SaveTimeKeepingParam
    ):
            Observable<BaseAppResponse<Boolean?>>

    //region Module Process

    @GET("/APIS/ProcessMobileAPI/api/OrganizationUnit/GetAllOU")
    fun getAllOUProcess(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>?>>

    /**
     * id is an Int path segment, and the detail payload is nullable.
     */
    @GET("/APIS/ProcessMobileAPI/api/ProcessExecution/GetProcessExecutionByID/{id}")
    fun getProcessExecutionByID(@Path("id") id: Int): Observable<BaseAppResponse<DetailProcessResponse?>>

    /**
     * GetProcessObject selects the process whose configuration is returned.
     */
    @POST("/APIS/ProcessMobileAPI/api/Process/GetDataProcessConfig")
    fun getProcessConfig(@Body param: GetProcessObject?):
            Observable<BaseAppResponse<CreatedProcessResponse?>>

    /**
     * getNextStep and automationStepChecking both take ParamGetNextStep. This returns one
     * ResponseNextStep, while automationStepChecking below returns a nullable list of
     * StepExecution.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessExecution/GetNextStep")
    fun getNextStep(@Body body: ParamGetNextStep?): Observable<BaseAppResponse<ResponseNextStep>>

    @POST("/APIS/ProcessMobileAPI/api/ProcessExecution/AutomationStepChecking")
    fun automationStepChecking(@Body body: ParamGetNextStep?): Observable<BaseAppResponse<ArrayList<StepExecution>?>>

    /**
     * The favourite toggle is posted as an UpdateFavouriteObject, and the reply is a nullable
     * Boolean.
     */
    @POST("/APIS/ProcessMobileAPI/api/Process/UpdateFavourite")
    fun updateFavouriteProcess(
            @Body
            param:
            UpdateFavouriteObject
    ):
            Observable<BaseAppResponse<Boolean?>>

    /**
     * getActiveUsersProcess and getActiveUsers take the same MentionUserBodyRequest but reach
     * different services. Only this one marks the page wrapper nullable.
     */
    @POST("/APIS/ProcessMobileAPI/api/User/getActiveUsers")
    fun getActiveUsersProcess(
            @Body
            body: MentionUserBodyRequest
    ):
            Observable<BaseAppResponse<BaseListResponse<MentionUser>?>>

    @POST("/APIS/NewsfeedMobileAPI/api/User/getActiveUsers")
    fun getActiveUsers(
            @Body
            body: MentionUserBodyRequest
    ):
            Observable<BaseAppResponse<BaseListResponse<MentionUser>>>

    /**
     * Each uniform call exists twice: the HRMProfileEmployeeAPI form here and an
     * EmployeesProfileAPI form with the same parameter and response types. The method name alone
     * decides the service reached.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/dataPaging")
    fun getUniformProcess(
            @Body
            body: UniformProcessParam?
    ):
            Observable<BaseAppResponse<BaseListResponse<UniformProcess>?>>

    @POST("APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/dataPaging")
    fun getUniformProcessMisa(
            @Body
            body: UniformProcessParam?
    ):
            Observable<BaseAppResponse<BaseListResponse<UniformProcess>?>>

    /**
     * Detail lookup in the HRMProfileEmployeeAPI form. getDetailUniformProcessMisa below sends the
     * same UniformDetailParam to the profile service.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/getLayoutConfigAndData")
    fun getDetailUniformProcess(
            @Body
            body: UniformDetailParam?
    ):
            Observable<BaseAppResponse<DetailUniformProcess?>>

    @POST("APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/getLayoutConfigAndData")
    fun getDetailUniformProcessMisa(
            @Body
            body: UniformDetailParam?
    ):
            Observable<BaseAppResponse<DetailUniformProcess?>>

    /**
     * One register-uniform path covers both registering and updating. The EmployeesProfileAPI twin
     * follows below.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/register-uniform")
    fun regisUpdateUniformProcess(
            @Body
            body: RegisterUniformParam
    ):
            Observable<BaseAppResponse<Any?>>

    @POST("APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/register-uniform")
    fun regisUpdateUniformProcessMisa(
            @Body
            body: RegisterUniformParam
    ):
            Observable<BaseAppResponse<Any?>>

    /**
     * ReassignProcessParam carries the reassignment. The reply payload is nullable and untyped.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessExecution/ReassignProcess")
    fun reassignProcess(
            @Body
            param: ReassignProcessParam?
    ):
            Observable<BaseAppResponse<Any?>>

    /**
     * Parses into the same DetailProcessResponse as getProcessExecutionByID, keyed by the id path
     * segment.
     */
    @GET("/APIS/ProcessMobileAPI/api/ProcessExecution/CheckHideStepExecution/{id}")
    fun checkHideStepExecution(
            @Path("id") id: Int?
    ):
            Observable<BaseAppResponse<DetailProcessResponse?>>

    /**
     * The Kotlin name is id, but the value fills the ProcessID path segment as a String.
     */
    @GET("/APIS/ProcessMobileAPI/api/Process/GetExecutorPermission/{ProcessID}")
    fun getExecutorPermission(
            @Path(
                    "ProcessID"
            ) id: String?
    ):
            Observable<BaseAppResponse<Executor?>>

    /**
     * The check is posted as CheckStepAlternativeUserParam, and only an untyped nullable payload
     * comes back.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessExecution/CheckStepAlternativeUser")
    fun getCheckStepAlternativeUser(
            @Body
            param: CheckStepAlternativeUserParam?
    ):
            Observable<BaseAppResponse<Any?>>

    /**
     * Submits the execution built from ParamAddProcess. The reply uses the same
     * DetailProcessResponse type as the detail calls.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessExecution")
    fun processExecution(@Body body: ParamAddProcess?):
            Observable<BaseAppResponse<DetailProcessResponse?>>

    /**
     * A bodyless POST with the process ID in the path.
     */
    @POST("/APIS/ProcessMobileAPI/api/Process/ProcessVersionLatest/{id}")
    fun processVersionLatest(@Path("id") id: String?):
            Observable<BaseAppResponse<DataLayoutAddProcessEntity?>>

    /**
     * Returns data in the DetailProcessResponse shape for duplicating a process.
     */
    @GET("/APIS/ProcessMobileAPI/api/ProcessExecution/GetDataDuplicate/{ProcessID}")
    fun getDataDuplicate(
            @Path("ProcessID")
            id: String?
    ): Observable<BaseAppResponse<DetailProcessResponse?>>

    /**
     * BaseParams carries the paging and filter values for the process list.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessExecution/GetAllProcess")
    fun getAllProcess(
            @Body
            param: BaseParams?
    ):
            Observable<BaseAppResponse<BaseListResponse<ProcessEntity>?>>

    /**
     * An HTTP DELETE with the id in the query string, not in the path.
     */
    @DELETE("/APIS/ProcessMobileAPI/api/ProcessExecution")
    fun deleteProcess(@Query("id") id: Int):
            Observable<BaseAppResponse<Any>>

    /**
     * Cancellation is a POST to update-fieldasync with a CancelProcessParam body.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessExecution/update-fieldasync")
    fun cancelProcess(@Body param: CancelProcessParam?):
            Observable<BaseAppResponse<Any?>>

    /**
     * BaseParamCAB carries the paging values, and the page wrapper is nullable.
     */
    @POST("/APIS/ProcessMobileAPI/api/user/GetPagingEmployeeActive")
    fun getProcessEmployee(
            @Body
            param: BaseParamCAB
    ):
            Observable<BaseAppResponse<BaseListResponse<ProcessEmployee>?>>

    /**
     * getUsersByOption and getUsersByOptionV2 share this endpoint with the same inputs. This form
     * parses a plain list, while V2 parses a paged wrapper.
     */
    @POST("/APIS/ProcessMobileAPI/api/System/GetUsersByOption/{ExecutorType}")
    fun getUsersByOption(@Body body: BaseParamCAB?, @Path("ExecutorType") executorType: Int?):
            Observable<BaseAppResponse<ArrayList<ProcessEmployee>?>>

    @POST("/APIS/ProcessMobileAPI/api/System/GetUsersByOption/{ExecutorType}")
    fun getUsersByOptionV2(@Body body: BaseParamCAB?,
                           @Path("ExecutorType") executorType: Int?):
            Observable<BaseAppResponse<BaseListResponse<ProcessEmployee>?>>

    /**
     * Members of a user group are paged with the same BaseParamCAB body.
     */
    @POST("/APIS/ProcessMobileAPI/api/UserGroup/paging-member")
    fun getListUserByGroupProcess(@Body body: BaseParamCAB?):
            Observable<BaseAppResponse<BaseListResponse<ProcessEmployee>?>>

    /**
     * Job positions are paged with BaseParamCAB and returned as JobPositionEntity items.
     */
    @POST("/APIS/ProcessMobileAPI/api/System/GetJobPostion")
    fun getJobPosition(@Body body: BaseParamCAB?):
            Observable<BaseAppResponse<BaseListResponse<JobPositionEntity>?>>

    /**
     * Insert, update and delete for process comments are separate paths. Insert and update send a
     * whole ProcessComment.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/InsertComment")
    fun insertProcessComment(@Body param: ProcessComment): Observable<BaseAppResponse<ProcessComment?>>

    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/InsertCommentChild")
    fun insertProcessChildComment(@Body param: ProcessComment): Observable<BaseAppResponse<ProcessComment?>>

    /**
     * Update replies are a non-null Boolean, unlike the nullable Booleans of the newsfeed comment
     * updates.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/UpdateComment")
    fun updateProcessComment(@Body param: ProcessComment): Observable<BaseAppResponse<Boolean>>

    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/UpdateCommentChild")
    fun updateProcessChildComment(@Body param: ProcessComment): Observable<BaseAppResponse<Boolean>>

    /**
     * The comment is named only by the commentID query on a bodyless POST, and a null id drops
     * that parameter.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/DeleteComment")
    fun deleteProcessComment(@Query("commentID") id: String?): Observable<BaseAppResponse<Any?>>

    /**
     * Both IDs are query values, so a null child ID drops that parameter.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/DeleteCommentChild")
    fun deleteProcessChildComment(@Query("commentID") id: String?, @Query("commentChildID") commentChildID: String?): Observable<BaseAppResponse<Any?>>

    /**
     * The reply lists one CheckUserInOrgResponse per checked entry.
     */
    @POST("/APIS/ProcessMobileAPI/api/Process/CheckUserInOrg")
    fun checkUserInOrg(@Body body: CheckUserInOrgParam?): Observable<BaseAppResponse<ArrayList<CheckUserInOrgResponse>>>

    /**
     * The body is typed Any, so any object the converter can serialise is accepted with no
     * compile-time check of its shape.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessExecution/TakeListTriggerEmail")
    fun getTakeListTriggerEmail(@Body body: Any): Observable<BaseAppResponse<TriggerSendMailModel>>

    /**
     * Unlike the other process calls, this goes to ProcessAPI rather than ProcessMobileAPI.
     */
    @POST("/APIS/ProcessAPI/api/ProcessExecution/GlobalSearch")
    fun searchProcessByIDOrExecutorOrTitle(@Body param: BaseParams?): Observable<BaseAppResponse<BaseListResponse<ProcessEntity>?>>

    /**
     * id fills the path and selects whose saved filters are returned.
     */
    @GET("/APIS/ProcessMobileAPI/api/ProcessUserCustomFilter/GetAdvanceFilterByUser/{id}")
    fun getMyProcessFilter(@Path("id") id: String): Observable<BaseAppResponse<ArrayList<MyProcessFilter>?>>

    //endregion

    @POST("APIS/RequestMobileAPI/api/System/GetUsersByOption/{executorType}")
    fun getListEmployeeByOption(@Path("executorType") executorType: Int, @Body body: GetListUserGroupParam?): Observable<BaseAppResponse<BaseListResponse<ExecutorDetailInput>?>>

    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetEmployeeGeneralMobile")
    fun getEmployeeMySelf(@Body body: ProfileParam): Observable<BaseAppResponse<EmployeeMySelfData?>>

    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetEmployeeGeneralMobile")
    fun getEmployeeMySelfNoParam(): Observable<BaseAppResponse<EmployeeMySelfData?>>

    /**
     * uploadFileProcess and uploadFileProcessActivity post to the same URL with its fixed temp and
     * resize flags. They differ in nullability of the part and in the parsed entry type.
     */
    @Multipart
    @POST("/APIS/ProcessMobileAPI/api/appupload/132?temp=true&isResizeImageFile=true")
    fun uploadFileProcess(@Part file: MultipartBody.Part?): Observable<BaseAppResponse<ArrayList<UploadFileChatEntity>?>>

    @Multipart
    @POST("/APIS/ProcessMobileAPI/api/appupload/132?temp=true&isResizeImageFile=true")
    fun uploadFileProcessActivity(@Part file: MultipartBody.Part): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>?>>

    /**
     * Uses the same fixed query flags as the process uploads, but against the request service with
     * its own numeric segment.
     */
    @Multipart
    @POST("APIS/RequestMobileAPI/api/appupload/130?temp=true&isResizeImageFile=true")
    fun uploadFileRequest(@Part file: MultipartBody.Part): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>?>>

    /**
     * typefile is the last path segment, and temp is sent as a query value that defaults to true.
     */
    @Multipart
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/{typefile}")
    fun uploadVaccination(
            @Part file: MultipartBody.Part?, @Path("typefile") typefile: Int?, @Query
            ("temp") temp: Boolean = true
    ):
            Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>?>>

    //region document module

    @POST("APIS/DocumentAPI/api/Document/GetDocumentPaging")
    fun getDocumentPaging(@Body param: GetDocumentParam?):
            Observable<BaseAppResponse<BaseListResponse<NoteFolderObject>?>>

    /**
     * The Kotlin names differ from the query names: id is sent as parentId and documentPageID as
     * documentId.
     */
    @GET("APIS/DocumentAPI/api/DocumentPage/GetPageByDocumentID")
    fun getPageByDocumentID(@Query("parentId") id: Int?, @Query("documentId") documentPageID: Int?):
            Observable<BaseAppResponse<ArrayList<PageDocumentObject>?>>

    /**
     * Insert and delete of page comments both reply with a nullable CommentObject.
     */
    @POST("APIS/DocumentAPI/api/DocumentPage/InsertPageComment")
    fun insertCommentDocument(@Body param: CommentDocumentParam?):
            Observable<BaseAppResponse<CommentObject?>>

    @POST("APIS/DocumentAPI/api/DocumentPage/DeletePageComment")
    fun deletePageCommentDocument(@Body param: CommentRemoveParam?):
            Observable<BaseAppResponse<CommentObject?>>

    /**
     * The Kotlin parameter id is sent as the documentPageID query.
     */
    @GET("APIS/DocumentAPI/api/DocumentPage/GetPageByID")
    fun getPageID(@Query("documentPageID") id: Int?): Observable<BaseAppResponse<PageContentObject?>>

    /**
     * The title search is posted as SearchByDocumentObject, and the matching pages come back as a
     * list.
     */
    @POST("APIS/DocumentAPI/api/DocumentPage/GetPageByDocumentByTitle")
    fun searchPageByDocumentTitle(@Body param: SearchByDocumentObject?):
            Observable<BaseAppResponse<ArrayList<PageDocumentObject>?>>

    /**
     * Both values are query parameters on a GET, and isActive is always sent.
     */
    @GET("APIS/DocumentAPI/api/DocumentCategory/GetTreeCategory")
    fun getAllFolderLever2(@Query("parentID") id: Int?, @Query("isActive") isActive: Boolean): Observable<BaseAppResponse<ArrayList<NoteFolderObject>?>>

    //endregion

    //request propose module

    @POST("APIS/RequestMobileAPI/api/user/GetUserPagingByAppCode")
    fun getMentionUser(@Body body: MentionUserBodyRequest): Observable<BaseAppResponse<BaseListResponse<MentionUser>?>>

    /**
     * id is an Int path segment, and the reply lists every stored version of the comment.
     */
    @GET("APIS/RequestMobileAPI/api/RequestComment/GetRequestCommentHistory/{id}")
    fun getCommentEditHistory(@Path("id") id: Int): Observable<BaseAppResponse<ArrayList<RequestComment>>>

    /**
     * Top-level request comments are paged, while getPagingChildComment below returns child
     * comments as a plain list.
     */
    @POST("APIS/RequestMobileAPI/api/RequestComment/paging")
    fun getPagingComment(@Body param: GetPagingCommentParam): Observable<BaseAppResponse<BaseListResponse<RequestComment?>>>

    @POST("APIS/RequestMobileAPI/api/RequestComment/getCommentChild")
    fun getPagingChildComment(@Body param: GetChildCommentParam): Observable<BaseAppResponse<ArrayList<RequestComment>>>

    /**
     * A single save path handles request comments, and the stored comment comes back nullable.
     */
    @POST("APIS/RequestMobileAPI/api/RequestComment/save")
    fun saveRequestComment(@Body param: RequestComment): Observable<BaseAppResponse<RequestComment?>>

    /**
     * Unlike the request-service history above, the process form takes a String id in the path
     * plus a paging body.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/GetCommentHistory/{id}")
    fun getCommentEditProcessHistory(
            @Path("id") id: String,
            @Body param: GetPagingCommentParam
    ): Observable<BaseAppResponse<BaseListResponse<ProcessComment>>>

    /**
     * processExecutionID and commentAction are query values that sit alongside the paging body.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/GetComment")
    fun getPagingCommentV2(
            @Query("processExecutionID") processExecutionID: Int,
            @Query("commentAction") commentAction: Int,
            @Body param: GetPagingCommentParam): Observable<BaseAppResponse<BaseListResponse<ProcessComment?>?>>

    /**
     * parentCommentID fills the path, while the paging values come from GetChildCommentParam.
     */
    @POST("/APIS/ProcessMobileAPI/api/ProcessComment/getCommentChild/{parentCommentID}")
    fun getPagingChildCommentV2(@Body param: GetChildCommentParam,
                                @Path("parentCommentID") parentCommentID: String?):
            Observable<BaseAppResponse<BaseListResponse<ProcessComment?>?>>

    /**
     * Both the wrapper and its launcher payload are nullable.
     */
    @GET("APIS/MiscAPI/api/launcher")
    fun getListApp(): Observable<BaseAppResponse<LauncherAppResponseEntity?>?>

    /**
     * An HTTP DELETE with the comment ID in the path and no body.
     */
    @DELETE("APIS/RequestMobileAPI/api/RequestComment/deleteDataByID/{id}")
    fun deleteRequestComment(@Path("id") id: Int): Observable<BaseAppResponse<Any?>>

    @DELETE("APIS/RequestMobileAPI/api/RequestExecution/deleteDataByID/{ExecutionRequestID}")
    fun deletePropose(@Path("ExecutionRequestID") requestExecutionID: Int?):
            Observable<BaseAppResponse<Any?>>

    /**
     * The trailing false is fixed in the path, and getCategoryByName below shares that fixed
     * segment.
     */
    @GET("APIS/RequestMobileAPI/api/RequestGroup/GetAll/false")
    fun getAllRequest(): Observable<BaseAppResponse<ChooseTypeRequestEntity?>?>

    /**
     * Overloads the contacts updateFavourite above. Kotlin resolves between them by argument
     * types, and this one sends id and type as query values with no body.
     */
    @POST("APIS/RequestMobileAPI/api/RequestCategory/UpdateFavourite")
    fun updateFavourite(
            @Query("id") id: Int,
            @Query("type") type: Int
    ): Observable<BaseAppResponse<Any>>

    @POST("APIS/RequestMobileAPI/api/RequestGroup/GetCategoryByName/false")
    fun getCategoryByName(@Body body: CustomParam): Observable<BaseAppResponse<ChooseTypeRequestEntity?>?>

    /**
     * The three overview calls below take the same HumanResourceParam and differ only in path and
     * item type.
     */
    @POST("/APIS/EmployeesProfileAPI/api/OverviewEmployee/OverviewEmployeeQuantity")
    fun getHumanResourceQuantity(@Body param: HumanResourceParam):
            Observable<BaseAppResponse<ArrayList<HumanResourceQuantityObject>?>?>

    @POST("/APIS/EmployeesProfileAPI/api/OverviewEmployee/GetEmployeeStructure")
    fun getHumanResourceStructure(@Body param: HumanResourceParam):
            Observable<BaseAppResponse<ArrayList<HumanResourceStructureObject>?>?>

    @POST("/APIS/EmployeesProfileAPI/api/OverviewEmployee/GetEmployeeFluctuation")
    fun getHumanResourceVary(@Body param: HumanResourceParam):
            Observable<BaseAppResponse<ArrayList<HumanResourceVaryObject>?>?>

    /**
     * Permissions for the human-resource dashboard come back in one nullable object.
     */
    @GET("/APIS/EmployeesProfileAPI/api/UserOption/getAllPermission")
    fun getHumanResourceAllPermission():
            Observable<BaseAppResponse<HumanResourcePermission?>?>

    /**
     * Shares ItemRevenueSaleReport as the item type with getRevenueSaleReport below, although the
     * paths and parameter types differ.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/newsfeedSync/FinanceBusinessReport")
    fun getRevenueAnalysisReport(@Body param: RevenueAnalysisParam): Observable<BaseAppResponse<ArrayList<ItemRevenueSaleReport>?>?>

    @POST("/APIS/NewsfeedMobileAPI/api/newsfeedSync/RevenueSaleReport")
    fun getRevenueSaleReport(@Body param: RevenueSaleParam): Observable<BaseAppResponse<ArrayList<ItemRevenueSaleReport>?>?>

    /**
     * Goes to the report service and adds an isReload query. getAccountantReport below sends the
     * same AccountantReportParam to the newsfeed sync service without that flag.
     */
    @POST("/APIS/ReportAPI/api/ReportACT/GetAccountantReport")
    fun getAccountantReportV2(@Body param: AccountantReportParam, @Query("isReload") type: Boolean): Observable<BaseAppResponse<AccountantReportData?>?>

    @POST("/APIS/NewsfeedMobileAPI/api/newsfeedSync/AccountantReport")
    fun getAccountantReport(@Body param: AccountantReportParam):
            Observable<BaseAppResponse<AccountantReportData?>?>

    /**
     * The permission payload is nullable.
     */
    @GET("APIS/RequestMobileAPI/api/user/app-data")
    fun getAppData(): Observable<BaseAppResponse<PermissionPropose?>>

    /**
     * Image attachments of a conversation are paged through PagingAttachmentParam.
     */
    @POST("APIS/MessengerAPI/api/Attachment/image/paging")
    fun getListAttachmentChat(@Body param: PagingAttachmentParam):
            Observable<BaseAppResponse<BaseListResponse<AttachmentChatEntity>>>

    @GET("APIS/EmployeesContactAPI/api/sync/connectedapp")
    fun getEmployeeProfileConnectedApp(): Observable<BaseAppResponse<Any?>>

    /**
     * The outer wrapper is nullable here, and each item in the page may also be null.
     */
    @POST("APIS/RequestMobileAPI/api/RequestExecution/GetRequest")
    fun getRequest(@Body param: BaseParams?):
            Observable<BaseAppResponse<BaseListResponse<RequestEntity?>>?>

    @GET("APIS/RequestMobileAPI/api/RequestExecution/GetRequestAmount")
    fun getRequestAmount(): Observable<BaseAppResponse<RequestAmountEntity>>

    /**
     * Returns the same FormInputDataTypeObject type that saveRequestExecution accepts.
     */
    @GET("APIS/RequestMobileAPI/api/RequestExecution/GetRequestExecutionByID/{ID}")
    fun getRequestExecutionByID(@Path("ID") requestExecutionID: Int?): Observable<BaseAppResponse<FormInputDataTypeObject?>>

    @GET("APIS/RequestMobileAPI/api//RequestCategory/form-data/{id}")
    fun getDataPropose(@Path("id") id: Int?): Observable<BaseAppResponse<FormInputDataTypeObject>>

    /**
     * ReplacePagingParam drives the paging, and the entries come back as ReplacerObject.
     */
    @POST("APIS/RequestMobileAPI/api//user/GetUserPagingByAppCode")
    fun getUserPagingByAppCode(@Body param: ReplacePagingParam): Observable<BaseAppResponse<BaseListResponse<ReplacerObject>>>

    /**
     * Members of a user group in the request service come back as ExecutorDetailInput items, each
     * of which may be null.
     */
    @POST("APIS/RequestMobileAPI/api/UserGroup/paging-member")
    fun getListUserByGroup(@Body body: GetListUserGroupParam?): Observable<BaseAppResponse<BaseListResponse<ExecutorDetailInput?>?>>

    /**
     * A nullable TimeNowParam body goes to the timekeeping-now route.
     */
    @POST("/APIS/TimekeeperAPI/api/TimeKeepingRemote/timekeeping-now")
    fun timeKeepingNowCustomer(@Body param: TimeNowParam?): Observable<BaseAppResponse<Any?>>

    /**
     * One save path handles both adding and editing a template, and the stored template is
     * returned.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/TemplateMessage/save")
    fun addEditTemplateSms(@Body smsTemplate: SmsTemplate): Observable<BaseAppResponse<SmsTemplate>>

    @GET("/APIS/NewsfeedMobileAPI/api/TemplateMessage/getAllMessageType")
    fun getAllSmsType(): Observable<BaseAppResponse<ArrayList<SmsType>>>

    @GET("/APIS/NewsfeedMobileAPI/api/TemplateMessage")
    fun getAllSmsTemplate(): Observable<BaseAppResponse<ArrayList<SmsTemplate>>>

    /**
     * Deletion is a POST with the ID in the path, and the reply is parsed as a SmsTemplate.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/TemplateMessage/deleteByID/{ID}")
    fun deleteSmsTemplate(@Path("ID") id: Int): Observable<BaseAppResponse<SmsTemplate>>

    /**
     * state and groupID travel as query values while the image is the only multipart part.
     */
    @Multipart
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/ChangeCoverImage/")
    fun changeCoverImageGroup(
            @Query("state") state: Int?,
            @Query("groupID") groupID: Int?,
            @Part file: MultipartBody.Part?
    ): Observable<BaseAppResponse<Any>>

    /**
     * Removal takes a DeleteImageGroupParam body, unlike the profile cover removal, which uses a
     * query value.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/RemoveCoverImage/")
    fun deleteCoverImageGroup(@Body param: DeleteImageGroupParam?): Observable<BaseAppResponse<Any?>>

    /**
     * getArchivePost and getSearchArchivePost post to the same endpoint with the folder ID in the
     * query. Only the body type differs.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/ArchivePost")
    fun getArchivePost(@Query("archiveFolderID") archiveFolderID: Int, @Body body: GetArchivePostParam): Observable<BaseAppResponse<BaseListResponse<ArchivePost>>>

    /**
     * insertArchiveFolder and renameFolder post to the same InsertArchiveFolder path. Renaming
     * sends a full ArchiveFolder instead of an InsertArchiveFolderParam.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/InsertArchiveFolder")
    fun insertArchiveFolder(@Body body: InsertArchiveFolderParam): Observable<BaseAppResponse<ArchiveFolder>>

    /**
     * The folder is named only by the archiveFolderID query on a bodyless POST.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/DeleteArchiveFolder")
    fun deleteFolder(@Query("archiveFolderID") archiveFolderID: Int): Observable<BaseAppResponse<Any>>

    @POST("/APIS/NewsfeedMobileAPI/api/post/InsertArchiveFolder")
    fun renameFolder(@Body body: ArchiveFolder): Observable<BaseAppResponse<ArchiveFolder>>

    /**
     * postID is sent as a query on a GET.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/post/ArchiveFolder")
    fun getListFolder(@Query("postID") postID: Int): Observable<BaseAppResponse<ArrayList<ArchiveFolder>>>

    @POST("/APIS/NewsfeedMobileAPI/api/post/ArchivePost")
    fun getSearchArchivePost(@Query("archiveFolderID") archiveFolderID: Int, @Body body: SearchPostArchiveParam): Observable<BaseAppResponse<BaseListResponse<ArchivePost>>>

    /**
     * insertArchivePost and savePost share this path. They differ in body type and in whether the
     * reply is parsed as a Boolean or a String.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/InsertArchivePost")
    fun insertArchivePost(@Body body: InsertArchivePostParam): Observable<BaseAppResponse<Boolean>>

    @POST("/APIS/NewsfeedMobileAPI/api/post/InsertArchivePost")
    fun savePost(@Body body: InsertArchivePost): Observable<BaseAppResponse<String>>

    /**
     * The Kotlin parameter named archiveFolderID is sent as the postID query.
     */
    @POST("/APIS/NewsfeedMobileAPI/api/post/DeleteArchivePost")
    fun unSavePost(@Query("postID") archiveFolderID: Int): Observable<BaseAppResponse<String>>

    /**
     * The reply is a plain list of strings.
     */
    @GET("/APIS/EmployeeSelfServiceAPI/api/License/get-all-install-app")
    fun getInstallApp(): Observable<BaseAppResponse<ArrayList<String>>>

    /**
     * Each mark-all-as-read call differs only in the final path segment naming the module, and all
     * four are bodiless POSTs.
     */
    @POST("/APIS/NotificationAPI/api/notification/markallasread/Request")
    fun markAllAsReadRequest(): Observable<BaseAppResponse<Any>>

    @POST("/APIS/NotificationAPI/api/notification/markallasread/AMISProcess")
    fun markAllAsReadProcess(): Observable<BaseAppResponse<Any>>

    @POST("/APIS/NotificationAPI/api/notification/markallasread/EmployeeSelfService")
    fun markAllAsReadCnB(): Observable<BaseAppResponse<Any>>

    @POST("/APIS/NotificationAPI/api/notification/markallasread/Newsfeed")
    fun markAllAsRead(): Observable<BaseAppResponse<Any>>

    /**
     * Five Int values go into the query string and the form data list forms the body, so every
     * call sends all five parameters.
     */
    @POST("APIS/RequestMobileAPI/api/AutomationSetting/GetAutomationByActionDetail")
    fun getAutomationByActionDetail(@Query("requestCategoryID") requestCategoryID: Int,
                                    @Query("stepSortOrder") stepSortOrder: Int,
                                    @Query("stepExecutionID") stepExecutionID: Int,
                                    @Query("updateType") updateType: Int,
                                    @Query("requestExecutionID") requestExecutionID: Int,
                                    @Body formInputDataExecution: ArrayList<FormInputDataExecution>?
    ):
            Observable<BaseAppResponse<ArrayList<AutomationByActionDetail>>>

    @GET
    fun getAssistantAnswer(
        @Header("project") projectID: String?,
        @Header("x-api-key") apiKey: String?,
        @Header("voice") voice: String?,
        @Header("accept") accept: String?,
        @Header("gender") gender: Int,
        @Header("session-id") sessionID: String?,
        @Header("x-sessionid") xSessionId: String?,
        @Url url: String
    ): Observable<BaseAppResponse<Any>>
}
