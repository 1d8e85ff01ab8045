/*
 * Maps one news-feed post from JSON through Gson and stays Serializable so the whole object can be
 * passed around intact. Annotated fields take the named JSON key; unannotated fields such as IsTop
 * or HRNotifyExtraData rely on Gson's default of matching the Kotlin field name exactly. setImages
 * and setFeatureImage rewrite fields in place after parsing, and getFeatureImageLinkFromMISA
 * builds a width-sized image URL from featureImage. The comment methods keep topComment,
 * commentsCount and totalCommentsCount in step with local comment edits. getPostAutoContent turns
 * the HR notification JSON into display text and an icon, choosing the parser by postType.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import android.content.Context
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.newsfeed.notification.BirthDayItemHRNotify
import com.cyretro.c.amis.data.entities.newsfeed.notification.IncidentDisciplineNotify
import com.cyretro.c.amis.data.entities.newsfeed.notification.OriginEmployee
import java.io.Serializable

/**
 * The class has no constructor parameters, so Gson can use its no-argument constructor and the
 * field initializers below supply defaults for keys the JSON omits.
 */
class PostEntity : IBaseNewsFeedItem, Serializable {
    @SerializedName("PostID") var postID: Int? = null

    @SerializedName("CreatedDate") var createdDate: String? = null

    @SerializedName("Status") var status: Int? = null

    @SerializedName("IsDeleted") var isDeleted: Boolean? = false
    var IsTop: Boolean? = false

    /**
     * Typed as Any, so Gson stores whatever JSON value arrives (string, number, boolean, map or
     * list) without failing on a type mismatch.
     */
    @SerializedName("IsSystem") var isSystem: Any? = null

    @SerializedName("Content") var content: String? = null

    @SerializedName("CreatedBy") var createdBy: String? = null

    @SerializedName("PublishDate") var publishDate: String? = null

    @SerializedName("AuthorID") var authorID: String? = null

    @SerializedName("AuthorName") var authorName: String? = null

    @SerializedName("FeatureImage") var featureImage: String? = null
    @SerializedName("FeatureImageType") var featureImageType: Int? = null

    /**
     * Raw value that setImages converts into imagesMapping; it may arrive as a JSON array or as a
     * single string.
     */
    var Images: Any? = null

    @SerializedName("ImagesMapping") var imagesMapping: ArrayList<String>? = null

    @SerializedName("ModifiedDate") var modifiedDate: String? = null

    @SerializedName("ModifiedBy") var modifiedBy: String? = null

    @SerializedName("Id") var id: String? = null

    var MISACode: String? = null

    var AuthorEmail: String? = null

    @SerializedName("ListAttachment") var listAttachment: ArrayList<PollImageAttach>? = null

    @SerializedName("ListHashTag") var listHashTag: ArrayList<NewfeedHashtag>? = null

    /**
     * Returns the fixed value 3 to IBaseNewsFeedItem consumers for every post, whatever its
     * postType.
     */
    override fun getItemType(): Int = 3

    var AuthorMisaID: String? = null

    /**
     * From the methods below, commentsCount moves only for top-level comments, while
     * totalCommentsCount also counts replies.
     */
    @SerializedName("CommentsCount") var commentsCount = 0
    @SerializedName("TotalCommentsCount") var totalCommentsCount = 0

    /**
     * Comments shown under the post. Every update method matches entries by commentID, not by
     * object identity.
     */
    @SerializedName("TopComment") var topComment: ArrayList<CommentItemEntity>? = null

    var HRNotifyID: String? = null

    var userInfo: UserInfoNewFeed? = null

    var InnovationStatus: Any? = null

    var Summary: String? = null

    @SerializedName("Title") var title: String? = null

    @SerializedName("PollDetail") var pollDetail: PollDetail? = null

    /**
     * JSON text parsed by getPostAutoContent; when it is null or empty, that method returns an
     * empty PostAutoContent.
     */
    var HRNotifyExtraData: String? = null

    var CategoryID: Any? = null

    @SerializedName("TenantID") var tenantID: String? = null

    @SerializedName("GroupName") var groupName: String? = null

    @SerializedName("GroupID") var groupID: Int? = null

    @SerializedName("ActionAvailable") var actionAvailable: Int? = null

    var TotalViewCount: Int? = null

    @SerializedName("TotalViewer") var totalViewer: Int? = null

    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null

    @SerializedName("InitiativeInfo") var initiativeInfo: InitiativeInfo? = null

    var ListFileJson: Any? = null

    @SerializedName("InActive") var inActive: Boolean? = null

    var ContentPlainText: String? = null

    @SerializedName("PostLikes") var postLikes: ArrayList<PostLikeEntity>? = null

    @SerializedName("ImagesCount") var imagesCount: Int? = null

    var OldJournalID: Int? = null

    var TextMatchScore: Any? = null

    var isShowPostAutoOption: Boolean = false

    var IsLockComment: Boolean? = false

    /**
     * Defaults to 1 when the JSON has no PostType; getPostAutoContent compares this value against
     * the PostType constants to pick its branch.
     */
    @SerializedName("PostType") var postType: Int = 1

    @SerializedName("FileAttachments") var fileAttachments: List<FileAttachment>? = null

    @SerializedName("UserCommentInNotify") var userCommentInNotify: String? = null

    /**
     * Both organization lists start as empty lists rather than null, so callers see an empty list
     * when the keys are absent.
     */
    @SerializedName("SimpleListOrganizationUnit") var simpleListOrganizationUnit: List<String>? = ArrayList()
    @SerializedName("ListOrganizationUnit") var listOrganizationUnit: List<OrganizationUnitItem>? = ArrayList()

    /**
     * gán link ảnh
     */
    fun getFeatureImageLinkFromMISA(context: Context): String {
        return try {
            // Checks run in order. A value already holding the handler URL, or any absolute
            // http(s) URL, only gets "&width=" appended. Anything else, including null, becomes
            // the src of the handler URL; e.g. "a.jpg" at width 1080 ends in
            // "src=a.jpg&width=1080".
            if (featureImage?.contains("https://newsfeed.example/V2/News/handler/imagehandler.ashx?src=") == true) "${featureImage ?: ""}&width=${
                MISACommon.getScreenWidth(
                    context
                )
            }" else if (featureImage?.contains("http") == true || featureImage?.contains("https") == true) "${featureImage}&width=${
                MISACommon.getScreenWidth(
                    context
                )
            }" else "https://newsfeed.example/V2/News/handler/imagehandler.ashx?src=${featureImage ?: ""}&width=${MISACommon.getScreenWidth(context)}"
        } catch (e: Exception) {
            "https://newsfeed.example/V2/News/handler/imagehandler.ashx?src=${featureImage ?: ""}&width=${MISACommon.getScreenWidth(context)}"
        }
    }

    /**
     * Rewrites featureImage in place, and it is not idempotent: if the decoded text still contains
     * an entity sequence, a second call decodes it further.
     */
    fun setFeatureImage() {
        if (featureImage != null)
            // Decoding twice undoes HTML entities that were escaped two times, e.g. "&amp;amp;"
            // becomes "&amp;" after the first pass and "&" after the second. A null FeatureImage
            // is left as null rather than turned into an empty string.
            featureImage = HtmlCompat.fromHtml(HtmlCompat.fromHtml(featureImage ?: "", 0).toString(), 0).toString()

    }

    /**
     * Images may come as a list or as a "/"-separated string
     */
    fun setImages() {
        // When Images is null, imagesMapping is left as Gson parsed it from ImagesMapping. When
        // Images is set, that earlier value is replaced.
        if (Images != null) {
            try {
                // Succeeds whenever Images is an ArrayList, which is how Gson stores a JSON array
                // in an Any field. The cast copies nothing, so imagesMapping and Images then share
                // one list.
                imagesMapping = Images as ArrayList<String>
            } catch (e: Exception) {
                try {
                    val stringValue = Images as String
                    imagesMapping = ArrayList()
                    // Empty pieces are dropped, so "/a.jpg//b.jpg/" gives ["a.jpg", "b.jpg"].
                    stringValue.split("/").forEach {
                        if (it.isNotEmpty()) {
                            imagesMapping?.add(it)
                        }
                    }
                } catch (e1: Exception) {
                    // Reached when Images is neither a list nor a string, e.g. a JSON number or
                    // object.
                    imagesMapping = null
                }
            }
        }

    }

    /**
     * Appends at the end without checking commentID. Adding the same comment twice gives two
     * entries and raises both counters twice.
     */
    fun addTopComment(commentItemEntity: CommentItemEntity) {
        try {
            if (topComment == null) {
                topComment = ArrayList()
            }

            topComment?.add(commentItemEntity)
            // A new top-level comment raises both counters by one.
            totalCommentsCount++
            commentsCount++
            return
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Removes the first entry with a matching commentID.
     */
    fun removeTopComment(commentItemEntity: CommentItemEntity) {
        try {
            val previousComment = topComment?.firstOrNull { it?.commentID == commentItemEntity.commentID }

            if (previousComment != null) {
                topComment?.remove(previousComment)
            }

            // The counters change even when no entry matched. A comment with 3 replies lowers
            // totalCommentsCount by 4 (3 + 1) but commentsCount by only 1.
            if ((commentItemEntity.commentChildsCount ?: 0) > 0) {
                totalCommentsCount -= (commentItemEntity.commentChildsCount ?: 0) + 1
            } else {
                totalCommentsCount--
            }
            commentsCount--
            return
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Replaces a matching entry at its existing index so list order is kept. Counters are not
     * touched, and nothing happens when no entry matches.
     */
    fun updateTopComment(commentItemEntity: CommentItemEntity) {
        try {
            val previousComment = topComment?.firstOrNull { it?.commentID == commentItemEntity.commentID }
            if (previousComment != null) {
                // The fallback index 0 is never used here, because previousComment can only be
                // non-null when topComment exists.
                topComment?.set(topComment?.indexOf(previousComment) ?: 0, commentItemEntity)
            }
            return
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * commentItemEntity is the parent comment whose replies changed. Its entry is replaced so the
     * list shows the new reply state.
     */
    fun topChildCommentChanged(commentItemEntity: CommentItemEntity, isAdd: Boolean?) {
        try {
            if (topComment?.isNotEmpty() == true) {
                val previousComment = topComment?.firstOrNull { it?.commentID == commentItemEntity.commentID }
                if (previousComment != null) {
                    topComment?.set(topComment?.indexOf(previousComment) ?: 0, commentItemEntity)
                }
            }

            // isAdd of true or false moves totalCommentsCount by one. commentsCount stays
            // unchanged because a reply is not a top-level comment. A null isAdd only refreshes
            // the list entry.
            if (isAdd != null) {
                if (isAdd) {
                    totalCommentsCount++
                } else {
                    totalCommentsCount--
                }
            }

            return
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns an empty PostAutoContent in three cases: no extra data, a postType that matches no
     * branch, or any exception while parsing or formatting.
     */
    fun getPostAutoContent(context: Context): PostAutoContent {
        try {
            if (HRNotifyExtraData.isNullOrEmpty()) {
                return PostAutoContent()
            }
            val postAutoContent = PostAutoContent()
            // the PostType property hides the PostType object inside this class
            val types = com.cyretro.c.amis.data.enums.PostType
            // Each branch parses the same JSON into the model its type needs and picks an icon.
            // Some types share an icon: hired and trial employees, both reward kinds, and
            // appointed and empower.
            when (postType) {
                types.incidentDiscipline -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            IncidentDisciplineNotify::class.java
                    ).getIncidentDisciplineString(context)
                    postAutoContent.iconID = R.drawable.img_vi_pham
                }
                types.birthDay -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            BirthDayItemHRNotify::class.java
                    ).getBirthdayString(context)
                    postAutoContent.iconID = R.drawable.img_hethongsinhnhat
                }
                types.married -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getMarriedString(context)
                    postAutoContent.iconID = R.drawable.img_ket_hon
                }
                types.appointed -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getAppointedString(context)
                    postAutoContent.iconID = R.drawable.img_hethongbonhiem
                }
                types.dispatch -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getDispatchString(context)
                    postAutoContent.iconID = R.drawable.img_thuyenchuyencongtac
                }
                types.giveBirth -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getBornString(context)
                    postAutoContent.iconID = R.drawable.img_hethongsinhcon
                }
                types.employeeHired -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getEmployeeHiredString(context)
                    postAutoContent.iconID = R.drawable.img_hethongnhanvienmoi
                }
                types.employeeTrial -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getEmployeeTrialString(context)
                    postAutoContent.iconID = R.drawable.img_hethongnhanvienmoi
                }
                types.accomplishmentDepartment -> {
                    val originEmployee = (MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ))
                    // The department list lives in the first _ListHRNotifyBusiness entry and is
                    // copied to the top level before formatting. A missing list yields "". An
                    // empty list makes get(0) throw, which ends in the catch below.
                    originEmployee.listOrganizationUnitNameAccomplishment = originEmployee._ListHRNotifyBusiness?.get(0)?.listOrganizationUnitNameAccomplishment
                            ?: ""
                    postAutoContent.content = originEmployee.getRewardDepartmentString(context)
                    postAutoContent.iconID = R.drawable.img_hethongkhenthuong
                }
                types.reward -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getRewardString(context)
                    postAutoContent.iconID = R.drawable.img_hethongkhenthuong
                }
                types.rewardInitiative -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getRewardInitiativeString(context)
                    postAutoContent.iconID = R.drawable.ic_reward_initiative
                }

                types.empower -> {
                    postAutoContent.content = MISACommon.convertJsonToObject(
                            HRNotifyExtraData ?: "",
                            OriginEmployee::class.java
                    ).getEmpowerStringV2(context)
                    postAutoContent.iconID = R.drawable.img_hethongbonhiem
                }
            }

            return postAutoContent

        } catch (e: Exception) {
            // The exception is passed to the common handler, and a blank result is returned
            // instead of a partly filled one.
            MISACommon.handleException(e)
            return PostAutoContent()
        }
    }


    /**
     * Element type of listAttachment. When the JSON omits them, fileSize defaults to 0 and state
     * to 1.
     */
    data class PollImageAttach(
            @SerializedName("FileID") var fileID: String? = null,
            @SerializedName("FileType") var fileType: String? = null,
            @SerializedName("FileName") var fileName: String? = null,
            @SerializedName("FileSize") var fileSize: Int? = 0,
            @SerializedName("AttachmentID") var attachmentID: String? = null,
            @SerializedName("State") var state: Int? = 1
    ) : Serializable

    /**
     * Element type of listOrganizationUnit, pairing an ID with its name.
     * simpleListOrganizationUnit holds plain strings instead.
     */
    class OrganizationUnitItem : Serializable {
        @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
    }

}
