/*
 * Shows a searchable, paged list of employees and turns a tap on one into a chat conversation
 * handed back to the caller. Each search text change waits 500 ms, resets to page 1 and calls
 * getData, which builds a filter and fetches a page through getUserFromSystem.
 * onSuccessUserFromSystem appends the page to the shared items list and decides whether scrolling
 * may load the next one. Tapping an employee either reuses a matching conversation from
 * lisConversation or starts processCreateConversation, then pops this fragment off the back stack.
 */
package com.cyretro.c.amis.screen.chat.searchemployee

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.chat.base.BaseFragment
import com.cyretro.c.amis.screen.chat.common.MISACommon
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.c.amis.screen.chat.entity.EmployeeParam
import com.cyretro.c.amis.screen.chat.searchemployee.viewholder.SearchEmployeeChatViewHolder
import com.cyretro.c.amis.screen.chat.util.ChatUtil
import com.cyretro.c.amis.services.ServiceRetrofit
import com.milatro.exception.MilatroError
import com.milatro.messaging.Conversation
import com.milatro.messaging.listeners.CallbackListener
import com.milatro.messaging.User as MilatroUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_search_employee_chat.view.*

class SearchEmployeeChatFragment : BaseFragment() {

    // The adapter is bound to this same items list instance, so every clear or addAll on items
    // must be followed by notifyDataSetChanged.
    var adapter = MultiTypeAdapter()
    var items = arrayListOf<EmployeeEntity>()
    // Conversations the caller already has. A tapped employee is matched against them by clientId
    // before a new one is created.
    var lisConversation: ArrayList<Conversation> = arrayListOf()
    // True only while the last page came back full. The scroll listener resets it before loading,
    // so a second page request is not sent while one is in flight.
    private var isLoadMore = false
    private var pageIndex: Int = 1
    var totalItemCount = 0
    var pastVisiblesItems = 0
    var visibleItemCount = 0
    // Receives the chosen or newly created conversation. It may be called after this fragment has
    // already been popped.
    var consumer: ((Conversation) -> Unit)? = null
    private val disposables = CompositeDisposable()
    private val searchHandler = Handler()
    override fun getTAG(): String {
        return SearchEmployeeChatFragment::class.java.simpleName
    }

    // Read once when the fragment is constructed and used only to hide the current user from the
    // results.
    private val user: User? = AppPreferences.cacheUser

    override fun getLayout(): Int {
        return R.layout.fragment_search_employee_chat
    }

    override fun initView(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        activity?.let { com.cyretro.c.amis.common.MISACommon.hideSoftKeyboard(it, view, null) }
        val layoutManager = LinearLayoutManager(context)
        requireView().rcvData.layoutManager = layoutManager
        val providerCreateGroup = SearchEmployeeChatViewHolder()
        // Both branches pop this fragment. If lisConversation holds a clientId match but only as a
        // group, firstOrNull yields null and the lambda returns without popping.
        providerCreateGroup.consumer = consumer@{
            // Reuse an existing one-to-one conversation with this employee, otherwise create one
            if (lisConversation.any { itemFind -> itemFind.clientId == it.MilatroUserID }) {
                val conv =
                    lisConversation.firstOrNull { item ->
                        !item.isGroup && item.clientId == it.MilatroUserID
                    } ?: return@consumer
                fragmentManager?.popBackStack()
                consumer?.invoke(conv) ?: return@consumer
            } else {
                processCreateConversation(it)
                fragmentManager?.popBackStack()
            }
        }
        adapter.register(EmployeeEntity::class.java, providerCreateGroup)
        adapter.items = items
        requireView().rcvData.adapter = adapter
        requireView().rcvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                visibleItemCount = layoutManager.childCount
                totalItemCount = layoutManager.itemCount
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                // Loads the next page once the last item is visible. For example, 8 visible
                // children starting at position 12 gives 8 + 12 = 20 ≥ 20 items.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (isLoadMore) {
                        isLoadMore = false
                        getData()
                    }
                }
            }
        })
        getData()
    }

    // The same search text is applied to FullName, EmployeeCode, Mobile and Email, and the result
    // is also limited to Status 3. pageIndex selects which page of that result is requested.
    private fun getData() {
        val filter = EmployeeParam()
        // Escape the query so it stays a single JSON string value inside the filter
        val query = requireView().searchView.query.toString()
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
        // The filter JSON goes through MISACommon.encrypt, and newlines are stripped from its
        // output before it is sent.
        val clause =
            MISACommon.encrypt("""[[["FullName","contains","$query"],"or",["EmployeeCode","contains","$query"],"or",["Mobile","contains","$query"],"or",["Email","contains","$query"]], "AND", ["Status","=","3"]]""")
                .replace("\n", "")
        filter.filter = clause
        filter.pageIndex = pageIndex
        getUserFromSystem(filter)
    }

    // The request runs on the io scheduler and its result is delivered on the main thread. Only
    // responses with success == true reach onSuccessUserFromSystem, and errors are just logged.
    // The catch covers exceptions thrown while building the request.
    private fun getUserFromSystem(body: EmployeeParam) {
        try {
            disposables.add(ServiceRetrofit.newInstance().getUserFromSystem(body).observeOn(
                AndroidSchedulers
                    .mainThread()
            ).subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.success == true) {
                        onSuccessUserFromSystem(it.data)
                    }
                }, { Log.e(getTAG(), "getUserFromSystem", it) }))
        } catch (ex: Exception) {
            com.cyretro.c.amis.common.MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            requireView().ivBack.onClick {
                fragmentManager?.popBackStack()
            }
            requireView().lnBackground.onClick {

            }
            requireView().searchView.etSearch.hint = getString(R.string.search)
            requireView().searchView.ivSearchIcon.gone()
            requireView().searchView.etSearch.setTextColor(Color.BLACK)
            requireView().searchView.etSearch.setHintTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.textGray
                )
            )
            requireView().searchView.etSearch.setPadding(
                resources.getDimensionPixelOffset(R.dimen.padding_layout),
                0,
                resources.getDimensionPixelOffset(R.dimen.padding_layout),
                0
            )
            requireView().searchView.ivClear.setImageResource(R.drawable.ic_cancel)
            requireView().searchView.findViewById<LinearLayout>(R.id.lnContainSearchView)
                .setBackgroundResource(R.drawable.bg_search_view_chat)
            // Each text change schedules its own reset-and-reload 500 ms later. The reset clears
            // the list and returns to page 1, so results from earlier pages are not mixed into the
            // new search.
            requireView().searchView.setOnTextChangeConsumer {
                searchHandler.postDelayed({
                    pageIndex = 1
                    items.clear()
                    adapter.notifyDataSetChanged()
                    getData()
                }, 500)
            }
        } catch (ex: Exception) {
            com.cyretro.c.amis.common.MISACommon.handleException(ex)
        }
    }

    override fun onBackPressed() {

    }

    // An empty or null page stops further loading and leaves the current items untouched.
    private fun onSuccessUserFromSystem(listEmployee: BaseListResponse<EmployeeEntity>?) {
        try {
            if (listEmployee?.pageData.isNullOrEmpty()) {
                isLoadMore = false
                return
            }
            if (pageIndex == 1) {
                this.items.clear()
            }
            val sizPageData = listEmployee?.pageData?.size ?: 0
            // A full page is taken to mean more may follow. If page 1 returns 20 items, pageIndex
            // becomes 2 and loading stays on. If it returns 7, loading stops.
            if (sizPageData >= 20) {
                isLoadMore = true
                pageIndex++
            } else {
                isLoadMore = false
            }
            this.items.addAll(listEmployee?.pageData ?: arrayListOf())
            // Hide the current user from the results
            for (entity in items) {
                if (entity.UserID.equals(user?.userID, ignoreCase = true)) {
                    items.remove(entity)
                    break
                }
            }
            adapter.notifyDataSetChanged()
            requireView().rcvData.visibility = View.VISIBLE
        } catch (ex: Exception) {
            com.cyretro.c.amis.common.MISACommon.handleException(ex)
        }
    }

    // Builds a single participant from the employee's user ID, chat avatar link and full name,
    // then asks ChatUtil to create the conversation. The caller has already popped this fragment,
    // so the result reaches consumer asynchronously.
    private fun processCreateConversation(employeeEntity: EmployeeEntity) {
        try {
            // The other participant is described by their Milatro ID, chat avatar link and full
            // name.
            val user = MilatroUser(employeeEntity.MilatroUserID)
            user.avatarUrl = com.cyretro.c.amis.common.MISACommon.getLinkAvatarChat(
                employeeEntity.MilatroUserID,
                employeeEntity.AvatarToken
            )
            user.name = employeeEntity.FullName
            val users = ArrayList<MilatroUser>()
            users.add(user)
            ChatUtil.getInstance().createConversation("",
                users, false,
                object : CallbackListener<Any>() {
                    override fun onError(milatroError: MilatroError) {
                        super.onError(milatroError)
                        Log.e("Milatro c", "Error")
                    }

                    override fun onSuccess(t: Any?) {
                        Log.e("Milatro c", "Success")
                        // The result is cast to a nullable Conversation. A null result skips the
                        // consumer.
                        val conv = t as Conversation?
                        conv?.let {
                            consumer?.invoke(it) ?: return@onSuccess
                        }
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Pending search callbacks and in-flight requests are dropped here. Without this, they would
    // later call requireView(), which throws once the view is gone.
    override fun onDestroyView() {
        searchHandler.removeCallbacksAndMessages(null)
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        /**
         * Fields are set directly on the new instance. A null lisConversation becomes an empty
         * list, so every employee tap then goes down the create path.
         */
        fun newInstance(
            lisConversation: ArrayList<Conversation>?,
            consumer: ((Conversation) -> Unit)? = null
        ): SearchEmployeeChatFragment {
            val args = SearchEmployeeChatFragment()
            args.lisConversation = lisConversation ?: arrayListOf()
            args.consumer = consumer
            return args
        }
    }
}
