/*
 * Renders a list of NextStepData as performer rows in item_choose_performer, with a caption on the
 * first row, the executor's avatar and name, and layout changes driven by the executor type.
 * onCreateViewHolder stores a CDN host chosen from the cached environment URL in cdnConfig.
 * onBindViewHolder combines that host with the tenant values read at construction to build avatar
 * URLs. A tapped row hands its item to consumer, and a null listStep gives zero rows, so binding
 * never runs.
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
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_choose_performer.view.*

class ChoosePerformerAdapter(
    val listStep: ArrayList<NextStepData>?,
    var consumer: (NextStepData) -> Unit
) :
    RecyclerView.Adapter<ChoosePerformerAdapter.ViewHolder>() {
    // Shared by all rows. It is empty until onCreateViewHolder first runs and is then recomputed
    // on every holder creation.
    var cdnConfig = ""
    var tenantId:String?=null
    var tenantCode:String?=null
    init {
        tenantId = AppPreferences.cacheUser?.tenantID
        tenantCode = AppPreferences.cacheUser?.tenantCode
    }

    // A null list counts as empty, so RecyclerView shows nothing and never calls onBindViewHolder.
    override fun getItemCount(): Int {
        return listStep?.size?:0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            val item=listStep?.get(position)

            tvTitle.text=item?.processStepName
            tvTitleContent.text=context.getString(R.string.send_from_step_process)
            // The "send from step" caption appears only above the first row, at position 0.
            tvTitleContent.visibility = if (position==0) View.VISIBLE else View.GONE

            // Rows whose executor type is DirectorManagerment or SelectFromPreviousStep get no
            // border background, arrow or divider line. Every other type, including a null
            // executor, keeps all three.
            lnEmployee.setBackgroundResource(if (item?.executor?.executorType==EExecutorType.DirectorManagerment.value || item?.executor?.executorType==EExecutorType.SelectFromPreviousStep.value) {
                0
            } else {
                R.drawable.bg_white_gray_border_radius_small_selector
            })
            ivArrowDown.visibility = (if (item?.executor?.executorType==EExecutorType.DirectorManagerment.value || item?.executor?.executorType==EExecutorType.SelectFromPreviousStep.value) {
               View.GONE
            } else {
                View.VISIBLE
            })
            lineVertical.visibility = (if (item?.executor?.executorType==EExecutorType.DirectorManagerment.value || item?.executor?.executorType==EExecutorType.SelectFromPreviousStep.value) {
               View.GONE
            } else {
                View.VISIBLE
            })

            // The guide is hidden when it is null or empty, and the trailing space is appended
            // only when a guide exists.
            tvSelectionGuide.visibility= if(item?.selectionGuide.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvSelectionGuide.text=item?.selectionGuide?.let { StringBuilder(it).append(" ") }

            // Only the first executor detail is used. The avatar loads when its userID is
            // non-empty; otherwise the image is cleared so a recycled view drops the old picture.
            // The name is set in both cases.
            val idEmployee = item?.executor?.executorDetail?.firstOrNull()?.userID
            if (!idEmployee.isNullOrEmpty()) {
                val url: String = String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                    cdnConfig,
                    tenantId,
                    tenantCode,
                    idEmployee
                )
                Glide.with(context).load(url)
                    .into(ivAvatar)
                tvFullName.text = item?.executor?.executorDetail?.firstOrNull()?.fullName
            } else {
                Glide.with(context).clear(ivAvatar)
                tvFullName.text = item?.executor?.executorDetail?.firstOrNull()?.fullName
            }
            // For DirectorManagerment with no executor details, the "no manager" label shows and
            // the employee block hides; in every other case the label hides and the block shows.
            // For example, a DirectorManagerment step with one detail shows the employee block.
            tvNoManager.visibility = if (item?.executor?.executorType==EExecutorType.DirectorManagerment.value) {
                if (item?.executor?.executorDetail.isNullOrEmpty()){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            } else {
                View.GONE
            }

            lnEmployee.visibility = if (item?.executor?.executorType==EExecutorType.DirectorManagerment.value) {
                if (item?.executor?.executorDetail.isNullOrEmpty()){
                    View.GONE
                }else{
                    View.VISIBLE
                }
            } else {
                View.VISIBLE
            }


            onClick {
                item?.let { consumer.invoke(it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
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
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_performer, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }
}
