/*
 * Shows a horizontal list of locations and, below it, a vertical list of area headers and rooms
 * for the selected location, where the user picks a room or toggles favourites. initView marks the
 * location of the current room, sets up both RecyclerViews, then calls getByLocation. The
 * presenter callback stores the response and, one second later, sortList rebuilds
 * listAllAreaAndRoom in a fixed order: mark favourites, flatten areas into headers and rooms, move
 * favourites to a top block, drop empty headers. The adapter holds listAllAreaAndRoom itself, so
 * every rebuild edits it in place and then notifies. Choosing a room caches its ids, pops the
 * fragment and hands the room to chooseRoomConsumer.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.roombooking.FavoriteRoom
import com.cyretro.c.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.group.selectMember.HeaderViewBinder
import kotlinx.android.synthetic.main.fragment_location_detail.*

class LocationDetailFragment : BaseFragment<LocationDetailPresenter>() {

    // Set only by newInstance; being lateinit, it must be assigned before a room is picked.
    lateinit var chooseRoomConsumer: (room: Room) -> Unit
    // The isSelected flag on each Location decides which location is queried and stamped onto
    // rooms; when none is selected, the first one is used.
    var listAllLocation = ArrayList<Location>()
    var currentSelectedRoom: Room? = null

    // Mixed list where String items are headers drawn by HeaderViewBinder and Room items are drawn
    // by RoomBinder; the adapter wraps this same instance, so it is mutated rather than replaced.
    private val listAllAreaAndRoom = ArrayList<Any>()
    lateinit var roomAndAreaAdapter: MultiTypeAdapter
    lateinit var locationAdapter: LocationAdapter
    // Kept so a favourite toggle can rebuild the list without a new request.
    private var getByLocationResponse: GetByLocationResponse? = null

    /**
     * Sau khi lay duoc data api, dua tat ca vao list
     */
    private fun addAllRoomAndAreaToList(response: GetByLocationResponse?) {
        // Clearing first keeps repeated rebuilds from duplicating items.
        listAllAreaAndRoom.clear()
        // The assertion holds when called from sortList, which only proceeds when areas is
        // non-empty.
        response?.areas!!.forEach { area ->
            if (area.rooms.isNullOrEmpty()) return@forEach
            area.rooms.forEach { room ->
                val selectedLocation = listAllLocation.firstOrNull { it.isSelected } ?: listAllLocation.firstOrNull()
                room.locationName = selectedLocation?.locationName
                room.locationID = selectedLocation?.id
            }
            // An area with a null name gets an empty header.
            listAllAreaAndRoom.add(area.areaName ?: "")
            val rooms = area.rooms
            if (rooms.size > 1) {
                // Sorts area.rooms itself by name; compareValues puts null names first.
                rooms.sortWith { o1, o2 -> compareValues(o1.name, o2.name) }
            }
            listAllAreaAndRoom.addAll(rooms)
        }
        // Restores the highlight on the previously chosen room by matching ids in the new data.
        val curRoom = listAllAreaAndRoom.firstOrNull { it is Room && it.id == currentSelectedRoom?.id } as Room?
        curRoom?.isSelected = true
    }

    /**
     * Goi api lay danh sach phong
     */
    private fun getByLocation() {
        showShimmer()
        // Falls back to the first location's id, then to -1 when that id is null.
        val selectedLocationId = listAllLocation.firstOrNull { it.isSelected }?.id ?: (listAllLocation[0].id ?: -1)
        mPresenter.getByLocation(locationId = selectedLocationId) {
            getByLocationResponse = it
            // The shimmer stays visible for one second after the response before the list is
            // rebuilt.
            Handler().postDelayed({
                hideShimmer()
                // When areas is empty, sortList does nothing, so this clear leaves an empty list.
                listAllAreaAndRoom.clear()
                sortList(it)
                // Covers the empty case; sortList already notifies when it rebuilds.
                roomAndAreaAdapter.notifyDataSetChanged()
            }, 1000)
        }
    }

    /**
     * Tat shimmer
     */
    private fun hideShimmer() {
        // Any exception from the view calls goes to MISACommon.handleException instead of
        // propagating.
        try {
            rvRoomAndArea.visibility = View.VISIBLE
            shimmer.visibility = View.GONE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khoi tao block ds phong yeu thich
     */
    private fun initFavoriteBlock() {
        // With no favourite room, the list is left unchanged and no favourites header appears.
        val hasFavoriteRoom = listAllAreaAndRoom.firstOrNull{ it is Room && it.isFavorite }

        if(hasFavoriteRoom == null) {
            return
        }
        val favoriteList = ArrayList<Any>()
        listAllAreaAndRoom.forEach { item ->
            if (item is Room && item.isFavorite) {
                favoriteList.add(item)
            }
        }
        // Favourites are moved, not copied, so an area can be left with no rooms; removeEmptyArea
        // cleans that up next.
        listAllAreaAndRoom.removeIf { it is Room && it.isFavorite }
        listAllAreaAndRoom.addAll(0, favoriteList)
        // Example: [A, r1, r2*, B, r3*] becomes [favourite header, r2, r3, A, r1, B].
        listAllAreaAndRoom.add(0, getString(R.string.favorite_rooms))
    }

    /**
     * Khoi tao Rv location
     */
    private fun initRvLocation() {
        // The callback reloads rooms for whichever location is then marked selected.
        locationAdapter = LocationAdapter(listAllLocation) {
            getByLocation()
        }
        rvLocation.adapter = locationAdapter
        rvLocation.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Khoi tao recyclerview list room and area
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRvRoomAndArea() {
        try {
            roomAndAreaAdapter = MultiTypeAdapter(listAllAreaAndRoom)
            roomAndAreaAdapter.register(String::class.java, HeaderViewBinder())
            // Toggling a favourite saves the set, then rebuilds from the cached response;
            // selecting a room clears every other selection, caches the room and location ids,
            // pops this fragment and passes the room on; showInfo opens a detail fragment.
            roomAndAreaAdapter.register(
                Room::class.java,
                RoomBinder(
                    onChangeFavorite = {
                        updateFavoriteRoom()
                        sortList(getByLocationResponse)
                    },
                    onRoomSelected = {
                        listAllAreaAndRoom.filterIsInstance<Room>().forEach { it.isSelected = false }
                        it.isSelected = true

                        AppPreferences.setInt(MISAConstant.CACHE_SELECTED_ROOM_ID, it.id ?: -1)
                        AppPreferences.setInt(
                            MISAConstant.CACHE_SELECTED_LOCATION_ID,
                            it.locationID ?: -1
                        )

                        currentSelectedRoom = it
                        navigator.popFragment()
                        chooseRoomConsumer(it)
                    },
                    showInfo = {
                       navigator.addFragment(R.id.frRoomdetail, RoomDetailFragment.newInstance(it))
                    }
                )
            )
            rvRoomAndArea.layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvRoomAndArea.adapter = roomAndAreaAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Danh dau phong yeu thich
     */
    private fun markFavoriteRoom(response: GetByLocationResponse?) {
        // Only sets isFavorite to true; rooms already marked false are not touched here.
        if(!response?.favouriteRooms.isNullOrEmpty()) {
            response?.favouriteRooms!!.forEach { favoriteRoom ->
                val id = favoriteRoom.id
                // Searches every area; a favourite whose id is in no area is ignored.
                response.areas!!.forEach { area ->
                    val currentRoom = area.rooms.firstOrNull{ it.id == id }
                    currentRoom?.isFavorite = true
                }
            }
        }
    }

    /**
     * Neu khu vuc khong co phong thi xoa di
     */
    private fun removeEmptyArea() {
        try {
            // Tim xem trong danh sach, neu co 2 String ke nhau thi xoa bot chuoi
            val iter = listAllAreaAndRoom.iterator()
            // Mirrors the iterator's position so the next item can be read by index; it is
            // decremented after a removal because later items shift left.
            var currentIndex = -1
            while(iter.hasNext()) {
                val item = iter.next()
                currentIndex++
                if(item is String) {
                    // Area names are String headers. A header followed directly by another header
                    // has lost all its rooms, usually because they moved into the favourite block.
                    // When the final item is a header, this index is past the end and throws. The
                    // catch below then drops that trailing header.
                    val toCheck = listAllAreaAndRoom[currentIndex + 1]
                    if(toCheck is String) {
                        // Drops the first of two adjacent headers. Example: in [Fav, r2, A, B,
                        // r1], at A (index 2) index 3 is B, so A is removed.
                        iter.remove()
                        currentIndex--
                    }
                }
            }

            // last() throws on an empty list; the catch uses lastOrNull for that case.
            if(listAllAreaAndRoom.last() is String) {
                listAllAreaAndRoom.removeAt(listAllAreaAndRoom.size - 1)
            }
        } catch (e: Exception) {
            // Reached when the lookahead runs past a trailing header; that header is dropped here.
            if(listAllAreaAndRoom.lastOrNull() is String) {
                listAllAreaAndRoom.remove(listAllAreaAndRoom.last())
            }
            MISACommon.handleException(e)
        }
    }

    /**
     * Hien thi shimmer loading
     */
    private fun showShimmer() {
        try {
            rvRoomAndArea.visibility = View.GONE
            shimmer.visibility = View.VISIBLE
            shimmer.startShimmer()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tien hanh xep lai list
     */
    private fun sortList(response: GetByLocationResponse?) {
        // Does nothing when the response or its areas are null or empty, leaving the list as it
        // is.
        if (!response?.areas.isNullOrEmpty()) {
            // Order matters: flags are set before flattening, the favourite block needs the flat
            // list, and empty headers only exist once favourites have moved.
            markFavoriteRoom(response)
            addAllRoomAndAreaToList(response)
            initFavoriteBlock()
            removeEmptyArea()
            roomAndAreaAdapter.notifyDataSetChanged()
        }
    }

    override fun initView(view: View) {
        try {
            MISACommon.setHeightStatusBar(mActivity, viewStatusBar)
            // All location flags are cleared; if no location matches the room's locationID, none
            // stays selected and the first location is used.
            listAllLocation.forEach { it.isSelected = false }
            val selectedLocation = listAllLocation.firstOrNull { it.id == currentSelectedRoom?.locationID }
            selectedLocation?.isSelected = true

            initRvLocation()
            // The adapter must exist before getByLocation's callback notifies it.
            initRvRoomAndArea()
            getByLocation()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }



    /**
     * Cap nhat room yeu thich
     */
    private fun updateFavoriteRoom() {
        try {
            // Rebuilt from the isFavorite flags in the list, so the next markFavoriteRoom sees the
            // new set.
            getByLocationResponse?.favouriteRooms = ArrayList()
            val str = StringBuilder()
            listAllAreaAndRoom.forEach {
                if (it is Room && it.isFavorite) {
                    // Ids are joined with a trailing separator: ids 4 and 9 give "4;9;", and no
                    // favourites give an empty string.
                    str.append(it.id)
                    str.append(";")
                    getByLocationResponse?.favouriteRooms?.add(FavoriteRoom(it.id, it.areaID, it.name))
                }
            }
            // The shown location is used; without a location id, -1 is sent.
            val curLocationId = (listAllLocation.firstOrNull { it.isSelected } ?: listAllLocation.firstOrNull())?.id ?: -1
            mPresenter.addFavoriteRoom(str.toString(), curLocationId)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): LocationDetailPresenter {
        // Passes the fragment's compositeDisposable to the presenter.
        return LocationDetailPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_location_detail
    }

    companion object {
        /**
         * The values travel in fields, not in the Bundle, which stays empty.
         */
        fun newInstance(listLocation: ArrayList<Location>, currentSelectedRoom: Room?, chooseRoomConsumer: (room: Room) -> Unit): LocationDetailFragment {
            val args = Bundle()
            val fragment = LocationDetailFragment()
            fragment.arguments = args
            fragment.listAllLocation = listLocation
            fragment.currentSelectedRoom = currentSelectedRoom
            fragment.chooseRoomConsumer = chooseRoomConsumer
            return fragment
        }
    }
}
