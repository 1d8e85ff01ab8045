/*
 * Models one newsfeed comment as Gson deserializes it, and keeps the reply lists the screen shows
 * beside the server's reply data. The add, remove and update methods keep listCommentChildDisplay,
 * TopCommentChild and commentChildsCount in step, each inside a try/catch that passes failures to
 * MISACommon.handleException. Sticker markup moves through bodyImage: setBodyImg writes it, while
 * getEmotionEntity and getEmotionUrlViaConvert read it back. The four set…Param methods copy
 * fields into a CommentParam for insert or update calls.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.file.SaveFileObject
import com.cyretro.c.amis.data.entities.newsfeed.comment.CommentParam
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import org.jsoup.Jsoup
import java.io.Serializable

/**
 * Class describe comment item
 */
data class CommentItemEntity(
    var imageWidth: Int = 100,
    var imageHeight: Int = 100,
    @SerializedName("CommentAttachments") var commentAttachments: ArrayList<SaveFileObject>? = null,
    @SerializedName("CommentImage") var commentImage: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("CommentID") var commentID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("Body") var body: String? = null,
    @SerializedName("BodyImage") var bodyImage: String? = null,
    @SerializedName("PostedDate") var postedDate: String? = null,
    var IsEmoji: Boolean? = null,
    @SerializedName("CommentsLike") var commentsLike: ArrayList<PostLikeEntity>? = null,
    var CommentsLikeCount: Int? = null,
    @SerializedName("CommentChilds") var commentChilds: ArrayList<CommentItemEntity>? = null,
    @SerializedName("CommentChildsCount") var commentChildsCount: Int? = null,
    var TopCommentChild: ArrayList<CommentItemEntity>? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Id") var id: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ParentCommentID") var parentCommentID: String? = null,
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null,
    @SerializedName("IsConvert") var isConvert: Boolean? = null
) : BaseEntity(), Serializable {
    //chuyen sang kieu hien thi file
    var imgFile: FileModel? = null
    // Not in the constructor, so Gson, equals and copy ignore it and it keeps its default of
    // false.
    var isHasAttachment: Boolean = false
    // The replies the screen lists; it starts empty and is filled only by buildCommentChildDisplay
    // and addCommentToCommentChildDisplay.
    var listCommentChildDisplay = arrayListOf<CommentItemEntity>()
    // Adds a new reply to the display list and to TopCommentChild, and raises the reply count by
    // one.
    fun addCommentToCommentChildDisplay(commentItemEntity: CommentItemEntity) {
        try {
            listCommentChildDisplay.add(commentItemEntity)
            if (TopCommentChild == null)
                // TopCommentChild can be null after parsing, so it is created before the first
                // add.
                TopCommentChild = arrayListOf()
            TopCommentChild?.add(commentItemEntity)
            // A null count counts as 0, so a first reply makes it 1.
            commentChildsCount = (commentChildsCount ?: 0) + 1
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Seeds the display list with only the last entry of TopCommentChild. Each call appends that
    // entry again, so it should run once per parsed comment.
    fun buildCommentChildDisplay() {
        try {
            if (!TopCommentChild.isNullOrEmpty()) {
                TopCommentChild?.last()?.let { listCommentChildDisplay.add(it) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Property form of getEmotionEntity(), as some callers read it.
    val emotionEntity: EmotionEntity
        // The getter needs its own JVM name because the default one would clash with
        // getEmotionEntity() in the class bytecode.
        @JvmName("emotionEntity") get() = getEmotionEntity()

    // Always returns an EmotionEntity; its sticker fields stay unset when bodyImage is empty or
    // has too few pieces.
    fun getEmotionEntity(): EmotionEntity {
        val emotionEntity = EmotionEntity()
        if (!bodyImage.isNullOrEmpty()) {
            // Splits the markup on Char(34) and reads the fourth piece, so fewer than four pieces
            // leaves both sticker fields empty.
            val listParse = bodyImage!!.split(Char(34))
            if (listParse.size >= 4) {
                val src = listParse[3]
                val listParseContent = src.split("_")
                if (listParseContent.isNotEmpty()) {
                    // The group name is the text before the first underscore, so a source with no
                    // underscore gives the whole source.
                    emotionEntity.stickerGroupName = listParseContent[0]
                }
                emotionEntity.stickerName = MISACommon.setStickerNameWithoutFormat(src)
            }
        }
        return emotionEntity
    }

    // Parses bodyImage as HTML and returns the src of the first img element, or "" when there is
    // no body, no img tag or a parse error.
    fun getEmotionUrlViaConvert(): String {
        try {
            if (bodyImage.isNullOrEmpty()) {
                return ""
            } else {
                val doc = Jsoup.parse(bodyImage)
                for (element in doc.getElementsByTag("img")) {
                    // Returns inside the loop, so only the first img element is read.
                    return element.attr("src")
                }
                return ""
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ""
        }
    }

    // Removes a reply from both lists and lowers the count by one.
    fun removeCommentFromCommentChildDisplay(commentItemEntity: CommentItemEntity) {
        try {
            // Matches by data-class equality over the constructor fields, while TopCommentChild
            // below is matched by commentID only.
            listCommentChildDisplay.remove(commentItemEntity)
            val findOldItem =
                if (TopCommentChild.isNullOrEmpty()) null else TopCommentChild?.find { it.commentID == commentItemEntity.commentID }
            if (findOldItem != null) {
                TopCommentChild?.remove(findOldItem)
            }
            // Decreases whether or not a match was found in either list.
            commentChildsCount = (commentChildsCount ?: 0) - 1
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Ham validate va gan gia tri cho body image
     */
    fun setBodyImg(stickerName: String?) {
        // A null or empty name clears bodyImage.
        if (stickerName.isNullOrEmpty()) {
            bodyImage = null
        } else {
            // Keeps the text before the first dot, so "cat_smile.png" gives "cat_smile", and a
            // name with no dot is used whole.
            val listSplit = stickerName.split(".")
            bodyImage =
                "<i class=\"img-sticker sticker\" st=\"${listSplit[0]}\">"
        }
    }

    /**
     * build param post insert parent_comment
     */
    fun setInsertCommentParam() = CommentParam(
        body = body,
        bodyImage = bodyImage,
        postID = postID,
        listTagUsers = listTagUsers,
        commentImage = commentImage,
        commentAttachments = commentAttachments,
        ImageWidth = imageWidth,
        ImageHeight = imageHeight
    )

    /**
     * build param post insert child_comment
     */
    fun setInsertChildCommentParam() =
        CommentParam(
            body = body,
            bodyImage = bodyImage,
            parentCommentID = parentCommentID,
            postID = postID,
            listTagUsers = listTagUsers,
            commentImage = commentImage,
            commentAttachments = commentAttachments,
            ImageWidth = imageWidth,
            ImageHeight = imageHeight
        )

    /**
     * build param post update parent_comment
     */
    fun setUpdateCommentParam() = CommentParam(
        body = body,
        bodyImage = bodyImage,
        commentID = commentID,
        postID = postID,
        listTagUsers = listTagUsers,
        commentImage = commentImage,
        commentAttachments = commentAttachments,
        ImageWidth = if (commentImage != null) imageWidth else null,
        ImageHeight = if (commentImage != null) imageHeight else null
    )

    /**
     * build param post update child_comment
     */
    fun setUpdateChildCommentParam() =
        CommentParam(
            body = body,
            bodyImage = bodyImage,
            parentCommentID = parentCommentID,
            commentID = commentID,
            postID = postID,
            listTagUsers = listTagUsers,
            commentImage = commentImage,
            commentAttachments = commentAttachments,
            ImageWidth = imageWidth,
            ImageHeight = imageHeight
        )

    // Swaps the entry in TopCommentChild that has the same commentID for the new object, keeping
    // its position. listCommentChildDisplay and the count are not changed.
    fun updateCommentInCommentChildDisplay(commentItemEntity: CommentItemEntity) {
        try {
            val findOldItem =
                if (TopCommentChild.isNullOrEmpty()) null else TopCommentChild?.find { it.commentID == commentItemEntity.commentID }
            if (findOldItem != null) {
                // The index is always found here, since findOldItem was taken from the same list.
                val indexOfItem = TopCommentChild?.indexOf(findOldItem)
                indexOfItem?.let {
                    TopCommentChild?.set(indexOfItem, commentItemEntity)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
