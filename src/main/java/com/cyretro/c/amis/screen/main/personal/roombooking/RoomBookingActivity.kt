/*
 * Hosts the room-booking screen: a three-page ViewPager (overview, rooms, schedule) kept in step
 * with a custom bottom bar, plus an add button. initView builds the pager first, then the bottom
 * bar whose click handler drives it, then asks the presenter for tenant settings and permissions.
 * onSuccessGetAllPermission shows or hides fabAdd from the "PERMISSION_ROOM_BOOKING" preference.
 * The add handler checks the location and room lists and that preference, then either delegates to
 * the room page or opens AddRoomBookingFragment, whose callback reloads all three pages.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapterV2
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.bottomnavigation.CustomBottomNavigation
import com.cyretro.c.amis.customview.bottomnavigation.NavigationObject
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.OverviewRoomBookingFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.room.RoomFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.schedule.ScheduleFragment
import kotlinx.android.synthetic.main.activity_room_booking.*

class RoomBookingActivity : BaseActivity<RoomBookingPresenter>(), IRoomBookingView {
    // These three are created only in initVp, so the add handler and its reload callback rely on
    // initVp having run first.
    lateinit var overviewFragment: OverviewRoomBookingFragment;
    lateinit var roomFragment: RoomFragment;
    lateinit var scheduleFragment: ScheduleFragment;
    // The add button does nothing while either this list or listAllRoomInCurrentLocation is empty;
    // neither is filled here.
    var listAllLocation = ArrayList<Location>();
    var listAllRoomInCurrentLocation = ArrayList<Room>();
    override fun getLayoutID(): Int {
       return  R.layout.activity_room_booking;

    }
    override fun getPresenter(): RoomBookingPresenter {
        return RoomBookingPresenter(this,compositeDisposable)
    }
    private fun initBottomBar() {
        try {
            bottomBar.setData(
                arrayListOf(
                    NavigationObject(getString(R.string.overview), R.drawable.ic_home_gray, R.drawable.ic_home_active, 0, true),
                    NavigationObject(getString(R.string.app_roombooking), R.drawable.ic_room, R.drawable.ic_room_blue, 0, false),
                    NavigationObject(getString(R.string.schedule), R.drawable.ic_calendar2, R.drawable.ic_calendar_blue2, 0, false)
                )
            )
            bottomBar.setClickBottomBar(object :CustomBottomNavigation.ClickBottomBar{
                override fun onClickBottomBar(
                    navigationObject: NavigationObject,
                    navigationObjects: List<NavigationObject>?
                ) {
                    // Tapping the first tab while already on page 0 pops the current fragment from
                    // navigator instead of switching pages.
                    if(navigationObject.text == navigationObjects?.get(0)?.text){
                        if(vp.currentItem == 0){
                            navigator.popFragment()
                            return;

                        }
                    }
                    if(navigationObjects.isNullOrEmpty()) return;
                    // The tapped tab's index is found by matching text, so a duplicate label would
                    // select the first match. The return at the end leaves onClickBottomBar,
                    // because forEachIndexed is inline.
                    navigationObjects?.forEachIndexed { index, navigationObject1 ->
                        if (navigationObject1.text == navigationObject.text) {
                            bottomBar.adapter?.setSelectedTab(index)
                            vp.currentItem = index
                            return
                        }
                    }
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun initVp(){
        try{

            overviewFragment = OverviewRoomBookingFragment();
            roomFragment = RoomFragment();
            scheduleFragment = ScheduleFragment();

            val adapter = ViewPagerBaseAdapterV2(supportFragmentManager,this);
            adapter.addFragment(overviewFragment);
            adapter.addFragment(roomFragment)
            adapter.addFragment(scheduleFragment)


            vp.adapter = adapter
            // A limit equal to the page count (3) keeps every page loaded instead of recreating it
            // as the user swipes.
            vp.offscreenPageLimit = adapter.count;
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // This keeps the bottom bar in step with swipes. A tab click that sets
                // vp.currentItem also lands here and reselects the same tab.
                override fun onPageSelected(position: Int) {
                    bottomBar.adapter?.setSelectedTab(position);
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })

        }
        catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    // Restores the add button to its ready state: full opacity, progress bar hidden and plus icon
    // shown.
    fun enableFab(){
        try {
            fabAdd.alpha = 1f;
            prb.visibility = View.GONE;
            imgAdd.visibility = View. VISIBLE;
        }
        catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this,viewStatusBar);
            MISACommon.setFullStatusBarLight(this);
            initVp();
            initBottomBar();
            // The permission result comes back through onSuccessGetAllPermission, which decides
            // whether fabAdd is visible.
            mPresenter.getTenantSetting()
            mPresenter.getAllPermission();
            fabAdd.setOnClickListener {
                MISACommon.disableView(it);
                // The permission check is a substring test on this stored string, so any value
                // containing the INSERT name passes.
                val permissionBooking = AppPreferences.getString("PERMISSION_ROOM_BOOKING");
                if(listAllLocation.isEmpty()) return@setOnClickListener;
                if(listAllRoomInCurrentLocation.isEmpty()){
                    return@setOnClickListener;
                }
                // A missing preference, or one without INSERT, makes the tap return silently.
                if(permissionBooking == null  || !permissionBooking.contains(EPermissionBookingRoomApp.INSERT.name)){
                    return@setOnClickListener;
                }
                if(!permissionBooking.contains(EPermissionBookingRoomApp.INSERT.name)){
                    showMessage(getString(R.string.not_permission))
                    return@setOnClickListener;
                }
                // Page 1 is roomFragment, from the addFragment order in initVp, so that page
                // handles the add itself.
                if(vp.currentItem == 1){
                    roomFragment.addRoomFromFab();
                }
                else{
                    // On pages 0 and 2, this opens the add form in frBookingRoot with no existing
                    // booking. After a save, the callback reloads all three pages so each one
                    // shows the new booking.
                    navigator.addFragment(R.id.frBookingRoot,AddRoomBookingFragment.newInstance(null){
                        overviewFragment.refreshData();
                        roomFragment.getData();
                        scheduleFragment.getData();

                    })
                }
            }
        }
        catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    // fabAdd stays hidden whenever the preference is absent or lacks INSERT, which matches the
    // check the add handler makes.
    override fun onSuccessGetAllPermission() {
        val permissionBooking = AppPreferences.getString("PERMISSION_ROOM_BOOKING");
        if(permissionBooking != null && permissionBooking.contains(EPermissionBookingRoomApp.INSERT.name)){
            fabAdd.visible();
        }
        else{
            fabAdd.gone();
        }
    }


}
