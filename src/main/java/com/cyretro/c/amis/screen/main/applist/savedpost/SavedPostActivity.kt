/*
 * Shows saved posts as a list of archive folders above a short preview of recent saved posts, both
 * loaded through SavedPostPresenter. initView binds each RecyclerView to an adapter that holds
 * listFolder or listPost by reference, and only then starts the load. Swiping, unsaving and the
 * callbacks from folder screens all call refresh, which reruns the same load. Posts are requested
 * only after folders arrive, because the preview size depends on whether any folders came back.
 * Sub-screens are added as fragments into R.id.container.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet
import com.cyretro.c.amis.screen.main.applist.savedpost.listsavedpost.ListSavedPostFragment
import com.cyretro.c.amis.screen.main.applist.savedpost.search.SearchSavePostFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_saved_post.*

class SavedPostActivity : BaseActivity<SavedPostPresenter>(), IBaseView {
    // Assigned in initRcvFolder and initRcvRecent, which initView runs before getDataFirstTime;
    // the load touches both adapters, so it must not run before them.
    lateinit var postAdapter: AdapterRecentPost
    lateinit var folderAdapter: AdapterFolder
    // Shared with folderAdapter, so it is only cleared and refilled in place and never reassigned;
    // a new list would leave the adapter drawing the old one.
    var listFolder: ArrayList<ArchiveFolder> = arrayListOf()
    var listPost: ArrayList<ArchivePost> = arrayListOf()

    // The loading dialog opened here is hidden only at the end of the post callback, which is
    // nested inside the folder callback.
    private fun getDataFirstTime() {
        showDialogLoading()
        // The lambda parameter listFolder shadows the field, so the server result is read bare and
        // the field through this.
        mPresenter.getAllFolder(0, consumer = { listFolder ->
            if (listFolder != null) {
                // An empty answer (the last folder deleted) hides the folders.
                viewFolder.visibility = if (listFolder.size > 0) View.VISIBLE else View.GONE
                this.listFolder.clear()
                this.listFolder.addAll(listFolder)
                folderAdapter.notifyDataSetChanged()
            }
            mPresenter.getArchivePost(0, consumer = { listResult, totalItem ->
                // Same in-place rule as the folder list, since postAdapter holds this list; an
                // empty answer (the last post unsaved) empties it too.
                this.listPost.clear()
                tvViewAllPost.visibility = View.GONE
                postAdapter.notifyDataSetChanged()
                if (listResult != null && listResult!!.size > 0) {
                    // Preview at most 2 recent posts when folders are shown, otherwise 5
                    if ((listFolder?.size ?: 0) > 0) {
                        // Example with folders present: 3 posts returned and totalItem 7 gives the
                        // first two in the preview and shows the view-all link; 1 post with
                        // totalItem 1 gives that post and no link.
                        if (listResult!!.size >= 2) {
                            this.listPost.add(listResult!![0])
                            this.listPost.add(listResult!![1])
                        } else
                            this.listPost.addAll(listResult)
                        // totalItem is the reported total, not the size of listResult, so the link
                        // appears whenever more posts exist than the preview holds.
                        if (totalItem > 2)
                            tvViewAllPost.visibility = View.VISIBLE
                    } else {
                        // Example without folders: 8 posts returned and totalItem 8 gives five in
                        // the preview and the link, since 8 > 5; 3 posts give all three and no
                        // link.
                        if (listResult!!.size >= 5) {
                            this.listPost.add(listResult!![0])
                            this.listPost.add(listResult!![1])
                            this.listPost.add(listResult!![2])
                            this.listPost.add(listResult!![3])
                            this.listPost.add(listResult!![4])

                        } else
                            this.listPost.addAll(listResult)
                        if (totalItem > 5)
                            tvViewAllPost.visibility = View.VISIBLE
                    }
                    // The earlier notify showed the cleared list; this one shows the filled
                    // preview.
                    postAdapter.notifyDataSetChanged()
                }
                hideDialogLoading()
            })
        })
    }

    private fun initEvents() {
        // Search uses the same all-folders value, archiveFolderID 0 with isAll true, that the
        // view-all link passes.
        ivSavePostSearch.setOnClickListener {
            navigator.addFragment(
                R.id.container,
                SearchSavePostFragment.newInstance(
                    ArchiveFolder(archiveFolderID = 0, isAll = true)
                )
            )

        }
    }

    private fun initRcvFolder() {
        try {
            rcvFolder.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // The click gives a position, and the folder is read from listFolder when the click
            // happens, so it reflects the last refresh.
            folderAdapter =
                AdapterFolder(
                    this.listFolder,
                    clickConsumer = { it ->
                        navigator.addFragment(
                            R.id.container,
                            ListSavedPostFragment.newInstance(
                                this.listFolder[it]
                            ) {
                                // Runs when the opened folder screen calls back, reloading folders
                                // and the preview.
                                refresh()
                            })
                    })
            rcvFolder.adapter = folderAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvRecent() {
        try {
            rcvRecent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            postAdapter =
                AdapterRecentPost(list = this.listPost, optionClickConsumer = { post ->
                    ArchivePostBottomSheet.newInstance(
                        post, object : ArchivePostBottomSheet.ICallback {
                            // Uses the same call as onMoveFolder and differs only in the last
                            // flag, true here and false there; null post fields become 0.
                            override fun onAddToOtherFolder() {
                                navigator.addFragment(
                                    R.id.container,
                                    SavedFolderFragment.newInstance(post?.archivePostID ?: 0,
                                        post?.archiveFolderID ?: 0, post?.postID ?: 0, true) {
                                        refresh()
                                    })
                            }

                            override fun onMoveFolder() {
                                navigator.addFragment(
                                    R.id.container,
                                    SavedFolderFragment.newInstance(post?.archivePostID ?: 0,
                                        post?.archiveFolderID ?: 0, post?.postID ?: 0, false) {
                                        refresh()
                                    })
                            }

                            // Nothing is unsaved until the confirmation dialog is accepted;
                            // accepting calls unSavePost with the post ID, or 0 for a null post,
                            // then refreshes.
                            override fun onUnSavePost() {
                                DialogMessage.newInstance("", getString(R.string.un_save_post_confirm)).also {
                                    it.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                        override fun onClickAccept() {
                                            mPresenter.unSavePost(post?.postID ?: 0) {
                                                refresh()
                                            }

                                        }
                                    })
                                    it.show(supportFragmentManager)

                                }

                            }

                        }
                    ).show(
                        supportFragmentManager,
                        ArchivePostBottomSheet::class.java.simpleName
                    )
                },
                    postClickConsumer = {
                        val intent = Intent(this, PostDetailActivity::class.java)
                        intent.putExtra("POST_ITEM", it)
                        intent.putExtra("INSIDE_GROUP", it.groupID != null)
                        startActivity(intent)
                    })
            // Post taps start PostDetailActivity with the post and whether it has a groupID; the
            // options button opens the bottom sheet above.
            rcvRecent.adapter = postAdapter
            rcvRecent.addItemDecoration(Decorator(this))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            MISACommon.setHeightStatusBar(this, stt)

            nestedScrollView.isNestedScrollingEnabled = false
            ivBack.setOnClickListener { finish() }
            swipeRefreshLayout.setOnRefreshListener {
               // The swipe spinner is cleared at once; the loading dialog from getDataFirstTime
               // shows progress instead.
               swipeRefreshLayout.isRefreshing = false
               refresh()
            }

            // Opens the list for all folders, but its onUnSavePost callback is empty, so unsaving
            // there does not refresh this screen.
            tvViewAllPost.setOnClickListener {
                navigator.addFragment(
                    R.id.container, ListSavedPostFragment.newInstance(
                        ArchiveFolder(
                            archiveFolderID = 0,
                            isAll = true
                        ), onUnSavePost = {

                        })
                )
            }
            initRcvFolder()
            initRcvRecent()
            // Comes after both init calls so the adapters exist when results arrive.
            getDataFirstTime()
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    // The try covers only exceptions thrown while getDataFirstTime runs here.
    fun refresh() {
        try {
            getDataFirstTime()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_saved_post

    // Each presenter gets its own new CompositeDisposable.
    override fun getPresenter(): SavedPostPresenter = SavedPostPresenter(this, CompositeDisposable())
}
