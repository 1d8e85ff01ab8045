/*
 * Shows one profile group passed in through newInstance and picks a display mode from its type.
 * Grid groups load rows through the presenter with getData, and onSuccessDataGroup binds them to
 * adapterGrid through the shared holder. Other groups list either their child groups with
 * ProfileItemAdapter or their visible fields with ProfileItemDetailAdapter. The period and year
 * popups change currentPeriod and currentYearFilter: PerformanceReview reloads from the presenter,
 * while PaymentHistory filters the loaded rows locally by SalaryDate. initView registers on
 * EventBus and onDestroy unregisters, so SaveDataProfileEvent can push edited child fields back
 * into profileItem.
 */
package com.cyretro.c.amis.screen.main.applist.profile.profilechild

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.ValueSearchPerf
import com.cyretro.c.amis.data.entities.profile.ConfigSortOrder
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.DataGroupParam
import com.cyretro.c.amis.data.entities.profile.DependentData
import com.cyretro.c.amis.data.entities.profile.EGroupType
import com.cyretro.c.amis.data.entities.profile.EStateMaster
import com.cyretro.c.amis.data.entities.profile.ETypeEditGroup
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.data.enums.ETextStyle
import com.cyretro.c.amis.events.SaveDataProfileEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.string
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.profile.adapter.ProfileItemAdapter
import com.cyretro.c.amis.screen.main.applist.profile.adapter.ProfileItemDetailAdapter
import com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder.GroupTypeGridViewHolder
import com.cyretro.c.amis.screen.main.applist.profile.addfamily.ProfileGridFragment
import com.cyretro.c.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import java.lang.reflect.Type
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProfileChildFragment : BaseFragment<ProfileChildPresenter>(),
    IProfileChildContact.IProfileChildView {

    var adapter: ProfileItemAdapter? = null
    var adapterItem: ProfileItemDetailAdapter? = null
    /**
     * Holds the last non-null group returned to onSuccessDataGroup. Before any response arrives,
     * processClickItemGrid copies profileItem into it so the grid editor always receives a group.
     */
    var groupConfig: GroupConfig? = null
    /**
     * The group this screen shows, assigned by newInstance before the view is built. initView,
     * initData and getData all read it, and a null value leads to an empty request list and a
     * hidden add button.
     */
    var profileItem: GroupConfig? = null
    /**
     * Grid adapter for the rows of a grid group. It only gets a binder once onSuccessDataGroup
     * registers holder for JsonObject.
     */
    var adapterGrid = MultiTypeAdapter()
    /**
     * Working row list. showFilterYear resets it to listDataGroupOrigin before filtering, so a
     * year change always filters the full response and not the previous result.
     */
    var listDataGroup = arrayListOf<JsonObject>()
    var listDataGroupOrigin = arrayListOf<JsonObject>()
    /**
     * Calendar year at construction, used as the starting filter and as the fallback when a popup
     * entry has a null code.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * One year value shared by both year popups, by getData for PerformanceReview and by the
     * PaymentHistory filter in onSuccessDataGroup.
     */
    private var currentYearFilter = defaultYearFilter
    /**
     * Holds Period codes 1 to 4 for quarters or 5 for all; initView replaces it with the current
     * quarter.
     */
    private var currentPeriod = Period.ALL_QUARTER

    /**
     * A single binder instance whose consumer, keyMap, groupConfig and listItemPaymentPeriod are
     * reassigned on each successful response.
     */
    val holder = GroupTypeGridViewHolder()

    private var dependentDatas: ArrayList<DependentData>? = AMISApplication.layoutConfig?.dependentDatas

    /**
     * Builds the request from profileItem alone, or an empty list when it is null. The GroupConfig
     * that comes back is handled by the view callback onSuccessDataGroup.
     */
    private fun getData() {
        try {
            val listData = arrayListOf<GroupConfig>()
            if (profileItem != null) {
                // Sets the flag on the same object given to newInstance, not on a copy.
                profileItem?.isExpand = true
                listData.add(profileItem!!)
            }
            // Only PerformanceReview sends the period and year, so the period popups and the
            // year-rate popup change what this group loads. Every other code ignores both filters
            // at load time.
            if (profileItem?.groupConfigCode == "PerformanceReview") {
                mPresenter.getDataGroup(
                    DataGroupParam(
                        GroupConfigs = listData,
                        ValueSearchPerf = ValueSearchPerf(currentPeriod, currentYearFilter)
                    )
                )
            } else mPresenter.getDataGroup(DataGroupParam(GroupConfigs = listData))
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Popup entries for the period filter. Code 5 comes first and is labelled All, and codes 1 to
     * 4 fill the review_period format, so each code matches a Period constant and what onClickItem
     * expects.
     */
    private fun getPeriod(): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(null, null, 5, false, mActivity.getString(R.string.All)),
            ObjectPopup(null, null, 1, false, String.format(getString(R.string.review_period), 1)),
            ObjectPopup(null, null, 2, false, String.format(getString(R.string.review_period), 2)),
            ObjectPopup(null, null, 3, false, String.format(getString(R.string.review_period), 3)),
            ObjectPopup(null, null, 4, false, String.format(getString(R.string.review_period), 4)),
        )
    }

    /**
     * Maps a 1-based month to its quarter, e.g. 8 falls in 7..9 and gives 3. Any value outside
     * 1..12 falls through to 5, the all-quarters code.
     */
    private fun getPeriodByMount(mount: Int): Int {
        return if (arrayListOf(1, 2, 3).contains(mount)) {
            1
        } else if (arrayListOf(4, 5, 6).contains(mount)) {
            2
        } else if (arrayListOf(7, 8, 9).contains(mount)) {
            3
        } else if (arrayListOf(10, 11, 12).contains(mount)) {
            4
        } else {
            5
        }
    }

    /**
     * Disables the tapped view before navigating. Inside ProfileDetailActivity the whole activity
     * is finished; elsewhere the activity's back handling pops this fragment.
     */
    private val backListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            if (mActivity is ProfileDetailActivity) (mActivity as ProfileDetailActivity).finish() else mActivity.onBackPressed()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sets the header title from the group name; a null profileItem leaves a null title.
     */
    private fun initData() {
        try {
            view?.findViewById<AppCompatTextView>(R.id.tvTitle)?.text =
                profileItem?.groupConfigName
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            view?.findViewById<AppCompatImageView>(R.id.ivBack)?.setOnClickListener(backListener)
            // The add button opens the grid editor in add mode with no row and no index.
            view?.findViewById<AppCompatImageView>(R.id.ivAdd)?.onClick {
                processClickItemGrid(
                    true
                )
            }
            view?.findViewById<RelativeLayout>(R.id.rlPeriod)?.onClick { processChoosePeriod() }
            view?.findViewById<RelativeLayout>(R.id.rlChooseYearPeriod)
                ?.onClick { processChooseYearPeriod() }
            view?.findViewById<RelativeLayout>(R.id.rlChooseYear)?.onClick { processChooseYear() }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Installs the child-group adapter on rvData as the default. Later, initView may replace it
     * with adapterItem, and onSuccessDataGroup may replace it with adapterGrid.
     */
    private fun initRvData() {
        try {
            adapter = ProfileItemAdapter(context = mActivity, consumer = {
                processClickItem(it)
            })
            view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = adapter
            val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            view?.findViewById<RecyclerView>(R.id.rvData)?.layoutManager = layoutManager
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChoosePeriod() {
        try {
            showFilterPeriod()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseYear() {
        try {
            showFilterYear()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseYearPeriod() {
        try {
            showFilterYearPeriod()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * An INPUT group with no children opens ProfileDetailActivity and sends both the whole list of
     * sibling groups and the clicked one as JSON. Every other case, including a null item, stacks
     * a new ProfileChildFragment in flRoot, so nested groups drill down one level per click.
     */
    private fun processClickItem(it: GroupConfig?) {
        try {
            if (it?.groupType == EGroupType.INPUT.value && it.ListGroupConfigChild.isNullOrEmpty()) {
                navigator.startActivity(
                    Intent(mActivity, ProfileDetailActivity::class.java)
                        .putExtra(
                            "GroupConfigArray",
                            if (adapter?.data != null) MISACommon.convertObjectToJson(adapter?.data!!) else null
                        )
                        .putExtra(
                            "GroupConfig",
                            MISACommon.convertObjectToJson(it)
                        )
                )
            } else navigator.addFragment(
                R.id.flRoot,
                newInstance(it)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens ProfileGridFragment for adding (isAdd true) or for an existing row with its index. Its
     * callback reloads the grid through getData only when the first argument reports true.
     */
    private fun processClickItemGrid(isAdd: Boolean, data: JsonObject? = null, pos: Int? = null) {
        try {
            // A tap can come before the first response; falling back to profileItem keeps a group
            // to edit.
            if (groupConfig == null) {
                groupConfig = profileItem
            }
            navigator.addFragment(
                R.id.flRoot,
                ProfileGridFragment.newInstance(
                    groupConfig,
                    isAdd,
                    data,
                    EStateMaster.ADD.value,
                    consumer = { added, _ ->
                        if (added) {
                            getData()
                        }
                    },
                    index = pos
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Period popup anchored under tvPeriod. Picking the code already selected does nothing; a new
     * code updates the label, with 5 shown as All, and requests fresh data.
     */
    private fun showFilterPeriod() {
        try {
            val periodPopup = FilterOptionPopup(mActivity)
            periodPopup.apply {
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                onClickItem = (object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        if (currentPeriod != entity.code) {
                            // A null code is stored as 0, which is not one of the Period codes.
                            currentPeriod = entity.code ?: 0
                            view?.findViewById<AppCompatTextView>(R.id.tvPeriod)?.text = if(currentPeriod==5) getString(R.string.All) else  String.format(
                                getString(R.string.review_period),
                                currentPeriod
                            )
                            getData()
                            // Redraws the rows already shown; the reloaded rows replace them when
                            // onSuccessDataGroup runs.
                            adapterGrid.notifyDataSetChanged()
                        }
                    }
                })
                this.setData(data = getPeriod(), textStyle = ETextStyle.Bold.int)
            }
            // The popup is shown only when tvPeriod exists, dropped below it with a _6sdp vertical
            // offset.
            view?.findViewById<AppCompatTextView>(R.id.tvPeriod)?.let {
                periodPopup.showAsDropDown(
                    it,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
            }
            MISACommon.dimBehind(periodPopup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Year popup for PaymentHistory, which filters the loaded rows instead of calling the
     * presenter. Picking year Y keeps only rows whose SalaryDate, formatted as yyyy, contains Y.
     */
    private fun showFilterYear() {
        try {
            val currency = FilterOptionPopup(mActivity)
            currency.apply {
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                onClickItem = (object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        if (currentYearFilter != entity.code) {
                            currentYearFilter = entity.code ?: defaultYearFilter
                            view?.findViewById<AppCompatTextView>(R.id.tvYear)?.text =
                                getString(R.string.choose_year, currentYearFilter.toString())
                            // Starts from the full response so that picking one year after another
                            // does not narrow an already filtered list.
                            listDataGroup = listDataGroupOrigin
                            adapterGrid.items = (listDataGroup.filter {
                                val stringDate = it["SalaryDate"].string().toDate("yyyy")
                                stringDate.contains(currentYearFilter.toString())
                            })
                            // Keeps the holder's copy of the shown rows the same as the adapter's.
                            holder.listItemPaymentPeriod = adapterGrid.items as ArrayList<JsonObject>
                            adapterGrid.notifyDataSetChanged()
                        }
                    }
                })
                // Year choices come from the presenter, not from the rows.
                this.setData(data = mPresenter.getYearOptions())
            }
            view?.findViewById<AppCompatTextView>(R.id.tvYear)?.let {
                currency.showAsDropDown(
                    it,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
            }
            MISACommon.dimBehind(currency)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Year popup for PerformanceReview. It shares currentYearFilter with showFilterYear but
     * updates tvYearRate and reloads through getData, which sends the year with the current
     * period.
     */
    private fun showFilterYearPeriod() {
        try {
            val currency = FilterOptionPopup(mActivity)
            currency.apply {
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                onClickItem = (object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        if (currentYearFilter != entity.code) {
                            currentYearFilter = entity.code ?: defaultYearFilter
                            view?.findViewById<AppCompatTextView>(R.id.tvYearRate)?.text =
                                getString(R.string.choose_year, currentYearFilter.toString())
                            getData()
                            adapterGrid.notifyDataSetChanged()
                        }
                    }
                })
                this.setData(
                    data = mPresenter.getYearOptions(),
                    textStyle = ETextStyle.Bold.int
                )
            }
            view?.findViewById<AppCompatTextView>(R.id.tvYearRate)?.let {
                currency.showAsDropDown(
                    it,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
            }
            MISACommon.dimBehind(currency)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs in this order: event registration, the default list adapter, click listeners, the
     * title, the filter labels, then the branch that picks the display mode. Grid groups load
     * data; other groups bind their children or fields from profileItem without a request.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            initRvData()
            initListener()
            initData()
            view.findViewById<AppCompatTextView>(R.id.tvYear)?.text =
                getString(R.string.choose_year, currentYearFilter.toString())
            view.findViewById<AppCompatTextView>(R.id.tvYearRate)?.text =
                getString(R.string.choose_year, currentYearFilter.toString())
            // Calendar months are zero-based, the quarter lookup expects 1..12
            currentPeriod = getPeriodByMount(Calendar.getInstance().get(Calendar.MONTH) + 1)
            // E.g. Calendar.MONTH 7 becomes month 8, quarter 3, and the label is the review_period
            // text with 3; only code 5 shows All.
            view.findViewById<AppCompatTextView>(R.id.tvPeriod)?.text = if(currentPeriod==Period.ALL_QUARTER) getString(R.string.All) else  String.format(
                getString(R.string.review_period),
                currentPeriod
            )
            // Only PerformanceReview shows the period and year-rate rows and the divider under
            // them.
            if (profileItem?.groupConfigCode == "PerformanceReview") {
                view.findViewById<View>(R.id.vLineBelowPeriod)?.visibility = View.VISIBLE
                view.findViewById<RelativeLayout>(R.id.rlChooseYearPeriod)?.visibility =
                    View.VISIBLE
                view.findViewById<RelativeLayout>(R.id.rlPeriod)?.visibility = View.VISIBLE
            } else {
                view.findViewById<View>(R.id.vLineBelowPeriod)?.visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.rlChooseYearPeriod)?.visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.rlPeriod)?.visibility = View.GONE
            }
            when {
                // The add button appears only when the group's TypeEditGroup equals ALLOW.
                profileItem?.groupType == EGroupType.GRID.value -> {
                    if(profileItem?.TypeEditGroup == ETypeEditGroup.ALLOW.value)
                      view.findViewById<AppCompatImageView>(R.id.ivAdd)?.visible()
                    else  view.findViewById<AppCompatImageView>(R.id.ivAdd)?.hide()
                    getData()
                }
                else-> {
                    view.findViewById<AppCompatImageView>(R.id.ivAdd)?.hide()
                    // A leaf group shows its own fields read-only on a separate adapter; a group
                    // with children keeps the ProfileItemAdapter from initRvData.
                    if (profileItem?.ListGroupConfigChild.isNullOrEmpty()) {
                        adapterItem =
                            ProfileItemDetailAdapter(mActivity)
                        adapterItem?.isEdit = false
                        // Keeps fields whose isVisible is exactly true, so a null flag hides the
                        // field.
                        adapterItem?.setData(profileItem?.GroupFieldConfigs?.filter { it.isVisible == true } as ArrayList<GroupFieldConfig>)
                        view.findViewById<RecyclerView>(R.id.rvData)?.adapter = adapterItem
                        val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
                        view.findViewById<RecyclerView>(R.id.rvData)?.layoutManager = layoutManager
                    } else adapter?.setNewData(profileItem?.ListGroupConfigChild)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Codes shared by getPeriod, getPeriodByMount, the period label and ValueSearchPerf; 5 stands
     * for all quarters.
     */
    object Period {
        const val FIRST_QUARTER = 1
        const val SECOND_QUARTER = 2
        const val THIRD_QUARTER = 3
        const val FOURTH_QUARTER = 4
        const val ALL_QUARTER = 5
    }



    /**
     * For each child whose GroupConfigID equals the event group's ID, replaces that child's
     * GroupFieldConfigs and leaves other children untouched. The whole child list is then rebound
     * so the change shows.
     */
    @Subscribe
    fun onSaveDataProfileEvent(profileDetailEvent: SaveDataProfileEvent) {
        try {
            profileItem?.ListGroupConfigChild?.forEach {
                if (it.GroupConfigID == profileDetailEvent.GroupConfig?.GroupConfigID) {
                    it.GroupFieldConfigs = profileDetailEvent.GroupConfig?.GroupFieldConfigs
                }
            }
            adapter?.setNewData(profileItem?.ListGroupConfigChild)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Empty or missing rows show the no-data panel and clear both lists and the grid. Otherwise it
     * sets up holder, sorts, filters and swaps rvData to the grid adapter.
     */
    override fun onSuccessDataGroup(response: GroupConfig?) {
        try {
            // A null response keeps the previous groupConfig rather than clearing it.
            if (response != null) {
                groupConfig = response
            }
            if (response?.dataGroupConfig.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.lnNoData)?.visible()
                listDataGroup = arrayListOf()
                listDataGroupOrigin = arrayListOf()
                adapterGrid.items = arrayListOf<JsonObject>()
                adapterGrid.notifyDataSetChanged()
            } else {
                // The year chip is offered only for PaymentHistory, the one code the local
                // SalaryDate filter applies to.
                view?.findViewById<RelativeLayout>(R.id.rlChooseYear)?.visibility =
                    if (response?.groupConfigCode == "PaymentHistory") View.VISIBLE else View.GONE
                view?.findViewById<LinearLayout>(R.id.lnNoData)?.gone()
                // A tapped row is marked with isSelect and opened in the editor. Its index is
                // found with indexOf in groupConfig's rows, which gives the first row equal to it.
                holder.consumer = {
                    it.addProperty("isSelect", true)
                    processClickItemGrid(
                        false,
                        it,
                        groupConfig?.dataGroupConfig?.indexOf(it)
                    )
                }
                // Columns come from each field's displayField unless customConfig JSON holds a
                // non-empty extraMobileFields list, which then takes over.
                if (response?.customConfig.isNullOrEmpty()) {
                    holder.keyMap = response?.GroupFieldConfigs?.mapNotNullTo(arrayListOf()) { it.displayField } ?: arrayListOf()
                } else {
                    val customConfig = response?.customConfig?.let {
                        MISACommon.convertJsonToObject(it, CustomConfig::class.java)
                    }
                    if (customConfig?.extraMobileFields.isNullOrEmpty()) {
                        holder.keyMap = response?.GroupFieldConfigs?.mapNotNullTo(arrayListOf()) { it.displayField } ?: arrayListOf()
                    } else
                        holder.keyMap = customConfig?.extraMobileFields
                }
                holder.groupConfig = response
                // Registration happens on every successful response, always with the same holder
                // instance.
                adapterGrid.register(JsonObject::class.java, holder)
                // Sort the rows descending by the configured field
                if (response?.configSortOrder?.isNotEmpty() == true) {
                    val listType: Type = object : TypeToken<ArrayList<ConfigSortOrder?>?>() {}.type
                    val sortOrders: ArrayList<ConfigSortOrder>? =
                        MISACommon.convertJsonToList(response.configSortOrder!!, listType)
                    val sort: ConfigSortOrder? = sortOrders?.firstOrNull()
                    if (response.dataGroupConfig?.firstOrNull()?.get(sort?.fieldName) != null) {
                        response.dataGroupConfig?.sortByDescending {
                            it[sort?.fieldName].string()
                        }
                    }
                }
                // Both fields point at the same response list; filtering builds new lists and
                // leaves it unchanged.
                listDataGroup = response?.dataGroupConfig ?: arrayListOf()
                listDataGroupOrigin = response?.dataGroupConfig ?: arrayListOf()
                // Applies the current year on first load so PaymentHistory opens on the selected
                // year, the calendar year by default.
                if (response?.groupConfigCode == "PaymentHistory") {
                    adapterGrid.items = (listDataGroup.filter {
                        val stringDate = it["SalaryDate"].string().toDate("yyyy")
                        stringDate.contains(currentYearFilter.toString())
                    })
                } else adapterGrid.items = (listDataGroup)
                // Gives the holder the exact rows being shown, filtered or not.
                holder.listItemPaymentPeriod = adapterGrid.items as ArrayList<JsonObject>
                // Replaces the child-group adapter installed by initRvData.
                view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = adapterGrid
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ProfileChildPresenter {
        // Shares the fragment's compositeDisposable with the presenter.
        return ProfileChildPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile_child
    }

    companion object {
        /**
         * Sets profileItem on the new instance before its view is built, so initView and getData
         * can read it.
         */
        fun newInstance(
            profileItem: GroupConfig?,
        ): ProfileChildFragment {
            return ProfileChildFragment().apply {
                this.profileItem = profileItem
            }
        }
    }
}
