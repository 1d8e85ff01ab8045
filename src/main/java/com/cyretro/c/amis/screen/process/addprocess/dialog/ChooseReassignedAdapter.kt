/*
 * Shows each next process step as a row with its step name and the first assigned executor's
 * avatar and full name, and hands a tapped step to the consumer callback. onCreateViewHolder picks
 * the avatar CDN host from the cached environment URL, and binding combines that host with the
 * tenant ID and code read when the adapter is built. Steps whose executor type is
 * DirectorManagerment are drawn without the selectable look and ignore taps.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_choose_performer.view.*

class ChooseReassignedAdapter(val listStep: ArrayList<NextStepData>?, var consumer: (NextStepData) -> Unit) : RecyclerView.Adapter<ChooseReassignedAdapter.ViewHolder>() {
    // Filled in onCreateViewHolder, which RecyclerView runs before any holder is bound, so every
    // avatar URL is built with the chosen host.
    var cdnConfig = ""
    // Read once when the adapter is built, so later changes to the cached user do not reach rows.
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode

    override fun getItemCount(): Int {
        // A null step list shows zero rows.
        return listStep?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = listStep?.get(position)
        holder.itemView.apply {
            tvTitle.text = data?.processStepName
            tvTitleContent.text = context.getString(R.string.step_process)
            // Only the first executorDetail entry is shown; an empty or missing list falls into
            // the else branch.
            val userId = data?.executor?.executorDetail?.firstOrNull()?.userID
            if (!userId.isNullOrEmpty()) {
                val uri = String.format("%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150", cdnConfig, tenantId, tenantCode, userId)
                Glide.with(context).load(uri).into(ivAvatar)
                tvFullName.text = data?.executor?.executorDetail?.firstOrNull()?.fullName
            } else {
                // Rows are recycled, so clearing here keeps a previous step's avatar and name from
                // showing on a step with no executor.
                Glide.with(context).clear(ivAvatar)
                tvFullName.text = ""
            }
            // Both branches set background, arrow and divider, so a recycled row never keeps the
            // other type's look.
            if (data?.executor?.executorType == EExecutorType.DirectorManagerment.value) {
                lnEmployee.setBackgroundResource(0)
                ivArrowDown.gone()
                lineVertical.gone()
            } else {
                lnEmployee.setBackgroundResource(R.drawable.bg_white_gray_border_radius_small_selector)
                ivArrowDown.visible()
                lineVertical.visible()
            }
            // The listener is replaced on each bind and captures this position's data; the guard
            // matches the non-selectable styling above.
            onClick {
                if (!(data?.executor?.executorType == EExecutorType.DirectorManagerment.value)) {
                    if (data != null) {
                        consumer.invoke(data)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // A missing key falls back to the default URL, and a null result becomes an empty string,
        // which matches no check and gets the last host.
        val env = CacheEnvironment.getString("URL_ENVIRONMENT", "https://suiteapp.vendor.example") ?: ""
        // Pick the CDN host that matches the current environment
        cdnConfig = if (env.contains("demo")) "https://suitedemo.vendorcdn.example"
        else {
            // Checks run in order and the first match wins, so a URL containing both "demo" and
            // "vendorjsc" gets the demo host.
            if (env.contains("vendorjsc")) {
                "https://suitevendor.vendorcdn.example"
            } else {
                if (env.contains("testsuiteapp.vendor.example")) "https://testcdnsuiteapp.vendor.example"
                else "https://suiteplatform.vendorcdn.example"
            }
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_performer, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
