/*
 * Lets the user choose archive folders for a post and saves that choice through the presenter in
 * one of three modes set by isAdd. In insert mode (null) the post is inserted into the folders;
 * true adds it to more folders, and false moves it, allowing only one selection. newInstance
 * stores the values in both the arguments bundle and the fields, and initView reads them back
 * before it sets the title, wires the listeners, builds the adapter and loads. listArchiveFolder
 * is the single list shared by the adapter, the row clicks, the save handler and
 * validateButtonSave, which colours the save button by whether anything is selected.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.savedpost

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import io.reactivex.disposables.CompositeDisposable

class SavedFolderFragment : BaseFragment<SavedFolderPresenter>(), IBaseView {

    /**
     * Read only by the two changeFolderOrAddToNewFolder calls; stays 0 unless newInstance or the
     * bundle sets it.
     */
    private var archivePostId : Int = 0
    private var archiveFolderId : Int = 0
    /**
     * true and false choose the mode code sent on save (1 or 2), and false also limits selection
     * to one row.
     */
    var isAdd : Boolean ? = null // null để add mới
    lateinit var adapter: AdapterArchiveFolder
    /**
     * Handed to the adapter in initRcv and only ever cleared and refilled, never reassigned, so
     * the adapter and the handlers act on the same items.
     */
    private var listArchiveFolder : ArrayList<ArchiveFolder>  = arrayListOf()
    /**
     * Kept only in a field, not in the bundle, so a fragment rebuilt from its arguments alone has
     * no callback.
     */
    private var refreshConsumer: (() -> Unit) ? = null
    private var postId : Int = 0
    companion object{
        fun newInstance(archivePostId: Int, archiveFolderId : Int, postId: Int, isAdd : Boolean ? , refreshConsumer: (() -> Unit) ? = null) : SavedFolderFragment{
            val fragment = SavedFolderFragment()
            val bundle = Bundle()
            bundle.putInt("archivePostId", archivePostId)
            bundle.putInt("archiveFolderId", archiveFolderId)
            bundle.putInt("postId", postId)
            // Put as a Serializable because a null isAdd must survive, which putBoolean cannot
            // hold; initView checks containsKey before reading it.
            bundle.putSerializable("isAdd", isAdd)
            fragment.arguments = bundle
            fragment.archivePostId = archivePostId
            fragment.archiveFolderId =archiveFolderId
            fragment.isAdd = isAdd
            fragment.refreshConsumer = refreshConsumer
            fragment.postId = postId
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_saved_folder

    override fun initView(view: View) {
        try {
            arguments?.let {
                // The field values act as defaults, so a missing key keeps what newInstance
                // assigned.
                archivePostId = it.getInt("archivePostId", archivePostId)
                archiveFolderId = it.getInt("archiveFolderId", archiveFolderId)
                postId = it.getInt("postId", postId)
                if (it.containsKey("isAdd")) isAdd = it.getSerializable("isAdd") as Boolean?
            }
            when(isAdd){
                null ->
                    requireView().findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.archive_folder))
                true ->
                    requireView().findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.add_to_another_folder))
                false ->
                    requireView().findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.change_folder))
            }
            // initRcv must run before the load, because the load callback reads the lateinit
            // adapter.
            initListener()
            initRcv()
            getDataWithLoading {
                // Selects the first row after loading, e.g. the default folder that insert mode
                // puts at index 0.
                if (!adapter.list.isNullOrEmpty()) {
                    adapter.list?.get(0)?.isSelected = true
                }
            }
        }
        catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    fun getDataWithLoading(onLoaded : (() -> Unit)){
        showDialogLoading()
        // The whole list is rebuilt in the callback, and the no-data view and save button are
        // refreshed after it.
        mPresenter.getAllFolder(postId){
            hideDialogLoading()
            if (it != null && it.isNotEmpty()) {
                listArchiveFolder.clear()
                // Marked in the unfiltered result, so a system folder that already holds the post
                // is dropped by the next filter along with its selection.
                it.firstOrNull { folder: ArchiveFolder -> folder.isSystem == true }?.isSelected = true
                // Folders that already contain the post are hidden, so they can't be chosen again.
                listArchiveFolder.addAll(it.filter { folder: ArchiveFolder -> folder.postExistInFolder != true })
                // add the default folder when neither folder 0 nor a system folder is in the list
                if(isAdd == null && listArchiveFolder.firstOrNull{ it.archiveFolderID == 0 || it.isSystem == true} == null)
                    listArchiveFolder.add(0, ArchiveFolder(archiveFolderID = 0, folderName = getString(
                        R.string.default_), isSystem = true))
                // onLoaded runs before notifyDataSetChanged, so the selection it sets is drawn in
                // the same refresh.
                onLoaded()
                adapter.notifyDataSetChanged()

            } else {
                listArchiveFolder.clear()
                // The list was just cleared, so this check always passes and insert mode ends with
                // only the default folder.
                if(isAdd == null && listArchiveFolder.firstOrNull{ it.archiveFolderID == 0 || it.isSystem == true} == null)
                    listArchiveFolder.add(ArchiveFolder(archiveFolderID = 0, folderName = getString(R.string.default_), isSystem = true))
                onLoaded()
                adapter.notifyDataSetChanged()
            }

            // With an empty result in add or change mode no default is added, so the list is empty
            // and the no-data view shows.
            requireView().findViewById<LinearLayout>(R.id.viewNodata).visibility = if(adapter.itemCount > 0) View.GONE else View.VISIBLE
            validateButtonSave()
        }
    }
    private fun initListener(){
        try {
            requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // Ids of the selected folders, with null ids dropped; if this is empty the tap
                // does nothing.
                val listId = this.listArchiveFolder.filter { it.isSelected }.mapNotNull { it.archiveFolderID }
                if(listId.isNotEmpty()) {
                    when (isAdd) {
                        null -> {
                            mPresenter.insertArchivePost(listId, postId){
                                showMessage(getString(R.string.insert_archive_post_success))
                                navigator.popFragment()
                            }
                        }
                        true -> {
                            // This call and the one in the false branch differ only in the mode
                            // code, 1 here and 2 there.
                            mPresenter.changeFolderOrAddToNewFolder(
                                listId, postId, archivePostId, archiveFolderId, AppPreferences.cacheUser.tenantID,
                                1
                            ){
                                refreshConsumer?.invoke()
                                // Names are joined for the message, e.g. two selected folders
                                // "Work" and "Home" give "Work, Home".
                                showMessage(String.format(getString(R.string.add_to_folder_success), joinFolderName(listId)))
                                navigator.popFragment()
                            }
                        }
                        false -> {
                            mPresenter.changeFolderOrAddToNewFolder(
                                listId, postId, archivePostId, archiveFolderId, AppPreferences.cacheUser.tenantID,
                                2
                            ){
                                refreshConsumer?.invoke()
                                // Change mode allows one selection, so the first selected folder
                                // is the target named in the message.
                                showMessage(String.format(getString(R.string.change_folder_success), this.listArchiveFolder.first { it.isSelected }.folderName))
                                navigator.popFragment()
                            }
                        }
                    }
                }
            }
            // Reloads without the loading dialog. Unlike getDataWithLoading, it does not
            // pre-select the system folder or update the no-data view, and it always selects the
            // first row.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
                mPresenter.getAllFolder(postId) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    if (it != null && it.isNotEmpty()) {
                        listArchiveFolder.clear()
                        listArchiveFolder.addAll(it.filter { folder: ArchiveFolder -> folder.postExistInFolder != true })
                        if(isAdd == null && listArchiveFolder.firstOrNull{ it.archiveFolderID == 0 || it.isSystem == true} == null)
                            // The default row is created already selected, and the next line would
                            // select it in any case.
                            listArchiveFolder.add(0, ArchiveFolder(isSelected = true, archiveFolderID = 0, folderName = getString(
                                R.string.default_), isSystem = true))
                        // Whatever row ends up first is selected, so a refresh replaces the user's
                        // earlier choice.
                        listArchiveFolder.firstOrNull()?.isSelected = true
                        adapter.notifyDataSetChanged()
                        validateButtonSave()
                    } else {
                        listArchiveFolder.clear()
                        if(isAdd == null && listArchiveFolder.firstOrNull{ it.archiveFolderID == 0 || it.isSystem == true} == null)
                            listArchiveFolder.add(ArchiveFolder(isSelected = true, archiveFolderID = 0, folderName = getString(R.string.default_), isSystem = true))
                        adapter.notifyDataSetChanged()
                        validateButtonSave()
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.ivCreateFolder).setOnClickListener {
                // The dialog's result becomes a new folder, after which the list is reloaded.
                val fragment = AddFolderDialog.newInstance{
                    with(mPresenter) {
                        insertArchiveFolder(it) { folderId ->
                            // reload and select the newly created folder
                            getDataWithLoading {
                                // first throws if no loaded folder has the new id. Only the new
                                // folder and any system folder marked during the load end up
                                // selected, not the first row.
                                this@SavedFolderFragment.adapter.list?.first { it.archiveFolderID == folderId }?.isSelected = true
                            }
                        }
                    }
                }
                fragment.show(fragmentManager!!)
            }
        }
        catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(){
        try {
            // The callback gets the tapped row's position in listArchiveFolder.
            adapter = AdapterArchiveFolder(listArchiveFolder,{ i ->
                // A row tapped before the list is laid out again has no position, and is ignored.
                if (i == RecyclerView.NO_POSITION) return@AdapterArchiveFolder
                // In change mode every row is cleared first so only one stays selected; the other
                // modes toggle rows freely.
                if(isAdd == false)
                    listArchiveFolder.forEach { it.isSelected = false }
                // Tapping a selected row clears it, so in change mode a second tap leaves nothing
                // selected and greys the save button.
                listArchiveFolder[i].isSelected = !listArchiveFolder[i].isSelected
                adapter.notifyDataSetChanged()
                validateButtonSave()
            })
            requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        }
        catch (e : Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * One id gives that folder's name, or "" if it has none. Several ids give the names joined
     * by ", ", e.g. "Work" and "Home" give "Work, Home". An id with no loaded folder makes first
     * throw, and the result is "".
     */
    private fun joinFolderName(listId : List<Int?>): String{
        try {
            return if(listId.size == 1){
                listArchiveFolder.first{ it.archiveFolderID == listId[0] }.folderName?: ""
            } else{
                val sb = StringBuilder("")
                listId.forEach {
                    sb.append(listArchiveFolder.first{ folder -> folder.archiveFolderID == it }.folderName).append(", ")
                }
                sb.toString().removeSuffix(", ")
            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
        return ""
    }
    /**
     * Stops at the first selected folder and shows the blue button with white text; with none
     * selected it falls through to gray with black text.
     */
    private fun validateButtonSave(){
        listArchiveFolder.forEach {
            if(it.isSelected){
                requireView().findViewById<TextView>(R.id.tvSave).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tvSave).setBackgroundResource(R.drawable.selector_button_blue)
                return
            }
        }
        requireView().findViewById<TextView>(R.id.tvSave).setTextColor(resources.getColor(R.color.black))
        requireView().findViewById<TextView>(R.id.tvSave).setBackgroundResource(R.drawable.selector_button_gray)
    }
    /**
     * Each call builds a new presenter bound to this view with its own CompositeDisposable.
     */
    override fun getPresenter(): SavedFolderPresenter = SavedFolderPresenter(this, CompositeDisposable())
}
