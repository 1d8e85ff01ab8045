/*
 * Shows attendance types as a list, marks the currently chosen one, and passes a tapped type to a
 * callback. newInstance stores the list, the callback and the current type id in the fragment's
 * fields. initView later builds AttendanceTypeAdapter from those fields, so newInstance must run
 * before the view is created.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import io.reactivex.disposables.CompositeDisposable

class AbsentTypeFragment : BaseFragment<AbsentTypePresenter>(), IAbsentTypeContract.IAttendanceTypeView {
    override fun getPresenter(): AbsentTypePresenter {
        // Each call builds a new presenter with its own CompositeDisposable and this fragment as
        // its view.
        return AbsentTypePresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_absent_type
    }

    /**
     * Filled only by newInstance; the adapter keeps a reference to this same list rather than a
     * copy.
     */
    private val listAttendanceType: ArrayList<AttendanceType> = arrayListOf()
    /**
     * Id of the currently chosen type; null means no row gets a check mark.
     */
    var typeId: Int? = null
    private lateinit var adapter: AttendanceTypeAdapter
    private var mConsumer: ((AttendanceType) -> Unit)? = null
    override fun initView(view: View) {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(
                activity, LinearLayoutManager.VERTICAL, false
            )
            // typeId and mConsumer are passed by value here, so changing those fields afterwards
            // does not reach this adapter.
            adapter = AttendanceTypeAdapter(typeId, listAttendanceType, mConsumer)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (e: java.lang.Exception) {
            // Any failure while wiring the views, such as a missing id, is handed to
            // MISACommon.handleException instead of being thrown from initView.
            MISACommon.handleException(e)
        }
    }

    /**
     * Rows show the type name, with a check mark on the row whose id equals typeId, and a tap
     * sends that row's entry to consumer.
     */
    class AttendanceTypeAdapter(
        val typeId : Int? ,
        val list: ArrayList<AttendanceType>,
        val consumer: ((AttendanceType) -> Unit)?
    ) : RecyclerView.Adapter<AttendanceTypeAdapter.ViewHolder>() {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The English name is used only when cacheLanguage is "en" and isMisa() returns false;
            // every other case uses attendanceTypeName.
            holder.itemView.findViewById<TextView>(R.id.tv).text =
                if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa())
                    list[position].attendanceTypeName_EN
                else
                    list[position].attendanceTypeName
            // For example, with typeId 3 the row with id 3 shows the check and the row with id 5
            // hides it; with typeId null every row hides it.
            holder.itemView.findViewById<ImageView>(R.id.icCheck).visibility =
                if (typeId != null && list[position].attendanceTypeID == typeId) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                // If consumer is null, taps do nothing.
                consumer?.invoke(list[position])
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_absent_type, parent, false)
            return ViewHolder(view)
        }

    }

    companion object {

        /**
         * The caller's list is copied into the fragment's own list, so later changes to the
         * caller's list do not show here.
         */
        fun newInstance(typeId : Int?,list: List<AttendanceType>, consumer: (AttendanceType) -> Unit): AbsentTypeFragment {
            val args = Bundle()
            val fragment = AbsentTypeFragment()
            fragment.listAttendanceType.clear()
            fragment.listAttendanceType.addAll(list)
            fragment.mConsumer = consumer
            fragment.typeId = typeId
            fragment.arguments = args
            return fragment
        }
    }
}
