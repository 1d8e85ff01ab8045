/*
 * Lets the user edit the accountant report settings (unit, time range, from and to dates,
 * include-revenue flag) held in a CacheAccountant object. initView reads that object from
 * preferences as JSON, and every picker callback then changes it in place. Save posts it on the
 * default EventBus, writes it back under the same key and finishes the activity. The organization
 * list is fetched lazily through the presenter, whose callback fills it and can reopen the unit
 * picker. initView must assign the cache before any handler or callback reads it.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.setting

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISACommon.disableView
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class SettingAccountantFragment:
    BaseFragment<ISettingAccountant.ISettingAccountantPresenter>(),
    ISettingAccountant.ISettingAccountantView {
    /**
     * Organizations from the last non-empty presenter result. It stays empty until then, which
     * makes showUnit ask the presenter first.
     */
    private var listAllOrganization= arrayListOf<OrganizationEntity>()
    // region setting accountant
    lateinit var cache :CacheAccountant
    /**
     * Compares organization IDs, not object identity. It returns true when no loaded organization
     * has the ID of the current unit, e.g. a saved unit that the latest list no longer contains.
     */
    private fun currentOrganizationNotAvailable():Boolean{
        listAllOrganization.forEach {
            if (it.organizationUnitID==cache.currentUnit?.organizationUnitID){
                return false
            }
        }
        return true
    }
    /**
     * Presenter callback. A null or empty list leaves the previous list, the cache and the screen
     * unchanged, and no picker opens.
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        try {
            if (listData.isNullOrEmpty()) {

          } else {
            // The list is replaced rather than appended to, so repeated loads do not duplicate
            // entries.
            listAllOrganization.clear()
            listAllOrganization.addAll(listData)
            // Falls back to the first organization when no unit is set or the saved one is absent.
            // For example, if the cached unit's ID matches none of three returned units, the first
            // of them becomes current and its name is shown.
            if (cache.currentUnit == null || currentOrganizationNotAvailable()){
                cache.currentUnit = listAllOrganization[0]
                requireView().findViewById<TextView>(R.id.tvUnit).text =
                    cache.currentUnit?.organizationUnitName
            }
            // isShowDialog is true when showUnit triggered the load, so the picker opens once data
            // is available.
            if (isShowDialog) {
                showUnit()
            }
          }
        } catch (e: Exception) {
            // Exceptions here, such as requireView after the view is gone, go to the shared
            // handler instead of propagating.
            MISACommon.handleException(e)
        }
    }
    /**
     * Builds the nine popup options in display order, each carrying its filter code and localized
     * title, with false in the fourth argument. CUSTOM comes last; picking it opens the date
     * dialog instead of computing a range.
     */
    private fun getTimeRangeReportList(): MutableList<ObjectPopup> {
        val lList: MutableList<ObjectPopup> = ArrayList()
        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.THIS_WEEK.code,
                false, mActivity.getString(TimeFilterEnum.THIS_WEEK.title)
            )
        )
        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.LAST_WEEK.code,
                false, mActivity.getString(TimeFilterEnum.LAST_WEEK.title)
            )
        )

        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.THIS_MONTH.code,
                false, mActivity.getString(TimeFilterEnum.THIS_MONTH.title)
            )
        )
        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.LAST_MONTH.code,
                false, mActivity.getString(TimeFilterEnum.LAST_MONTH.title)
            )
        )
        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.THIS_QUARTER.code,
                false, mActivity.getString(TimeFilterEnum.THIS_QUARTER.title)
            )
        )
        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.LAST_QUARTER.code,
                false, mActivity.getString(TimeFilterEnum.LAST_QUARTER.title)
            )
        )
        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.THIS_YEAR.code,
                false, mActivity.getString(TimeFilterEnum.THIS_YEAR.title)
            )
        )
        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.LAST_YEAR.code,
                false, mActivity.getString(TimeFilterEnum.LAST_YEAR.title)
            )
        )
        lList.add(
            ObjectPopup(
                null,
                null, TimeFilterEnum.CUSTOM.code,
                false, mActivity.getString(TimeFilterEnum.CUSTOM.title)
            )
        )
        return lList
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_accountant
    }

    override fun getPresenter(): ISettingAccountant.ISettingAccountantPresenter {
        // Each presenter gets its own new CompositeDisposable.
        return SettingAccountantPresenter(this, CompositeDisposable())
    }
    /**
     * Both labels use the day/month/year pattern. A null Calendar in the cache passes a null time
     * to the converter.
     */
    private fun setTextFromDateToDateFromCache(){
        requireView().findViewById<TextView>(R.id.tvFromDate).text =
            DateTimeUtil.convertDateToString(cache.fromDate?.time, "dd/MM/yyyy")
        requireView().findViewById<TextView>(R.id.tvToDate).text=
            DateTimeUtil.convertDateToString(cache.toDate?.time, "dd/MM/yyyy")
    }
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            // Must run before anything below, because the labels and every click handler read
            // cache.
            cache =      MISACommon.convertJsonToObject(
                AppPreferences.getString(
                    "CACHE_ACCOUNTANT"
                ) ?: "", CacheAccountant::class.java
            )

            // Local copy of the flag that the toggle listener captures and flips; it starts from
            // the saved value.
            var isOnIncludeRevenue = cache.includeRevenue
            requireView().findViewById<TextView>(R.id.tvUnit).text =
                cache.currentUnit?.organizationUnitName
            requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text =
                mActivity.getString(cache.timeRangeReport.title)

            setTextFromDateToDateFromCache()
            requireView().findViewById<ImageView>(R.id.toggle).setImageResource(if (isOnIncludeRevenue) R.drawable.ic_swich_on else R.drawable.ic_swich_off)
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                // Each click handler passes its clicked view to disableView before acting.
                disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<LinearLayout>(R.id.lnFromDate).setOnClickListener {
                disableView(it)
                // Called with the default argument, so the dialog opens in from-date mode.
                showDialogChooseDate()
            }
            requireView().findViewById<LinearLayout>(R.id.lnToDate).setOnClickListener {
                disableView(it)
                // false opens the same dialog in to-date mode.
                showDialogChooseDate(false)
            }
            requireView().findViewById<LinearLayout>(R.id.lnUnit).setOnClickListener {
                disableView(it)
                showUnit()
            }
            requireView().findViewById<LinearLayout>(R.id.lnTimeRangeReport).setOnClickListener {
                disableView(it)
                showPopupTimeRangeReport()
            }
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                disableView(it)
                // Listeners receive the same cache instance that is then serialized, so the
                // broadcast and the stored JSON carry the same values.
                EventBus.getDefault().post(cache)
                AppPreferences.setString(
                    "CACHE_ACCOUNTANT", MISACommon.convertObjectToJson(
                        cache
                    )
                )
                navigator.finishActivity()
            }
            // Switches the include-revenue flag and its icon
            requireView().findViewById<ImageView>(R.id.toggle).setOnClickListener {
                // Flips the local flag and the icon together, then copies the flag into the cache;
                // nothing is persisted until Save.
                if (isOnIncludeRevenue){
                    requireView().findViewById<ImageView>(R.id.toggle).setImageResource(R.drawable.ic_swich_off)
                    isOnIncludeRevenue = false
                }else{
                    requireView().findViewById<ImageView>(R.id.toggle).setImageResource(R.drawable.ic_swich_on)
                    isOnIncludeRevenue = true
                }
                cache.includeRevenue =  isOnIncludeRevenue
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The dialog is seeded with both cached dates. Its consumer overwrites both dates and
     * refreshes the labels, but leaves timeRangeReport as it was.
     */
    private fun showDialogChooseDate(isChooseFromDate: Boolean= true) {
        try {
            val dialog = DialogChooseFromAndEndDate()
                .setChooseFromDate(isChooseFromDate)
                .setFromDate(cache.fromDate)
                .setToDate(cache.toDate)
                .setConsumer { fromCalendar, toCalendar ->
                    cache.fromDate = fromCalendar
                    cache.toDate = toCalendar
                    setTextFromDateToDateFromCache()
                }
            // fragmentManager!! throws when the fragment is detached; the catch below handles it.
            dialog.show(fragmentManager!!)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showPopupTimeRangeReport() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // For CUSTOM, the dates, label and timeRangeReport change only inside the
                    // consumer. Closing the dialog without confirming leaves the cache as it was.
                    if (entity.code != null && entity.code == TimeFilterEnum.CUSTOM.code) {
                        val dialog =
                            DialogChooseFromAndEndDate().setChooseFromDate(true).setFromDate(
                                cache.fromDate
                            )
                                .setToDate(cache.toDate)
                                .setConsumer { fromCalendar, toCalendar ->
                                    cache.fromDate =  fromCalendar
                                    cache.toDate = toCalendar
                                    setTextFromDateToDateFromCache()
                                    requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text =
                                            mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                                    cache.timeRangeReport = TimeFilterEnum.enumOf(
                                        entity.code
                                    )
                                }
                        dialog.show(fragmentManager!!)
                    } else {

                      // For the other codes, DateTimeUtil derives the range from the enum and the
                      // callback writes both dates into the cache.
                      DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)) { fromDate, toDate ->
                       cache.fromDate = fromDate
                        cache.toDate  =toDate
                      }
                        // The labels show whatever dates the cache holds once the call returns.
                        setTextFromDateToDateFromCache()
                        requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text =
                            mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                        cache.timeRangeReport =    TimeFilterEnum.enumOf(
                            entity.code
                        )

                    }
                }
            })
            // The cast holds because getTimeRangeReportList builds an ArrayList.
            popup.setData(getTimeRangeReportList() as ArrayList<ObjectPopup>)
            // Anchored under the time-range label, offset down by the _6sdp dimension and aligned
            // to its end.
            popup.showAsDropDown(
                requireView().findViewById<TextView>(R.id.tvTimeRangeReport),
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM or Gravity.END
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * With no organizations loaded, it calls getOrganization(true). That call's success callback,
     * getOrganizationSuccess, calls this method again with a filled list. An empty result opens
     * nothing.
     */
    private fun showUnit() {
        try {
            if (listAllOrganization.isNullOrEmpty()) {
                mPresenter.getOrganization(true)
            } else
                navigator.addFragment(
                    R.id.flRoot,
                    FullLevelOrganizationFragment(listAllOrganization, cache.currentUnit) {
                        cache.currentUnit = it
                        requireView().findViewById<TextView>(R.id.tvUnit).text = cache.currentUnit?.organizationUnitName
                    },
                    true,
                    0
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
// endregion setting accountant
    }
