/*
 * Declares the presenter calls for saved posts: folders for a post, one folder's posts with a
 * total, and unsaving a post. Each call reports its result through a callback.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost

interface ISavedPostPresenter : IBasePresenter {
	fun getAllFolder(postId: Int, consumer: (listFolder: ArrayList<ArchiveFolder>?) -> Unit)

	fun getArchivePost(folderId: Int, consumer: (post: ArrayList<ArchivePost>?, total: Int) -> Unit)

	fun unSavePost(postId: Int, consumer: () -> Unit)
}
