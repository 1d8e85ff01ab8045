/*
 * Binds the related-people section of the add-process form: a nested list showing at most three
 * members from the InputConfig, a "view more" label counting the rest, and an add-member button.
 * Taps leave this holder through the consumer and viewMore callbacks. The owner must assign them
 * before the user taps, because a null callback makes the tap do nothing. A removal coming back
 * from the member row binder edits entity.listMember in place and then redraws the shared adapter.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessBottomDelegate(itemView: View) :
    BaseViewHolder<InputConfig>(itemView = itemView) {

    /**
     * There is one adapter per holder, reused across binds. Each bind registers the member row
     * binder again and replaces the adapter's items.
     */
    val adapterMember = MultiTypeAdapter()
    var consumer: ((InputConfig) -> Unit)? = null
    var viewMore: ((ArrayList<ProcessEmployee>) -> Unit)? = null

    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.apply {
                Log.e("log_nguoilienquan", "true")
                findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
                // The removal callback deletes every entry in the backing list whose userID
                // matches the tapped member, then redraws the whole nested list.
                adapterMember.register(
                    ProcessEmployee::class.java,
                    ProcessEmployeeDelegate(false) {
                        entity.listMember?.removeIf { employee ->
                            isSameEmployee(it, employee)
                        }
                        adapterMember.notifyDataSetChanged()
                    })

                findViewById<AppCompatImageView>(R.id.ivWarning).gone()

                // For example, five members make the label visible with the count 2, and the
                // adapter holds members 0 to 2. Three or fewer members, or a null list, hide the
                // label.
                findViewById<TextView>(R.id.tvViewMorePeople).visibility = if ((entity.listMember?.size
                        ?: 0) > 3
                ) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tvViewMorePeople).text =
                    context.getString(R.string.view_more_number, "${entity.listMember?.size?.minus(3)}")

                // Only the first three members are shown; the rest are reachable via "view more"
                adapterMember.items =
                    if ((entity.listMember?.size ?: 0) > 3) (entity.listMember?.subList(
                        0,
                        3
                    ) ?: ArrayList()) else (entity.listMember ?: ArrayList())
                findViewById<RecyclerView>(R.id.rvData).adapter = adapterMember

                // This passes the full member list, not just the three rows shown, and does
                // nothing when the list is null.
                findViewById<TextView>(R.id.tvViewMorePeople).onClick {
                    entity.listMember?.let { viewMore?.invoke(it) }
                }

                findViewById<AppCompatTextView>(R.id.tvTextButton).text = context.getString(R.string.relater)

                findViewById<LinearLayout>(R.id.lnAddMember).onClick {
                    consumer?.invoke(entity)
                }
            }
        } catch (ex: Exception) {
            // Any failure while binding goes to the shared handler instead of crashing the row,
            // which may leave the row partly bound.
            MISACommon.handleException(ex)
        }

    }


    /**
     * Equality is by userID alone, so two members whose userID is null count as the same member.
     */
    private fun isSameEmployee(target: ProcessEmployee, employee: ProcessEmployee) =
        employee.userID == target.userID

}
