/*
 * Shows the point newsfeed screen by embedding a MainFragment that starts with the cached access
 * token, or an empty string when none is stored. When the fragment asks for a new token,
 * refreshToken requests one with the decrypted cookie and the cached refresh token. A returned
 * token is stored back into AppPreferences.cacheUser, and its access token is pushed into the same
 * fragment through refreshData. The back key closes the activity once MainFragment is the top
 * back-stack entry.
 */
package com.cyretro.c.amis.screen.main.personal.point

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.MisaIdToken
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import vn.com.cyretro.misapoint.screens.main.MainFragment

class PointActivity : BaseActivity<BaseEmptyPresenter>() {
    var fragmentPoint: MainFragment? = null

    /**
     * Starts an async call on a fresh BaseModel and disposable. actionToken runs only when the
     * call succeeds with non-null data. A failure or a null body does nothing, so the fragment
     * keeps its old token.
     */
    private fun refreshToken(actionToken: ((MisaIdToken) -> Unit)) {
        try {
            val model = BaseModel()
            model.async(CompositeDisposable(), ServiceRetrofit.newInstance().refreshMisaIdToken(MISACommon.getStringDecrypt("COOKIE"), AppPreferences.cacheUser.getMisaIdToken()?.refreshToken), object : ICallbackResponse<MisaIdToken> {
                override fun onSuccess(data: MisaIdToken?) {
                    data?.let { actionToken.invoke(it) }
                }

                override fun onFail(msg: String?) {}
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {


            // Errors reported by the point screen are ignored
            fragmentPoint = MainFragment.newInstance("Platform-Newsfeed", AppPreferences.cacheUser.getMisaIdToken()?.accessToken?:"", { }, actionToken = { this.refreshToken { token ->
                val cacheUser = AppPreferences.cacheUser
                // The cached user is mutated and then assigned back, so the cacheUser property
                // setter receives the updated object.
                cacheUser.setMisaIdToken(token)
                AppPreferences.cacheUser = cacheUser
                // The token is read back from the cache rather than taken from the callback. If
                // the access token is null, refreshData is not called.
                AppPreferences.cacheUser.getMisaIdToken()?.accessToken?.let { fragmentPoint?.refreshData(it) }
            };}, context = "PRODUCT", contextId = "YOUR_CONTEXT_ID")

            // newInstance assigned fragmentPoint just above. If it threw, this line is skipped by
            // the catch.
            navigator.addFragment(R.id.frmContainerPoint, fragmentPoint!!)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBackPressed() {
        try{
            // Finishes only when the top entry's name equals MainFragment's simple class name.
            // With an empty back stack the index is -1, the lookup throws, and the catch handles
            // it.
            if(supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name == MainFragment::class.java.simpleName){
                finish()
            }else {
                super.onBackPressed()
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.point_activity
    }
}
