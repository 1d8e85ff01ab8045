/*
 * Shows the tenants returned by an earlier login and lets the user pick one to sign in to. The
 * login response arrives as a JSON string extra and is parsed in initView. Its tenant list feeds
 * the adapter, and row taps update tenantPosition and the isSelect flags. onContinue reads that
 * position to build a RequestTenantLogin for the presenter, which calls back loginSuccess.
 * loginSuccess checks the cached user's applications before opening MainActivity, and going back
 * resets the environment URL, the Retrofit service and the preferences.
 */
package com.cyretro.c.amis.screen.login.selectternant

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.MaxHeightRecyclerView
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import com.cyretro.c.amis.data.entities.login.LoginResponse
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.screen.main.MainActivity
import com.cyretro.c.amis.services.ServiceRetrofit

import java.util.Locale

class TenantActivity : BaseActivity<TernantPresenter>(), ITernantContract.ITernantView {
    /**
     * Parsed from the RESPONSE_LOGIN extra; it stays null when the extra is absent, and then no
     * list is bound.
     */
    private var loginResponse: LoginResponse? = null
    private var adapter: ChooseCompanyAdapter? = null
    /**
     * The adapter receives this same reference through setData, and the isSelect flags set here
     * mark the default choice.
     */
    private var lstTenant: List<ListTenantItem>? = null
    /**
     * Index into lstTenant of the chosen tenant. It starts at 0 to match the default selection and
     * changes only on row clicks.
     */
    private var tenantPosition = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_ternant_company
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))

            val responseJson = intent.getStringExtra("RESPONSE_LOGIN")
            loginResponse = if (responseJson == null) {
                null
            } else {
                MISACommon.convertJsonToObject(responseJson, LoginResponse::class.java)
            }
            if (loginResponse != null) {
                bindListTenant()
            }

            findViewById<TextView>(R.id.btnContinue).setOnClickListener {
                MISACommon.disableView(it)
                onContinue()
            }
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                finish()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): TernantPresenter = TernantPresenter(this, compositeDisposable)

    private fun bindListTenant() {
        try {
            lstTenant = loginResponse?.data?.listTenant
            if (lstTenant != null && lstTenant!!.isNotEmpty()) {
                // The first tenant is selected by default
                for (i in 0 until lstTenant!!.size) {
                    lstTenant!![0].isSelect = true
                }
            }
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            findViewById<MaxHeightRecyclerView>(R.id.rcvData).layoutManager = LinearLayoutManager(this)
            findViewById<MaxHeightRecyclerView>(R.id.rcvData).setHasFixedSize(true)
            adapter = ChooseCompanyAdapter(this, object : ChooseCompanyAdapter.OnItemClick {
                override fun onItemClick(
                    item: ListTenantItem,
                    position: Int,
                    listTenantItem: List<ListTenantItem>
                ) {
                    try {
                        // The position is stored rather than the item, so onContinue looks the
                        // tenant up again in lstTenant; tapping the third row stores 2 and
                        // continues with lstTenant[2].
                        tenantPosition = position
                        // Every flag in the list passed back by the adapter is cleared first, so
                        // only the tapped item stays selected.
                        listTenantItem.forEach {
                            it.isSelect = false
                        }
                        item.isSelect = true
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
            adapter?.setData(lstTenant)
            findViewById<MaxHeightRecyclerView>(R.id.rcvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onContinue() {
        try {
            // get throws for an index outside the list, and the catch below handles it; a null
            // list means nothing is sent and no dialog is shown.
            val tennatSelected = lstTenant?.get(tenantPosition)
            if (tennatSelected != null) {
                showDialogLoading()
                // The access token, MISAID and tenant ID are forced non-null, so a missing one
                // throws into the catch block. The chosen tenant is also passed along for the
                // presenter's own use.
                mPresenter.loginWithTenant(
                    RequestTenantLogin(
                        loginResponse?.data?.accessToken?.token!!,
                        loginResponse?.data?.MISAID!!, tennatSelected.tenantID!!
                    ), tennatSelected
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun loginSuccess() {
        // Overwrites the cached organization entry before the session for the new tenant begins.
        AppPreferences.setString("CACHE_ORGANIZATION", "")
        val cacheUser = AppPreferences.getCacheUser()
        // Each check lowercases both the applications string and the key, then tests substring
        // containment, so case is ignored. A null applications string makes every flag false;
        // "NewsFeed,Task" sets only the newsfeed and task flags.
        val isPermissionNewsfeed = cacheUser.applications?.lowercase(Locale.ROOT)?.contains("Newsfeed".lowercase(Locale.ROOT)) == true
        val isPermissionCrm = cacheUser.applications?.lowercase(Locale.ROOT)?.contains("Contact".lowercase(Locale.ROOT)) == true
        val isPermissionBookingRoom = cacheUser.applications?.lowercase(Locale.ROOT)?.contains("BookingRoom".lowercase(Locale.ROOT)) == true
        val isPermissionRecruiment = cacheUser.applications?.lowercase(Locale.ROOT)?.contains("Recruitment".lowercase(Locale.ROOT)) == true
        val isPermissionTask = cacheUser.applications?.lowercase(Locale.ROOT)?.contains("Task".lowercase(Locale.ROOT)) == true
        val isPermissionEmployeesProfile = cacheUser.applications?.lowercase(Locale.ROOT)?.contains("EmployeesProfile".lowercase(Locale.ROOT)) == true
        val isPermissionSelfService = cacheUser.applications?.lowercase(Locale.ROOT)?.contains("EmployeeSelfService".lowercase(Locale.ROOT)) == true
        val isPermissionProcess = cacheUser.applications?.lowercase(Locale.ROOT)?.contains("AMISProcess".lowercase(Locale.ROOT)) == true

        // Any single granted application is enough to open MainActivity as the new root. With
        // none, the user stays on this screen and sees the no-permission message.
        val preHavePermission =
            isPermissionNewsfeed || isPermissionCrm || isPermissionBookingRoom || isPermissionRecruiment
                    || isPermissionTask || isPermissionEmployeesProfile || isPermissionSelfService || isPermissionProcess

        if (preHavePermission) {
            navigator.startActivityAtRoot(MainActivity::class.java)
        } else {
            showMessage(getString(R.string.no_app_permission))
        }
    }

    override fun onBackPressed() {
        // After the default back handling, the environment URL cache, the Retrofit service and all
        // stored preferences are reset so the next login starts fresh.
        super.onBackPressed()
        CacheEnvironment.clearByKey("URL_ENVIRONMENT")
        ServiceRetrofit.setApiService(null)
        AppPreferences.clear()
    }
}
