/*
 * Binds a StepExecution row into the item_choose_performer layout for a MultiType list, showing
 * the step name, an optional selection guide and the first executor's avatar and name. A tap
 * passes the item to consumer. onCreateViewHolder picks a CDN host from the cached environment URL
 * into cdnConfig. onBindViewHolder builds the avatar URL from that host and the tenant values read
 * at construction, so it relies on a holder having been created first.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_choose_performer.view.*

class ChoosePeopleStepAfterDelegate(var consumer: (StepExecution) -> Unit) :
    ItemViewBinder<StepExecution, ChoosePeopleStepAfterDelegate.Holder>() {
    // Empty until the first onCreateViewHolder call, shared by every row of this binder, and
    // rewritten each time a holder is created.
    var cdnConfig = ""
    var tenantId:String?=null
    var tenantCode:String?=null

    // Tenant values are read once, when the binder is built, so later changes to the cached user
    // do not reach these fields.
    init {
        tenantId = AppPreferences.cacheUser?.tenantID
        tenantCode = AppPreferences.cacheUser?.tenantCode
    }
    override fun onBindViewHolder(holder: Holder, item: StepExecution) {
        holder.itemView.apply {
            val executorDetail =  item.executor?.executorDetail?.firstOrNull()
            // Avatar and name are set only when the first executor detail has a non-empty userID;
            // otherwise they are cleared.
            if ((executorDetail?.userID?.length ?: 0) > 0) {
                val url: String = String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                    cdnConfig,
                    tenantId,
                    tenantCode,
                    executorDetail?.userID
                )
                Glide.with(context).load(url)
                    .into(ivAvatar)
                tvFullName.text = executorDetail?.fullName
            } else {
                // Views are recycled, so clearing the image and name stops a previous row's avatar
                // from staying on a row without an executor userID.
                Glide.with(context).clear(ivAvatar)
                tvFullName.text = ""
            }
            tvTitle.text=item.processStepName
            // This binder always hides the content caption, whatever the item holds.
            tvTitleContent.gone()
            tvSelectionGuide.visibility= if(item.selectionGuide==null) View.GONE else View.VISIBLE
            tvSelectionGuide.text=StringBuilder(item.selectionGuide.toString()).append(" ")

            onClick {
                consumer(item)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Conditions are checked in order and the first match wins. The default URL contains none
        // of the three markers, so a missing setting yields the platform host.
        val urlEnvironment = CacheEnvironment.getString(
            "URL_ENVIRONMENT",
            "https://app.example"
        )
        // Pick the CDN host that matches the configured environment
        cdnConfig = if (urlEnvironment?.contains("demo") == true) {
            "https://demo-cdn.example"
        } else if (urlEnvironment?.contains("inhouse") == true) {
            "https://inhouse-cdn.example"
        }else if (urlEnvironment?.contains("test-app.example") == true){
            "https://test-cdn.example"
        }
        else {
            "https://platform-cdn.example"
        }
        return Holder(inflater.inflate(R.layout.item_choose_performer, parent, false))
    }


    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
