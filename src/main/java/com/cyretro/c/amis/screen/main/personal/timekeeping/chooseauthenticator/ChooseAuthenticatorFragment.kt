/*
 * Shows a searchable, paged list of employees from the time-sheet employee service, and hands the
 * tapped employee to onChooseEmployeeConsumer before popping the fragment. initView wires the list
 * and search box, shows the shimmer and loads page 1. Pull-to-refresh, search text changes and
 * scrolling near the end all go through getData. getData sends a request whose result always
 * reaches onGetEmployeeSuccess, with null on failure. onGetEmployeeSuccess replaces or extends the
 * adapter rows and updates the pageIndex, isProcessingLoadMore and canLoadMore state that the
 * scroll listener reads.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseauthenticator

import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetEmployeePagingParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

/**
 * The adapter shares listEmployee and selectedList by reference, so changes made through
 * adapter.list are changes to listEmployee.
 */
class ChooseAuthenticatorFragment(var onChooseEmployeeConsumer: (AttendanceEmployee) -> Unit) : BaseFragment<BaseEmptyPresenter>() {

	private var pageIndex = 1
	private var isProcessingLoadMore = false
	private var canLoadMore = false
	lateinit var adapter: EmployeeAdapter
	var singleMode = true
	val selectedList = arrayListOf<AttendanceEmployee>()
	val listEmployee = arrayListOf<AttendanceEmployee>();
	/**
	 * Holds only the latest request's container, so the next getData call can drop it.
	 */
	private var pendingRequest: CompositeDisposable? = null


	private fun getData(isLoadMore: Boolean, successConsumer: (ArrayList<AttendanceEmployee>?) -> Unit) {
		var keySearch = requireView().findViewById<SearchView>(R.id.searchView).etSearch.text?.toString() ?: ""
		// Escape the search text so it stays a valid string inside the JSON filter
		keySearch = keySearch.replace("\\", "\\\\").replace("\"", "\\\"")

		// A load-more moves from page 3 to page 4. A refresh or new search resets to page 1, which
		// onGetEmployeeSuccess reads to decide between replacing and appending rows.
		pageIndex = if (isLoadMore) ++pageIndex else 1
		val param = TimeSheetEmployeePagingParam().apply {
			this.pageIndex = this@ChooseAuthenticatorFragment.pageIndex
			this.customParam = ""
			if (MISACommon.isMisa()) {
				// The filter ORs a "contains" match on each field with the same search text; this
				// branch adds OfficeEmail to the fields.
				val fil = "[[\"EmployeeName\",\"contains\",\"${keySearch}\"],\"or\",[\"EmployeeCode\",\"contains\",\"${keySearch}\"],\"or\",[\"Email\",\"contains\",\"${keySearch}\"],\"or\",[\"OfficeEmail\",\"contains\",\"${keySearch}\"]]".toByteArray()
				// Base64.DEFAULT wraps output with line breaks, which are stripped here so the
				// filter is one unbroken value.
				customFilter = Base64.encodeToString(fil, Base64.DEFAULT).replace("\n", "")
			} else {
				val fil = "[[\"EmployeeName\",\"contains\",\"${keySearch}\"],\"or\",[\"EmployeeCode\",\"contains\",\"${keySearch}\"],\"or\",[\"Email\",\"contains\",\"${keySearch}\"]]".toByteArray()
				customFilter = Base64.encodeToString(fil, Base64.DEFAULT).replace("\n", "")
			}
		}
		val api = TimeSheetServiceRetrofit.newInstance()
		// CompositeDisposable.remove also disposes what it removes, so the previous query's
		// container is cancelled before the new one is registered.
		pendingRequest?.let { compositeDisposable.remove(it) }
		val request = CompositeDisposable()
		pendingRequest = request
		compositeDisposable.add(request)
		BaseModel().async(request,
				api.getTimeSheetEmployee(param),
				object : ICallbackResponse<BaseListResponse<AttendanceEmployee>?> {
					override fun onSuccess(t: BaseListResponse<AttendanceEmployee>?) {
						successConsumer(t?.pageData)
					}
					override fun onFail(msg: String?) {
						// A failed call is reported as null, which onGetEmployeeSuccess handles
						// the same as an empty page.
						successConsumer(null)
					}
				})
	}

	private fun initRcv() {
		try {
			val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
			requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
			// The fragment builds the adapter in single mode, so a tap passes a one-element list
			// and only its first item is used. The multi-select callback does nothing here.
			adapter = EmployeeAdapter(selectedList, singleMode, listEmployee, {
				onChooseEmployeeConsumer(it[0])
				navigator.popFragment()
			}) {
			}
			requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
			requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					if (MISACommon.checkNetworkWithToast(mActivity)
					) {
						val totalItemCount = layoutManager.itemCount
						val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

						// Loads more once the last visible row is within 25 of the end. For
						// example, with 50 items, it triggers when the last visible position is 25
						// or more. isProcessingLoadMore blocks repeat triggers from further scroll
						// events until a response resets it.
						if (!isProcessingLoadMore && (totalItemCount <= 25 + lastVisibleItem) && canLoadMore) {
							getData(true, { onGetEmployeeSuccess(it) })
							isProcessingLoadMore = true
						}
					}
				}
			})

			requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
				getData(false, { onGetEmployeeSuccess(it) })
			}
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	private fun initSearchView() {
		try {
			requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
			requireView().findViewById<SearchView>(R.id.searchView).setClearConsumer {
				requireView().findViewById<SearchView>(R.id.searchView).etSearch.requestFocus()
				MISACommon.showKeyboardWithEditText(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
			}
			// textChanges emits the current text on subscribe. skip(1) drops that first value so
			// it does not repeat the initial load from initView. debounce waits for 300 ms of no
			// typing before searching from page 1.
			compositeDisposable.add(RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
					.map { it.toString() }
					.subscribeOn(AndroidSchedulers.mainThread())
					.observeOn(AndroidSchedulers.mainThread())
					.distinctUntilChanged()
					.skip(1)
					.debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
					.subscribeWith(object : DisposableObserver<String>() {
						override fun onNext(key: String) {
							getData(false, { onGetEmployeeSuccess(it) })
						}

						override fun onError(e: Throwable) {

						}

						override fun onComplete() {

						}
					}))
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	override fun initView(view: View) {
		try {
			initRcv()
			initSearchView()
			requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
			getData(false, { onGetEmployeeSuccess(it) })

			requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
				MISACommon.disableView(it)
				navigator.popFragment()
			}
		} catch (ex: Exception) {
			MISACommon.handleException(ex)
		}
	}

	fun onGetEmployeeSuccess(list: ArrayList<AttendanceEmployee>?) {
		try {
			// Every response, whether empty, failed or full, clears the shimmer, the refresh
			// spinner and the load-more flag, so the next scroll can page again.
			requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
			isProcessingLoadMore = false
			requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
			// An empty page beyond the first only stops paging and leaves the rows already shown.
			// An empty first page clears the list and shows the no-data view instead.
			if (list.isNullOrEmpty()) {
				canLoadMore = false
				if (pageIndex == 1) {
					requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
					// The empty-state image and text depend on whether a search term is present.
					if (MISACommon.isNullOrEmpty(requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString())) {
						requireView().findViewById<AppCompatImageView>(R.id.ivNoData).setImageResource(R.drawable.ic_empty_contact)
						requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.no_data)
					} else {
						requireView().findViewById<AppCompatImageView>(R.id.ivNoData).setImageResource(R.drawable.ic_empty_search)
						requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.no_data_search)
					}

					adapter.list.clear()
					adapter.notifyDataSetChanged()
				}
			} else {
				// Marks fetched employees that were chosen earlier, matching by employeeID because
				// the objects may differ.
				if (selectedList.isNotEmpty()) {
					list.forEach {
						selectedList.forEach { a ->
							if (a.employeeID == it.employeeID) it.isSelected = true
						}
					}
				}

				requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
				if (pageIndex == 1) {
					adapter.list.clear()
					adapter.list.addAll(list)
					adapter.notifyDataSetChanged()
				} else {
					adapter.list.addAll(list)
					// The inserted range starts at the old row count. For example, 25 old rows
					// plus 25 new rows gives 50 − 25 = 25.
					adapter.notifyItemRangeInserted(adapter.itemCount - list.size, list.size)
				}
				// A page with fewer than 25 rows is treated as the last one.
				canLoadMore = list.size >= 25
			}
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	override fun getPresenter(): BaseEmptyPresenter {
		return BaseEmptyPresenter(this, compositeDisposable)
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_choose_authenticator
	}


	/**
	 * In single mode a tap reports just that item. Otherwise a tap toggles the item in
	 * listSelected and then calls the multi-select callback.
	 */
	class EmployeeAdapter(val listSelected: ArrayList<AttendanceEmployee>, val singleMode: Boolean = true, val list: ArrayList<AttendanceEmployee> = arrayListOf(), val singleSelectconsumer: (MutableList<AttendanceEmployee>) -> Unit, val mutilSelectconsumer: () -> Unit) : RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {

		inner class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview)

		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			try {
				val item = list[position]
				holder.itemView.apply {
					findViewById<AppCompatImageView>(R.id.ivCall).visibility = View.GONE
					findViewById<TextView>(R.id.tvName).text = item.employeeName?.trim()
					findViewById<TextView>(R.id.tvOrganization).text = item.jobPositionName ?: ""
					findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(item.employeeName, ContextCompat.getColor(context, R.color.default_color_avatar))
							.setAvatarCAndBFromId(item.employeeID)

					// Re-marks the bound item if it is in listSelected. It also fills a blank name
					// on the selected entry from the loaded item, so selections added with only an
					// ID get a name once shown.
					for (selected in listSelected) {
						if (selected.employeeID == item.employeeID) {
							item.isSelected = true
							if (selected.employeeName.isNullOrEmptyOrBlankValue()) {
								selected.employeeName = item.employeeName
							}
							break
						}
					}
					// The check icon is shown only in multi-select mode.
					if (singleMode) {
						findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.GONE
					} else {
						findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.VISIBLE
						if (item.isSelected) {
							findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_checked)
						} else {
							findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_uncheck)
						}
					}

					setOnClickListener {
						if (singleMode) {
							singleSelectconsumer(arrayListOf(item))
						} else {
							if (item.isSelected) {
								// Looks up the selected entry by ID rather than by the item
								// itself, since listSelected may hold a different object for the
								// same employee.
								val d = listSelected.first { it.employeeID == item.employeeID }
								listSelected.remove(d)
								item.isSelected = false
							} else {
								listSelected.add(item)
								item.isSelected = true
							}
							mutilSelectconsumer()
							// Rebinds just this row so the check icon reflects the new state.
							notifyItemChanged(position)
						}
					}

				}
			} catch (e: Exception) {
				MISACommon.handleException(e)
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false))
		}

		override fun getItemCount(): Int {
			return list.size
		}

	}

}
