/*
 * Fetches sticker groups, mention candidates and comment reactions from the API service, and
 * downloads sticker images to local storage. getEmotionGroup puts a recent group, rebuilt from
 * stored JSON, ahead of the groups that getListEmoji returns. EmotionListCallback then saves the
 * merged list and calls checkListDownloaded, which marks each group by whether its folder exists
 * and calls downloadSticker for a missing "meep" group. downloadSticker creates the group folder
 * and runs startDownload on a new thread, which queues one PRDownloader request per named sticker
 * and reports to its completion once every request has finished. Network calls go through the base
 * async helper with the caller's CompositeDisposable, and exceptions go to
 * MISACommon.handleException instead of reaching the caller.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.model

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.c.amis.data.entities.newsfeed.comment.ReactionCommentParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.cyretro.c.amis.services.IApiService
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class CommentModel : BaseModel() {
    /**
     * Built once per model instance and shared by every request method below.
     */
    private var apiService: IApiService = ServiceRetrofit.newInstance()
    /**
     * @Content: Lấy danh sách emotion group
     */
    fun getEmotionGroup(
        activity: BaseActivity<*>,
        compositeDisposable: CompositeDisposable,
        complete: ((ArrayList<EmotionGroupEntity>?) -> Unit)? = null
    ) {
        // If reading or parsing the stored recent group throws, the exception is handled here, no
        // request is made and complete is never called.
        try {
            var recentGroup: EmotionGroupEntity? = null
            val json = AppPreferences.getString("STICKER_RECENT")
            // Stored JSON that is null, empty or blank is skipped, and the recent group is then
            // created empty.
            if (!json.isNullOrEmptyOrBlankValue())
                recentGroup =
                    MISACommon.convertJsonToObject(
                        json!!,
                        EmotionGroupEntity::class.java
                    )

            val entityList = arrayListOf<EmotionGroupEntity>()
            // Whether parsed or new, the recent group is the first element, so callers always
            // receive it at index 0 ahead of the server groups.
            if (recentGroup == null) {
                recentGroup = EmotionGroupEntity()
            }
            recentGroup.isRecentGroup = true
            entityList.add(recentGroup)

            // The callback appends the server groups after the recent group. It calls complete
            // only for a non-empty server list, so a failed request or an empty result leaves
            // complete uncalled.
            getListEmoji(compositeDisposable, EmotionListCallback(entityList, complete, this, activity))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @Content: kiểm tra nếu sticker đã tải thì bỏ vào cấu hình ứng dụng
     */
    fun checkListDownloaded(activity: BaseActivity<*>, listSticker: ArrayList<EmotionGroupEntity>) {
        try {
            // get root path
            val rootDir = MISACommon.getRootDirPath(AMISApplication.mInstance)

            // When createFolder returns null, no flag is updated, nothing is saved and no download
            // starts.
            if (FileUtility.createFolder(rootDir, "STICKER_FOLDER") != null) {
                var needDownloadGroup: EmotionGroupEntity? = null

                for (entity in listSticker) {
                    val stickerGroupName = entity.stickerGroupName ?: ""
                    val directFile = File("$rootDir/STICKER_FOLDER/$stickerGroupName")

                    // Folder existence is the only test for a downloaded group, and the recent
                    // group is always marked not downloaded.
                    entity.isDownloaded = !entity.isRecentGroup && MISACommon.isDirectoryExist(directFile)

                    // The match on "meep" is exact and case-sensitive. When several such groups
                    // are missing, the last one in the list is chosen.
                    if (entity.stickerGroupName.equals("meep", false) && !entity.isDownloaded) {
                        needDownloadGroup = entity
                    }
                }
                // update lại data sticker đã tải
                AppPreferences.setString("STICKERS", MISACommon.convertObjectToJson(listSticker))
                // tải sticker đầu tiên - sticker mặc định
                if (needDownloadGroup != null) {
                    if (needDownloadGroup.stickerGroupName.equals("meep", false)
                        && !needDownloadGroup.isDownloaded
                    ) {
                        // Passes false so that no loading dialog appears for this background
                        // download. StickerDownloadCallback marks the group and posts an event
                        // only on success.
                        downloadSticker(
                            activity,
                            needDownloadGroup,
                            false,
                            StickerDownloadCallback(needDownloadGroup)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @Content: đẩy default sticker lên đầu
     */
    private fun sortFaceStickerOnTop(stickerGroups: ArrayList<EmotionGroupEntity>) {
        try {
            // The name must match exactly. remove followed by add at index 0 moves only the first
            // matching group to the front and keeps the order of the rest.
            val faceGroup = stickerGroups.firstOrNull { it.stickerGroupName == "meep" }
            if (faceGroup != null) {
                if (stickerGroups.remove(faceGroup)) {
                    stickerGroups.add(0, faceGroup)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @Content: tải sticker
     */
    fun downloadSticker(
        activity: BaseActivity<*>,
        stickerGroupEntity: EmotionGroupEntity,
        isShowLoading: Boolean = true,
        completion: (isDownloaded: Boolean) -> Unit
    ) {
        try {
            // tạo thông tin để tải
            val rootDir = MISACommon.getRootDirPath(AMISApplication.mInstance)

            // Files go to rootDir/STICKER_FOLDER/<group name>. For example, group "meep" is saved
            // under <root>/STICKER_FOLDER/meep.
            val stickerGroupFolderPath = "$rootDir/STICKER_FOLDER"
            val stickerGroupName = stickerGroupEntity.stickerGroupName ?: ""

            // tạo folder
            val folderCreated = FileUtility.createFolder(stickerGroupFolderPath, stickerGroupName)
            if (folderCreated != null) {
                // The permission check and the request queueing run on a new thread. An exception
                // thrown there is handled inside the thread, and completion is then not called.
                val newThread = Thread {
                    try {

                        // Below API 23 permissions are granted at install time, so the runtime
                        // check is made only on M and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                startDownload(activity, isShowLoading, "$stickerGroupFolderPath/$stickerGroupName", stickerGroupEntity, completion)
                            } else {
                                // 5000 is the request code that the activity receives in its
                                // permission result callback.
                                ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    5000
                                )
                                startDownload(activity, isShowLoading, "$stickerGroupFolderPath/$stickerGroupName", stickerGroupEntity, completion)
                            }
                        } else {
                            startDownload(activity, isShowLoading, "$stickerGroupFolderPath/$stickerGroupName", stickerGroupEntity, completion)
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
                newThread.start()

            } else {
                // When the folder cannot be created, completion gets false at once, on the
                // caller's thread.
                completion(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @Content: tải toàn bộ sticker của nhóm vào thư mục path
     */
    private fun startDownload(
        activity: BaseActivity<*>,
        isShowLoading: Boolean = true,
        path: String,
        stickerGroupEntity: EmotionGroupEntity,
        completion: (isDownloaded: Boolean) -> Unit
    ) {
        try {
            var mutablelist = stickerGroupEntity.emotionEntity
            // A missing or empty list counts as success with nothing to fetch.
            if (mutablelist == null || mutablelist.isNullOrEmpty()) {
                completion(true)
            } else {
                // This appends the group's default sticker as one more entry so it is fetched with
                // the rest. The list is changed in place on the group itself, so the entry is only
                // added when it is not already there.
                if (mutablelist.none { e -> e?.stickerGroupName == stickerGroupEntity.stickerGroupName && e?.stickerName == stickerGroupEntity.stickerDefault }) {
                    mutablelist.add(
                        EmotionEntity(
                            stickerGroupEntity.stickerGroupName,
                            stickerGroupEntity.stickerDefault,
                            isDownloaded = stickerGroupEntity.isDownloaded
                        )
                    )
                }
                // This is the number of callbacks to wait for. Entries with null, empty or blank
                // names are skipped in the loop, so they are left out here too. For example, five
                // entries with one blank name give 4, and completion fires when the fourth request
                // finishes.
                val tempStickerHaveName = mutablelist.count { !it?.stickerName.isNullOrEmptyOrBlankValue() }
                var downloadSuccessCount = 0
                var downloadErrorCount = 0
                // Shown once before queueing. Each start or resume listener may show it again.
                if (isShowLoading) activity.showDialogLoading()
                for (entity in mutablelist) {
                    entity?.let {
                        if (!it.stickerName.isNullOrEmptyOrBlankValue()) {
                            // Here stickerName holds the group name, and it is combined with
                            // fileName to build the URL. The file is saved in path under the
                            // entity's sticker name.
                            val stickerName = entity.stickerGroupName ?: ""
                            val fileName = entity.stickerName ?: ""
                            // The x-sessionid header carries the stored COOKIE preference after it
                            // passes through MISACommon.decrypt.
                            PRDownloader.download(MISACommon.getLinkEmoji(stickerName, fileName), path, entity.stickerName)
                                .setHeader("x-sessionid", MISACommon.decrypt(AppPreferences.getString("COOKIE") ?: ""))
                                .build()
                                .setOnStartOrResumeListener {
                                    if (isShowLoading) activity.showDialogLoading()
                                }
                                .setOnPauseListener { }
                                .setOnCancelListener {}
                                .setOnProgressListener {}
                                .start(object : OnDownloadListener {
                                    override fun onDownloadComplete() {
                                        downloadSuccessCount += 1
                                        // Completion runs and the dialog is hidden only once, when
                                        // the count of finished requests (successes and errors
                                        // together) reaches the named-sticker total.
                                        if (downloadSuccessCount == tempStickerHaveName) {
                                            completion(true)
                                            activity.hideDialogLoading()
                                        }
                                    }

                                    override fun onError(error: com.downloader.Error) {
                                        // Errors count toward the total too, so the dialog still
                                        // closes. Completion receives false only when every named
                                        // sticker failed.
                                        downloadSuccessCount += 1
                                        downloadErrorCount += 1
                                        if (downloadSuccessCount == tempStickerHaveName) {
                                            // For example, a total of 4 with 1 error gives true,
                                            // and a total of 4 with 4 errors gives false.
                                            completion(downloadErrorCount < tempStickerHaveName)
                                            activity.hideDialogLoading()
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * @Content: Tải sticker
     */
    fun getListEmoji(
        compositeDisposable: CompositeDisposable,
        complete: ((ArrayList<EmotionGroupEntity>?) -> Unit)? = null
    ) {
        try {
            // Server groups are passed to complete exactly as returned, and a failed request
            // passes null.
            val getEmojiPackage = apiService.getEmojiNewFeed()
            async(compositeDisposable, getEmojiPackage, object : ICallbackResponse<ArrayList<EmotionGroupEntity>> {
                override fun onFail(error: String?) {
                    complete?.invoke(null)
                }

                override fun onSuccess(response: ArrayList<EmotionGroupEntity>?) {
                    complete?.invoke(response)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * @Content: Lay danh sach mention dua tren request
     * @param: MentionUserBodyRequest
     */
    fun getMentionUsers(
        compositeDisposable: CompositeDisposable,
        request: MentionUserBodyRequest,
        complete: ((ArrayList<MentionUser>?) -> Unit)? = null
    ) {
        try {
            async(compositeDisposable,
                apiService.getActiveUsers(request),
                object : ICallbackResponse<BaseListResponse<MentionUser>> {
                    override fun onFail(error: String?) {
                        complete?.invoke(null)
                    }

                    override fun onSuccess(response: BaseListResponse<MentionUser>?) {
                        // Only pageData of the paged response is passed on, and a null response
                        // passes null.
                        complete?.invoke(response?.pageData)
                    }
                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * @Content: check like bình luận
     * */
    fun reactionComment(
        compositeDisposable: CompositeDisposable,
        parentCommentID: String? = null,
        body: ReactionCommentParam,
        complete: ((PostLikeEntity) -> Unit), fail: (() -> Unit)
    ) {
        try {
            /**
             * parentCommentId rỗng khi react bình luận gốc
             * */
            if (parentCommentID == null) {
                async(compositeDisposable,
                    apiService.likeUnlikeComment(body),
                    object : ICallbackResponse<PostLikeEntity> {
                        override fun onFail(error: String?) {
                            fail.invoke()
                        }

                        override fun onSuccess(response: PostLikeEntity?) {
                            // A successful call with a null body is treated as a failure, so
                            // complete always receives a non-null entity.
                            if (response != null) {
                                complete(response)
                            } else
                                fail.invoke()
                        }
                    }
                )
                /**
                 * parentCommentId khi react bình luận cấp 2
                 * */
            } else {
                async(compositeDisposable,
                    apiService.likeUnlikeChildComment(body, parentCommentID),
                    object : ICallbackResponse<PostLikeEntity> {
                        override fun onFail(error: String?) {
                            fail.invoke()
                        }

                        override fun onSuccess(response: PostLikeEntity?) {
                            if (response != null) {
                                complete(response)
                            } else
                                fail.invoke()
                        }
                    }
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * @Content: tải một sticker vào thư mục path
     */
    fun startDownloadSingleSticker(
        path: String,
        emotionEntity: EmotionEntity?
    ) {
        try {
            // Nothing reports the result: there is no completion, no loading dialog and no flag
            // change. A null entity or a blank sticker name does nothing.
            emotionEntity?.let {
                if (!it.stickerName.isNullOrEmptyOrBlankValue()) {
                    val stickerName = it.stickerGroupName ?: ""
                    val fileName = it.stickerName ?: ""
                    // Uses the same URL, header and file naming as startDownload.
                    PRDownloader.download(MISACommon.getLinkEmoji(stickerName, fileName), path, emotionEntity.stickerName)
                        .setHeader("x-sessionid", MISACommon.decrypt(AppPreferences.getString("COOKIE") ?: ""))
                        .build()
                        .setOnStartOrResumeListener {
                        }
                        .setOnPauseListener { }
                        .setOnCancelListener {
                        }
                        .setOnProgressListener {
                        }
                        .start(object : OnDownloadListener {
                            override fun onDownloadComplete() {
                                System.out.print("")
                            }

                            override fun onError(error: com.downloader.Error) {
                                System.out.print("")
                            }
                        })
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
