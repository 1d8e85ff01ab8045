/*
 * Shows organization units one level at a time and lets the user pick one, with a debounced text
 * search over every unit. initView takes the unit list from the constructor or from the JSON
 * arguments, picks the starting level, then sets up the list adapter, the listeners and the
 * no-choice row. Level navigation, the initial load and search each build a row list and hand it
 * to OrganizationRBAdapter. Along the way they write selected flags on the shared entities so the
 * current unit shows as checked. Picking a unit or the no-choice row sends the result to consumer
 * and pops this fragment off the back stack.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.organization

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.roombooking.add.delegate.OrganizationRBAdapter
import com.cyretro.c.amis.screen.main.personal.roombooking.add.member.AddMemberFragment
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.fragment_choose_organization.*

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Picks one unit from listDataOriginal, which must not be empty. consumer gets the chosen unit, or
 * null for the no-choice row. Selection flags are written onto the shared entities. The units and
 * the current unit also go in the arguments, from which a picker that the system re-creates reads
 * copies of them; its consumer is then the member screen that opened it.
 */
class ChooseOrganizationFragment() :
    BaseFragment<ChooseOrganizationPresenter>(), IChooseOrganizationContact.IChooseOrganizationView {
    /**
     * Fills the fields for direct use and also stores JSON in the arguments. initView only reads
     * the JSON when listDataOriginal was never set, which is the case when the instance comes from
     * the no-argument constructor.
     */
    constructor(
        listDataOriginal: ArrayList<OrganizationEntity>,
        currentOrganization: OrganizationEntity?,
        consumer: ((OrganizationEntity?) -> Unit)?,
    ) : this() {
        arguments = Bundle().apply {
            putString(LIST_DATA_ORIGINAL, MISACommon.convertObjectToJson(listDataOriginal))
            putString(CURRENT_ORGANIZATION, MISACommon.convertObjectToJson(currentOrganization))
        }
        this.listDataOriginal = listDataOriginal
        this.currentOrganization = currentOrganization
        this.consumer = consumer
    }

    private lateinit var listDataOriginal: ArrayList<OrganizationEntity>
    private var currentOrganization: OrganizationEntity? = null
    /**
     * Default when the secondary constructor is not used: forwards the choice to the fragment
     * tagged with AddMemberFragment's simple name. Such a fragment must exist in
     * parentFragmentManager for the cast to succeed.
     */
    var consumer: ((OrganizationEntity?) -> Unit)? = {
        (parentFragmentManager.findFragmentByTag(AddMemberFragment::class.java.simpleName) as AddMemberFragment).organizationConsumer(it)
    }
    /**
     * The level on screen, a heading unit followed by its direct children. It is put back into the
     * adapter when the search text is cleared.
     */
    var listCurrentOrganization: ArrayList<OrganizationEntity>? = null
    var adapter: OrganizationRBAdapter? = null
    /**
     * True when no current unit was given. The no-choice row then starts checked, and
     * processSearch leaves existing selected flags as they are.
     */
    var isSelect = false
    /**
     * Pending debounce for the search, replaced on every text change.
     */
    private var timer: Timer? = null
    /**
     * Returns only direct children of parent, setting each child's selected from
     * currentOrganization as a side effect.
     */
    private fun getAllChild(
        parent: OrganizationEntity,
        listAllOrganization: ArrayList<OrganizationEntity>
    ): ArrayList<OrganizationEntity> {
        val listChildOrganization = ArrayList<OrganizationEntity>()
        try {
            listAllOrganization.forEach {
                if (it.parentID == parent.organizationUnitID) {
                    it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    listChildOrganization.add(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listChildOrganization
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        try {
            ivBack.onClick {
                mActivity.onBackPressed()
            }
            edtSearch.addTextChangedListener(searchTextChangeListener)
            ivClear.setOnClickListener(clearSearchListener)
            // Null tells consumer that no unit was chosen; the keyboard is hidden before the
            // picker closes.
            lnNoChoose.onClick {
                consumer?.invoke(null)
                MISACommon.hideSoftKeyboard(mActivity)
                parentFragmentManager.popBackStack()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val clearSearchListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            // Clearing the text fires the text watcher, which brings back the no-choice row and
            // the saved level after its delay.
            edtSearch.setText("")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Runs the search 250 ms after the last change of the search text
    private val searchTextChangeListener = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Cancels the pending search so only the last change within 250 ms runs. A cancelled
            // java.util.Timer cannot schedule again, so afterTextChanged always creates a new one.
            if (timer != null) {
                timer?.cancel()
            }
        }

        override fun afterTextChanged(s: Editable?) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so all view work is posted to the
                    // UI thread.
                    mActivity.runOnUiThread {
                        try {
                            // Empty text leaves search mode: the no-choice row is shown again and
                            // the level that was on screen before the search is restored.
                            if (MISACommon.isNullOrEmpty(edtSearch.text.toString())) {
                                ivClear.visibility = View.GONE
                                val lnNoChoose =
                                    requireView().findViewById<LinearLayout>(R.id.lnNoChoose)
                                lnNoChoose.visible()
                                adapter?.searchMode = false
                                adapter?.setNewData(listCurrentOrganization)


                            } else {
                                ivClear.visibility = View.VISIBLE
                                processSearch()
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }
            }, 250)
        }
    }


    /**
     * Sets the check icon and text colour of ivSelectedSearch and tvOrganizationNameSearch. When
     * isSelect is true it first clears selected on every unit of the current level, so no unit row
     * looks chosen at the same time.
     */
    private fun initNoChoose(isSelect: Boolean) {
        try {
            if (isSelect) {
                listCurrentOrganization?.forEach {
                    it.selected = false
                }
                adapter?.setNewData(listCurrentOrganization)
                ivSelectedSearch.setImageResource(R.drawable.ic_checked_new)
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primaryTextBlue
                    )
                )
            } else {
                ivSelectedSearch.setImageResource(R.drawable.ic_uncheck_new)
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primaryTextBlack
                    )
                )
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            // The adapter receives the full unit list as well as the rows of the starting level.
            adapter = OrganizationRBAdapter(mActivity, itemListener, listDataOriginal)
            adapter?.setData(listCurrentOrganization)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val itemListener = object : OrganizationRBAdapter.ItemListener {
        // Replaces the level with the one built around entity by getListCurrentOrganization.
        override fun onGoToChild(entity: OrganizationEntity) {
            try {
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, entity)
                adapter?.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Finds entity's parent by ID and shows the level built around it. The return leaves
        // onBackParent at the first match, because forEach is inline; if no unit has that ID,
        // nothing changes.
        override fun onBackParent(entity: OrganizationEntity) {
            try {
                listDataOriginal.forEach {
                    if (it.organizationUnitID == entity.parentID) {
                        listCurrentOrganization =
                            getListCurrentOrganization(listDataOriginal, it)
                        adapter?.setNewData(listCurrentOrganization)
                        return
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // A tapped unit goes to consumer as the result, and the picker closes.
        override fun onClickItem(entity: OrganizationEntity) {
            try {
                consumer?.invoke(entity)
                MISACommon.hideSoftKeyboard(mActivity)
                parentFragmentManager.popBackStack()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Compares the text against every unit, not only the current level. Both sides are lowercased
     * in the default locale and passed through MISACommon.stripAcents, so "SAL" and "sal" match
     * the same units by substring. Results replace the level in the adapter without changing
     * listCurrentOrganization.
     */
    internal fun processSearch() {
        try {
            val listSearch = ArrayList<OrganizationEntity>()
            val lnNoChoose = requireView().findViewById<LinearLayout>(R.id.lnNoChoose)
            // The no-choice row stays visible only while the typed text contains the no_select
            // string, ignoring case.
            lnNoChoose.visibility =
                if (edtSearch.text.toString()
                        .contains(getString(R.string.no_select), true)
                ) View.VISIBLE else View.GONE

            listDataOriginal.forEach {
                val contentSearch =
                    MISACommon.stripAcents(
                        it.organizationUnitName?.lowercase(Locale.getDefault())
                    )!!
                val contentInput =
                    MISACommon.stripAcents(edtSearch.text.toString().lowercase(Locale.getDefault()))!!

                if (contentSearch.contains(contentInput)) {
                    // Flags are recomputed only when a current unit was given, so that unit is
                    // checked among the results.
                    if (!isSelect) {
                        it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    }
                    listSearch.add(it)
                }
            }
            adapter?.searchMode = true
            adapter?.setNewData(listSearch)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ChooseOrganizationPresenter {
        return ChooseOrganizationPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_organization
    }

    /**
     * Cancels a pending search so it cannot reach the views after they are destroyed.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    override fun initView(view: View) {
        try {
            MISACommon.setHeightStatusBar(mActivity, viewStatusBar)
            MISACommon.setFullStatusBarLight(mActivity)
            // Still unset means the fragment was built without the secondary constructor. The list
            // and current unit are then read back from the argument JSON as new objects, and an
            // unreadable list becomes empty.
            if (!::listDataOriginal.isInitialized) {
                listDataOriginal = MISACommon.convertJsonToList(arguments?.getString(LIST_DATA_ORIGINAL), object : TypeToken<ArrayList<OrganizationEntity>>() {}.type) ?: arrayListOf()
                currentOrganization = MISACommon.convertJsonToObject(arguments?.getString(CURRENT_ORGANIZATION), OrganizationEntity::class.java)
            }
            // Taken before the fallback below. A missing current unit therefore still counts as no
            // choice, even though the first unit then decides the starting level.
            isSelect = currentOrganization == null
            if (currentOrganization == null) {
                currentOrganization = listDataOriginal[0]
            }
            listCurrentOrganization =
                getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            // The level comes back empty when no head unit can be found for the current unit; the
            // first unit is then used instead.
            if (listCurrentOrganization?.isEmpty() == true) {
                currentOrganization = listDataOriginal[0]
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            }
            // initNoChoose(true) pushes the cleared flags through the adapter, so initRcv runs
            // before it.
            initRcv()
            initListener()
            initNoChoose(isSelect)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Builds the list shown for a level: the parent unit first, then its direct children
    private fun getListCurrentOrganization(
        listAllOrganization: ArrayList<OrganizationEntity>,
        organizationCheck: OrganizationEntity
    ): java.util.ArrayList<OrganizationEntity> {
        val listOrganization = ArrayList<OrganizationEntity>()
        try {
            // When isParent is true the unit heads its own level; otherwise the unit whose ID
            // equals its parentID heads it. For example, unit B with isParent false and A's ID as
            // parentID gives [A, A's children].
            if (organizationCheck.isParent == true) {
                organizationCheck.selected =
                    organizationCheck.organizationUnitID ==
                            currentOrganization?.organizationUnitID
                listOrganization.add(organizationCheck)
            } else {
                for (organization in listAllOrganization) {
                    if (organization.organizationUnitID == organizationCheck.parentID) {
                        organization.selected =
                            organization.organizationUnitID == currentOrganization?.organizationUnitID
                        listOrganization.add(organization)
                        break
                    }
                }
            }
            // With no head found, reading index 0 throws and the catch returns the empty list.
            listOrganization.addAll(getAllChild(listOrganization[0], listAllOrganization))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listOrganization
    }

    companion object {
        /**
         * Argument keys for the JSON written by the secondary constructor and read back in
         * initView.
         */
        private const val LIST_DATA_ORIGINAL = "LIST_DATA_ORIGINAL"
        private const val CURRENT_ORGANIZATION = "CURRENT_ORGANIZATION"
    }
}
