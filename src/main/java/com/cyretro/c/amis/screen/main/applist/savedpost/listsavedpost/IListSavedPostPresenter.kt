/*
 * Declares the presenter calls for a saved-post list: loading one page of posts in a folder, and
 * deleting or renaming a folder, each answering through a lambda instead of a return value.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.listsavedpost

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import java.util.ArrayList

interface IListSavedPostPresenter : IBasePresenter {
    fun getArchivePost(pageIndex: Int, folderId: Int, consumer: (ArrayList<ArchivePost>?, totalRecords: Int) -> Unit)
    fun deleteFolder(folderId: Int, successConsumer: () -> Unit)
    fun renameFolder(archiveFolder: ArchiveFolder, successConsumer: () -> Unit)
}
