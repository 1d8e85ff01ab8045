/*
 * Lets a user write a new news feed post or edit one, as a status, an innovation or a poll chosen
 * by tabs. initView sets things up in a fixed order: intent extras and feed permissions pick the
 * post type, initBaseView fills the fields from a PostEntity when editing, and then the listeners,
 * the attachment list and the poll option list are built. Text watchers recolor hashtags and
 * refill two hashtag lists that CreatePostPresenter reads back through the view contract. On save,
 * savePost picks a path by post type and by what needs uploading, then passes text, files and
 * selected organization units to the presenter. onInsertOrPostSuccess caches those units and
 * closes the screen.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISACommon.convertJsonToList
import com.cyretro.c.amis.common.MISACommon.dpToPx
import com.cyretro.c.amis.common.MISACommon.getIntentViewFile
import com.cyretro.c.amis.common.MISACommon.getRootDirPath
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.common.MISACommon.hideKeyBoard
import com.cyretro.c.amis.common.MISACommon.hideSoftKeyboard
import com.cyretro.c.amis.common.MISACommon.setCurrentPhotoPath
import com.cyretro.c.amis.common.MISACommon.setFullStatusBarLight
import com.cyretro.c.amis.common.MISACommon.showChooseFileDialog
import com.cyretro.c.amis.common.MISACommon.showToastError
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.camera.CameraActivity
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.c.amis.data.entities.UserNewFeedPermission
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.SettingVoteObject
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.enums.ETimeVoteOption
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.InsertPostSuccessEvent
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters.CreateVoteOptionAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters.LocalAttachmentViewBinder
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters.RemoteAttachmentBinder
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.ChooseMoreUnitOrganizationFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.settingvote.SettingVoteFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.AddHashtagFragment
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_create_post.*
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.NoSuchElementException
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

/**
 * Acts as the view for CreatePostPresenter. The presenter pulls state through the overrides near
 * the end (group, hashtag lists, post id, remote images) and pushes results back (organizations,
 * upload progress, success or failure). Almost every branch reads the two mutable fields postType
 * and state. Any change to them must therefore be followed by bindCreateTypeView and the validate
 * methods, as the tab listeners do.
 */
class CreatePostActivity : BaseActivity<CreatePostPresenter>(), ICreatePostContract.ICreatePostView {

    /**
     * Binds FileModel items, the files picked on this device, into rvAttachment; it is built in
     * initRvAttachment.
     */
    private lateinit var localAttachmentBinder: LocalAttachmentViewBinder
    /**
     * Binds FileAttachment items, which come from the edited post's fileAttachments.
     */
    private lateinit var remoteAttachmentViewBinder: RemoteAttachmentBinder
    /**
     * Layout manager of rvOption. addVoteOption uses it to find option rows by position, and
     * findViewByPosition returns null for a row that is not laid out.
     */
    private lateinit var layoutManager: LinearLayoutManager
    lateinit var attachmentAdapter: MultiTypeAdapter
    lateinit var createVoteOptionAdapter: CreateVoteOptionAdapter
    /**
     * Hashtags found in areEdt. The areEdt watcher clears and refills this list on every change,
     * and the presenter reads it through getListHashtagTypeShareAndInnovation.
     */
    private val listHashTagTypeShareAndInnovation = arrayListOf<NewfeedHashtag>()
    /**
     * Hashtags found in edtVoteDesc. They are filled by the watcher added in bindCreateTypeView
     * and read through getListHashtagForTypeVote.
     */
    private val listHashTagTypeVote = arrayListOf<NewfeedHashtag>()
    /**
     * Items of attachmentAdapter, mixing local FileModel entries with FileAttachment entries from
     * an edited post. The adapter is given this same list, so every add or remove here needs a
     * matching notify call.
     */
    private val listAllAttachment = arrayListOf<Any>()
    /**
     * Set by the global layout listener in initListener when the window shrinks enough to suggest
     * an open keyboard; icBack reads it.
     */
    private var isKeyBroadShow = false
    var groupName: String? = ""
    var groupId: Int? = 0
    /**
     * Organization units the post is shared with. It starts as an empty list and is read with !!
     * in several places. When it is empty, getShareWithString falls back to the edited post's
     * units or to the public text.
     */
    private var listSelectedOrganization: ArrayList<OrganizationEntity>? = arrayListOf()
    /**
     * The post being edited, read from the POST_ENTITY extra in initBaseView; it stays null when
     * adding.
     */
    var postItem: PostEntity? = null
    var isCreatePostInsideGroup = false
    /**
     * Current kind of post. It is set from the intent, then possibly by the permission check, by
     * the edited post, or by the tabs.
     */
    var postType = PostType.TYPE_STATUS
    /**
     * ADD or EDIT, read from the ENTITY_STATE extra.
     */
    var state = EntityState.ADD
    private var fileCount = 0
    /**
     * Images picked on this device for the post body. Entries may be null, and buildImageList
     * turns a null entry into an empty path.
     */
    var mListImagesLocal = arrayListOf<FileModel?>()
    /**
     * Full image links of an edited post, built from its imagesMapping. It is trimmed when the
     * user removes images in ListImageFragment.
     */
    var mListImageRemote = arrayListOf<String>()
    /**
     * Combined image paths, local first and then remote in edit mode. buildImageList rebuilds it,
     * and imgNewFeed and ListImageFragment receive it. validateButtonSave checks its size, so the
     * list must be rebuilt before validating.
     */
    val list = ArrayList<String>()
    /**
     * Poll settings and options. initBaseView replaces it with the edited post's poll, settingVote
     * and savePost mutate it, and it is shared with the option adapter and SettingVoteFragment.
     */
    private var pollDetail: PollDetail = PollDetail()
    var listAllOrganization = arrayListOf<OrganizationEntity>()
    /**
     * Initial rows for the option adapter: two empty options for a new poll, or the edited poll's
     * options.
     */
    private var listPollOption: ArrayList<ListOptionPoll>? = arrayListOf()
    /**
     * Picked image for each poll option, indexed by the option's adapter position.
     * initRcvVoteOption fills it with null slots so chooseImage can set an index directly, and
     * onRemoveVoteItem keeps its length fixed.
     */
    var mPollListImageLocal = arrayListOf<FileModel?>()
    /**
     * Stops bindCreateTypeView from attaching another watcher to edtVoteDesc each time the poll
     * tab is chosen.
     */
    private var isVoteDescWatcherAdded = false
    /**
     * Returns a new presenter with its own CompositeDisposable for the calls it makes.
     */
    override fun getPresenter(): CreatePostPresenter {
        return CreatePostPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_create_post
    }

    /**
     * The order of steps matters here. Any exception stops the remaining steps and is passed to
     * handleException.
     */
    override fun initView() {
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false
            setFullStatusBarLight(this)
            scrollview.isNestedScrollingEnabled = false
            // Must run first, because the state, postType and group flag it reads drive the tab
            // setup and initBaseView.
            getDataFromIntent()
            // May change postType when the user lacks status permission; initBaseView later
            // overwrites it again for an edited post.
            initTabbarAndPosttypeBaseOnPostPermission()
            //Gọi api lấy dữ liệu tại đây

            mPresenter.getOrganization(false)

            // Runs before the areEdt watcher below is attached. Its setText on an edited post
            // therefore does not trigger the watcher, and the hashtag spans and list it sets stay
            // in place.
            initBaseView()
            initListener()
            // Comes after initBaseView because it reads postItem to add the edited post's
            // attachments.
            initRvAttachment()
            // Recomputes hashtags from scratch on every edit, so listHashTagTypeShareAndInnovation
            // matches the text after each change.
            areEdt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, end: Int, count: Int) {
                    // Painting the whole text black first resets any blue left from earlier
                    // hashtags, and the blue spans added next sit on top of it.
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at a span's edge from taking
                    // its color.
                    areEdt.text.setSpan(
                        ForegroundColorSpan(
                            areEdt.context.resources.getColor(R.color.textBlack)
                        ), 0, areEdt.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    listHashTagTypeShareAndInnovation.clear()
                    s?.let {
                        // Uses the presenter's pattern. Each match keeps its value and start
                        // offset, and changeColorHashTag turns these into a blue span over exactly
                        // that range. If the pattern matches "#team" in "hi #team x", the span
                        // runs from 3 to 8.
                        val matcher = mPresenter.getHashtagPattern().toRegex()
                        matcher.findAll(s).map {
                            val matchValue = it.value
                            val startIndex = it.range.first
                            HashtagWithStartIndex(matchValue, startIndex)
                        }.toList().map { newfeedsStringMatch ->
                            val hashtag = NewfeedHashtag()
                            hashtag.hashTagName = newfeedsStringMatch.hashtagName
                            listHashTagTypeShareAndInnovation.add(hashtag)
                            changeColorHashTag(
                                newfeedsStringMatch.hashtagName,
                                newfeedsStringMatch.startIndex
                            )
                        }
                    }
                    // Called after the list is rebuilt, because it decides from that list whether
                    // the hashtag bar shows.
                    validateBottomLayout()
                }

                override fun afterTextChanged(s: Editable?) {
                    // Enables or dims the save button once the text is final.
                    validateButtonSave()
                }

                private fun changeColorHashTag(substring: String, startIndex: Int) {
                    areEdt.text.setSpan(
                        ForegroundColorSpan(areEdt.context.resources.getColor(R.color.blue_primary)),
                        startIndex,
                        startIndex + substring.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            })
            // Created after initBaseView, so the adapter starts from the edited poll's pollDetail
            // and options, or from two empty options when adding.
            initRcvVoteOption()

            // Opens AddHashtagFragment. The chosen hashtags are inserted at the cursor of
            // edtVoteDesc for a poll, or of areEdt otherwise.
            icSearchHashtag.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.container,
                    AddHashtagFragment(true) { listAddedHashtag ->
                        if (listAddedHashtag.isNotEmpty()) {
                            // Joins the names with a trailing space after each one. For names "#a"
                            // and "#b" it holds "#a #b ", so the cursor lands after a space.
                            val builder = StringBuilder("")
                            listAddedHashtag.forEach { newfeedHashtag ->
                                builder.append(newfeedHashtag.hashTagName)
                                builder.append(" ")
                            }
                            try {
                                // If the text ends with '#', drop(1) removes the builder's first
                                // character so a name starting with '#' does not double it. For
                                // example, text "go #" and builder "#a " give "go #a " when the
                                // cursor is at the end. The check reads the last character of the
                                // whole text, not the one before the cursor.
                                if (postType == PostType.TYPE_VOTE) {
                                    edtVoteDesc.text.insert(
                                        edtVoteDesc.selectionStart,
                                        if (edtVoteDesc.text.last() == '#') builder.drop(1)
                                        else builder
                                    )
                                } else {
                                    areEdt.text.insert(
                                        areEdt.selectionStart,
                                        if (areEdt.text.last() == '#') builder.drop(1) else builder
                                    )
                                }
                            } catch (e: NoSuchElementException) {
                                // last() throws NoSuchElementException on an empty field, so on
                                // this path the builder is inserted whole.
                                if (postType == PostType.TYPE_VOTE) {
                                    edtVoteDesc.text.insert(edtVoteDesc.selectionStart, builder)
                                } else {
                                    areEdt.text.insert(areEdt.selectionStart, builder)
                                }
                                MISACommon.handleException(e)
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Fills the author header from the cached user. In edit mode it then loads the post from the
     * intent and copies its type, poll, author, text, hashtags and images into the views. It ends
     * by styling the tabs for postType and, when IS_SHOW_PHOTO is set, opening the image picker.
     */
    private fun initBaseView() {
        try {
            ivOption.visibility = View.GONE
            val user: User = AppPreferences.getCacheUser()
            tvAuthor.text = user.fullName ?: ""
            ivAvatar.setAvatarFromId(user.userID)
            // Opens the profile of the cached user, passed as JSON under USER_OBJECT.
            ivAvatar.setOnClickListener {
                MISACommon.disableView(it)
                val profileIntent = Intent(this, AuthorProfileActivity::class.java)
                profileIntent.putExtra(
                    AuthorProfileActivity.USER_OBJECT,
                    MISACommon.convertObjectToJson(
                        UserInfoNewFeed(userID = user.userID, fullName = user.fullName)
                    )
                )
                navigator.startActivity(profileIntent)
            }
            // Edit mode hides the tabs, so the post type cannot change.
            if (state == EntityState.EDIT) {
                lnTabbar.visibility = View.GONE
                tvTitle.text = getString(R.string.edit_post)
                // Edit mode requires the POST_ENTITY extra. If it is missing, the cast throws and
                // the rest of this method goes to handleException.
                postItem = intent.getSerializableExtra("POST_ENTITY") as PostEntity
                postType = postItem?.postType ?: 0
                // Keeps a fresh PollDetail when the post has none, so pollDetail is not left null.
                pollDetail = postItem?.pollDetail ?: PollDetail()
                listPollOption = postItem?.pollDetail?.listOption
                tvAuthor.text = postItem?.authorName
                ivAvatar.setAvatarFromId(postItem?.authorID)
                // Status and innovation text goes into areEdt; hashtags are colored only when the
                // post lists any.
                if (postType == PostType.TYPE_STATUS || postType == PostType.TYPE_INNOVATION) {
                    if (!postItem!!.listHashTag.isNullOrEmpty()) {
                        // Newlines become escaped `<br />` tags, which the double fromHtml pass
                        // relies on. The first pass decodes the entities into real tags; the
                        // second turns those tags back into line breaks. For example, "a\nb"
                        // becomes "a&lt;br /&gt;b", then "a<br />b", then "a\nb".
                        val content = postItem?.content?.trim()
                            ?.replace("\n", "&lt;br /&gt;")
                            ?.replace("{#nfhashtag#}", "")
                            ?.replace("{#endnfhashtag#}", "") ?: ""
                        val spanned: Spanned = HtmlCompat.fromHtml(
                            HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                            HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                        )
                        val spannable = SpannableString(spanned)
                        // Hashtags are searched in the parsed text, not the raw content, so their
                        // offsets match what areEdt will hold. The pattern requires a '#' with no
                        // word character before it, ends at a word boundary, and drops matches
                        // followed by ';'.
                        val hashtagPattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")
                        val hashtags = hashtagPattern.toRegex().findAll(spannable).map {
                            HashtagWithStartIndex(it.value, it.range.first)
                        }.toList()
                        val text = postItem?.content?.trim()
                            ?.replace("\n", "&lt;br /&gt;")
                            ?.replace("{#nfhashtag#}", "")
                            ?.replace("{#endnfhashtag#}", "") ?: ""
                        // Rebuilds the same text as above and sets it as plain text, so the spans
                        // added next are the only coloring.
                        areEdt.setText(
                            HtmlCompat.fromHtml(
                                HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                            ).toString()
                        )
                        // Fills the hashtag list and colors each match at its offset. The offsets
                        // fit because areEdt now holds the same characters as the spannable.
                        hashtags.forEach {
                            val hashtag = NewfeedHashtag()
                            hashtag.hashTagName = it.hashtagName
                            listHashTagTypeShareAndInnovation.add(hashtag)
                            changeColorHashTagTypeShareAndInnovation(it.hashtagName, it.startIndex)
                        }
                    } else {
                        // When the post lists no hashtags, only the text is restored.
                        val text = postItem?.content?.trim()
                            ?.replace("\n", "&lt;br /&gt;")
                            ?.replace("{#nfhashtag#}", "")
                            ?.replace("{#endnfhashtag#}", "") ?: ""
                        areEdt.setText(
                            HtmlCompat.fromHtml(
                                HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                            ).toString()
                        )
                    }
                } else if (postType == PostType.TYPE_VOTE) {
                    // The poll title is parsed twice in the same way, without any newline
                    // handling.
                    edtVote.setText(
                        HtmlCompat.fromHtml(
                            HtmlCompat.fromHtml(postItem?.title ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                            HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                        )
                    )
                    // The poll description goes to edtVoteDesc. Here newlines become "</br>"
                    // instead of the escaped tag used for status text.
                    if (!postItem!!.listHashTag.isNullOrEmpty()) {
                        val content = postItem?.content
                            ?.replace("\n", "</br>")
                            ?.replace("{#nfhashtag#}", "")
                            ?.replace("{#endnfhashtag#}", "") ?: ""
                        // Here the offsets are taken from the doubly parsed text, built by the
                        // same steps as the text that edtVoteDesc receives below.
                        val spannable = SpannableString(
                            HtmlCompat.fromHtml(
                                HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                            )
                        )
                        val hashtagPattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")
                        val hashtags = hashtagPattern.toRegex().findAll(spannable).map {
                            HashtagWithStartIndex(it.value, it.range.first)
                        }.toList()
                        val text = postItem?.content
                            ?.replace("\n", "</br>")
                            ?.replace("{#nfhashtag#}", "")
                            ?.replace("{#endnfhashtag#}", "") ?: ""
                        edtVoteDesc.setText(
                            HtmlCompat.fromHtml(
                                HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                            )
                        )
                        // setText ran before the edtVoteDesc watcher existed, since
                        // bindCreateTypeView adds it later, so these spans and list entries
                        // survive.
                        hashtags.forEach {
                            val hashtag = NewfeedHashtag()
                            hashtag.hashTagName = it.hashtagName
                            listHashTagTypeVote.add(hashtag)
                            changeColorHashTagTypeVote(it.hashtagName, it.startIndex)
                        }
                    } else {
                        // When the poll lists no hashtags, only the description is restored.
                        val text = postItem?.content
                            ?.replace("\n", "</br>")
                            ?.replace("{#nfhashtag#}", "")
                            ?.replace("{#endnfhashtag#}", "") ?: ""
                        edtVoteDesc.setText(
                            HtmlCompat.fromHtml(
                                HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                            )
                        )
                    }
                }
                // Each imagesMapping entry of the post becomes a full link, and then the image
                // strip is rebuilt. buildImageList includes these remote links only because state
                // is EDIT.
                if (postItem?.imagesCount != null) {
                    if (postItem?.imagesCount!! > 0) {
                        // Lets the editor shrink so the image strip has room.
                        areEdt.setMinLines(0)
                        mListImageRemote.addAll(postItem?.imagesMapping!!.map {
                            MISACommon.getLinkImage(applicationContext, it)
                        })
                        buildImageList()
                        imgNewFeed.setData(list)
                    }
                }
            } else {
                // A new poll starts with two empty options.
                listPollOption = arrayListOf(ListOptionPoll(), ListOptionPoll())
            }
            // Applies postType to the tabs and panels; for a poll this also attaches the
            // edtVoteDesc watcher.
            bindCreateTypeView()
            // IS_SHOW_PHOTO opens the image picker right away.
            if (intent.getBooleanExtra(IS_SHOW_PHOTO, false)) {
                showChooseImage()
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Colors one hashtag in areEdt, starting at startIndex and running for the hashtag's length.
     * Both ends must fall inside the current text, because setSpan rejects ranges outside it.
     */
    private fun changeColorHashTagTypeShareAndInnovation(substring: String, startIndex: Int) {
        areEdt.text.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.blue_primary)),
            startIndex,
            startIndex + substring.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Same as the method above, but for edtVoteDesc.
     */
    private fun changeColorHashTagTypeVote(substring: String, startIndex: Int) {
        edtVoteDesc.text.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.blue_primary)),
            startIndex,
            startIndex + substring.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Shows the panel for postType (the text editor with actions, or the poll form), highlights
     * the matching tab, moves focus and sets the edit title. It then refreshes the save button and
     * the share-with text and arrow. Every tab click calls it again, so each step must be safe to
     * repeat; this is why the description watcher is guarded.
     */
    private fun bindCreateTypeView() {
        try {
            when (postType) {
                PostType.TYPE_STATUS -> {
                    lnCreateVote.visibility = View.GONE
                    lnCreateStatusAndInnovation.visibility = View.VISIBLE
                    lnPostAction.visibility = View.VISIBLE

                    tvShare.setTextColor(ContextCompat.getColor(this, R.color.textBlue))
                    tvIdeal.setTextColor(ContextCompat.getColor(this, R.color.textBlack))
                    tvVote.setTextColor(ContextCompat.getColor(this, R.color.textBlack))

                    tvShare.setBackgroundResource(R.drawable.bg_blue_underline)
                    // Color.TRANSPARENT equals 0, and setBackgroundResource(0) removes the
                    // background, which clears the underline.
                    tvIdeal.setBackgroundResource(Color.TRANSPARENT)
                    tvVote.setBackgroundResource(Color.TRANSPARENT)

                    areEdt.requestFocus()
                    areEdt.hint = getString(R.string.news_feed_create_port_description)
                    if (state == EntityState.EDIT) {
                        tvTitle.text = getString(R.string.edit_share)
                    }
                }
                PostType.TYPE_INNOVATION -> {
                    lnCreateVote.visibility = View.GONE
                    lnCreateStatusAndInnovation.visibility = View.VISIBLE
                    lnPostAction.visibility = View.VISIBLE
                    tvShare.setTextColor(ContextCompat.getColor(this, R.color.textBlack))
                    tvIdeal.setTextColor(ContextCompat.getColor(this, R.color.textBlue))
                    tvVote.setTextColor(ContextCompat.getColor(this, R.color.textBlack))

                    tvShare.setBackgroundResource(Color.TRANSPARENT)
                    tvIdeal.setBackgroundResource(R.drawable.bg_blue_underline)
                    tvVote.setBackgroundResource(Color.TRANSPARENT)
                    areEdt.requestFocus()
                    areEdt.hint = getString(R.string.news_feed_ideal_hint)
                    if (state == EntityState.EDIT) {
                        tvTitle.text = getString(R.string.edit_innovation)
                    }
                }
                PostType.TYPE_VOTE -> {
                    lnCreateVote.visibility = View.VISIBLE
                    lnCreateStatusAndInnovation.visibility = View.GONE
                    // Poll mode hides the post actions bar.
                    lnPostAction.visibility = View.GONE

                    tvShare.setTextColor(ContextCompat.getColor(this, R.color.textBlack))
                    tvIdeal.setTextColor(ContextCompat.getColor(this, R.color.textBlack))
                    tvVote.setTextColor(ContextCompat.getColor(this, R.color.textBlue))

                    tvShare.setBackgroundResource(Color.TRANSPARENT)
                    tvIdeal.setBackgroundResource(Color.TRANSPARENT)
                    tvVote.setBackgroundResource(R.drawable.bg_blue_underline)
                    edtVote.requestFocus()

                    if (state == EntityState.EDIT) {
                        tvTitle.text = getString(R.string.edit_vote)
                    }
                    // Guarded so that repeated poll tab clicks add only one watcher.
                    if (!isVoteDescWatcherAdded) {
                    isVoteDescWatcherAdded = true
                    edtVoteDesc.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // Works as the areEdt watcher does: paints all the text black,
                            // collects the hashtags into listHashTagTypeVote, and recolors them
                            // blue.
                            edtVoteDesc.text.setSpan(
                                ForegroundColorSpan(
                                    edtVoteDesc.context.resources.getColor(
                                        R.color.textBlack
                                    )
                                ), 0, edtVoteDesc.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            listHashTagTypeVote.clear()
                            s?.let {
                                val matcher = mPresenter.getHashtagPattern().toRegex()
                                matcher.findAll(s).map {
                                    val matchValue = it.value
                                    val startIndex = it.range.first
                                    HashtagWithStartIndex(matchValue, startIndex)
                                }.toList().map { newfeedsStringMatch ->
                                    val hashtag = NewfeedHashtag()
                                    hashtag.hashTagName = newfeedsStringMatch.hashtagName
                                    listHashTagTypeVote.add(hashtag)
                                    changeColorHashTag(
                                        newfeedsStringMatch.hashtagName,
                                        newfeedsStringMatch.startIndex
                                    )
                                }
                            }
                            validateBottomLayout()
                        }

                        private fun changeColorHashTag(substring: String, startIndex: Int) {
                            edtVoteDesc.text.setSpan(
                                ForegroundColorSpan(resources.getColor(R.color.blue_primary)),
                                startIndex,
                                startIndex + substring.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                    }
                }
            }

            // The button state depends on the new postType.
            validateButtonSave()
            // The down arrow shows only where a click on tvShareWith opens the organization
            // picker: a status or poll post outside a group.
            tvShareWith.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if ((postType == PostType.TYPE_STATUS || postType == PostType.TYPE_VOTE) && !isCreatePostInsideGroup) R.drawable.ic_nav_down
                else 0,
                0
            )
            // Refreshed here; getOrganizationSuccess also rewrites it once the organizations
            // arrive.
            tvShareWith.text =
                String.format("%s: %s", getString(R.string._share_with), getShareWithString())
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Shows the tab bar only when at least two of the three insert permissions are held. Each tab
     * is visible only if its permission is held, and the innovation tab is also hidden inside a
     * group. Without status permission the type falls to innovation, then to poll. With none of
     * the three, postType stays as read from the intent.
     */
    private fun initTabbarAndPosttypeBaseOnPostPermission() {
        try {
            val permissionNewFeed: UserNewFeedPermission =
                AMISApplication.mInstance.userNewFeedPermission
            var permissionCount = 0
            if (permissionNewFeed.canInsertStatus) permissionCount++
            if (permissionNewFeed.canInsertInnovation) permissionCount++
            if (permissionNewFeed.canInsertPoll) permissionCount++
            if (permissionCount >= 2) {
                lnTabbar.visibility = View.VISIBLE
                tvShare.visibility =
                    if (permissionNewFeed.canInsertStatus) View.VISIBLE else View.GONE
                lnIdeal.visibility =
                    if (permissionNewFeed.canInsertInnovation && !isCreatePostInsideGroup) View.VISIBLE else View.GONE
                tvVote.visibility =
                    if (permissionNewFeed.canInsertPoll) View.VISIBLE else View.GONE
            } else {
                lnTabbar.visibility = View.GONE
            }

            if (!permissionNewFeed.canInsertStatus) {
                if (permissionNewFeed.canInsertInnovation) {
                    // Runs before initListener, so no click listener is set yet; the assignment
                    // below is what selects the type.
                    tvIdeal.performClick()
                    postType = PostType.TYPE_INNOVATION
                } else if (permissionNewFeed.canInsertPoll) {
                    tvVote.performClick()
                    postType = PostType.TYPE_VOTE
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Reads the launch extras. The defaults are ADD, a status post, outside a group, and group id
     * 0.
     */
    private fun getDataFromIntent() {
        state = intent.getIntExtra("ENTITY_STATE", EntityState.ADD)
        postType = intent.getIntExtra(TYPE_CREATE, PostType.TYPE_STATUS)
        isCreatePostInsideGroup =
            intent.getBooleanExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, false)
        groupName = intent.getStringExtra(MISAConstant.GROUP_NAME)
        groupId = intent.getIntExtra(MISAConstant.GROUP_ID, 0)
    }

    /**
     * Sets every click and text listener. Tab clicks change postType and refresh the views, the
     * two attachment buttons share one flow, and save runs savePost after a title check for polls.
     */
    private fun initListener() {
        try {
            // Switching to status or innovation shows the attachment list again if it has items
            // and re-checks the bottom bar.
            tvShare.setOnClickListener {
                postType = PostType.TYPE_STATUS
                bindCreateTypeView()
                validateViewAttachment()
                validateBottomLayout()
            }
            tvIdeal.setOnClickListener {
                postType = PostType.TYPE_INNOVATION
                bindCreateTypeView()
                validateViewAttachment()
                validateBottomLayout()
            }
            // Poll posts take no file attachments, so the list is hidden but not cleared; its
            // items remain for a switch back.
            tvVote.setOnClickListener {
                postType = PostType.TYPE_VOTE
                viewAttachment.visibility = View.GONE
                bindCreateTypeView()
                validateBottomLayout()
            }
            // Picks any file through showChooseFileDialog. The file is added to the attachment
            // list if its extension is listed, its size is under 10000000 bytes, and no entry with
            // the same file name exists.
            tvAddAttachment.setOnClickListener {
                MISACommon.disableView(it)
                showChooseFileDialog(this) { file, selectedFileUri, fileModel ->
                    if (FileUtility.isImageType(fileModel.fileName ?: "")) {
                        // Both branches mark the file as EFileType.FILE and count it; an image
                        // also gets a decoded bitmap.
                        fileModel.fileType = EFileType.FILE.code
                        fileCount += 1
                        // If openInputStream returns null, bitmapImage stays null; use closes the
                        // stream after decoding.
                        val inputStream = contentResolver.openInputStream(selectedFileUri)
                        fileModel.bitmapImage =
                            inputStream?.use { BitmapFactory.decodeStream(it) }
                    } else {
                        fileModel.fileType = EFileType.FILE.code
                        fileCount += 1
                    }

                    // True when the name is present, a File is attached, extensionInvalid finds
                    // the extension in its list, and the length is under 10000000 bytes. A 2 MB
                    // "report.PDF" passes, since the extension match ignores case, while
                    // "notes.txt" fails.
                    val extensionInvalid = !fileModel.fileName.isNullOrEmpty()
                            && fileModel.file != null
                            && extensionInvalid(fileModel.fileName!!)
                            && (fileModel.file?.length() ?: 0L) < 10000000L
                    //Nếu là ảnh hoặc tệp khác
                    if (extensionInvalid) {
                        // Duplicates are judged by file name alone, so a different file with the
                        // same name is refused with exist_file.
                        if (listAllAttachment.firstOrNull {
                                it is FileModel && it.fileName == fileModel.fileName
                            } == null) {
                            listAllAttachment.add(fileModel)
                            // Notifies the new last index, then scrolls to it after layout so the
                            // new row is visible.
                            attachmentAdapter.notifyItemInserted(listAllAttachment.size - 1)
                            rvAttachment.post {
                                rvAttachment.scrollToPosition(listAllAttachment.size - 1)
                            }
                            validateViewAttachment()
                        } else {
                            showToastError(this, resources.getString(R.string.exist_file), 0)
                        }
                    } else {
                        showToastError(
                            this,
                            resources.getString(R.string.invalid_file),
                            0
                        )
                    }
                }
            }
            // Same flow as tvAddAttachment, started from the other attach button.
            rlAttach.setOnClickListener {
                MISACommon.disableView(it)
                showChooseFileDialog(this) { file, selectedFileUri, fileModel ->
                    if (FileUtility.isImageType(fileModel.fileName ?: "")) {
                        fileModel.fileType = EFileType.FILE.code
                        fileCount += 1
                        val inputStream = contentResolver.openInputStream(selectedFileUri)

                        fileModel.bitmapImage =
                            inputStream?.use { BitmapFactory.decodeStream(it) }
                    } else {
                        fileModel.fileType = EFileType.FILE.code
                        fileCount += 1
                    }

                    val extensionInvalid = !fileModel.fileName.isNullOrEmpty()
                            && fileModel.file != null
                            && extensionInvalid(fileModel.fileName!!)
                            && (fileModel.file?.length() ?: 0L) < 10000000L
                    //Nếu là ảnh hoặc tệp khác
                    if (extensionInvalid) {
                        if (listAllAttachment.firstOrNull {
                                it is FileModel && it.fileName == fileModel.fileName
                            } == null) {
                            listAllAttachment.add(fileModel)
                            attachmentAdapter.notifyItemInserted(listAllAttachment.size - 1)
                            rvAttachment.post {
                                rvAttachment.scrollToPosition(listAllAttachment.size - 1)
                            }
                            validateViewAttachment()
                        } else {
                            showToastError(this, resources.getString(R.string.exist_file), 0)
                        }
                    } else {
                        showToastError(
                            this,
                            resources.getString(R.string.invalid_file),
                            0
                        )
                    }
                }
            }
            // Opens SettingVoteFragment for the poll settings.
            ivSettingVote.setOnClickListener {
                MISACommon.disableView(it)
                navigateSettingVote()
            }

            // Only status and poll posts outside a group may pick organization units; the keyboard
            // is hidden first.
            tvShareWith.setOnClickListener {
                if ((postType == PostType.TYPE_STATUS || postType == PostType.TYPE_VOTE) && !isCreatePostInsideGroup) {
                    hideKeyBoard(this)
                    showOrganizationFragment()
                }
            }
            // Clears the red empty-field hints before adding a row, so the new empty option is not
            // flagged.
            lnAddOption.setOnClickListener {
                MISACommon.disableView(it)
                createVoteOptionAdapter.displayRedHint = false
                createVoteOptionAdapter.notifyDataSetChanged()
                addVoteOption()
            }
            // While the keyboard seems open, back only hides it; a second press closes the screen.
            icBack.setOnClickListener {
                if (isKeyBroadShow) {
                    hideKeyBoard(this)
                } else {
                    finish()
                }
            }
            // Camera results come back through startForResult.
            rlOpenCamera.setOnClickListener {
                MISACommon.disableView(it)
                hideKeyBoard(this)
                requestPermissionCameras {
                    val intent = Intent(
                        this,
                        CameraActivity::class.java
                    )
                    startForResult.launch(intent)
                }
            }
            rlSelectImage.setOnClickListener {
                MISACommon.disableView(it)
                showChooseImage()
            }

            // For a poll, displayRedHint marks empty options, and a blank title turns its hint red
            // instead of saving. Other post types save at once.
            tvSavePost.setOnClickListener {
                MISACommon.disableView(it)
                hideSoftKeyboard(this)
                if (postType == PostType.TYPE_VOTE) {
                    createVoteOptionAdapter.displayRedHint = true
                    createVoteOptionAdapter.notifyDataSetChanged()
                    if (!edtVote.text.isNullOrEmptyOrBlankValue()) {
                        savePost()
                    } else {
                        edtVote.hint = getString(R.string.vote_title_not_allow_blank)
                        edtVote.setHintTextColor(resources.getColor(R.color.red2))
                    }
                } else {
                    savePost()
                }
            }

            // Typing in the title restores the normal hint and hint color after a failed save
            // changed them.
            edtVote.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    edtVote.setHintTextColor(resources.getColor(R.color.edittext_hint_color))
                    edtVote.setHint(R.string.news_feed_vote_hint)
                    validateButtonSave()
                }

                override fun beforeTextChanged(s: CharSequence?, x: Int, y: Int, z: Int) {}
                override fun onTextChanged(s: CharSequence?, x: Int, y: Int, z: Int) {}
            })

            imgNewFeed.type = 1
            // Tapping the image strip opens ListImageFragment with the combined paths, and it
            // returns the paths to keep. Local images whose path is not kept are removed, remote
            // links are cut down to those kept, and the strip and button are refreshed. For paths
            // [a, b, r1] with [a, r1] returned, b is removed.
            imgNewFeed.mListener = object : ImageNewFeed.IOnImageClickListener {
                override fun onClick() {
                    buildImageList()
                    hideSoftKeyboard(this@CreatePostActivity)
                    navigator.addFragment(
                        R.id.container,
                        ListImageFragment.newInstance(list) { images ->
                            mListImagesLocal.removeAll { it?.path !in images }
                            mListImageRemote.retainAll(images)
                            buildImageList()
                            imgNewFeed.setData(list)
                            validateButtonSave()
                        }
                    )
                }
            }
            // Treats a gap between the root view height and this layout's height as an open
            // keyboard when it exceeds dpToPx(this, 200). If that gives 600, a 2000 px root over a
            // 1300 px layout differs by 700 and counts as open.
            rlCreatePostRoot.viewTreeObserver.addOnGlobalLayoutListener {
                val heightDiff: Int = rlCreatePostRoot.rootView.height - rlCreatePostRoot.height
                isKeyBroadShow = heightDiff > dpToPx(this, 200)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. On RESULT_OK, the camera's "result" extra holds JSON for a
     * File. That File becomes a FileModel with a random UUID .jpg name and joins the local images.
     */
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val fileModel = FileModel()
                val file = it.data?.getStringExtra("result")?.let { json ->
                    MISACommon.convertJsonToObject(json, File::class.java)
                }
                fileModel.fileName = UUID.randomUUID().toString() + ".jpg"
                fileModel.path = file?.absolutePath
                fileModel.fileType = EFileType.CAMERA_IMAGE.code
                fileModel.file = file
                mListImagesLocal.add(fileModel)

                // buildImageList must run before validateButtonSave, which reads list.size.
                buildImageList()
                validateButtonSave()
                imgNewFeed.setData(list)
            }
        }

    /**
     * Enables the save button unless a status or innovation post has neither images nor text;
     * while disabled it is dimmed to 0.4 alpha. It also sets the editor's minimum height: 0 lines
     * when there are images, so the strip fits, and 10 lines without.
     */
    fun validateButtonSave() {
        try {
            val isValid = when (postType) {
                PostType.TYPE_STATUS, PostType.TYPE_INNOVATION -> {
                    if (list.size <= 0 && areEdt.text.isNullOrEmpty()) {
                        false
                    } else {
                        if (list.size > 0) {
                            areEdt.setMinLines(0)
                        } else {
                            areEdt.setMinLines(10)
                        }
                        true
                    }
                }
                // hasImage == false is also false for a null hasImage, so null takes the image
                // branch.
                PostType.TYPE_VOTE -> if (pollDetail.hasImage == false) {
                    edtVote.text.isNotEmpty() && createVoteOptionAdapter.getVoteOptions()
                        .isNotEmpty()
                } else {
                    // A new poll with images needs a picked image for every option. With 3 options
                    // and 2 images, the count 2 differs from 3.
                    edtVote.text.isNotEmpty() && createVoteOptionAdapter.getVoteOptions()
                        .isNotEmpty() && (state != EntityState.ADD
                            || mPollListImageLocal.count { it != null } == createVoteOptionAdapter.itemCount)
                }
                else -> false
            }
            // The vote button stays enabled: missing fields are flagged on save instead
            if (!isValid && postType != PostType.TYPE_VOTE) {
                tvSavePost.alpha = 0.4f
                tvSavePost.isEnabled = false
            } else {
                tvSavePost.alpha = 1f
                tvSavePost.isEnabled = true
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * After the camera permission, opens the single-image picker; picked images are appended and
     * the strip is refreshed.
     */
    private fun showChooseImage() {
        requestPermissionCameras {
            ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
                .setDoneConsumer { images ->
                    mListImagesLocal.addAll(images)
                    buildImageList()
                    validateButtonSave()
                    imgNewFeed.setData(list)
                }.show(supportFragmentManager, null)
        }
    }

    /**
     * Rebuilds list from the local paths, then adds the remote links in edit mode, and shows
     * imgNewFeed only when list has any entry. With two local images and one remote link in edit
     * mode, it holds three paths with the local ones first.
     */
    fun buildImageList() {
        try {
            list.clear()
            list.addAll(mListImagesLocal.map {
                it?.path ?: ""
            })
            if (state == EntityState.EDIT) {
                list.addAll(mListImageRemote)
            }
            if (list.size > 0) {
                imgNewFeed.visibility = View.VISIBLE
            } else {
                imgNewFeed.visibility = View.GONE
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Opens the organization picker with all units and a copy of the current selection; the
     * selection and share text change only in the callback. If no units are loaded yet, it
     * requests them with showDialogOrganization true, and getOrganizationSuccess then calls back
     * here.
     */
    private fun showOrganizationFragment() {
        try {
            if (listAllOrganization.isNotEmpty()) {
                navigator.addFragment(
                    R.id.container, ChooseMoreUnitOrganizationFragment(
                        true, listAllOrganization, listSelectedOrganization?.let { copyList(it) }
                    ) {
                        listSelectedOrganization = it
                        tvShareWith.text =
                            String.format(
                                "%s: %s",
                                getString(R.string._share_with), getShareWithString()
                            )
                    }, true, 0
                )
            } else {
                mPresenter.getOrganization(true)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * For status and innovation posts it picks one of three paths: no upload, images only, or
     * files plus images. Polls upload only their option images. Results come back through the view
     * contract.
     */
    private fun savePost() {
        try {
            when (postType) {
                PostType.TYPE_STATUS, PostType.TYPE_INNOVATION -> {
                    // Attachment states 3 and 0 need no upload
                    if (mListImagesLocal.isEmpty() && listAllAttachment.filter {
                            (it is FileAttachment && (it.state == 3 || it.state == 0))
                        }.size == listAllAttachment.size) {
                        // Nothing needs uploading. With an empty attachment list, the filtered
                        // size 0 equals the list size 0, so a text-only post takes this branch.
                        if (state == EntityState.ADD) {
                            showDialogLoading()
                            // For a new post, newlines become <br/> and each run of repeated
                            // escaped span-style tags is cut to one copy, since $1 holds the last
                            // repetition. For example, "&lt;span style=a&gt;&lt;span style=b&gt;"
                            // becomes "&lt;span style=b&gt;". Editing sends the raw text.
                            mPresenter.insertPostWithoutAnything(
                                areEdt.text.toString().replace("\n", "<br/>").replace(
                                    "(&lt;span style=[a-zA-Z0-9;&:#]+&gt;)+".toRegex(), "$1"
                                ),
                                postType,
                                listSelectedOrganization
                            )
                        } else {
                            mPresenter.updatePostWithoutAnything(
                                areEdt.text.toString(),
                                postType,
                                listSelectedOrganization
                            )
                        }
                    } else if (listAllAttachment.isEmpty() && mListImagesLocal.isNotEmpty()) {
                        // Images only: shows the blur overlay and a first progress step of 100
                        // divided by the image count, which is 33 for three images. The upload
                        // starts after 500 ms, with newlines removed from the text.
                        viewBlur.setBackgroundColor(resources.getColor(R.color.transParent2))
                        pb.visibility = View.VISIBLE
                        pb.progress = 100 / mListImagesLocal.size
                        areEdt.clearFocus()
                        if (mListImagesLocal.isNotEmpty()) {
                            Handler().postDelayed({
                                mPresenter.uploadFile(
                                    areEdt.text.toString().replace("\n", ""),
                                    mListImagesLocal,
                                    state,
                                    postType,
                                    listSelectedOrganization,
                                    null
                                )
                            }, 500)
                        }
                    } else {
                        // Files and images together: plain FileModel attachments go first with
                        // isImage 0, then local images with isImage 1, all in one upload.
                        // FileAttachment entries from the edited post are not FileModel, so they
                        // are not uploaded here.
                        val contentFiles = ArrayList<FileModel?>()
                        val attachmentFiles = listAllAttachment.filterIsInstance<FileModel>()
                        attachmentFiles.forEach {
                            it.isImage = 0
                        }
                        contentFiles.addAll(attachmentFiles)
                        mListImagesLocal.forEach { it?.isImage = 1 }
                        contentFiles.addAll(mListImagesLocal)
                        viewBlur.setBackgroundColor(resources.getColor(R.color.transParent2))
                        pb.visibility = View.VISIBLE
                        pb.progress =
                            100 / contentFiles.size
                        areEdt.clearFocus()
                        mPresenter.justUploadFileNoResize(contentFiles) { fileUpload: ArrayList<DataUploadFileEntity> ->
                            showDialogLoading()
                            // The upload result is split by the attachment count, which assumes it
                            // keeps the order sent. With 2 files and 3 images, indexes 0 to 1
                            // become file attachments and indexes 2 to 4 become images.
                            mPresenter.insertOrUpdatePostWithImageLocal(
                                areEdt.text.toString().replace("\n", ""),
                                ArrayList(fileUpload.subList(attachmentFiles.size, fileUpload.size)),
                                state,
                                getPostId(),
                                postType,
                                listSelectedOrganization,
                                ArrayList(fileUpload.subList(0, attachmentFiles.size))
                            )
                        }
                    }
                }
                PostType.TYPE_VOTE -> {
                    // Without option images, the options are built from the adapter and the poll
                    // is saved directly.
                    if (pollDetail.hasImage == false) {
                        pollDetail.listOption = mPresenter.setUpListVoteOption(
                            createVoteOptionAdapter.getVoteOptions()
                        )
                        mPresenter.insertOrUpdatePoll(
                            edtVote.text.toString(),
                            edtVoteDesc.text.toString(),
                            pollDetail,
                            listSelectedOrganization
                        )
                    } else {
                        pollDetail.listOption = mPresenter.setUpListVoteOption(
                            createVoteOptionAdapter.getVoteOptions()
                        )
                        val listOptions = ArrayList<FileModel?>()
                        // Each picked image records its slot index as position before nulls are
                        // skipped, so the upload result can be matched back to its option.
                        mPollListImageLocal.forEachIndexed { index, fileModel ->
                            fileModel?.position = index
                            if (fileModel != null) {
                                listOptions.add(fileModel)
                            }
                        }
                        // Progress starts at 100 divided by the image count, and the text passed
                        // is areEdt's with newlines removed.
                        if (listOptions.isNotEmpty()) {
                            viewBlur.setBackgroundColor(resources.getColor(R.color.transParent2))
                            pb.visibility = View.VISIBLE
                            pb.progress = 100 / listOptions.size
                            Handler().postDelayed({
                                mPresenter.uploadFile(
                                    areEdt.text.toString().replace("\n", ""),
                                    listOptions,
                                    state,
                                    postType,
                                    listSelectedOrganization
                                ) { uploadedFiles ->
                                    if (state == EntityState.ADD) {
                                        // When adding, option i takes the uploaded file whose
                                        // position is i, or none. When
                                        // editing, the file's position picks the option, and a
                                        // null position falls back to 0.
                                        repeat(pollDetail.listOption?.size!!) { index ->
                                            pollDetail.listOption!![index].optionImage =
                                                uploadedFiles.firstOrNull { it?.position == index }?.fileID
                                        }
                                    } else {
                                        uploadedFiles.forEach { uploadedFile ->
                                            pollDetail.listOption!![
                                                uploadedFile?.position ?: 0
                                            ].optionImage = uploadedFile?.fileID
                                        }
                                    }
                                    mPresenter.insertOrUpdatePoll(
                                        edtVote.text.toString(),
                                        edtVoteDesc.text.toString(),
                                        pollDetail,
                                        listSelectedOrganization
                                    )
                                }
                            }, 500)
                        } else {
                            // Images are enabled but none were picked, so the poll is saved
                            // without an upload.
                            mPresenter.insertOrUpdatePoll(
                                edtVote.text.toString(),
                                edtVoteDesc.text.toString(),
                                pollDetail,
                                listSelectedOrganization
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Prepares the poll option list: the image slots, the layout, and an adapter whose callbacks
     * add options, pick option images, and keep the image slots aligned when an option is removed.
     */
    private fun initRcvVoteOption() {
        try {
            // Fifty null slots let chooseImage assign by adapter position without growing the list
            // first.
            for (i in 0 until 50) {
                mPollListImageLocal.add(null)
            }
            layoutManager = LinearLayoutManager(this)
            rvOption.layoutManager = layoutManager
            rvOption.setItemViewCacheSize(20)
            createVoteOptionAdapter = CreateVoteOptionAdapter(
                false,
                this, pollDetail,
                state, object : CreateVoteOptionAdapter.IItemListener {
                    override fun addOption() {
                        addVoteOption()
                    }

                    // Stores the first picked image in this option's slot, or null if none was
                    // picked, and redraws that row.
                    override fun chooseImage(adapterPosition: Int) {
                        requestPermissionCameras {
                            ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
                                .setDoneConsumer { images ->
                                    mPollListImageLocal[adapterPosition] = images.firstOrNull()
                                    createVoteOptionAdapter.notifyItemChanged(adapterPosition)
                                    validateButtonSave()
                                }.show(supportFragmentManager, null)
                        }
                    }

                    override fun changeContentVoteOption(adapterPosition: Int) {
                        validateButtonSave()
                    }

                    override fun onRemoveVoteItem(adapterPosition: Int) {
                        // In a new poll with images, removing the slot and appending a null shifts
                        // later images up along with their options and keeps the length. Removing
                        // option 1 of images [a, b, c] leaves [a, c, null].
                        if (state == EntityState.ADD && pollDetail.hasImage == true) {
                            mPollListImageLocal.removeAt(adapterPosition)
                            mPollListImageLocal.add(null)
                        }
                        createVoteOptionAdapter.notifyDataSetChanged()
                        validateButtonSave()
                    }
                })
            rvOption.adapter = createVoteOptionAdapter
            // The adapter shares this same slot list, so changes made here show after a notify.
            createVoteOptionAdapter.mPollListImageLocal = mPollListImageLocal
            createVoteOptionAdapter.setNewData(listPollOption)
            validateButtonSave()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Appends an empty option and shows the first row's delete icon if that row is laid out. After
     * 300 ms it focuses the text field of the new last row, once that row has been laid out.
     */
    private fun addVoteOption() {
        try {
            createVoteOptionAdapter.add(ListOptionPoll())
            val view = layoutManager.findViewByPosition(0)
            val imgDeleteVoteOption =
                view?.findViewById<AppCompatImageView>(R.id.imgDeleteVoteOption)
            imgDeleteVoteOption?.visibility = View.VISIBLE
            createVoteOptionAdapter.notifyItemInserted(createVoteOptionAdapter.itemCount - 1)
        } catch (e: Exception) {
            handleException(e)
            // Stops here so that a failed insert does not try to focus a row.
            return
        }
        try {
            // The delay gives the RecyclerView time to lay out the new row; if findViewByPosition
            // still returns null, nothing is focused.
            Handler(Looper.getMainLooper()).postDelayed({
                val itemLast =
                    layoutManager.findViewByPosition(createVoteOptionAdapter.itemCount - 1)
                if (itemLast != null) {
                    val editText = itemLast.findViewById<EditText>(R.id.edtVoteOption)
                    editText?.requestFocus()
                }
            }, 300)
        } catch (e: Exception) {
        }
    }

    /**
     * Opens SettingVoteFragment on pollDetail; its callback applies the settings and re-checks the
     * save button.
     */
    private fun navigateSettingVote() {
        try {
            hideSoftKeyboard(this)
            navigator.addFragment(R.id.container, SettingVoteFragment(pollDetail, state) {
                settingVote(it)
                validateButtonSave()
            }, true, 0)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Copies the chosen settings into pollDetail and redraws the option rows so they use the new
     * settings.
     */
    fun settingVote(settingVoteObject: SettingVoteObject) {
        try {
            pollDetail.hasImage = settingVoteObject.hasImage
            pollDetail.canAddOption = settingVoteObject.canAddOption
            pollDetail.canChangeVote = settingVoteObject.canChangeVote
            pollDetail.canViewUserVoted = settingVoteObject.canViewUserVoted
            pollDetail.autoSort = settingVoteObject.autoSort
            pollDetail.selectionMode = settingVoteObject.currentSelectVoteTypeOption.code
            pollDetail.endTimeType = settingVoteObject.currentVoteTimeOption.code
            // A missing start date falls back to now; both times go through
            // DateTimeUtil.convertServerTime.
            pollDetail.startTime = DateTimeUtil.convertServerTime(
                settingVoteObject.fromDate?.time
                    ?: Calendar.getInstance().time
            )
            // NO_LIMIT leaves endTime null. Any other type takes the end date, or now if none was
            // set.
            if (pollDetail.endTimeType == ETimeVoteOption.NO_LIMIT.code) {
                pollDetail.endTime = null
            } else {
                pollDetail.endTime = DateTimeUtil.convertServerTime(
                    settingVoteObject.toDate?.time
                        ?: Calendar.getInstance().time
                )
            }
            createVoteOptionAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Builds the text after the share label, checking in this order: the group name inside a
     * group; the first selected unit, with a count of the others; the edited post's units;
     * otherwise the public string. On any error it keeps the public string.
     */
    private fun getShareWithString(): String {
        var shareWithString = getString(R.string.share_public)
        try {
            shareWithString = when {
                isCreatePostInsideGroup -> {
                    groupName ?: ""
                }
                !listSelectedOrganization.isNullOrEmpty() && listSelectedOrganization!!.size > 0 -> {
                    val organization = listSelectedOrganization!![0]
                    val organizationUnitName = organization.organizationUnitName
                    when {
                        listSelectedOrganization!!.size > 1 -> {
                            // For three selected units whose first is "Sales", this gives "Sales
                            // và 2 đơn vị khác".
                            organizationUnitName + " và " + (listSelectedOrganization!!.size - 1) + " đơn vị khác"
                        }
                        // A single unit with no parent counts as sharing with everyone and shows
                        // the public string.
                        isRoot(organization) -> {
                            getString(R.string.share_public)
                        }
                        else -> {
                            organizationUnitName.toString()
                        }
                    }
                }
                // In edit mode, before any selection is made, the post's own units are named in
                // the same way.
                state == EntityState.EDIT && !postItem?.listOrganizationUnit.isNullOrEmpty() -> {
                    val firstOrganization = postItem?.listOrganizationUnit!![0]
                    val organizationUnitName = firstOrganization.organizationUnitName
                    when {
                        postItem?.listOrganizationUnit!!.size > 1 -> {
                            organizationUnitName + " và " + (postItem?.listOrganizationUnit!!.size - 1) + " đơn vị khác"
                        }
                        else -> {
                            organizationUnitName.toString()
                        }
                    }
                }
                else -> {
                    shareWithString
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return shareWithString
    }

    /**
     * A unit is treated as the root only when parentID is null; every other unit returns false.
     */
    private fun isRoot(entity: OrganizationEntity): Boolean {
        if (entity.parentID == null) {
            return true
        }
        listAllOrganization.firstOrNull { it.organizationUnitID == entity.parentID }
        return false
    }

    /**
     * Deep-copies the list through a Gson round trip, so the picker can change its entries without
     * touching listSelectedOrganization. Any failure gives an empty list.
     */
    private fun copyList(list: ArrayList<OrganizationEntity>): ArrayList<OrganizationEntity> {
        return try {
            convertJsonToList<OrganizationEntity>(
                Gson().toJson(list),
                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
            ) ?: arrayListOf()
        } catch (e: Exception) {
            handleException(e)
            arrayListOf()
        }
    }

    /**
     * Builds the attachment list. MultiTypeAdapter picks the binder by item class: FileModel for
     * local files, and FileAttachment for the edited post's files, which are added after
     * registration.
     */
    private fun initRvAttachment() {
        try {
            attachmentAdapter = MultiTypeAdapter()
            // items is this same list object, so later changes to listAllAttachment show after a
            // notify.
            attachmentAdapter.items = listAllAttachment

            // For a local file, tapping opens it in a viewer and removing deletes it at that
            // position.
            localAttachmentBinder = LocalAttachmentViewBinder({
                val intent: Intent? = it.file?.let { file -> getIntentViewFile(this, file) }
                startActivity(intent)
            }) {
                listAllAttachment.removeAt(it)
                attachmentAdapter.notifyItemRemoved(it)
                validateViewAttachment()
            }

            // For a remote file, tapping downloads and opens it. The remove callback only
            // refreshes and deletes nothing from listAllAttachment, so the item stays there and
            // validateViewAttachment and savePost decide by its state.
            remoteAttachmentViewBinder = RemoteAttachmentBinder({
                startDownload(it)
            }) {
                attachmentAdapter.notifyDataSetChanged()
                validateViewAttachment()
            }

            attachmentAdapter.register(FileModel::class.java, localAttachmentBinder)
            attachmentAdapter.register(FileAttachment::class.java, remoteAttachmentViewBinder)
            rvAttachment.adapter = attachmentAdapter
            rvAttachment.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // Edit mode adds the post's existing attachments; postItem was set by initBaseView,
            // which runs earlier.
            if (state == EntityState.EDIT && !postItem?.fileAttachments.isNullOrEmpty()) {
                listAllAttachment.addAll(postItem?.fileAttachments ?: arrayListOf())
            }
            validateViewAttachment()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Downloads an attachment into the app's root directory, named by its attachmentID, with the
     * tenant code from preferences in the address and a loading dialog while it runs. On
     * completion, the saved file at that same path opens in a viewer; on error, the dialog just
     * closes.
     */
    private fun startDownload(item: FileAttachment) {
        try {
            PRDownloader.download(
                "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/${AppPreferences.getString(
                    "TENANT_CODE",
                    "test"
                )}/31/${item.attachmentID}?temp=false",
                getRootDirPath(this),
                item.attachmentID
            )
                .build()
                .setOnStartOrResumeListener { showDialogLoading() }
                .setOnPauseListener { }
                .setOnCancelListener { }
                .setOnProgressListener {}
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        val intent = getIntentViewFile(
                            this@CreatePostActivity,
                            File(getRootDirPath(this@CreatePostActivity) + "/" + item.attachmentID)
                        )
                        startActivity(intent)
                    }

                    override fun onError(error: com.downloader.Error) {
                        hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            handleException(e)
        }

    }

    private fun validateViewAttachment() {
        try {
            // Hidden when there is nothing left to show (state 3)
            viewAttachment.visibility =
                if (listAllAttachment.isEmpty() || listAllAttachment.filter { (it is FileAttachment) && (it.state == 3) }.size == listAllAttachment.size) View.GONE
                else View.VISIBLE
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Decides whether the hashtag suggestions show. They show when the text ends with '#', or when
     * it has hashtags and does not end with a space. For status and innovation, lnHashtag and
     * lnPostAction swap; for a poll, rlBottom and lnHashtag show, and only rlBottom is hidden.
     */
    private fun validateBottomLayout() {
        try {
            if (postType == PostType.TYPE_VOTE) {
                if (edtVoteDesc.text.last() != '#') {
                    if (listHashTagTypeVote.isEmpty()) {
                        rlBottom.visibility = View.GONE
                        return
                    } else if (edtVoteDesc.text.last() == ' ') {
                        rlBottom.visibility = View.GONE
                        return
                    }
                }
                rlBottom.visibility = View.VISIBLE
                lnHashtag.visibility = View.VISIBLE
            } else if (postType == PostType.TYPE_INNOVATION || postType == PostType.TYPE_STATUS) {
                // If "#te" matches, then "hi #te" has a hashtag and ends in 'e', so the hashtags
                // show and the post actions hide. For "hi #te ", which ends in a space, the
                // actions come back.
                if (areEdt.text.last() != '#') {
                    if (listHashTagTypeShareAndInnovation.isEmpty()) {
                        lnHashtag.visibility = View.GONE
                        lnPostAction.visibility = View.VISIBLE
                        return
                    } else if (areEdt.text.last() == ' ') {
                        lnHashtag.visibility = View.GONE
                        lnPostAction.visibility = View.VISIBLE
                        return
                    }
                }
                lnHashtag.visibility = View.VISIBLE
                lnPostAction.visibility = View.GONE
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun extensionInvalid(fileName: String): Boolean {
        val listExtensionInvalid: String =
            "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf;rtf;xmind;mmap;zip;7z;rar;png;jpg;jpeg;gif;html;htm;dwg;dwf;edb;e2k"
        // This is a case-insensitive match against each entry of the list, so a name with no
        // dot, whose extension is "", does not match.
        return listExtensionInvalid.split(";").any { it.equals(getExtensionFile(fileName), true) }
    }

    /**
     * Returns the lowercased text after the last dot, or "" when there is no dot. For example,
     * "a.tar.GZ" gives "gz" and "readme" gives "".
     */
    private fun getExtensionFile(fileName: String?): String {
        val names: List<String> = fileName?.split(".") ?: arrayListOf()
        return if (names.size < 2) {
            ""
        } else {
            names.last().lowercase(Locale.getDefault())
        }
    }

    /**
     * Shows the ApplicationError string as a message.
     */
    override fun onUpdateFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * Returns the group value read from the intent, for the presenter.
     */
    override fun getIdGroup(): Int? {
        return groupId
    }

    override fun getNameGroup(): String? {
        return groupName
    }

    /**
     * Both hashtag getters return the live lists, which the watchers clear and refill.
     */
    override fun getListHashtagForTypeVote(): ArrayList<NewfeedHashtag> {
        return listHashTagTypeVote
    }

    override fun getListHashtagTypeShareAndInnovation(): ArrayList<NewfeedHashtag> {
        return listHashTagTypeShareAndInnovation
    }

    /**
     * Stores the selected units' IDs as JSON, so the next new post starts with the same audience
     * when getOrganizationSuccess reads them back. A status of 2 shows the post_need_approve
     * message first. The screen then finishes and InsertPostSuccessEvent is posted on the default
     * EventBus.
     */
    override fun onInsertOrPostSuccess(postStatus: Int?) {
        try {
            AppPreferences.setString(
                "CACHE_ORGANIZATION_ON_INSERT_OR_UPDATE_POST",
                Gson().toJson(
                    listSelectedOrganization!!.map {
                        it.organizationUnitID
                    }
                )
            )

            if (postStatus == 2) {
                showToastError(this, getString(R.string.post_need_approve))
            }

            finish()
            EventBus.getDefault().post(InsertPostSuccessEvent())
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Returns 0 when adding, since postItem is null.
     */
    override fun getPostId(): Int {
        return try {
            postItem?.postID ?: 0
        } catch (e: Exception) {
            handleException(e)
            0
        }
    }

    /**
     * Sets the progress bar shown by savePost's upload paths.
     */
    override fun setUploadProgress(progress: Int) {
        pb.progress = progress
    }

    /**
     * Removes the overlay that savePost shows before uploads.
     */
    override fun hideBlurLayer() {
        try {
            viewBlur.setBackgroundColor(resources.getColor(R.color.transParent))
            pb.visibility = View.GONE
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Returns "" when adding, since postItem is null.
     */
    override fun getAuthorId(): String {
        return try {
            postItem?.authorID ?: ""
        } catch (e: Exception) {
            handleException(e)
            ""
        }
    }

    override fun getBasePostEntity(): PostEntity? {
        return postItem
    }

    override fun isCreatePostInGroup(): Boolean {
        return isCreatePostInsideGroup
    }

    /**
     * Maps the remaining remote links back to image IDs: an imagesMapping ID is kept when a
     * remaining link contains it. With links for IDs x and y left and mapping [x, y, z], it
     * returns [x, y]; an ID contained in two links is added twice.
     */
    override fun getListRemoteImageByID(): ArrayList<String> {
        val listImageId = ArrayList<String>()
        mListImageRemote.forEach { remoteImageLink ->
            postItem?.imagesMapping?.forEach {
                if (remoteImageLink.contains(it)) {
                    listImageId.add(it)
                }
            }
        }
        return listImageId
    }

    /**
     * Returns the live list of full links.
     */
    override fun getListRemoteImageByImageLink(): ArrayList<String> {
        return mListImageRemote
    }

    /**
     * Receives the organization units and stores them. In edit mode it rebuilds the selection from
     * the post's units; for a new post it restores the cached selection from the last successful
     * post. It then refreshes the share text and reopens the picker when asked.
     */
    override fun getOrganizationSuccess(
        listData: ArrayList<OrganizationEntity>?,
        showDialogOrganization: Boolean
    ) {
        try {
            if (!listData.isNullOrEmpty()) {
                listAllOrganization.clear()
                listAllOrganization.addAll(listData)

                //get orgid from post => cross each other = listOrg
                if (state == EntityState.EDIT && !postItem?.listOrganizationUnit.isNullOrEmpty()) {
                    // Each of the post's units is matched by ID in the loaded list. first throws
                    // NoSuchElementException if an ID is missing, and the catch then handles it,
                    // so the later steps do not run.
                    val listOrganizationUnit = postItem?.listOrganizationUnit
                    listSelectedOrganization!!.clear()
                    listOrganizationUnit!!.forEach { organizationUnit ->
                        listSelectedOrganization!!.add(
                            listAllOrganization.first { it.organizationUnitID == organizationUnit.organizationUnitID }
                        )
                    }
                }
                // Inside a group, the label reads share_with_group instead of _share_with.
                tvShareWith.text =
                    String.format(
                        "%s: %s",
                        if (!isCreatePostInsideGroup) getString(R.string._share_with) else getString(
                            R.string.share_with_group
                        ), getShareWithString()
                    )
            }

            // The cached IDs apply only to a new post; in edit mode the post's own units are
            // kept.
            val organizationIds =
                AppPreferences.getString("CACHE_ORGANIZATION_ON_INSERT_OR_UPDATE_POST", "")
            // The cached IDs come from onInsertOrPostSuccess. Each must exist in the loaded units,
            // or first throws.
            if (state != EntityState.EDIT && !organizationIds.isNullOrEmpty()) {
                val stringIds = convertJsonToList<String>(
                    organizationIds,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
                if (!stringIds.isNullOrEmpty()) {
                    listSelectedOrganization!!.clear()
                    stringIds.forEach { organizationId ->
                        listSelectedOrganization!!.add(
                            listAllOrganization.first { it.organizationUnitID == organizationId }
                        )
                    }
                    tvShareWith.text =
                        String.format(
                            "%s: %s",
                            getString(R.string._share_with), getShareWithString()
                        )
                }
            } else {
                // Otherwise, the share text is rewritten only when nothing is selected.
                if (listSelectedOrganization!!.isEmpty()) {
                    tvShareWith.text =
                        String.format(
                            "%s: %s",
                            getString(R.string._share_with), getShareWithString()
                        )
                }
            }

            // Set when showOrganizationFragment had to fetch the units first.
            if (showDialogOrganization) {
                showOrganizationFragment()
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Resets the current photo path through setCurrentPhotoPath(null) when the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        setCurrentPhotoPath(null)
    }

    companion object {

        /**
         * Intent extra keys: TYPE_CREATE gives the initial post type, and IS_SHOW_PHOTO opens the
         * image picker on start.
         */
        const val TYPE_CREATE = "TYPE_CREATE"
        const val IS_SHOW_PHOTO = "IS_SHOW_PHOTO"

    }
}
