/*
 * Binds each edit-history entry of a comment into an item_comment_history row. onBindViewHolder
 * draws timeline connector lines, hiding the one above the first row and the one below the last.
 * It formats the entry's creation time, then walks rawData, where each element is a changed field
 * carrying its previous value in oldValue. A Body field fills the text view with the old content,
 * rendering mentions and emoji. A CommentAttachments field is parsed from JSON and shown either as
 * an image or as a file row. Rows are recycled, so every branch sets the visibility of the text,
 * image and file views explicitly rather than relying on their previous state.
 */
package com.cyretro.c.amis.screen.process.bottomsheet

import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * The list is used as given and not copied, so its owner must change it in place and notify this
 * adapter.
 */
class HistoryAdapter(val list: ArrayList<ProcessComment>) :
    RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var comment = list[position]
        // With 3 entries, row 0 has no top line and row 2 has no bottom line, so the connector
        // runs only between entries.
        holder.itemView.findViewById<View>(R.id.lineTop).visibility =
            if (holder.adapterPosition == 0) View.GONE else View.VISIBLE
        holder.itemView.findViewById<View>(R.id.lineBot).visibility =
            if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE
        // A null createdDate is passed as an empty string and formatted as day/month/year with a
        // 24-hour time.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = DateTimeUtil.convertDateTime(
            comment.createdDate ?: "",
            "dd/MM/yyyy HH:mm"
        )
        var attachmentInComment = comment.rawData ?: arrayListOf()
        // When rawData is null or empty, the content, image and file views are hidden.
        if (comment.rawData?.size ?: 0 > 0) {
            // Flags for the parts already shown while walking the edited fields
            var mHasBody = false
            var mHasFile = false
            var mHasImage = false
            // Each branch sets the other parts' visibility from the flags, so a later field does
            // not hide what an earlier one showed. For example, with [image attachment, Body], the
            // image branch sets mHasImage, and the Body branch then keeps img VISIBLE.
            comment.rawData?.forEach {
                if (it.fieldName.equals("Body")) {
                    Log.d("HistoryAdapter", "Body")
                    // Nội dung comment
                    if (mHasImage)
                        holder.itemView.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                    else
                        holder.itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
                    if (mHasFile)
                        holder.itemView.findViewById<LinearLayout>(R.id.lnFile).visibility =
                            View.VISIBLE
                    else
                        holder.itemView.findViewById<LinearLayout>(R.id.lnFile).visibility =
                            View.GONE
                    // An empty or blank previous body hides the text view, but mHasBody is still
                    // set below.
                    if (it.oldValue.isNullOrEmptyOrBlankValue())
                        holder.itemView.findViewById<TextView>(R.id.tvContent).visibility =
                            View.GONE
                    else {
                        holder.itemView.findViewById<TextView>(R.id.tvContent).visibility =
                            View.VISIBLE
                        // The stored body is HTML; converting it to plain text first lets the
                        // mention check and mention builder work on the visible text.
                        val content = HtmlCompat.fromHtml(
                            (it.oldValue ?: ""),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                        val rawText = (content).toString()
                        // buildMention writes the styled text into tvContent. That text is then
                        // copied into a SpannableString so addSmiles can add emoji spans on top of
                        // the mention styling before it is set back.
                        if (MISACommon.hasMention(rawText)) {
                            MISACommon.buildMention(
                                holder.itemView.findViewById<TextView>(R.id.tvContent),
                                rawText,
                                holder.itemView.context,
                                null,
                                R.color.textBlue,
                                true
                            )
                            var spannable =
                                SpannableString.valueOf(
                                    holder.itemView.findViewById<TextView>(R.id.tvContent).text
                                )
                            ViewUtils.addSmiles(holder.itemView.context, spannable)
                            holder.itemView.findViewById<TextView>(R.id.tvContent).text =
                                spannable
                        } else {
                            // The plain text is re-escaped as HTML so that fromHtml only turns
                            // line breaks into newlines. "<3" is replaced first so it is not
                            // escaped to "&lt;3". "&" is escaped before "<" so the "&" inside
                            // "&lt;" is not escaped again. For example, "a<b\nc" becomes
                            // "a&lt;b<br>c", which renders as "a<b", then a newline, then "c".
                            var html = rawText
                                .replace("<3", "(l)")
                                .replace("&", "&amp;")
                                .replace("<", "&lt;")
                                .replace("\n", "<br>")
                            // After rendering, doubled newlines are collapsed into one.
                            val spannable = SpannableString.valueOf(
                                HtmlCompat.fromHtml(
                                    html.toString(),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString().replace("\n\n", "\n")
                            )
                            ViewUtils.addSmiles(
                                holder.itemView.findViewById<TextView>(R.id.tvContent).context,
                                spannable
                            )
                            // A single trailing newline is dropped so the text view ends without
                            // an empty last line.
                            holder.itemView.findViewById<TextView>(R.id.tvContent).text =
                                if (spannable.endsWith("\n")) spannable.dropLast(1) else spannable
                        }
                    }
                    // This is set after the body is drawn so that later attachment fields keep
                    // tvContent visible.
                    mHasBody = true
                } else if (it.fieldName.equals("CommentAttachments")) {
                    // oldValue holds the attachment as a JSON string; Gson returns null for null
                    // or empty input, and in that case the field is skipped.
                    val mAttached =
                        Gson().fromJson(it.oldValue, ProcessCommentAttachment::class.java)
                    if (mAttached != null) {
                        val type = mAttached.fileType
                        // The check uses a case-sensitive suffix match on the file type. A type
                        // ending in "png", "jpg" or "jpeg" shows as an image, while "PNG" or "pdf"
                        // goes to the file branch.
                        if (type != null && (type.endsWith("jpg") || type.endsWith("jpeg") || type.endsWith(
                                "png"
                            ))
                        ) {
                            Log.d("HistoryAdapter", "Image")
                            mHasImage = true
                            if (mHasFile)
                                holder.itemView.findViewById<LinearLayout>(R.id.lnFile).visibility =
                                    View.VISIBLE
                            else
                                holder.itemView.findViewById<LinearLayout>(R.id.lnFile).visibility =
                                    View.GONE
                            if (mHasBody)
                                holder.itemView.findViewById<TextView>(R.id.tvContent).visibility =
                                    View.VISIBLE
                            else
                                holder.itemView.findViewById<TextView>(R.id.tvContent).visibility =
                                    View.GONE

                            // A null isDeleted counts as not deleted. A deleted image shows only
                            // its name and hides the picture; otherwise Glide loads it from
                            // MISACommon.getLinkImageProcess, fitted and with radius_normal
                            // rounded corners.
                            if (mAttached.isDeleted == true) {
                                holder.itemView.findViewById<TextView>(R.id.tvImageName).text =
                                    mAttached.fileName
                                holder.itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
                            } else {
                                holder.itemView.findViewById<ImageView>(R.id.img).visibility =
                                    View.VISIBLE
                                Glide.with(holder.itemView.context).asBitmap()
                                    .load(
                                        MISACommon.getLinkImageProcess(
                                            mAttached.attachmentID,
                                            true
                                        )
                                    )
                                    .fitCenter()
                                    .apply(
                                        RequestOptions.bitmapTransform(
                                            RoundedCorners(
                                                holder.itemView.context.resources.getDimensionPixelSize(
                                                    R.dimen.radius_normal
                                                )
                                            )
                                        )
                                    )
                                    .into(
                                        holder.itemView.findViewById<ImageView>(R.id.img)
                                    )

                            }
                        } else { // file
                            Log.d("HistoryAdapter", "File")
                            // In this branch the file row is always shown, while the image and
                            // text keep whatever earlier fields set.
                            holder.itemView.findViewById<TextView>(R.id.tvFileName).text =
                                mAttached.fileName
                            if (mHasImage)
                                holder.itemView.findViewById<ImageView>(R.id.img).visibility =
                                    View.VISIBLE
                            else
                                holder.itemView.findViewById<ImageView>(R.id.img).visibility =
                                    View.GONE
                            if (mHasBody)
                                holder.itemView.findViewById<TextView>(R.id.tvContent).visibility =
                                    View.VISIBLE
                            else
                                holder.itemView.findViewById<TextView>(R.id.tvContent).visibility =
                                    View.GONE
                            holder.itemView.findViewById<LinearLayout>(R.id.lnFile).visibility =
                                View.VISIBLE
                            // Deleted files get the color_file_delete text color and the
                            // ic_docs_delete icon; all others get blue text and the ic_docs_active
                            // icon.
                            if (mAttached.isDeleted == true) {
                                holder.itemView.findViewById<TextView>(R.id.tvFileName)
                                    .setTextColor(holder.itemView.context.resources.getColor(R.color.color_file_delete))
                                holder.itemView.findViewById<ImageView>(R.id.imgDoc)
                                    .setImageResource(
                                        R.drawable.ic_docs_delete
                                    )
                            } else {
                                holder.itemView.findViewById<TextView>(R.id.tvFileName).setTextColor(
                                    holder.itemView.context.resources.getColor(R.color.blue)
                                )
                                holder.itemView.findViewById<ImageView>(R.id.imgDoc)
                                    .setImageResource(
                                        R.drawable.ic_docs_active
                                    )
                            }
                            // This is set only after the row is drawn, so a later Body or image
                            // field keeps lnFile visible.
                            mHasFile = true

                        }
                    }
                } else {
                    // Any other field name hides the image and file row regardless of the flags,
                    // leaving tvContent as it was. A later field can show them again.
                    holder.itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
                    holder.itemView.findViewById<LinearLayout>(R.id.lnFile).visibility = View.GONE
                }
            }

        } else {
            // All three views are reset here because a recycled row may still show a previous
            // entry's content.
            holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.lnFile).visibility = View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with attachToRoot set to false because RecyclerView attaches it to
        // the parent itself.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_comment_history,
                parent, false
            )
        )
    }

    /**
     * The holder keeps no view references, so onBindViewHolder looks up each view with
     * findViewById on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
