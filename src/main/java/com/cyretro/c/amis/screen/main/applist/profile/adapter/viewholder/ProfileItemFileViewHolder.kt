/*
 * Binds an attachment profile field: a title row with an add-file control and a nested list that
 * shows at most one file built from the field's value. Adding and deleting both reach the outer
 * consumer as a type code plus the entity. FILE comes from the add area, and DELETE_FILE is
 * forwarded from the nested FileItemViewHolder. bindData sets the title, add icon and required
 * marker by isEdit, then applies processWarning. It then switches between the list and the
 * placeholder view depending on whether value is null, empty or set.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.ETypeControl
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

class ProfileItemFileViewHolder(itemView: View, var isEdit: Boolean) :
    BaseViewHolder<GroupFieldConfig>(itemView) {

    /**
     * The first argument is ETypeControl.FILE.value or ETypeControl.DELETE_FILE.value; the second
     * is always the entity bound when the callback was created.
     */
    var consumer: ((Int, GroupFieldConfig) -> Unit)? = null

    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            itemView.apply {
                // The placeholder is hidden up front and shown again below only when there is no
                // file to list.
                findViewById<View>(R.id.view).gone()
                findViewById<TextView>(R.id.tvTitle).text = entity.caption
                findViewById<AppCompatImageView>(R.id.ivAddFile).visibility = when (isEdit) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
                // Forwards FILE without checking isEdit; only the add icon's visibility depends on
                // the mode.
                findViewById<RelativeLayout>(R.id.rlAddFile).onClick {
                    consumer?.invoke(ETypeControl.FILE.value, entity)
                }

                when (isEdit) {
                    true -> {
                        // The required marker shows only in edit mode and only when isRequire is
                        // true.
                        findViewById<TextView>(R.id.tvRequire).visibility = when (entity.isRequire) {
                            true -> View.VISIBLE
                            else -> View.GONE
                        }
                    }
                    else -> {
                        findViewById<TextView>(R.id.tvRequire).gone()
                    }
                }

                // This holder never changes ivArrow, so the warning margin follows whatever
                // visibility ivArrow has from the layout.
                processWarning(
                    entity,
                    findViewById<TextView>(R.id.tvTitle),
                    findViewById<AppCompatImageView>(R.id.ivWarning),
                    isEdit,
                    findViewById<AppCompatImageView>(R.id.ivArrow)
                )

                // An empty string shows the placeholder instead of the list, but the adapter below
                // is still built with one item.
                if (entity.value != null) {
                    if (entity.value.toString().isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.rcvData).visible()
                        findViewById<View>(R.id.view).gone()
                    } else {
                        findViewById<RecyclerView>(R.id.rcvData).gone()
                        findViewById<View>(R.id.view).visible()
                    }
                    // A new layout manager and adapter are created on every bind, replacing those
                    // left on the recycled row.
                    findViewById<RecyclerView>(R.id.rcvData).layoutManager = LinearLayoutManager(itemView.context)
                    findViewById<RecyclerView>(R.id.rcvData).setHasFixedSize(true)
                    val multiTypeAdapter = MultiTypeAdapter()
                    // The nested holder gets the outer isEdit, and its delete callback reports
                    // DELETE_FILE with the outer entity rather than the file item.
                    multiTypeAdapter.register(
                        DataUploadFileEntity::class.java,
                        FileItemViewHolder(this@ProfileItemFileViewHolder.isEdit)
                            .apply {
                                consumer = {
                                    this@ProfileItemFileViewHolder.consumer?.invoke(
                                        ETypeControl.DELETE_FILE.value,
                                        entity
                                    )
                                }
                            })
                    // valueText, when present, becomes the displayed name; e.g. value "a.pdf" with
                    // valueText null gives "a.pdf" for both.
                    val name = entity.value.toString()
                    val displayName = entity.valueText?.toString() ?: name
                    multiTypeAdapter.items = (
                        arrayListOf(
                            DataUploadFileEntity(
                                null,
                                null,
                                displayName,
                                name
                            )
                        )
                    )
                    findViewById<RecyclerView>(R.id.rcvData).adapter = multiTypeAdapter
                } else {
                    // A null value hides the list and shows the placeholder.
                    findViewById<RecyclerView>(R.id.rcvData).gone()
                    findViewById<View>(R.id.view).visible()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A customConfig status of 2 turns the title orangeTag and shows the warning icon; any other
     * status, or no config, gives the title the mode color and hides the icon.
     */
    private fun processWarning(entity: GroupFieldConfig, tvTitle: TextView?, ivWarning: AppCompatImageView?, isEdit: Boolean, ivArrow: AppCompatImageView) {
        try {
            val customConfig = entity.customConfig?.let {
                MISACommon.convertJsonToObject(it, CustomConfig::class.java)
            }
            if (customConfig?.selfService_Status == 2) {
                tvTitle?.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.orangeTag
                    )
                )
                ivWarning?.visible()
            } else {
                if (isEdit) {
                    tvTitle?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.textBlue
                        )
                    )
                } else {
                    tvTitle?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.textGray
                        )
                    )
                }
                ivWarning?.gone()
            }
            (ivWarning?.layoutParams as LinearLayout.LayoutParams).apply {
                // When ivArrow is gone, the icon takes the _16sdp end margin itself; otherwise the
                // margin is 0.
                if (ivArrow.visibility == View.GONE)
                    marginEnd = context.resources.getDimensionPixelOffset(R.dimen._16sdp)
                else
                    marginEnd = 0
                gravity = Gravity.CENTER_VERTICAL
                // Reassigning the modified params applies them to the view.
                ivWarning?.layoutParams = this
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
