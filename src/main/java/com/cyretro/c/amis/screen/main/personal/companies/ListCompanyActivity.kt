/*
 * Shows the companies (tenants) the user can switch to, read from the login data stored in
 * preferences, and switches on the one whose ID matches the stored TENANT_ID. Tapping another
 * company first re-runs the login with the cached encrypted ID and password, then asks the
 * presenter to log into the chosen tenant. The presenter reports success through loginSuccess,
 * which unregisters the device and restarts the main screen at the root. After a failed login,
 * after the presenter's completion callback, or when two-factor is cancelled, the rows are
 * re-marked from TENANT_ID, which undoes the adapter's selection if the stored tenant is
 * unchanged.
 */
package com.cyretro.c.amis.screen.main.personal.companies

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.CustomToolbar
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import com.cyretro.c.amis.data.entities.login.LoginData
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.login.ILoginCallback
import com.cyretro.c.amis.screen.login.selectternant.ITernantContract
import com.cyretro.c.amis.screen.login.selectternant.TernantPresenter
import com.cyretro.c.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.c.amis.screen.main.MainActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_list_company.*

/**
 * @description: Danh sách công ty
 */

class ListCompanyActivity : BaseActivity<TernantPresenter>(), ITernantContract.ITernantView {

    // Parsed from the LOGIN_DATA preference in initData; it supplies the tenant list and also the
    // fallback token and ID used by loginTenant.
    private var loginData: LoginData? = null

    companion object {
        /**
         * Request code for the two-factor screen; onActivityResult checks it to revert the
         * selection when that screen is cancelled.
         */
        const val REQUEST_CODE_CHANGE_COMPANY_SCREEN = 5000
    }

    // Assigned in initRecycleView; initData and every login callback read it, so it must be set
    // before any of them run.
    private lateinit var mAdapter: ListCompanyAdapter

    override fun getLayoutID(): Int = R.layout.activity_list_company

    override fun getPresenter(): TernantPresenter {
        return TernantPresenter(this, CompositeDisposable())
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            MISACommon.setFullStatusBarLight(this)
            toolbar.setOnClickListener(object : CustomToolbar.OnClickListener {
                override fun actionClickLeft() {
                    super.actionClickLeft()
                    finish()
                }
            })
            // Order matters: initData uses mAdapter, which only exists after initRecycleView has
            // run.
            initRecycleView()
            initData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * khởi tạo dữ liệu
     */
    private fun initData() {
        try {
            loginData =
                MISACommon.convertJsonToObject(
                    AppPreferences.getString("LOGIN_DATA") ?: "",
                    LoginData::class.java
                )
            val listTenant = loginData?.listTenant
            // Flags are set on the items before they reach the adapter, so the first draw already
            // shows the current company switched on.
            setItemCompanySelected(listTenant ?: arrayListOf())
            mAdapter.setNewData(listTenant)
            mAdapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * khởi tạo recycleview
     */
    private fun initRecycleView() {
        try {
            rvCompanies.layoutManager = LinearLayoutManager(this)
            mAdapter = ListCompanyAdapter(this) {
                //chọn công ty
                changeCompanyWorking(it)
            }
            rvCompanies.adapter = mAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * chọn công ty
     */
    private fun changeCompanyWorking(item: ListTenantItem) {
        try {
            this.originCookie = AppPreferences.getString("COOKIE")
            showDialogLoading()
            // Re-authenticates with the cached credentials before switching; only loginSuccess
            // continues to loginTenant, while the two-factor branch hands the login and the chosen
            // item to TwoFactorAuthActivity instead.
            LoginModel().login(
                LoginObject(
                    AppPreferences.getStringDecrypt("CACHE_MISA_ID")
                    , AppPreferences.getStringDecrypt("CACHE_PASSWORD")
                ),
                object : ILoginCallback {
                    override fun loginError(error: String) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                        // The adapter has already moved the selection to the tapped row, so the
                        // rows are re-marked from the stored TENANT_ID.
                        setItemCompanySelected(mAdapter.data ?: arrayListOf())
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun loginSuccess(
                        hasTenant: Boolean,
                        responseLogin: LoginResponse
                    ) {
                        loginTenant(item)
                    }

                    override fun onTwoFactorAuth(login: LoginObject) {
                        // The loading dialog is closed here because the flow continues in another
                        // screen, whose result comes back through onActivityResult.
                        hideDialogLoading()
                        startActivityForResult(
                            Intent(this@ListCompanyActivity, TwoFactorAuthActivity::class.java)
                                .putExtra("BUNDLE_LOGIN", MISACommon.convertObjectToJsonString(login))
                                .putExtra("IS_FROM_LOGIN_SCREEN", false)
                                .putExtra(
                                    "ITEM_TENANT_COMPANY",
                                    MISACommon.convertObjectToJson(item)
                                ), REQUEST_CODE_CHANGE_COMPANY_SCREEN
                        )
                    }

                    override fun onFinish() {

                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private var originCookie: String? = null

    /**
     * đăng nhập với công ty
     */
    private fun loginTenant(item: ListTenantItem) {
        // Token source order: the CACHE_TOKEN preference first, then the token inside the stored
        // login data, then an empty string.
        val accessToken =
            AppPreferences.getString("CACHE_TOKEN") ?: loginData?.accessToken?.token ?: ""
        val misaId: String = loginData?.MISAID ?: ""
        val tenantId: String = item.tenantID ?: ""
        mPresenter.loginWithTenant(
            RequestTenantLogin(accessToken, misaId, tenantId),
            item
        ) {
            // Re-marks the rows from TENANT_ID; if the switch did not update it, the previously
            // active company shows as selected again.
            setItemCompanySelected(mAdapter.data ?: arrayListOf())
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * set chọn công ty đang làm việc
     */
    private fun setItemCompanySelected(itemList: List<ListTenantItem>) {
        try {
            val tenantId = AppPreferences.getString("TENANT_ID")
            // With no stored TENANT_ID the items keep whatever flags they had. The comparison is
            // case-sensitive: stored "T1" with items T1 and T2 gives true and false, and "t1"
            // would match neither.
            tenantId?.let {
                itemList.forEach {
                    it.isSelect = it.tenantID.equals(tenantId, false)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun loginSuccess() {
        try {
            hideDialogLoading()
            // Device unregistration runs first; only in its callback is the cached organization
            // cleared and MainActivity started at the root.
            LoginModel().unRegisterDevice {
                //reset setting
                AppPreferences.setString("CACHE_ORGANIZATION", "")
                navigator.startActivityAtRoot(
                    MainActivity::class.java
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When two-factor is cancelled, the tapped selection is reverted to the stored tenant.
        if (requestCode == REQUEST_CODE_CHANGE_COMPANY_SCREEN && resultCode == Activity.RESULT_CANCELED) {
            setItemCompanySelected(mAdapter.data ?: arrayListOf())
            mAdapter.notifyDataSetChanged()
        }
    }
}
