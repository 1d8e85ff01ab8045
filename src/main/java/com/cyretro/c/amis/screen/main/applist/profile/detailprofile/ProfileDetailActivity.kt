/*
 * Hosts the profile detail screens in one container and picks what to show from the launching
 * intent. Normally the intent carries a GroupConfig and a list of them as JSON, which are parsed
 * and handed to a ProfileDetailFragment. When the screen is opened from a notification, it instead
 * fetches the group layout by ID in the background. It stores the result on AMISApplication, flags
 * groups with matching self-service entries, and pushes either a ProfileChildFragment or a
 * ProfileDetailFragment. Fragments stack on the back stack, activity results reach all of them,
 * and pressing Back on the last one closes the activity.
 */
package com.cyretro.c.amis.screen.main.applist.profile.detailprofile

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.EGroupType
import com.cyretro.c.amis.data.entities.profile.EStateMaster
import com.cyretro.c.amis.data.entities.profile.EmployeeMySelfData
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.data.entities.profile.SameNativeAddress
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.screen.main.applist.profile.profilechild.ProfileChildFragment
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * list thẻ hồ sơ
 */
class ProfileDetailActivity : BaseActivity<BaseEmptyPresenter>(), IBaseView {
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter( this, compositeDisposable)
    }

    /**
     * The selected group parsed from the GroupConfig extra. It stays null on the notification path
     * or when the extra is absent, and is passed to the fragment as is.
     */
    var item: GroupConfig? = null

    /**
     * Groups parsed from the GroupConfigArray JSON extra through a TypeToken, so the generic
     * element type survives. It is null when the extra is missing.
     */
    var itemList: ArrayList<GroupConfig>? = null

    /**
     * Holds the notification-path request so onDestroy can dispose it, which stops a late response
     * from adding a fragment or finishing after the activity is gone.
     */
    private var groupConfigDisposable: Disposable? = null

    override fun onDestroy() {
        groupConfigDisposable?.dispose()
        groupConfigDisposable = null
        super.onDestroy()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_alone
    }

    fun addFragment(fragment: Fragment) {
        // Uses add, not replace, and puts every fragment on the back stack, so earlier screens
        // stay underneath. commitAllowingStateLoss lets a network callback commit even after state
        // is saved, at the risk of that transaction being lost on restore.
        supportFragmentManager.beginTransaction().add(R.id.flRoot, fragment, fragment.tag).addToBackStack(null)
            .commitAllowingStateLoss()
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            intent?.let {
                val isNotificationProfile =
                    it.getBooleanExtra("IS_NOTIFICATION_PROFILE", false)
                // -100 marks a missing ID, because getIntExtra returns it when GROUP_CONFIG_IDS is
                // absent. A notification intent without the extra therefore finishes at once.
                val groupConfigIDs = it.getIntExtra("GROUP_CONFIG_IDS", -100)
                if (isNotificationProfile) {
                    if (groupConfigIDs == -100) {
                        finish()
                        // This return exits initView itself, not just the let block, so the
                        // fragment check below is never reached.
                        return
                    }
                    getData(groupConfigIDs)
                } else {
                    val groupConfigItemString: String? = it.getStringExtra("GroupConfig")
                    val groupConfigItemListString: String? =
                        it.getStringExtra("GroupConfigArray")
                    if (groupConfigItemString != null) {
                        item =
                            MISACommon.convertJsonToObject(groupConfigItemString, GroupConfig::class.java)
                    }
                    if (groupConfigItemListString != null) {
                        val type = object : TypeToken<ArrayList<GroupConfig>>() {}.type
                        itemList =
                            MISACommon.convertJsonToList(groupConfigItemListString, type)
                    }
                }
            }
            // This runs only on the non-notification path. On the notification path, getData adds
            // its own fragment later.
            if (intent?.getBooleanExtra("IS_NOTIFICATION_PROFILE", false) != true) {
                addFragment(ProfileDetailFragment.newInstance(item, false, null, itemList))
            }


        } catch (e: Exception) {
            // Any parsing or fragment transaction failure goes to handleException instead of
            // crashing the activity.
            MISACommon.handleException(e)
        }
    }

    private fun getData(groupConfigIDs: Int) {
        try {
            // The request runs on the IO scheduler, and results arrive on the main thread, where
            // fragments can be added.
            ServiceRetrofit.newInstance().getGroupConfig(groupConfigIDs).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(object : Observer<BaseAppResponse<EmployeeMySelfData>> {
                    override fun onSubscribe(d: Disposable) {
                        groupConfigDisposable = d
                    }
                    override fun onNext(t: BaseAppResponse<EmployeeMySelfData>) {
                        if (t.success) {
                            val layoutConfig = t.data
                            // Replaces the shared master data, layout config and self-service data
                            // on AMISApplication. Each one becomes null when the response has no
                            // data.
                            AMISApplication.masterData = layoutConfig?.layoutConfig?.masterData
                            AMISApplication.layoutConfig = layoutConfig?.layoutConfig
                            AMISApplication.selfServiceData = layoutConfig?.selfServiceData
                            // Mark groups whose children have a self-service entry with status 2
                            AMISApplication.selfServiceData?.filter { selfService -> selfService.status == 2 }
                                ?.forEach {
                                    // A group is flagged when any child's groupConfigCode matches.
                                    // Groups whose child list is null are left unchanged.
                                    layoutConfig?.layoutConfig?.listGroupConfig?.forEach { groupConfig ->
                                        groupConfig?.ListGroupConfigChild?.let { listGroupChildTmp ->
                                            if (listGroupChildTmp.any { groupChild -> groupChild.groupConfigCode == it.groupConfigCode }) {
                                                groupConfig.isWarning = true
                                            }
                                        }
                                    }
                                }
                            // Only the first group decides the screen. If its groupType equals
                            // GRID, the next check picks ProfileChildFragment. An empty or null
                            // list gives false, which leads to a ProfileDetailFragment with a null
                            // item.
                            val isAdd = layoutConfig?.layoutConfig?.listGroupConfig?.firstOrNull()?.groupType == EGroupType.GRID.value
                            // Mapping isAdd to ADD or NONE and then comparing with ADD is true
                            // exactly when isAdd is true.
                            if ((if (isAdd) EStateMaster.ADD.value else EStateMaster.NONE.value) == (EStateMaster.ADD.value)) {
                                addFragment(
                                    ProfileChildFragment.newInstance(
                                        layoutConfig?.layoutConfig?.listGroupConfig?.firstOrNull()
                                    )
                                )
                            } else {
                                addFragment(
                                    ProfileDetailFragment.newInstance(
                                        layoutConfig?.layoutConfig?.listGroupConfig?.firstOrNull(),
                                        false,
                                        null,
                                        layoutConfig?.layoutConfig?.listGroupConfig
                                    )
                                )
                            }
                        } else {
                            // An unsuccessful response closes the screen, and so does any stream
                            // error below.
                            finish()
                        }
                    }

                    override fun onError(t: Throwable) {
                        finish()
                    }

                    override fun onComplete() {}
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment in the manager receives the result, including ones hidden under others on
        // the back stack, so each fragment must check requestCode itself.
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Every fragment is added to the back stack, so popping the last one would leave an empty
        // container. With one entry left, the activity finishes instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Pairs each Native field key with its Current counterpart, from country down to full
         * address. It is a mutable var on the companion, so any change is seen by every user of
         * the class.
         */
        var sameNativeAddress = arrayListOf(
            SameNativeAddress(
                "NativeCountryID",
                "CurrentCountryID"
            ),
            SameNativeAddress(
                "NativeProvinceID",
                "CurrentProvinceID"
            ),
            SameNativeAddress(
                "NativeDistrictID",
                "CurrentDistrictID"
            ),
            SameNativeAddress(
                "NativeWardID",
                "CurrentWardID"
            ),
            SameNativeAddress(
                "NativeStreetHouseNumber",
                "CurrentStreetHouseNumber"
            ),
            SameNativeAddress(
                "NativeAddress",
                "CurrentAddress"
            )
        )
    }
}
