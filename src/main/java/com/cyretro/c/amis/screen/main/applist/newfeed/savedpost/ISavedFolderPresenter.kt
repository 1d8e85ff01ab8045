package com.cyretro.c.amis.screen.main.applist.newfeed.savedpost

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder

/**
 * Results come back through the consumer callbacks, not as return values.
 */
interface ISavedFolderPresenter :IBasePresenter {
    /**
     * Lấy tất cả thư mục nhưng những thư mục đã có [postId] thì phần tử được marrk is seleted = true
     */
    fun getAllFolder(postId:Int?,consumer: (ArrayList<ArchiveFolder>?) -> Unit)
    /**
     * thêm bài viết vào folder được chọn
     */
    fun insertArchivePost(listArchiveFolder:List<Int>,postId:Int?,insertArchivePostConsumer: () -> Unit)
    /**
     * đổi thư mục hoặc thêm bài viết vào thư mục mới
     */
    fun changeFolderOrAddToNewFolder(listArchiveFolder:List<Int>,postId:Int?,archivePostId:Int?,archiveFolderId: Int?,tenantId:String?,state:Int?,insertArchivePostConsumer: () -> Unit)
    /**
     * tạo thư mục mới
     */
    fun insertArchiveFolder(folderName:String,consumer: (Int?) -> Unit)
}
