/*
 * Renders one process comment or one process activity log entry as a RecyclerView row for a
 * MultiType adapter. The binder inflates the row layout and passes each item to Holder.bindData,
 * which sends any exception to the shared handler. bindData sorts entries into two kinds. Ordinary
 * comments get a body, an attachment and a reply action. Every other comment type gets an action
 * sentence built from its type. Loaded child comments go into a nested list that reuses this
 * binder through a wrapping listener, and a log detail panel is filled from extraDataObject.
 * Host-facing work goes through ItemListener, while profile and post taps start activities
 * directly; the entity's showingLogDetail flag is shared state that the host must apply by
 * rebinding the row.
 */
package com.cyretro.c.amis.screen.process.detailprocess.commentholder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.process.ExtraDataObject
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.process.enum_.CommentTypeEnum
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.item_comment_activate.view.*

class CommentProcessHolder(var listener: ItemListener) : ItemViewBinder<ProcessComment, CommentProcessHolder.Holder>() {
    // Any exception thrown while binding is handed to the shared handler rather than propagated,
    // so a bad entry leaves its row partly bound instead of stopping the list.
    override fun onBindViewHolder(holder: Holder, item: ProcessComment) {
        try {
            holder.bindData(item, listener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // The view is inflated without attaching it, because RecyclerView attaches it itself. Nested
    // child rows use the same layout, since the child adapter registers another instance of this
    // binder.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val root = inflater.inflate(R.layout.item_comment_activate, parent, false)
        return Holder(root)
    }

    interface ItemListener {
        /**
         * Top-level rows report replyToAChild as false. The wrapper used for nested rows always
         * rewrites it to true before forwarding.
         */
        fun onReply(processComment: ProcessComment, replyToAChild: Boolean)
        /**
         * Raised only for COMMENT entries, with the comment author's userID.
         */
        fun onLongClickComment(processComment: ProcessComment, userId: String?)
        /**
         * index is the adapter position of the parent row, read at the moment of the tap.
         */
        fun viewMoreChild(parent: ProcessComment, index: Int)
        fun enterChildComment(processComment: ProcessComment, replyToAChild: Boolean)
        fun onShowCommentEditHistory(commentId: String?)
        fun downloadAndViewFile(fileId: String)
        /**
         * Asks the host to rebind the row at index after the entity's showingLogDetail flag was
         * changed. The nested-list wrapper ignores this call.
         */
        fun notifyItemPosition(index: Int)
        fun showDetailHistory(extra: ExtraDataObject?)
        fun onClickItem(message: String, position: Int)
    }

    /**
     * file : CommentProcessHolder
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /*******
         * render comment content text
         */
        private fun View.bindCommentContent(processComment: ProcessComment) {
            // The bubble background is set again here because bindSystemLog clears it to 0, and a
            // recycled row may last have shown a log entry.
            lnComment.setBackgroundResource(R.drawable.bg_process_comment)
            tvContent.visibility = View.VISIBLE
            // The body is first reduced from HTML to plain text. A null body becomes an empty
            // string.
            val bodyContent = HtmlCompat.fromHtml(processComment.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            // With mentions, buildMention writes styled text into tvContent. Smiley spans are then
            // added to a spannable copy of that text, and the copy is written back.
            if (MISACommon.hasMention(bodyContent)) {
                MISACommon.buildMention(tvContent, bodyContent, context, null, R.color.textBlue, true)
                val contentSpan = SpannableString.valueOf(tvContent.text)
                ViewUtils.addSmiles(context, contentSpan)
                tvContent.text = contentSpan
            } else {
                // Without mentions, "<3" is replaced by "(l)" first so that escaping doesn't turn
                // it into an entity. The text is then HTML-escaped so user markup shows literally,
                // and newlines become <br> so they survive parsing. Doubled line breaks are
                // finally merged, so "a\n\nb" ends as "a\nb".
                val content = SpannableString.valueOf(
                    HtmlCompat.fromHtml(android.text.TextUtils.htmlEncode(bodyContent.replace("<3", "(l)")).replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString().replace("\n\n", "\n")
                )
                // Smiley spans are added to the SpannableString in place, before it is assigned.
                ViewUtils.addSmiles(tvContent.context, content)
                // drop a single trailing line break
                tvContent.text = if (content.endsWith("\n")) content.dropLast(1) else content
            }

        }

        /**
         * Shows the first attachment as a thumbnail with corners rounded by the radius_normal
         * dimension. The caller only gets here after checking that commentAttachments is
         * non-empty; otherwise the !! and [0] would throw, and bindData would catch it.
         */
        private fun View.bindParentImage(processComment: ProcessComment) {
            Glide.with(context).asBitmap().load(MISACommon.getLinkImageProcess(processComment.commentAttachments!![0].attachmentID,true)).fitCenter()
                .apply(RequestOptions.bitmapTransform(RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_normal))))
                .into(img)
        }

        /***
         * render system log text for process actions
         */
        private fun View.bindSystemLog(processComment: ProcessComment) {
            // Log rows have no bubble and no body text. The whole action sentence goes into
            // tvCommentUserName instead.
            lnComment.setBackgroundResource(0)
            tvContent.visibility = View.GONE
            // Each branch fills a localized template with the actor's full name, or an empty
            // string if it is null. The result is parsed as HTML with flags 0, so templates may
            // carry markup. Types not listed produce an empty sentence.
            tvCommentUserName.text = android.text.Html.fromHtml(when (processComment.commentType) {
                CommentTypeEnum.CREATE_PROCESS -> {
                    String.format(context.getString(R.string.process_action_create), processComment.fullName ?: "")
                }
                CommentTypeEnum.dataInputChange->{
                    String.format(context.getString(R.string.process_action_edit), processComment.fullName ?: "")
                }
                CommentTypeEnum.COMPLETE_PROCESS -> {
                    String.format(context.getString(R.string.process_action_complete), processComment.fullName ?: "")
                }
                CommentTypeEnum.CANCEL_REQUEST -> {
                    String.format(context.getString(R.string.process_action_cancel), processComment.fullName ?: "")
                }
                CommentTypeEnum.MOVE_NEXT -> {
                    String.format(context.getString(R.string.process_action_next), processComment.fullName ?: "")
                }
                CommentTypeEnum.MOVE_PREVIOUS -> {
                    String.format(context.getString(R.string.process_action_receiver), processComment.fullName ?: "")
                }
                // Both approval types share one template, and the two rejection types below share
                // another.
                CommentTypeEnum.APPROVE_PROCESS,CommentTypeEnum.completeTheApprovalStep -> {
                    String.format(context.getString(R.string.process_action_accept), processComment.fullName ?: "")
                }
                CommentTypeEnum.REJECT_PROCESS,CommentTypeEnum.rejectedAndFinish -> {
                    String.format(context.getString(R.string.process_action_reject), processComment.fullName ?: "")
                }
                CommentTypeEnum.REASSIGN_REQUEST -> {
                    // extraDataObject is round-tripped through JSON into ExtraDataObject, whatever
                    // concrete type it was loaded as. A null object leaves the reassigned person
                    // empty.
                    val extraDataObject = processComment.extraDataObject?.toJson()?.let {
                        MISACommon.convertJsonToObject(it, ExtraDataObject::class.java)
                    }
                    String.format(
                        context.getString(R.string.process_action_assign),
                        processComment.fullName ?: "",
                        extraDataObject?.reassignedPerson ?: ""
                    )
                }
                CommentTypeEnum.REASSIGNED_TO_ME -> {
                    context.getString(
                        R.string.process_action_assign_my_self,
                        processComment.fullName ?: ""
                    )
                }
                // Counts the detail entries whose subCode equals Success. Exactly one selects the
                // singular template. Any other count, including zero or missing detail, uses the
                // plural template with that count: 3 successes give "3", and a null detail gives
                // "0".
                CommentTypeEnum.insertNewsfeed -> {
                    val objDescription = processComment.extraDataObject?.toJson()?.let {
                        MISACommon.convertJsonToObject(it, ExtraDataObject::class.java)
                    }
                    val listData = objDescription?.detail?.filter {
                        it.subCode == SubCodeEnum.Success.value
                    }
                    if (listData?.size == 1) {
                        context.getString(
                                R.string.log_insert_newfeed_process,
                                processComment.fullName ?: ""
                            )
                    } else {
                        context.getString(
                                R.string.log_insert_multiple_newfeed_process,
                                processComment.fullName ?: "",
                                (listData?.size ?: 0).toString()
                            )
                    }
                }
                // Automatic steps have no actor, so this template takes no name.
                CommentTypeEnum.autoProcess->{
                    context.getString(R.string.process_log_auto_process)
                }
                else -> {
                    ""
                }
            }, 0)
        }

        /**
         * Builds the description for a dataInputChange log from inputName, addValue and
         * removeValue. Only an added value gives "name: more value" with bold parts, and only a
         * removed value gives "name: delete value". When both or neither are present, the
         * edit_from template gets name, old value and new value. For example, removeValue "A" with
         * addValue "B" takes that last branch.
         */
        private fun buildDescriptionUpdateRequest(
            context: Context,
            des: ExtraDataObject?
        ): Spanned {
            return when {
                // A null des counts as empty for both values, so it falls to the edit_from branch.
                !des?.addValue.isNullOrEmptyOrBlankValue() && des?.removeValue.isNullOrEmptyOrBlankValue() -> {
                    android.text.Html.fromHtml(
                        String.format(
                            "<b>%s</b>: " + context.getString(R.string.more) + " <b>%s</b>",
                            des?.inputName ?: "",
                            des?.addValue ?: ""
                        )
                    )

                }
                des?.addValue.isNullOrEmptyOrBlankValue() && !des?.removeValue.isNullOrEmptyOrBlankValue() -> {
                    android.text.Html.fromHtml(
                        String.format(
                            "<b>%s</b>: " + context.getString(R.string.delete) + " <b>%s</b>",
                            des?.inputName ?: "",
                            des?.removeValue ?: ""
                        )
                    )
                }
                else -> {
                    android.text.Html.fromHtml(
                        String.format(
                            context.getString(R.string.edit_from),
                            des?.inputName ?: "",
                            des?.removeValue ?: "",
                            des?.addValue ?: ""
                        )
                    )
                }
            }
        }

        /**
         * Returns text for tvDescription. With exactly one successful post it hides tvMessagePost
         * and returns a fixed sentence. Otherwise it shows tvMessagePost, adds numbered post links
         * to lnDescription and returns an empty string, so tvDescription is hidden.
         */
        private fun buildListPost(
            context: Context,
            detailList: ArrayList<Detail>?,
            successList: List<Detail>?,
            lnDescription: LinearLayout,
            tvMessagePost: TextView
        ): String {
            try {
                if (!detailList.isNullOrEmpty()) {
                    // successList is the Success-filtered part of detailList. Zero successes among
                    // non-empty details still takes the else branch, which shows tvMessagePost but
                    // adds no link rows.
                    if (successList?.size == 1) {
                        tvMessagePost.visibility = View.GONE
                        return context.getString(R.string.log_content_insert_newfeed_process)
                    } else {
                        tvMessagePost.visibility = View.VISIBLE
                        addViewPostNumber(context, successList, lnDescription)
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
            return ""
        }

        /**
         * Inflates one numbered row per successful post, starting at 1. The sixth item becomes a
         * three-dots row and ends the loop, so at most six rows appear: 8 successes give posts 1–5
         * plus "...".
         */
        private fun addViewPostNumber(
            context: Context,
            successList: List<Detail>?,
            lnDescription: LinearLayout
        ) {
            if (successList != null) {
                try {
                    var postNumber = 1
                    for (postValue in successList) {
                        // Each row is inflated with no parent, so addView supplies default layout
                        // params.
                        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val viewChild = inflater.inflate(R.layout.item_view_post_number, null)
                        val tvPostNumber = viewChild.findViewById(R.id.tvPostNumber) as AppCompatTextView
                        // only the first five posts are listed, the rest is shown as dots
                        if (postNumber > 5) {
                            tvPostNumber.text = Html.fromHtml(context.getString(R.string.three_dots), HtmlCompat.FROM_HTML_MODE_COMPACT)
                            lnDescription.addView(viewChild)
                            return
                        }
                        tvPostNumber.text = Html.fromHtml(
                            context.getString(R.string.post_number_format).format(postNumber), 63
                        )
                        // Throws if data or postID is null. The catch below then stops the loop,
                        // and rows already added stay in place.
                        val idPost = postValue.data!!.postID!!
                        // The post ID is also kept as a view tag on the number.
                        tvPostNumber.setTag(R.string.project_id, idPost)
                        lnDescription.addView(viewChild)
                        // Each link opens the post detail screen with a PostEntity that carries
                        // only postID, under the extra key "POST_ITEM".
                        tvPostNumber.onClick {
                            val postEntity = PostEntity()
                            postEntity.postID = idPost
                            context.startActivity(Intent(context, PostDetailActivity::class.java).putExtra("POST_ITEM", postEntity))
                        }
                        postNumber++
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }
        }

        /**
         * Removes rows that addViewPostNumber added during an earlier bind, since a recycled
         * holder keeps lnDescription's children. The loop walks backwards so removals don't shift
         * indices still to be visited. Children that contain no tvPostNumber are kept.
         */
        private fun clearPostNumbers(lnDescription: LinearLayout) {
            for (i in lnDescription.childCount - 1 downTo 0) {
                if (lnDescription.getChildAt(i).findViewById<View>(R.id.tvPostNumber) != null) {
                    lnDescription.removeViewAt(i)
                }
            }
        }

        /**
         * Auto-process entries show a fixed icon. All other entries get a text avatar from the
         * full name in the default color, then an avatar looked up by userID.
         */
        private fun View.setAvatar(processComment: ProcessComment) {
            if (processComment.commentType != CommentTypeEnum.autoProcess) {
                avAvatar.setTextAvatar(
                    processComment.fullName,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                ).setAvatarFromId(processComment.userID)
            } else {
                avAvatar.setImageResource(R.drawable.ic_auto_run_process)
            }
        }

        /**
         * Binds the whole row for one entity. Most click handlers are set again on every bind and
         * capture this entity, so a recycled row acts on its current item.
         */
        @SuppressLint("StringFormatMatches")
        fun bindData(entity: ProcessComment, listener: ItemListener) {
            try {
                itemView.run {
                    // Opens the author profile only for entries that are not auto-process and that
                    // have both userID and fullName. The user is passed as Gson JSON under
                    // USER_OBJECT.
                    avAvatar.onClick {
                        if (entity.commentType != CommentTypeEnum.autoProcess) {
                            if (!entity.userID.isNullOrEmpty() && !entity.fullName.isNullOrEmpty()) {
                                itemView.context.startActivity(
                                    Intent(itemView.context, AuthorProfileActivity::class.java).putExtra(
                                        AuthorProfileActivity.USER_OBJECT,
                                        Gson().toJson(
                                            UserInfoNewFeed(
                                                userID = entity.userID,
                                                fullName = entity.fullName,
                                                email = entity.email
                                            )
                                        )
                                    )
                                )
                            }
                        }
                    }
                    // A reply from a top-level row always reports replyToAChild as false. In
                    // nested rows the wrapping listener turns it into true.
                    tvReply.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onReply(entity, false)
                    }
                    // Returning false leaves the long click unconsumed. Only COMMENT entries
                    // notify the host.
                    itemView.setOnLongClickListener {
                        if (entity.commentType == CommentTypeEnum.COMMENT) {
                            listener.onLongClickComment(entity, entity.userID)
                        }
                        return@setOnLongClickListener false
                    }
                    // The edited marker shows only when numberOfEdits is above 1; null counts as
                    // 0.
                    tvIsEdit.visibility = if ((entity.numberOfEdits ?: 0) > 1) View.VISIBLE else View.GONE
                    tvIsEdit.setOnClickListener {
                        listener.onShowCommentEditHistory(entity.commentID)
                    }
                    val commentType = entity.commentType
                    // The attachment area is shown only for a COMMENT with at least one
                    // attachment, and only the first attachment is shown. A fileType ending in
                    // jpg, jpeg or png, matched case-sensitively, gets an image thumbnail; any
                    // other type shows the file name row.
                    if (commentType == CommentTypeEnum.COMMENT && !entity.commentAttachments.isNullOrEmpty()) {
                        frAttachment.visibility = View.VISIBLE
                        // process comment attachment
                        if (entity.commentAttachments!![0].fileType?.endsWith("jpg") == true ||
                            entity.commentAttachments!![0].fileType?.endsWith("jpeg") == true ||
                            entity.commentAttachments!![0].fileType?.endsWith("png") == true
                        ) {
                            img.visibility = View.VISIBLE
                            lnFile.visibility = View.GONE
                            bindParentImage(entity)
                        } else {
                            img.visibility = View.GONE
                            lnFile.visibility = View.VISIBLE
                            tvFileName.text = entity.commentAttachments!![0].fileName
                        }
                    } else {
                        frAttachment.visibility = View.GONE
                    }
                    // The spacer view is shown only for comments whose body is not blank.
                    viewTmp.visibility = if (commentType == CommentTypeEnum.COMMENT && !entity.body.isNullOrEmptyOrBlankValue()) View.VISIBLE else View.GONE
                    tvReply.visibility = if (commentType == CommentTypeEnum.COMMENT) View.VISIBLE else View.GONE
                    setAvatar(entity)
                    // Uses modifiedDate when it is present and falls back to postedDate.
                    tvCommentTime.text =
                        DateTimeUtil.getTimeAgoLabelForNews(context, entity.modifiedDate ?: entity.postedDate)
                    // Non-COMMENT types become a log sentence. A comment shows its bold author
                    // name, plus its body or, when the body is blank, no bubble at all.
                    if (commentType != CommentTypeEnum.COMMENT) {
                        itemView.bindSystemLog(entity)
                    } else {
                        tvCommentUserName.text = android.text.Html.fromHtml(String.format("<b>%s</b>", entity.fullName))
                        if (entity.body.isNullOrEmptyOrBlankValue()) {
                            tvContent.visibility = View.GONE
                            lnComment.setBackgroundResource(0)
                        } else {
                            itemView.bindCommentContent(entity)
                        }
                    }
                    // The nested list needs both a positive totalCommentChild and at least one
                    // loaded child. A new layout manager and adapter are built on every bind, over
                    // a copy of commentChilds.
                    if ((entity.totalCommentChild ?: 0) > 0 && (entity.commentChilds?.size ?: 0) > 0) {
                        lnChild.visibility = View.VISIBLE
                        rvChild.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
                        val adapter = MultiTypeAdapter()
                        val listChilds = ArrayList<ProcessComment>()
                        listChilds.addAll(entity.commentChilds ?: ArrayList())
                        adapter.items = listChilds
                        // Child rows reuse this binder with a wrapping listener. Reply and
                        // enter-child calls are forwarded with replyToAChild forced to true,
                        // notifyItemPosition and onClickItem are dropped, and the other calls pass
                        // through unchanged. Long clicks from children are forwarded only while
                        // the parent entity is a COMMENT.
                        adapter.register(ProcessComment::class.java, CommentProcessHolder(object : ItemListener {
                            override fun onReply(processComment: ProcessComment, replyToAChild: Boolean) {
                                listener.onReply(processComment, true)
                            }

                            override fun onLongClickComment(processComment: ProcessComment, userId: String?) {
                                if (entity.commentType == CommentTypeEnum.COMMENT) {
                                    listener.onLongClickComment(processComment, userId)
                                }
                            }

                            override fun viewMoreChild(parent: ProcessComment, index: Int) {
                                listener.viewMoreChild(parent, index)
                            }

                            override fun enterChildComment(processComment: ProcessComment, replyToAChild: Boolean) {
                                listener.enterChildComment(processComment, true)
                            }

                            override fun onShowCommentEditHistory(commentId: String?) {
                                listener.onShowCommentEditHistory(commentId)
                            }

                            override fun downloadAndViewFile(fileId: String) {
                                listener.downloadAndViewFile(fileId)
                            }

                            override fun notifyItemPosition(index: Int) {

                            }

                            override fun showDetailHistory(extra: ExtraDataObject?) {
                                listener.showDetailHistory(extra)
                            }

                            override fun onClickItem(message: String, position: Int) {

                            }
                        }))
                        rvChild.adapter = adapter
                        tvViewMoreChild.text = String.format(itemView.context.getString(R.string.view_more_list_comment))
                        // "View more" hides once the loaded children reach the total. With 3 of 7
                        // loaded it shows; with 7 of 7 it hides. A null total counts as 0, which
                        // also hides it.
                        tvViewMoreChild.visibility = if (listChilds.size >= (entity.totalCommentChild
                                ?: 0)
                        ) View.GONE else View.VISIBLE
                        tvViewMoreChild.setOnClickListener {
                            MISACommon.disableView(it)
                            // adapterPosition is read when the tap happens, so the host gets the
                            // parent row's current position.
                            listener.viewMoreChild(entity, adapterPosition)
                        }
                        // The reply box under the thread shows the current user's avatar from
                        // cached preferences. Tapping it enters a child comment on this entity
                        // with replyToAChild false.
                        ivAvatar.setTextAvatar(
                            AppPreferences.cacheUser.fullName,
                            ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                        ).setAvatarFromId(AppPreferences.cacheUser.userID)
                        lnFakeTyping.setOnClickListener {
                            MISACommon.disableView(it)
                            listener.enterChildComment(entity, false)
                        }
                    } else {
                        lnChild.visibility = View.GONE
                    }

                    // Opens the image viewer for the first attachment's link. When there are no
                    // attachments, a null id is passed on.
                    img.setOnClickListener {
                        displayImage(context, MISACommon.getLinkImageProcess(entity.commentAttachments?.firstOrNull()?.attachmentID,true), entity.commentAttachments?.firstOrNull()?.attachmentID, listener)
                    }
                    // The log panel starts visible for a fixed set of action types, and for
                    // dataInputChange or COMMENT when showingLogDetail is set. The note checks
                    // below can still hide or show it.
                    lnLogDetail.visibility = if ((entity.showingLogDetail && (commentType == CommentTypeEnum.dataInputChange || commentType == CommentTypeEnum.COMMENT)) ||
                        commentType == CommentTypeEnum.CANCEL_REQUEST ||
                        commentType == CommentTypeEnum.REASSIGN_REQUEST ||
                        commentType == CommentTypeEnum.COMPLETE_PROCESS ||
                        commentType == CommentTypeEnum.REJECT_PROCESS ||
                        commentType == CommentTypeEnum.MOVE_NEXT ||
                        commentType == CommentTypeEnum.MOVE_PREVIOUS
                        ) View.VISIBLE else View.GONE
                    tvViewLogDetail.visibility = View.GONE
                    tvCollapse.visibility = View.GONE
                    // For dataInputChange, exactly one of "view detail" and "collapse" is shown,
                    // depending on showingLogDetail. Every other type hides both.
                    if (commentType == CommentTypeEnum.dataInputChange) {
                        if (!entity.showingLogDetail) {
                            tvViewLogDetail.visibility = View.VISIBLE
                            tvCollapse.visibility = View.GONE
                        } else {
                            tvViewLogDetail.visibility = View.GONE
                            tvCollapse.visibility = View.VISIBLE
                        }
                    }
                    // extraDataObject is used as is when it is already an ExtraDataObject, and is
                    // converted through JSON otherwise. The host is called only when the result is
                    // non-null.
                    tvViewLogDetail.setOnClickListener {
                        MISACommon.disableView(it)
                        val detail = entity.extraDataObject as? ExtraDataObject
                            ?: entity.extraDataObject?.toJson()?.let { it1 -> MISACommon.convertJsonToObject(it1, ExtraDataObject::class.java) }
                        detail?.let { it1 -> listener.showDetailHistory(it1) }
                    }
                    // Collapsing only clears the flag on the entity. The visible change happens
                    // when the host rebinds the row in response to notifyItemPosition.
                    tvCollapse.setOnClickListener {
                        MISACommon.disableView(it)
                        entity.showingLogDetail = false
                        listener.notifyItemPosition(adapterPosition)
                    }
                    val objDescription = entity.extraDataObject as? ExtraDataObject
                        ?: entity.extraDataObject?.toJson()?.let { it1 -> MISACommon.convertJsonToObject(it1, ExtraDataObject::class.java) }
                    // An empty note hides the panel for every type except dataInputChange. A
                    // non-empty note forces the panel visible, and insertNewsfeed is forced
                    // visible even without a note.
                    if (objDescription?.note.isNullOrEmptyOrBlankValue()) {
                        if (commentType != CommentTypeEnum.dataInputChange) {
                            lnLogDetail.visibility = View.GONE
                        }
                    }
                    if (objDescription?.note.isNullOrEmpty()) {
                        if (commentType == CommentTypeEnum.insertNewsfeed) {
                            lnLogDetail.visible()
                        }
                    } else {
                        lnLogDetail.visible()
                    }
                    // Uses the same Success filter as the log sentence. The result feeds both the
                    // panel tap and the numbered post list.
                    val successList = objDescription?.detail?.filter { detail ->
                        detail.subCode == SubCodeEnum.Success.value
                    }
                    // Tapping the panel opens a post directly only for insertNewsfeed with exactly
                    // one success. When there are several, each post opens from its own numbered
                    // row.
                    lnLogDetail.onClick {
                        if (entity.commentType == CommentTypeEnum.insertNewsfeed) {
                            if (successList?.size == 1) {
                                val postEntity = PostEntity()
                                postEntity.postID = successList.firstOrNull()?.data?.postID
                                itemView.context.startActivity(
                                    Intent(
                                        itemView.context,
                                        PostDetailActivity::class.java
                                    ).putExtra("POST_ITEM", postEntity)
                                )
                            }
                        }
                    }
                    // Must run before buildListPost, which appends rows to lnDescription.
                    clearPostNumbers(lnDescription)
                    // Data changes give a Spanned, and the other types give a String. An empty
                    // result hides tvDescription.
                    val descriptionContent = when {
                        commentType == CommentTypeEnum.dataInputChange -> {
                            buildDescriptionUpdateRequest(itemView.context, objDescription)
                        }
                        commentType == CommentTypeEnum.insertNewsfeed -> {
                            buildListPost(
                                itemView.context,
                                objDescription?.detail,
                                successList,
                                lnDescription,
                                tvMessagePost
                            )
                        }
                        else -> {
                            objDescription?.note ?: ""
                        }
                    }
                    if (descriptionContent.isNotEmpty()) {
                        tvDescription.visibility = View.VISIBLE
                    } else {
                        tvDescription.visibility = View.GONE
                    }
                    // A String description, such as a note or the single-post sentence, is parsed
                    // as HTML. An already-built Spanned is kept as it is.
                    tvDescription.text = if (descriptionContent is Spanned) descriptionContent else android.text.Html.fromHtml(descriptionContent.toString(), android.text.Html.FROM_HTML_MODE_LEGACY)
                    lnFile.setOnClickListener {
                        MISACommon.disableView(it)
                        // An empty id is passed when the comment has no attachment.
                        val attachmentId = entity.commentAttachments?.get(0)?.attachmentID ?: ""
                        listener.downloadAndViewFile(attachmentId)

                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        /**
         * Hides the keyboard, then opens a full-screen Fresco viewer on a single URL with loading
         * and failure images. The overlay's cancel action dismisses the viewer, and its download
         * action passes attachmentID to the host when it is not null.
         */
        fun displayImage(context: Context, imageUrl: String?, attachmentID: String?, listener: ItemListener) {
            try {
                val urlList: ArrayList<String?> = arrayListOf(imageUrl)
                MISACommon.hideKeyBoard(context)
                val overlayPreview = OverlayPreview(context)
                overlayPreview.setShowBottom()
                overlayPreview.setTotal(urlList.size)
                val builder = GenericDraweeHierarchyBuilder.newInstance(context.resources)
                    .setFailureImage(context.getDrawable(R.drawable.no_image))
                    .setProgressBarImage(context.getDrawable(R.drawable.animation_loading))

                // show returns the viewer instance that the overlay's cancel callback dismisses.
                val res = ImageViewer.Builder(context, urlList)
                    .setOverlayView(overlayPreview)
                    .setCustomDraweeHierarchyBuilder(builder)
                    .hideStatusBar(false)
                    .setStartPosition(0)
                .show()
                overlayPreview.setOnClickCancel(object : OverlayPreview.OnClickCancel {
                    override fun onClickCancel() {
                        res.onDismiss()
                    }
                })
                overlayPreview.downloadConsumer = {
                    attachmentID?.let { listener.downloadAndViewFile(it) }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

        }

    }
}
