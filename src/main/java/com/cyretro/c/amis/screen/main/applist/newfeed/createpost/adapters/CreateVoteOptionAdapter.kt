/*
 * Binds the editable option rows of a poll, each with a text field, a remove icon and an image
 * picker. Text typed by the user is written back into the ListOptionPoll objects held in mData,
 * and each user action is reported through IItemListener. Handlers look up the row's index with
 * mData.indexOf(entity) at click time, because the bound position can be stale after removals. In
 * EDIT state, an option whose listVoted is non-empty is locked: it cannot be edited, removed or
 * given a new image. getVoteOptions collects the options that have text.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Filter
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_vote_option.view.*

class CreateVoteOptionAdapter(
    var displayRedHint: Boolean,
    context: Context,
    var pollDetail: PollDetail,
    val state: Int,
    val consumer: IItemListener,

) : BaseListAdapter<ListOptionPoll, CreateVoteOptionAdapter.ViewHolder>(
    context = context
) {
    // Locally picked images, read by adapter position alongside mData; a null entry means no local
    // pick for that row. If the list is shorter than a row's position, the lookup throws and the
    // inner catch in onBindViewHolder shows the placeholder instead.
    var mPollListImageLocal: ArrayList<FileModel?> = arrayListOf()

    // addOption follows Done on a non-empty field. onRemoveVoteItem comes after the entity is
    // already removed from mData. changeContentVoteOption fires on every text change. chooseImage
    // gets the row's current index.
    interface IItemListener {
        fun addOption()
        fun onRemoveVoteItem(adapterPosition: Int)
        fun changeContentVoteOption(adapterPosition: Int)
        fun chooseImage(adapterPosition: Int)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<ListOptionPoll>(itemView) {
        /**
         * Keeps the watcher from the last bind so the next bind can detach it. Otherwise a
         * recycled row's old watcher would react to the new row's text and report the old
         * position.
         */
        var voteTextWatcher: TextWatcher? = null
        override fun bindData(entity: ListOptionPoll, position: Int) {
            with(itemView) {
                edtVoteOption.setText(entity.description ?: "")
                if (displayRedHint) {
                    edtVoteOption.hint = context.getString(R.string.require_text_no_data).capitalize()
                    edtVoteOption.setHintTextColor(context.resources.getColor(R.color.red2))
                } else {
                    // Options are numbered from one, so position 0 shows the hint formatted with
                    // 1.
                    edtVoteOption.hint =
                        context.getString(
                            R.string.news_feed_vote_option_hint,
                            position + 1
                        )
                    edtVoteOption.setHintTextColor(context.resources.getColor(R.color.edittext_hint_color))
                }

            }

        }
    }

    // Keeps options whose description is neither null nor empty. For example, descriptions "A",
    // "", null and "B" give a list with the "A" and "B" entries. These are the same objects held
    // in mData, not copies.
    fun getVoteOptions(): ArrayList<ListOptionPoll> {
        try {
            val result = arrayListOf<ListOptionPoll>()
            mData.forEach {
                if (!it.description.isNullOrEmpty()) {
                    result.add(it)
                }
            }
            return result
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return arrayListOf()
        }

    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    private fun getPadingMedium(holder: ViewHolder) =holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.padding_medium)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            // Detaching first means the setText calls during binding do not reach a watcher and so
            // do not call changeContentVoteOption.
            holder.voteTextWatcher?.let { holder.itemView.edtVoteOption.removeTextChangedListener(it) }
            holder.voteTextWatcher = null
            holder.bindData(entity, position)
            // The remove icon is hidden for a lone remaining row and for voted options in EDIT
            // state. isInvisible keeps its layout space so rows stay aligned.
            if (itemCount == 1 && position == 0)
                holder.itemView.ivRemoveVoteOption.isInvisible = true
            else if (state == EntityState.EDIT && !entity.listVoted.isNullOrEmpty()) {
                holder.itemView.ivRemoveVoteOption.isInvisible = true
            } else {
                holder.itemView.ivRemoveVoteOption.isVisible = true

            }
            holder.itemView.edtVoteOption.setText(entity.description ?: "")
            if (displayRedHint) {
                holder.itemView.edtVoteOption.hint = context.getString(R.string.require_text_no_data).capitalize()
                holder.itemView.edtVoteOption.setHintTextColor(context.resources.getColor(R.color.red2))
            } else {
                holder.itemView.edtVoteOption.hint =
                    context.getString(
                        R.string.news_feed_vote_option_hint,
                        holder.adapterPosition + 1
                    )
                holder.itemView.edtVoteOption.setHintTextColor(context.resources.getColor(R.color.edittext_hint_color))
            }

            holder.itemView.ivRemoveVoteOption.setOnClickListener {
                // indexOf returns the first element equal to entity. The itemCount > 1 check keeps
                // at least one row. No notify call is made here, so redrawing after the removal is
                // left to the listener.
                val currentIndex = mData.indexOf(entity)
                if (currentIndex != -1 && itemCount > 1) {
                    mData.removeAt(currentIndex)
                    // The listener receives currentIndex, not the position captured when this
                    // row was bound.
                    consumer.onRemoveVoteItem(currentIndex)
                }
            }
            // Done stores the trimmed text and asks for another option only when the text is not
            // empty. The Done event is still reported as handled. Other IME actions return false,
            // so their default handling runs.
            holder.itemView.edtVoteOption.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        val content = holder.itemView.edtVoteOption.text.toString().trim()
                        if (content.isNotEmpty()) {
                            entity.description = content
                            consumer.addOption()
                        }
                        return@setOnEditorActionListener true
                    }
                    else -> return@setOnEditorActionListener false

                }

            }
            // On losing focus, trimmed non-empty text is saved only for focusable, unlocked
            // fields; a field emptied by the user keeps its earlier description. The border
            // switches to the blue background while the field has focus.
            holder.itemView.edtVoteOption.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val edt = holder.itemView.edtVoteOption
                    if (edt.isFocusable) {
                        val content = edt.text.toString().trim()
                        if (content.isNotEmpty()) {
                            entity.description = content
                        }
                    }
                    holder.itemView.lnEdt.setBackgroundResource(R.drawable.background_edt_vote_option)

                } else {
                    holder.itemView.lnEdt.setBackgroundResource(R.drawable.background_edt_vote_option_blue)

                }
            }

            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // When the field becomes empty, the hint is rebuilt from the entity's current
                    // index, so after an earlier removal the row at index 1 shows number 2.
                    if (s.isNullOrEmpty()) {
                        val currentIndex = mData.indexOf(entity)
                        if (displayRedHint) {
                            holder.itemView.edtVoteOption.hint =
                                context.getString(R.string.require_text_no_data).capitalize()
                            holder.itemView.edtVoteOption.setHintTextColor(context.resources.getColor(R.color.red2))
                        } else {
                            holder.itemView.edtVoteOption.hint =
                                context.getString(
                                    R.string.news_feed_vote_option_hint,
                                    currentIndex + 1
                                )
                            holder.itemView.edtVoteOption.setHintTextColor(context.resources.getColor(R.color.edittext_hint_color))
                        }
                    }
                    // Fires on every text change made after this row was bound.
                    consumer.changeContentVoteOption(position)
                }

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
                }
            }
            holder.voteTextWatcher = watcher
            holder.itemView.edtVoteOption.addTextChangedListener(watcher)
            // Editing is allowed in ADD state, or for an option with no votes. In EDIT state a
            // voted option stays read-only.
            holder.itemView.edtVoteOption.isFocusable = state == EntityState.ADD || entity.listVoted.isNullOrEmpty()
            holder.itemView.edtVoteOption.isClickable = state == EntityState.ADD || entity.listVoted.isNullOrEmpty()
            // A null hasImage counts as false and hides the picker.
            holder.itemView.imgChooseImg.isVisible = pollDetail.hasImage == true
            holder.itemView.imgChooseImg.setPadding(
                getPadingMedium(holder),
                getPadingMedium(holder),
                getPadingMedium(holder),
                getPadingMedium(holder)
            )
            holder.itemView.imgChooseImg.setOnClickListener {
                // Uses the same lock as editing, so a voted option in a non-ADD state ignores
                // taps.
                if (state != EntityState.ADD && !entity.listVoted.isNullOrEmpty()) return@setOnClickListener
                val currentIndex = mData.indexOf(entity)
                if (currentIndex == -1) return@setOnClickListener
                consumer.chooseImage(currentIndex)
            }
            try {
                // The image source is chosen in a fixed order: a local pick for this position,
                // then the option's stored optionImage link, then the ic_no_img placeholder.
                // Loaded images are decoded at 100 by 100 with rounded corners and get a 4-pixel
                // padding. The placeholder keeps the medium padding.
                if (mPollListImageLocal[position] != null) {
                    Glide.with(context).asBitmap().load(mPollListImageLocal[position]?.path)
                        .fitCenter()
                            .apply(
                            RequestOptions.bitmapTransform(
                                RoundedCorners(
                                    context.resources.getDimensionPixelSize(
                                        R.dimen._4sdp
                                    )
                                )
                            )
                        )
                        .override(100, 100)
                        .into(holder.itemView.imgChooseImg)
                    holder.itemView.imgChooseImg.setPadding(4, 4, 4, 4)
                } else {
                    if (!entity.optionImage.isNullOrEmptyOrBlankValue()) {
                        Glide.with(context).asBitmap()
                            .load(MISACommon.getLinkImage(context, entity.optionImage, -1))
                            .fitCenter()
                            .apply(
                                RequestOptions.bitmapTransform(
                                    RoundedCorners(
                                        context.resources.getDimensionPixelSize(
                                            R.dimen._4sdp
                                        )
                                    )
                                )
                            )
                            .override(100, 100)
                            .into(holder.itemView.imgChooseImg)
                        holder.itemView.imgChooseImg.setPadding(4, 4, 4, 4)
                    } else {
                        holder.itemView.imgChooseImg.setImageResource(R.drawable.ic_no_img)
                        holder.itemView.imgChooseImg.isVisible = pollDetail.hasImage == true
                        holder.itemView.imgChooseImg
                            .setPadding(
                                getPadingMedium(holder),
                                getPadingMedium(holder),
                                getPadingMedium(holder),
                                getPadingMedium(holder)
                            )
                    }
                }

            } catch (e: Exception) {
                // Any failure while choosing or loading the image falls back to the placeholder
                // with medium padding, and the rest of the bind has already been applied.
                MISACommon.handleException(e)
                holder.itemView.imgChooseImg.setImageResource(R.drawable.ic_no_img)
                holder.itemView.imgChooseImg.isVisible = pollDetail.hasImage == true
                holder.itemView.imgChooseImg
                    .setPadding(
                        getPadingMedium(holder),
                        getPadingMedium(holder),
                        getPadingMedium(holder),
                        getPadingMedium(
                            holder
                        )
                    )
            }


        } catch (e: Exception) {
            // Errors elsewhere in binding are passed to MISACommon.handleException, and the row
            // keeps whatever was set before the failure.
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_vote_option, viewGroup, false)
        )
    }


}
