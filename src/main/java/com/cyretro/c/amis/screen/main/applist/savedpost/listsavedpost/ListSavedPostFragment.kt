/*
 * Lists the saved posts of one folder in pages and offers actions for each post and for the
 * folder. loadPage asks the presenter for a page, and its callback updates listPost, pageIndex and
 * canLoadMore. The scroll listener reads those fields to fetch the next page, and isLoading stops
 * a second request while one is pending. Post actions either open SavedFolderFragment or un-save
 * through the presenter of the host SavedPostActivity, and each ends in reload. Renaming updates
 * the title only after the server call returns, and deleting leaves the screen.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.listsavedpost

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.savedpost.AdapterRecentPost
import com.cyretro.c.amis.screen.main.applist.savedpost.Decorator
import com.cyretro.c.amis.screen.main.applist.savedpost.SavedPostActivity
import com.cyretro.c.amis.screen.main.applist.savedpost.bottomsheet.ArchiveFolderBottomSheet
import com.cyretro.c.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet
import io.reactivex.disposables.CompositeDisposable

/**
 * The posts of one saved folder (or of all folders when the folder is marked isAll), paged from 1.
 * The folder can be renamed or deleted from its option sheet; onUnSavePost runs after any change
 * so that the saved-post screen behind reloads.
 */
class ListSavedPostFragment : BaseFragment<ListSavedPostPresenter>(), IBaseView {
    /**
     * Set through newInstance and replaced by a renamed copy after a rename; a null
     * archiveFolderID is sent as 0.
     */
    private var archiveFolder: ArchiveFolder = ArchiveFolder()
    private var onUnSavePost: () -> Unit = {}
    /**
     * The adapter holds this same list, so it is changed in place and then notified rather than
     * reassigned.
     */
    private val listPost: ArrayList<ArchivePost> = arrayListOf()
    private lateinit var adapter: AdapterRecentPost
    /**
     * The last page that has loaded, not the one being requested; it moves forward only inside the
     * load callback.
     */
    private var pageIndex = 1
    /**
     * False until the first page answers, so scrolling cannot ask for page 2 before page 1 has
     * come back.
     */
    private var canLoadMore = false
    private var isLoading = false

    companion object {
        fun newInstance(archiveFolder: ArchiveFolder, onUnSavePost: () -> Unit): ListSavedPostFragment {
            val fragment = ListSavedPostFragment()
            fragment.archiveFolder = archiveFolder
            fragment.onUnSavePost = onUnSavePost
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_list_saved_post

    override fun getPresenter(): ListSavedPostPresenter = ListSavedPostPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        try {
            bindTitle()
            view.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { mActivity.onBackPressed() }
            val ivOption = view.findViewById<AppCompatImageView>(R.id.ivOption)
            // The all-posts view and system folders cannot be renamed or deleted, so their option
            // button is hidden.
            ivOption.visibility = if (archiveFolder.isAll == true || archiveFolder.isSystem == true) View.GONE else View.VISIBLE
            ivOption.setOnClickListener { showFolderOption() }
            val rcvPost = view.findViewById<RecyclerView>(R.id.rcvPost)
            val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rcvPost.layoutManager = layoutManager
            adapter = AdapterRecentPost(listPost, { post -> showPostOption(post) }, { post ->
                val intent = Intent(mActivity, PostDetailActivity::class.java)
                intent.putExtra("POST_ITEM", post)
                // A post that has a group ID opens as a group post.
                intent.putExtra("INSIDE_GROUP", post.groupID != null)
                startActivity(intent)
            })
            rcvPost.adapter = adapter
            rcvPost.addItemDecoration(Decorator(mActivity))
            rcvPost.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Loads the next page once the last visible row is within two rows of the end:
                    // with 20 posts loaded, reaching position 18 asks for page pageIndex + 1.
                    if (canLoadMore && !isLoading && layoutManager.findLastVisibleItemPosition() >= listPost.size - 2) {
                        loadPage(pageIndex + 1)
                    }
                }
            })
            loadPage(1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The all-posts view uses a fixed string; any other folder shows its name, or nothing when the
     * name is null.
     */
    private fun bindTitle() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            if (archiveFolder.isAll == true) getString(R.string.all_saved_posts) else archiveFolder.folderName ?: ""
    }

    /**
     * Page 1 replaces the list; later pages are appended while the server total is not reached.
     */
    private fun loadPage(page: Int) {
        isLoading = true
        // Only page 1 shows the blocking loading dialog; later pages load quietly behind the list
        // as it scrolls.
        if (page == 1) showDialogLoading()
        mPresenter.getArchivePost(page, archiveFolder.archiveFolderID ?: 0) { list, totalRecords ->
            isLoading = false
            hideDialogLoading()
            pageIndex = page
            if (page == 1) listPost.clear()
            listPost.addAll(list ?: arrayListOf())
            // Paging stops on an empty page or once the list holds the server total: with 45
            // records in pages of 20, page 3 brings the list to 45 and ends paging.
            canLoadMore = !list.isNullOrEmpty() && listPost.size < totalRecords
            adapter.notifyDataSetChanged()
            // The answer can arrive after the view is destroyed, so the empty-state lookup uses
            // safe calls.
            view?.findViewById<LinearLayout>(R.id.lnNoData)?.visibility = if (listPost.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Refreshes this list from page 1 and also tells the opener through onUnSavePost.
     */
    private fun reload() {
        loadPage(1)
        onUnSavePost.invoke()
    }

    private fun showPostOption(post: ArchivePost?) {
        ArchivePostBottomSheet.newInstance(post, object : ArchivePostBottomSheet.ICallback {
            override fun onAddToOtherFolder() {
                // The two actions differ only in the flag passed, true for adding to another
                // folder and false for moving; missing IDs are sent as 0, and both reload when
                // SavedFolderFragment reports back.
                navigator.addFragment(R.id.container, SavedFolderFragment.newInstance(post?.archivePostID ?: 0,
                    post?.archiveFolderID ?: 0, post?.postID ?: 0, true) { reload() })
            }

            override fun onMoveFolder() {
                navigator.addFragment(R.id.container, SavedFolderFragment.newInstance(post?.archivePostID ?: 0,
                    post?.archiveFolderID ?: 0, post?.postID ?: 0, false) { reload() })
            }

            override fun onUnSavePost() {
                // Un-saving asks for confirmation first, then goes through the presenter of
                // SavedPostActivity, so this fragment must be hosted by that activity or the cast
                // throws.
                DialogMessage.newInstance("", getString(R.string.un_save_post_confirm)).also {
                    it.setOnClickAccept(object : DialogMessage.OnClickAccept {
                        override fun onClickAccept() {
                            (mActivity as SavedPostActivity).mPresenter.unSavePost(post?.postID ?: 0) { reload() }
                        }
                    })
                    it.show(parentFragmentManager)
                }
            }
        }).show(parentFragmentManager, ArchivePostBottomSheet::class.java.simpleName)
    }

    private fun showFolderOption() {
        ArchiveFolderBottomSheet.newInstance(object : ArchiveFolderBottomSheet.ICallback {
            override fun onEdit() {
                // The field starts with the current name so it can be edited rather than retyped.
                val input = EditText(mActivity).apply { setText(archiveFolder.folderName ?: "") }
                AlertDialog.Builder(mActivity)
                    .setTitle(R.string.rename_folder)
                    .setView(input)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.save) { _, _ ->
                        val name = input.text.toString().trim()
                        // A blank or spaces-only name is ignored, and the dialog simply closes.
                        if (name.isNotEmpty()) {
                            showDialogLoading()
                            // The rename is sent as a copy, so archiveFolder keeps the old name
                            // until the server call returns; only then is the copy kept and the
                            // title redrawn.
                            val renamed = archiveFolder.copy(folderName = name)
                            mPresenter.renameFolder(renamed) {
                                hideDialogLoading()
                                archiveFolder = renamed
                                bindTitle()
                                onUnSavePost.invoke()
                            }
                        }
                    }.show()
            }

            override fun onDelete() {
                showDialogLoading()
                // Once deletion succeeds, the opener is told first and then this screen closes,
                // since its folder no longer exists.
                mPresenter.deleteFolder(archiveFolder.archiveFolderID ?: 0) {
                    hideDialogLoading()
                    onUnSavePost.invoke()
                    mActivity.onBackPressed()
                }
            }
        }).show(parentFragmentManager, ArchiveFolderBottomSheet::class.java.simpleName)
    }
}
