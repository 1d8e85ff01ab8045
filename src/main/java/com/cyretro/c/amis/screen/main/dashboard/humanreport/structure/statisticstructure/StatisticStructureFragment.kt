/*
 * Shows a full-screen list of statistic types to pick from and reports the choice through a
 * callback given at creation. newInstance stores the starting type and the callback. initView then
 * builds the option list, binds it to the adapter, and wires the back and save buttons, in that
 * order. Tapping a row stores its type and name, calls the callback and pops the fragment at once,
 * while save calls the callback with whatever the fields hold. A presenter is created, but the
 * contract declares no calls between it and the view.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.statisticstructure

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.humanreportsetting.StatisticStructureObject
import com.cyretro.c.amis.data.enums.EnumStatisticStructureType
import io.reactivex.disposables.CompositeDisposable

class StatisticStructureFragment : BaseFragment<IStatisticStructure.IStatisticStructurePresenter>(),
    IStatisticStructure.IStatisticStructureView {
    companion object {
        /**
         * The callback and type are set on plain fields, not in an arguments Bundle, so they exist
         * only on this instance.
         */
        fun newInstance(
            type: Int?, consumer: (type: Int?, name: String?) -> Unit
        ): StatisticStructureFragment {
            val fragment = StatisticStructureFragment()
            fragment.mConsumer = consumer
            fragment.mStatisticType = type
            return fragment
        }
    }

    private var mAdapter: StatisticStructureAdapter? = null
    /**
     * This is the same callback for a row tap and for save, and it may be called with a null name.
     */
    private var mConsumer: ((type: Int?, name: String?) -> Unit)? = null
    /**
     * Only the adapter callback sets this field. Nothing here derives a name from mStatisticType.
     */
    private var mStatisticName: String? = null
    /**
     * The starting selection from newInstance. It is passed to the adapter as the initially
     * checked type and is overwritten by each tap.
     */
    private var mStatisticType: Int? = null
    /**
     * initData only appends to this list and never clears it. The adapter keeps a reference to
     * this same list.
     */
    private var mListStatisticType = ArrayList<StatisticStructureObject>()
    /**
     * Adds options in display order. The first constructor argument runs 0 to 13 but does not
     * follow that order, since 13 sits between 1 and 2. Each getString needs the fragment to be
     * attached to resolve the name.
     */
    private fun initData() {
        try {
            mListStatisticType.add(
                StatisticStructureObject(
                    0,
                    getString(EnumStatisticStructureType.ORGANIZATION_UNIT.statisticName),
                    EnumStatisticStructureType.ORGANIZATION_UNIT.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    1,
                    getString(EnumStatisticStructureType.JOB_POSITION.statisticName),
                    EnumStatisticStructureType.JOB_POSITION.statisticType
                )
            )
            // The group job position option is added only when MISACommon.isMisa() is true, which
            // gives 14 options instead of 13.
            if(MISACommon.isMisa()){
                mListStatisticType.add(
                    StatisticStructureObject(
                        13,
                        getString(EnumStatisticStructureType.GROUP_JOB_POSITION.statisticName),
                        EnumStatisticStructureType.GROUP_JOB_POSITION.statisticType
                    )
                )
            }
            mListStatisticType.add(
                StatisticStructureObject(
                    2,
                    getString(EnumStatisticStructureType.JOB_TITLE.statisticName),
                    EnumStatisticStructureType.JOB_TITLE.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    3,
                    getString(EnumStatisticStructureType.AGE.statisticName),
                    EnumStatisticStructureType.AGE.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    4,
                    getString(EnumStatisticStructureType.GENDER.statisticName),
                    EnumStatisticStructureType.GENDER.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    5,
                    getString(EnumStatisticStructureType.WORKING_YEAR.statisticName),
                    EnumStatisticStructureType.WORKING_YEAR.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    6,
                    getString(EnumStatisticStructureType.MARITAL_STATUS.statisticName),
                    EnumStatisticStructureType.MARITAL_STATUS.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    7,
                    getString(EnumStatisticStructureType.ETHNIC.statisticName),
                    EnumStatisticStructureType.ETHNIC.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    8,
                    getString(EnumStatisticStructureType.RELIGION.statisticName),
                    EnumStatisticStructureType.RELIGION.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    9,
                    getString(EnumStatisticStructureType.NATIONALITY.statisticName),
                    EnumStatisticStructureType.NATIONALITY.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    10,
                    getString(EnumStatisticStructureType.LEVEL.statisticName),
                    EnumStatisticStructureType.LEVEL.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    11,
                    getString(EnumStatisticStructureType.EDUCATION_PLACE.statisticName),
                    EnumStatisticStructureType.EDUCATION_PLACE.statisticType
                )
            )
            mListStatisticType.add(
                StatisticStructureObject(
                    12,
                    getString(EnumStatisticStructureType.EDUCATION_MAJOR.statisticName),
                    EnumStatisticStructureType.EDUCATION_MAJOR.statisticType
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The order matters: the recycler view must receive the already filled list. Both later steps
     * call requireView(), which throws if the view does not exist yet.
     */
    override fun initView(view: View) {
        try {
            initData()
            initRecycleView()
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            requireView().apply {
                findViewById<AppCompatImageView>(R.id.ivBackStatistic).setOnClickListener {
                    MISACommon.disableView(it)
                    navigator.popFragment()
                }
                // Save passes the fields unchanged. If no row was tapped, that means the type from
                // newInstance and a null name.
                findViewById<TextView>(R.id.tvSaveStatistic).setOnClickListener {
                    MISACommon.disableView(it)
                    mConsumer?.invoke(mStatisticType, mStatisticName)
                    navigator.popFragment()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecycleView() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvStatistic).apply {
                layoutManager = LinearLayoutManager(this@StatisticStructureFragment.context, RecyclerView.VERTICAL, false)
                // mActivity is used for inflation and mStatisticType marks the checked row. The
                // adapter receives mListStatisticType itself, so both share one list.
                mAdapter =
                    StatisticStructureAdapter(mActivity, mListStatisticType, mStatisticType) { type, name ->
                        mStatisticType = type
                        mStatisticName = name
                        mConsumer?.invoke(mStatisticType, mStatisticName)
                        navigator.popFragment()
                    }
                adapter = mAdapter
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each call builds a fresh presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): IStatisticStructure.IStatisticStructurePresenter =
        StatisticStructurePresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int {
        return R.layout.fragment_statistic_structure
    }

}
