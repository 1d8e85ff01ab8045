/*
 * Shows a dialog where the user picks a value for one profile field, either from a flat dictionary
 * list or from an organization tree, and passes the updated GroupFieldConfig back through
 * consumer. The factory stores the field and the callback. onViewCreated wires the title, the
 * search box and the accept button. getData then fetches items through ServiceRetrofit on the io
 * scheduler and handles them on the main thread. Fields whose fieldNameSource is
 * "OrganizationUnitID" use listDataOriginal, listCurrentOrganization and
 * OrganizationTimeSheetAdapter, with parent and child navigation. Every other field fills
 * dictionaryList for the MultiTypeAdapter and pages when server filtering is configured.
 * MultiCombobox fields collect several choices and commit them on tvAccept, while single-choice
 * fields commit on the first tap.
 */
package com.cyretro.c.amis.screen.main.applist.profile.dialog

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.DictionaryEntity
import com.cyretro.c.amis.data.entities.profile.DictionaryParam
import com.cyretro.c.amis.data.entities.profile.ETypeControlProfile
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.extensions.deAccent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder.ChooseFieldProfileViewHolder
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.organizationtimesheet.OrganizationTimeSheetAdapter
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_choose_gender_dialog.*

class ChooseListProfileDialog : BaseDialogFragment() {

    // Created only in initRcv once organization data arrives, so it stays null for dictionary
    // fields and the ?. calls on it do nothing there.
    var adapterOrganization: OrganizationTimeSheetAdapter? = null
    // Called with the field object after its value and valueText have been written, just before
    // the dialog dismisses itself.
    var consumer: ((GroupFieldConfig) -> Unit)? = null
    // The same instance passed to newInstance; its value and valueText are overwritten in place
    // when a choice is made, so the caller's object is changed before consumer runs.
    var field: GroupFieldConfig? = null
    // List set as adapter.items; paging appends to it and searchLocal rebuilds it from
    // dictionaryListLocal, each followed by notifyDataSetChanged.
    var dictionaryList = arrayListOf<DictionaryEntity>()
    // Holds loaded items so local search can filter without a request; getData appends to it only
    // after the selection flags are set.
    var dictionaryListLocal = arrayListOf<DictionaryEntity>()
    var adapter = MultiTypeAdapter()
    // True when the last batch came back full, which lets the scroll listener request the next
    // page; the listener clears it before fetching, so a burst of scroll events triggers one
    // request.
    var loadMore = false
    // Page number sent to the server, starting at 1; it is reset to 1 when the search text changes
    // and incremented after each full batch.
    var pageIndex = 1
    // These three counters are snapshots taken in onScrolled and are read only by the end-of-list
    // check there.
    var visibleItemCount = 0
    var totalItemCount = 0
    var pastVisiblesItems = 0
    // Taken from the parsed CustomConfig.isFilterServer; when true, search goes to the server with
    // paging, and otherwise it filters the loaded list in memory.
    var isLoadPaging = false
    // Full organization list from the last response; every tree slice and every search result is
    // built from it.
    var listDataOriginal: ArrayList<OrganizationTimeSheetEntity>? = null
    // The slice currently shown: one head unit followed by its direct children, as built by
    // getListCurrentOrganization.
    var listCurrentOrganization: ArrayList<OrganizationTimeSheetEntity>? = null
    // The unit marked as selected; seeded from field.value when the field already has a value,
    // otherwise chosen from the loaded data.
    private var currentOrganization: OrganizationTimeSheetEntity? = null
    // Subscription of the latest request; it is replaced when a newer request subscribes and
    // disposed in onDestroyView.
    private var disposable: Disposable? = null
    // True until the first dictionary batch is processed, so the list height is sized only once.
    var isFirstInApp = true

    companion object {
        /**
         * hàm khởi tạo dialog ChooseListProfileDialog
         * @param consumer: hàm nhận dữ liệu trả về từ dialog
         */
        fun newInstance(
            consumer: ((GroupFieldConfig) -> Unit)? = null,
            field: GroupFieldConfig? = null
        ): ChooseListProfileDialog {
            val fragment = ChooseListProfileDialog()
            fragment.consumer = consumer
            fragment.field = field
            return fragment
        }
    }

    override fun initView(rootView: View?) {

    }

    override fun getTAG(): String {
        return ChooseListProfileDialog::class.java.simpleName
    }

    override fun getDialogWidth(): Int {
        return ContextCommon.getScreenWidth(activity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_choose_gender_dialog
    }

    override fun onClick(v: View?) {

    }


    // Order matters here: isLoadPaging must be set before the text listener and getData run, and
    // initRecyclerView must register the row binder before the first dictionary response arrives.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            tvTitle.text = field?.caption

            // Only an explicit true enables paging, so a null customConfig or a null parse result
            // leaves isLoadPaging false.
            isLoadPaging = field?.customConfig?.let {
                MISACommon.convertJsonToObject(
                    it, CustomConfig::class.java
                )
            }?.isFilterServer == true
            searchView.etSearch.hint = getString(R.string.search)
            searchView.etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Organization fields search in memory at once; empty text leaves search mode
                    // and restores the current parent and child slice.
                    if (field?.fieldNameSource == "OrganizationUnitID") {
                        if (MISACommon.isNullOrEmpty(s.toString())) {
                            adapterOrganization?.searchMode = false
                            adapterOrganization?.setNewData(listCurrentOrganization)
                        } else {
                            processSearch()
                        }
                    } else {
                        // Other fields wait 1000 ms after each edit before searching, and every
                        // edit posts its own delayed run.
                        Handler().postDelayed({
                            if (isLoadPaging) {
                                // Server search restarts at page 1 with an emptied list; getData
                                // reads the query from searchView itself.
                                pageIndex = 1
                                dictionaryList.clear()
                                loadMore = false
                                getData()
                            } else {
                                // Both sides of the local comparison are accent-stripped, so text
                                // typed without diacritics still matches.
                                searchLocal(s.toString().deAccent())
                            }
                        }, 1000)
                    }

                }
            })

            // The accept button appears only for MultiCombobox fields and starts disabled at half
            // alpha until enableSelectButton finds a selection.
            tvAccept.visibility =
                if (field?.typeControl == ETypeControlProfile.MultiCombobox.value) View.VISIBLE else View.GONE
            tvAccept.isEnabled = false
            tvAccept.alpha = 0.5f

            // Organization fields keep any existing value as currentOrganization so it can be
            // matched against the loaded units; dictionary fields need the list adapter ready
            // before data arrives.
            when (field?.fieldNameSource) {
                "OrganizationUnitID" -> {
                    if (field?.value != null) {
                        // A null valueText becomes the text "null" through toString(), and that
                        // text is then used for name matching.
                        currentOrganization = OrganizationTimeSheetEntity(
                            organizationUnitID = field?.value,
                            organizationUnitName = field?.valueText.toString()
                        )
                    }
                }
                else -> {
                    initRecyclerView()
                }
            }
            getData()

            // Selected ids are joined with ";" and texts with "; ", and the trailing separator is
            // dropped; for example, ids 3 and 7 with texts A and B give value "3;7" and valueText
            // "A; B".
            tvAccept.onClick {
                val listId = StringBuilder()
                val listName = StringBuilder()

                // Only dictionaryList is read, so after a local search a selected item that is
                // filtered out of view is not included.
                dictionaryList.filter {
                    it.isSelect == true
                }.forEach {
                    listId.append(it.idDictionary).append(";")
                    listName.append(it.dictionaryText).append("; ")
                }

                field?.value = listId.dropLast(1)
                field?.valueText = listName.dropLast(2)
                field?.let { consumer?.invoke(it) }
                dismissAllowingStateLoss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Registers the DictionaryEntity row binder, shows dictionaryList and installs the scroll
    // listener that drives paging.
    private fun initRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(context)
            rvDataProfile.layoutManager = layoutManager
            adapter.register(
                DictionaryEntity::class.java,
                ChooseFieldProfileViewHolder { item ->
                    if (field?.typeControl == ETypeControlProfile.MultiCombobox.value) {
                        item.isSelect = item.isSelect != true
                        adapter.notifyDataSetChanged()
                        enableSelectButton()
                    } else {
                        // Single choice clears every flag, marks the tapped item, writes its id
                        // and text into field and closes the dialog.
                        dictionaryList.forEach {
                            it.isSelect = false
                        }
                        item.isSelect = true
                        field?.value = item.idDictionary
                        field?.valueText = item.dictionaryText
                        field?.let { consumer?.invoke(it) }
                        dismissAllowingStateLoss()
                    }
                }
            )
            adapter.items = dictionaryList
            rvDataProfile.adapter = adapter

            rvDataProfile.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    // Fires when the last row is on screen. For example, first visible 15 plus 6
                    // visible rows reaches 21 of 21 items; it also needs a full previous batch and
                    // server paging.
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount && loadMore && isLoadPaging) {
                        loadMore = false
                        getData()
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Accept is enabled at full alpha when any item in dictionaryList is selected, and otherwise
    // disabled at half alpha.
    private fun enableSelectButton() {
        if (dictionaryList.any {
                it.isSelect == true
            }) {
            tvAccept.isEnabled = true
            tvAccept.alpha = 1f
        } else {
            tvAccept.isEnabled = false
            tvAccept.alpha = 0.5f
        }
    }


    // Runs the sizing only on the first batch: 8 items wrap content and hide search, while 25
    // items get the fixed _500sdp height. Organization and MultiCombobox fields then show search
    // again, so the hide only lasts for small single-choice lists.
    private fun processHeightRecyclerView() {
        try {
            if (isFirstInApp) {
                if (adapter.items.size <= 10) {
                    // The cast expects rvDataProfile to sit in a LinearLayout; any other parent
                    // throws and is caught below.
                    val params = rvDataProfile.layoutParams as LinearLayout.LayoutParams
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    rvDataProfile.layoutParams = params
                    searchView.gone()
                } else {
                    val params = rvDataProfile.layoutParams as LinearLayout.LayoutParams
                    params.height = resources.getDimensionPixelOffset(R.dimen._500sdp)
                    rvDataProfile.layoutParams = params
                }
            }

            if (field?.fieldNameSource == "OrganizationUnitID" || field?.typeControl == ETypeControlProfile.MultiCombobox.value) {
                searchView.visible()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Builds a DictionaryParam from field, adds the page and an encoded filter when server
    // filtering is on, and subscribes; each response becomes either an organization list or a
    // dictionary batch.
    private fun getData() {
        try {
            val param = DictionaryParam(groupFieldConfig = field)
            if (isLoadPaging) {
                // The filter is a JSON array holding one [displayField, "contains", query] triple;
                // newlines are removed, it is taken as UTF-8 bytes, and it is later Base64 encoded
                // with line breaks stripped.
                val filter =
                    "[[\"${field?.displayField}\",\"contains\",\"${searchView.query}\"]]".replace(
                        "\n",
                        ""
                    )
                    .toByteArray(Charsets.UTF_8)

                param.pageIndex = pageIndex
                // Only organization and MultiCombobox fields send the filter; other paged fields
                // send just pageIndex, with filterby null.
                if (field?.fieldNameSource != "OrganizationUnitID" &&
                    field?.typeControl != ETypeControlProfile.MultiCombobox.value
                ) {
                    param.filterby = null
                } else {
                    param.filterby =
                        Base64.encodeToString(filter, Base64.DEFAULT).replace("\n", "")
                }
            }

            // Dependent configs, when present, go into GroupFieldConfigs; otherwise
            // groupFieldConfig is set to field again, as the constructor already did.
            if (field?.groupFieldConfigDependent.isNullOrEmpty()) {
                param.groupFieldConfig = field
            } else {
                param.GroupFieldConfigs = field?.groupFieldConfigDependent
            }

            if (field?.fieldNameSource == "OrganizationUnitID") {
                searchView.visible()
            }

            // The request runs on the io scheduler and results arrive on the main thread, so
            // onNext can update views directly.
            ServiceRetrofit.newInstance().getDictionaryData(param, isLoadPaging)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object : Observer<JsonObject>{
                    override fun onSubscribe(d: Disposable) {
                        // Disposing the previous subscription lets the newest request win, so a
                        // late response from an older search is dropped.
                        disposable?.dispose()
                        disposable = d

                    }

                    override fun onNext(t: JsonObject) {
                        // A false Success leaves every list and view unchanged.
                        if (t["Success"].asBoolean) {
                            if (field?.fieldNameSource == "OrganizationUnitID") {
                                val lstData = MISACommon.convertJsonToList<OrganizationTimeSheetEntity>(
                                    (t["Data"] as JsonArray).toString(),
                                    object : TypeToken<ArrayList<OrganizationTimeSheetEntity?>?>() {}.type
                                )

                                listDataOriginal = lstData ?: arrayListOf()
                                // With no preset value, the unit whose MISACode equals "/000/" is
                                // chosen, else the first unit; an empty list leaves it null.
                                if (currentOrganization == null) {
                                    currentOrganization =
                                        listDataOriginal?.firstOrNull { it.MISACode == "/000/" }
                                    if (currentOrganization == null) {
                                        currentOrganization = listDataOriginal?.firstOrNull()
                                    }
                                } else {
                                    // With a preset value, the matching loaded unit replaces it:
                                    // by name when the preset id is a Double, otherwise by equal
                                    // id. A later match overwrites an earlier one.
                                    listDataOriginal?.forEach {
                                        // ID kiểu Double thì so khớp theo tên đơn vị
                                        if (currentOrganization?.organizationUnitID is Double && it.organizationUnitName == currentOrganization?.organizationUnitName) {
                                            currentOrganization = it
                                        } else if (it.organizationUnitID == currentOrganization?.organizationUnitID) {
                                            currentOrganization = it
                                        }
                                    }
                                }
                                // The shown slice is built around the selected unit; with no
                                // selection it stays null and initRcv shows an empty list.
                                listCurrentOrganization =
                                    if (currentOrganization != null) getListCurrentOrganization(
                                        listDataOriginal,
                                        currentOrganization!!
                                    ) else null
                                initRcv()
                            } else {
                                if (t["Data"] !=null) {
                                    // A JsonNull Data stops here, so sizing, selection marking and
                                    // the local copy are all skipped.
                                    if (t["Data"] is JsonNull){
                                        return
                                    }
                                    else if (t["Data"] is JsonArray) {
                                        val jsonArray = t["Data"] as JsonArray
                                        // Each row becomes a DictionaryEntity from the raw element
                                        // under fieldNameSource and the string under
                                        // displayFieldSource.
                                        jsonArray.forEach { json ->
                                            dictionaryList.add(
                                                DictionaryEntity(
                                                    json.asJsonObject[field?.fieldNameSource],
                                                    json.asJsonObject[field?.displayFieldSource].asString
                                                )
                                            )
                                        }
                                        // A batch of 20 or more rows counts as full: 20 rows move
                                        // pageIndex from 1 to 2 and allow another fetch, while 7
                                        // rows stop paging.
                                        loadMore = jsonArray.size() >= 20
                                        if (loadMore) {
                                            pageIndex++
                                        }
                                    } else if (t["Data"] is JsonObject) {
                                        // Here the rows are nested in Data.PageData and are read
                                        // the same way.
                                        val jsonArray = (t["Data"] as JsonObject)["PageData"] as JsonArray
                                        jsonArray.forEach { json ->
                                            dictionaryList.add(
                                                DictionaryEntity(
                                                    json.asJsonObject[field?.fieldNameSource],
                                                    json.asJsonObject[field?.displayFieldSource].asString
                                                )
                                            )
                                        }
                                        loadMore = jsonArray.size() >= 20
                                        if (loadMore) {
                                            pageIndex++
                                        }
                                    }

                                    // Đánh dấu các mục đã được chọn theo giá trị hiện tại của trường
                                    if (field?.typeControl == ETypeControlProfile.MultiCombobox.value) {
                                        dictionaryList.forEach {
                                            // The multi-select value is the ";"-joined id string
                                            // built on accept. An item is marked when its id text
                                            // equals one of the ids in that string, ignoring case.
                                            it.isSelect = field?.value.toString().split(";").any { v -> v.trim().equals(it.idDictionary.toString(), true) }
                                        }
                                    } else {
                                        // Single choice marks items equal to field.value. Int ids
                                        // are compared after parsing the value as Int; other ids
                                        // are compared as text with ".0" removed, so id 5.0 and
                                        // value "5" both become "5".
                                        dictionaryList.forEach {
                                            if (it.idDictionary is Int) {
                                                if (it.idDictionary as Int == field?.value.toString()
                                                        .toInt()
                                                ) {
                                                    it.isSelect = true
                                                }
                                            } else if (it.idDictionary.toString()
                                                    .replace(".0", "") == field?.value.toString()
                                                    .replace(".0", "")
                                            ) {
                                                it.isSelect = true
                                            }
                                        }
                                    }

                                    // Flags are set before the local copy is extended, and both
                                    // lists hold the same objects, so items that searchLocal
                                    // brings back keep their marks.
                                    dictionaryListLocal.addAll(dictionaryList)
                                    adapter.notifyDataSetChanged()
                                    processHeightRecyclerView()
                                    // Cleared after the first processed batch, so later pages and
                                    // searches keep the height chosen now.
                                    isFirstInApp = false

                                    enableSelectButton()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                })

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Rebuilds dictionaryList from dictionaryListLocal with the items whose accent-stripped text
    // contains old, ignoring case; items with a null dictionaryText never match.
    private fun searchLocal(old: String?) {
        try {
            // list refers to the same object as dictionaryListLocal, and clearing dictionaryList
            // does not empty it because they are separate lists.
            val list = dictionaryListLocal
            dictionaryList.clear()
            list.forEach {
                if (old != null && it.dictionaryText?.deAccent()?.contains(old, true) == true) {
                    dictionaryList.add(it)
                }
            }
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Initialize the recyclerview
     */
    private fun initRcv() {
        // Runs after each organization response, installing a new layout manager and a new adapter
        // built over the full list, and then shows the current slice.
        try {
            rvDataProfile.layoutManager = LinearLayoutManager(requireContext())
            adapterOrganization = OrganizationTimeSheetAdapter(
                requireContext(),
                itemListener,
                listDataOriginal ?: arrayListOf()
            )
            adapterOrganization?.setNewData(listCurrentOrganization ?: arrayListOf())
            rvDataProfile.adapter = adapterOrganization
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Lấy ra các đơn vị con trong danh sách chính
     * @param parent đơn vị cần lấy con
     */
    private fun getAllChild(
        parent: OrganizationTimeSheetEntity, listAllOrganization: ArrayList<OrganizationTimeSheetEntity>
    ): ArrayList<OrganizationTimeSheetEntity> {
        // Collects direct children only, meaning units whose parentID equals the parent's id, and
        // marks each one whose id matches currentOrganization; deeper levels are reached through
        // onGoToChild.
        val resultList = arrayListOf<OrganizationTimeSheetEntity>()
        try {
            listAllOrganization.forEach {
                if (it.parentID == parent.organizationUnitID) {
                    it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    resultList.add(it)
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
        return resultList
    }

    /**
     * Hàm lấy ra các phần tử của organization hiện đang onclick
     * @param organizationCheck: đợn vị hiện đang xử lý
     */
    private fun getListCurrentOrganization(
        listAllOrganization: ArrayList<OrganizationTimeSheetEntity>?,
        organizationCheck: OrganizationTimeSheetEntity
    ): ArrayList<OrganizationTimeSheetEntity> {
        // A unit with isParent set to true, 1 or 1.0, or with no parentID, heads the slice itself.
        // Otherwise its parent does, so a leaf under unit 4 shows unit 4 and all of unit 4's
        // children.
        val resultList = arrayListOf<OrganizationTimeSheetEntity>()
        try {
            if (organizationCheck.isParent == true || organizationCheck.isParent == 1 || organizationCheck.isParent == 1.0 || organizationCheck.parentID == null) {
                organizationCheck.selected =
                    organizationCheck.organizationUnitID == this.currentOrganization?.organizationUnitID
                resultList.add(
                    organizationCheck
                )
            } else {
                listAllOrganization?.find { it.organizationUnitID == organizationCheck.parentID }
                    ?.let {
                        it.selected = it.organizationUnitID == this.currentOrganization?.organizationUnitID
                        resultList.add(
                            it
                        )
                    }
            }
            // If a leaf's parent is not in the list, resultList is empty, resultList[0] throws,
            // and the handler returns the empty list.
            resultList.addAll(
                getAllChild(
                    resultList[0],
                    listAllOrganization ?: arrayListOf()
                )
            )
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
        return resultList
    }

    // Handles the adapter's three actions: moving into a unit, moving up to its parent, and
    // choosing a unit.
    private val itemListener = object : OrganizationTimeSheetAdapter.ItemListener {
        // Shows the tapped unit with its children, or its parent's slice when the unit is a leaf.
        override fun onGoToChild(entity: OrganizationTimeSheetEntity) {
            try {
                listCurrentOrganization = getListCurrentOrganization(
                    listDataOriginal,
                    entity
                )
                adapterOrganization?.setNewData(listCurrentOrganization)
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

        // Finds the entity's parent in the full list and shows that parent's slice; the return
        // ends the handler after the first match, and a unit with no parent in the list changes
        // nothing.
        override fun onBackParent(entity: OrganizationTimeSheetEntity) {
            try {
                listDataOriginal?.forEach {
                    if (it.organizationUnitID == entity.parentID) {
                        listCurrentOrganization = getListCurrentOrganization(
                            listDataOriginal,
                            it
                        )
                        adapterOrganization?.setNewData(listCurrentOrganization ?: return@forEach)
                        return
                    }
                }
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

        // Choosing writes the unit id and name into field, hands field to consumer, hides the
        // keyboard and dismisses.
        override fun onClickItem(entity: OrganizationTimeSheetEntity) {
            try {
                field?.value = entity.organizationUnitID
                field?.valueText = entity.organizationUnitName
                field?.let { consumer?.invoke(it) }
                MISACommon.hideSoftKeyboard(requireActivity())
                dismissAllowingStateLoss()
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

    }

    // Matches unit names across the whole list, not just the current slice, after lowercasing and
    // stripping accents on both sides; matches keep the selected mark, and the adapter switches to
    // search mode.
    private fun processSearch() {
        try {
            val listAfterProcess = arrayListOf<OrganizationTimeSheetEntity>()
            listDataOriginal?.forEach {
                if (MISACommon.stripAcents(
                        it.organizationUnitName?.toLowerCase()
                    )!!.contains(
                        MISACommon.stripAcents(
                            searchView.etSearch.text.toString().toLowerCase()
                        )!!
                    )
                ) {
                    it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    listAfterProcess.add(it)
                }
            }
            adapterOrganization?.searchMode = true
            adapterOrganization?.setNewData(listAfterProcess)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Disposing here drops any pending response once the view is destroyed.
    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}
