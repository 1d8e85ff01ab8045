/*
 * Binds a list of next process steps to rows. Each row shows the step name, an optional guide
 * text, and the first assigned executor's avatar and name, and a tap on the row is passed to the
 * consumer callback. onCreateViewHolder fills cdnConfig from the cached environment URL before a
 * holder is bound. onBindViewHolder then combines cdnConfig with the tenant fields to build each
 * avatar address.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.image.CircleImageView
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.onClick

/**
 * Chọn người thực hiện bước tiếp theo
 */

class ChoosePersonForwardAdapter(
    val titleContent: String? = null,
    val listStep: ArrayList<NextStepData>?,
    var consumer: ((data: NextStepData) -> Unit)
) : RecyclerView.Adapter<ChoosePersonForwardAdapter.ViewHolder>() {
    /**
     * Stays empty until onCreateViewHolder sets it, and every avatar address starts with it.
     */
    var cdnConfig = ""
    /**
     * Read once when the adapter is built, so a later change to the cached user does not reach
     * these values.
     */
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return listStep?.size ?: 0
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        val data = listStep?.get(position)
        view.findViewById<TextView>(R.id.tvTitle).text = data?.processStepName
        view.findViewById<TextView>(R.id.tvTitleContent).text = titleContent
        // The heading text shows only on the first row, so it works as a single header for the
        // whole list.
        view.findViewById<TextView>(R.id.tvTitleContent).visibility =
            if (position == 0) View.VISIBLE else View.GONE

        // For either of these two executor types the row drops its selector background, arrow and
        // divider. Any other type, including a null executor, keeps all three.
        view.findViewById<LinearLayout>(R.id.lnEmployee)
            .setBackgroundResource(if (data?.executor?.executorType == EExecutorType.DirectorManagerment.value || data?.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) 0 else R.drawable.bg_white_gray_border_radius_small_selector)
        view.findViewById<ImageView>(R.id.ivArrowDown)
            .setVisibility(if (data?.executor?.executorType == EExecutorType.DirectorManagerment.value || data?.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) View.GONE else View.VISIBLE)
        view.findViewById<View>(R.id.lineVertical)
            .setVisibility(if (data?.executor?.executorType == EExecutorType.DirectorManagerment.value || data?.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) View.GONE else View.VISIBLE)

        view.findViewById<AppCompatTextView>(R.id.tvSelectionGuide)
            .setVisibility(if (data?.selectionGuide.isNullOrEmpty()) View.GONE else View.VISIBLE)
        // A trailing space is appended to the guide. A null guide sets null text, and the view is
        // also hidden by the line above.
        view.findViewById<AppCompatTextView>(R.id.tvSelectionGuide).text =
            data?.selectionGuide?.let { StringBuilder(it).append(" ") }

        // Only the first executorDetail entry is shown. A null or empty userID, or an empty detail
        // list, takes the else branch.
        if (data?.executor?.executorDetail?.firstOrNull()?.userID?.isNotEmpty() == true) {
            // The placeholders are filled in order: cdnConfig, tenantId, tenantCode, and then the
            // userID as the avatarID query value.
            var urlAvatar = "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150"
            urlAvatar = String.format(
                urlAvatar,
                cdnConfig,
                tenantId,
                tenantCode,
                data?.executor?.executorDetail?.firstOrNull()?.userID
            )
            Glide.with(view.context).load(urlAvatar).into(view.findViewById<CircleImageView>(R.id.ivAvatar))


            view.findViewById<TextView>(R.id.tvFullName).text =
                data?.executor?.executorDetail?.firstOrNull()?.fullName
        } else {
            // Views are recycled, so without clearing the avatar and the name, a previous row's
            // executor would stay visible.
            Glide.with(view.context).clear(view.findViewById<CircleImageView>(R.id.ivAvatar))
            view.findViewById<TextView>(R.id.tvFullName).text = null
        }

        // The click passes the step bound at this position to consumer. A null item does nothing.
        view.onClick {
            data?.let { it1 -> consumer(it1) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Uses the given default when the key is missing, and an empty string if getString returns
        // null.
        val url = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        // The checks run in order, so a URL matching several substrings gets the first matching
        // host. A URL matching none gets the last host.
        cdnConfig = if (url.contains("demo")) {
            "https://cdn-demo.example"
        } else if (url.contains("internal")) {
            "https://cdn-internal.example"
        } else if (url.contains("testapp.example")) {
            "https://testcdn.example"
        } else {
            "https://cdn-platform.example"
        }
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_choose_performer, parent, false)
        )
    }

    /**
     * Holds no view references, so each bind looks its views up again with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
