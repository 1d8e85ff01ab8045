/*
 * Binds a list of next process steps into rows that each show a step title and the first
 * executor's avatar and name, and reports a tapped row's step through the consumer callback.
 * onCreateViewHolder picks a CDN base from the cached environment URL and stores it in cdnConfig,
 * and onBindViewHolder then uses it to build the avatar URL. Each bind first resets the row to a
 * default look, then changes it based on the response's nextStepStatus and the step's executor
 * data.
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
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_choose_back_performer.view.*

class ChoosePerformerBackAdapter(
    val listStep: ArrayList<NextStepData>?,
    val responseNextStep: ResponseNextStep?,
    var consumer: (NextStepData) -> Unit
): RecyclerView.Adapter<ChoosePerformerBackAdapter.ViewHolder>() {
    // Holds the CDN base URL; it is set in onCreateViewHolder, which runs for a holder before that
    // holder is bound, so the avatar URL never uses the initial empty value.
    var cdnConfig = ""
    // Read once, when the adapter is built, from the cached user.
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode= AppPreferences.cacheUser.tenantCode

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
    // A null list shows no rows.
    override fun getItemCount() = listStep?.size ?: 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoosePerformerBackAdapter.ViewHolder {
        // Falls back to the given default when the key is absent, and to an empty string if the
        // call still returns null.
        val cdn = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        // Checks run in order and the first match wins, so a URL containing both "demo" and "corp"
        // gets the demo CDN.
        cdnConfig = when {
            cdn.contains("demo") -> "https://demo-cdn.example"
            cdn.contains("corp") -> "https://corp-cdn.example"
            cdn.contains("testapp.example")->"https://testcdn.example"
            else -> "https://platform-cdn.example"
        }
        return ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_choose_back_performer, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ChoosePerformerBackAdapter.ViewHolder, position: Int) {
        // Not null in practice: a null list gives zero items, so binding never happens.
        val data = listStep?.get(position)
        // Every visibility and background is set again here because recycled rows keep the state
        // of the step they last showed.
        with(holder.itemView) {
            tvTitle.text = data?.processStepName
            lnStep.visible()
            lnEmployee.gone()
            // Uses the first executor's userID, with a fixed width and height of 150.
            val avatar = String.format("%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=" + 150 + "&height=" + 150, cdnConfig,tenantId,tenantCode, data?.executor?.executorDetail?.firstOrNull()?.userID)
            lnRoot.setBackgroundResource(R.drawable.bg_null_gray_border_radius_medium)
            ivDropDown.visible()
            Glide.with(context).load(avatar).into(ivAvatar)
            Glide.with(context).load(avatar).into(ivAvatarV2)
            tvFullName.text = data?.executor?.executorDetail?.firstOrNull()?.fullName
            tvFullNameV2.text = data?.executor?.executorDetail?.firstOrNull()?.fullName
            tvTitle.visible()
            lnBgEmployee.setBackgroundResource(R.drawable.bg_white_gray_border_radius_small_selector)
            ivArrowDown.visible()
            // Force, Option and any other status, including null, each get their own look.
            when(responseNextStep?.nextStepStatus){
                ENextStepStatus.Force.value -> {
                    lnRoot.setBackgroundResource(R.drawable.bg_choose_process_performer)
                    when{
                       (responseNextStep?.nextStepData?.size ?: 0) > 1 -> {
                            ivDropDown.hide()
                            lnStep.gone()
                            lnEmployee.visible()
                        }
                        // Executors taken from a previous step or fixed to a specific person show
                        // without background or arrow.
                        data?.executor?.executorType==EExecutorType.SelectFromPreviousStep.value || data?.executor?.executorType==EExecutorType.SpecificPerson.value -> {
                            lnBgEmployee.setBackgroundResource(0)
                            ivDropDown.hide()
                            lnStep.gone()
                            lnEmployee.visible()
                            ivArrowDown.gone()
                        }
                        else -> {
                            lnBgEmployee.setBackgroundResource(R.drawable.bg_white_gray_border_radius_small_selector)
                            ivDropDown.hide()
                            lnStep.gone()
                            lnEmployee.visible()
                            ivArrowDown.visible()
                            // A sortOrder of exactly 100 gets the same plain look as the branch
                            // above.
                            if(data?.sortOrder==100){
                                lnBgEmployee.setBackgroundResource(0)
                                ivDropDown.hide()
                                lnStep.gone()
                                lnEmployee.visible()
                                ivArrowDown.gone()
                            }
                        }
                    }
                }
                ENextStepStatus.Option.value -> {
                    // An Option step without a processStepID is shown as the end of the process.
                    if (data?.processStepID == null) {
                        tvTitle.text = context.getString(R.string.end_process)
                        tvFullName.text = context.getString(R.string.end_process)
                        Glide.with(context).load(R.drawable.ic_end_process).into(ivAvatar)
                    }
                    lnRoot.setBackgroundResource(R.drawable.bg_null_gray_border_radius_medium)
                }
                else -> {
                    // Any other status always shows the end-process label and icon.
                    tvTitle.text = context.getString(R.string.end_process)
                    tvFullName.text = context.getString(R.string.end_process)
                    Glide.with(context).load(R.drawable.ic_end_process).into(ivAvatar)
                    ivDropDown.hide()
                    lnRoot.setBackgroundResource(0)
                }

            }
            // Clicks on the whole row pass its step to the consumer.
            onClick {
                if(data!=null){
                    consumer(data)
                }
            }
        }
    }
}
