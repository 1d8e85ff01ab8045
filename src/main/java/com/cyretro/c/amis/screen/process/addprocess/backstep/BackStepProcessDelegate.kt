/*
 * Renders each NextStepData row of the back-step list in one of two forms. A row with a process
 * step ID shows the step name and the first executor's name and avatar. A row with a null step ID
 * becomes the end-of-process row with a fixed icon and label. Tenant ID and code are read once, at
 * construction, from the cached user. The avatar host is chosen in onCreateViewHolder, so a holder
 * must be created before any bind builds an avatar URL. Tapping a row hands its item to the
 * consumer, and any bind error goes to the shared exception handler.
 */
package com.cyretro.c.amis.screen.process.addprocess.backstep

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

class BackStepProcessDelegate(val consumer: (NextStepData) -> Unit) :
    ItemViewBinder<NextStepData, BackStepProcessDelegate.Holder>() {

    /**
     * Stays empty until the first onCreateViewHolder call, and every later holder creation picks
     * it again from the cached environment.
     */
    var cdnConfig:String= ""
    var tenantId : String? = null
    var tenantCode: String? = null
    init {
        tenantId = AppPreferences.cacheUser.tenantID
        tenantCode = AppPreferences.cacheUser.tenantCode
    }
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        /**
         * The elvis turns a null result into an empty string, which matches no branch below and so
         * falls through to the else host.
         */
        val urlEnviroment = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.vendor.example") ?: ""
        // Pick the avatar CDN matching the current environment
        cdnConfig = when {
            // The branches are tested in order and the first match wins, so a URL containing both
            // "demo" and "vendorcorp" gets the demo host.
            urlEnviroment.contains("demo") -> {
                "https://demo-cdn.vendor.example"
            }
            urlEnviroment.contains("vendorcorp") -> {
                "https://corp-cdn.vendor.example"
            }
            urlEnviroment.contains("test-app.vendor.example") -> {
                "https://test-cdn.vendor.example"
            }
            else -> {
                "https://platform-cdn.vendor.example"
            }
        }
        return Holder(inflater.inflate(R.layout.item_back_step_process, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: NextStepData) {
        try {
            with(holder.itemView) {
                // Holders are recycled, so every bind first restores the step-row defaults.
                // Otherwise a holder last used for the end row would keep its header and title
                // hidden and its background cleared.
                findViewById<TextView>(R.id.tvTitle).visible()
                findViewById<RelativeLayout>(R.id.rlBgUser)
                    .setBackgroundResource(R.drawable.bg_choose_process)
                findViewById<AppCompatImageView>(R.id.ivCheck).visibility =
                    if (item.isSelect) View.VISIBLE else View.GONE
                // The second check mark is hidden by default and only shown for the end row.
                findViewById<RelativeLayout>(R.id.ivCheck2).hide()
                findViewById<LinearLayout>(R.id.lnHeader).visible()
                findViewById<LinearLayout>(R.id.llContent).visible()
                // A null step ID marks the end row that the fragment appends. INVISIBLE rather
                // than GONE keeps the check's space, so the row layout does not shift when
                // unselected.
                if (item.processStepID == null) {
                    findViewById<RelativeLayout>(R.id.ivCheck2).visibility =
                        if (item.isSelect) View.VISIBLE else View.INVISIBLE
                    findViewById<LinearLayout>(R.id.lnHeader).gone()
                    findViewById<RelativeLayout>(R.id.rlBgUser).setBackgroundResource(0)
                    findViewById<AvatarView>(R.id.ivAvatar).tvTextAvatar.gone()
                    findViewById<AvatarView>(R.id.ivAvatar)
                        .setImageResource(R.drawable.ic_end_process)
                    findViewById<TextView>(R.id.tvFullName).text =
                        context.getString(R.string.end_process)
                    findViewById<TextView>(R.id.tvTitle).gone()
                } else {
                    findViewById<TextView>(R.id.tvTitle).text = item.processStepName
                    findViewById<TextView>(R.id.tvFullName).text =
                        item.executor?.executorDetail?.firstOrNull()?.fullName
                    val userId= item.executor?.executorDetail?.firstOrNull()?.userID
                    // The base is cdnConfig followed by tenant ID, tenant code and user ID. For
                    // example, tenantId "t1", tenantCode "c1" and userID "u9" give
                    // base/APIS/PlatformAPI/api/Avatar/t1/c1.jpg?avatarID=u9&width=150&height=150.
                    // A null argument is formatted as the text "null".
                    val urlImageAvatar= String.format("%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=${150}",
                        cdnConfig,
                        tenantId,
                        tenantCode,
                        userId)
                    findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromUrl(urlImageAvatar)
                }
                // The listener is replaced on every bind, so a recycled view always reports the
                // item it currently shows.
                onClick {
                    consumer.invoke(item)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
