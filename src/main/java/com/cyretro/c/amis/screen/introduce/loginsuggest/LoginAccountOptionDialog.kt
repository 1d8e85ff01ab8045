/*
 * Shows a dialog anchored to the bottom of the screen where the user picks one saved account and
 * logs in with it. newInstance stores the account list as JSON in the arguments. initView styles
 * the window, then initRecyclerView parses that list and attaches the adapter, whose click
 * callback records accountPos and moves the isSelected flag. Accept builds a LoginObject from the
 * chosen account's login name and password and passes it to selectCallBack.
 * setDataForLoginAccountAdapter swaps in a new list but needs initView to have run first, because
 * adapter must already be initialized.
 */
package com.cyretro.c.amis.screen.introduce.loginsuggest

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.google.gson.reflect.TypeToken

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.User

import kotlinx.android.synthetic.main.dialog_login_account_option.*

class LoginAccountOptionDialog(val selectCallBack: ((LoginObject) -> Unit) = {}) :
    BaseDialogFragment() {
    // Null until it is parsed from the arguments or set through setDataForLoginAccountAdapter.
    private var loginList: List<User>? = null
    lateinit var adapter: LoginAccountOptionAdapter
    // Index into loginList that Accept uses; it starts at 0, so pressing Accept without tapping a
    // row logs in with the first account.
    private var accountPos: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.dialog_login_account_option
    }

    override fun getLayoutWidth(): Int {
        // Dialog width is the screen width minus a _50sdp margin; for example, a 1080 px screen
        // where _50sdp is 140 px gives 940 px.
        return MISACommon.getScreenWidth(activity!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            val dialog = this.dialog
            dialog!!.window!!.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            dialog.window!!.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    mActivity!!,
                    R.drawable.bg_white_radius_medium
                )
            )
            val wlp = dialog.window!!.attributes
            // With BOTTOM gravity, y is the offset from the bottom edge, so the dialog sits 120 px
            // above it.
            wlp.y = 120
            // The attributes are assigned back so the window applies the changed y offset.
            dialog.window!!.attributes = wlp
            this.initRecyclerView()
            ivClose.setOnClickListener {
                MISACommon.disableView(it)
                this.dismiss()
            }
            btnAccept.setOnClickListener {
                showDialogLoading()
                loginList?.apply {
                    // The callback fires only for a non-empty list; null loginName or password
                    // values become empty strings.
                    if (isNotEmpty()) {
                        this@LoginAccountOptionDialog.selectCallBack(
                            LoginObject(
                                this[accountPos].loginName ?: "",
                                this[accountPos].password ?: ""
                            )
                        )
                    }
                }
                MISACommon.disableView(it)
            }
        } catch (e: NullPointerException) {
            MISACommon.handleException(e)
        }

    }

    private fun initRecyclerView() {
        try {
            rvAccount.layoutManager = LinearLayoutManager(activity!!)
            adapter =
                LoginAccountOptionAdapter(activity!!, object : LoginAccountOptionAdapter.OnItemClick {
                    override fun onItemClick(item: User, position: Int, listUserLoginItem: List<User>) {
                        // Clears every user's flag and then sets the clicked one; the adapter's
                        // redraw after the click then shows a single check mark.
                        accountPos = position
                        listUserLoginItem.forEach {
                            it.isSelected = false
                        }
                        item.isSelected = true
                    }
                })
            // loginList comes from the arguments newInstance sets, which also survive re-creation;
            // without them !! throws and the catch skips attaching the adapter.
            loginList = loginList ?: MISACommon.convertJsonToList<User>(arguments?.getString(LOGIN_LIST), object : TypeToken<ArrayList<User>>() {}.type)
            // An empty list is not given to the adapter, but the adapter is still attached below
            // with no rows.
            if (loginList!!.isNotEmpty()) {
                adapter.setData(loginList)
                adapter.notifyDataSetChanged()
            }
            rvAccount.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @BindView(R.id.rvAccount)
    lateinit var rvAccount: RecyclerView

    companion object {
        private const val LOGIN_LIST = "LOGIN_LIST"

        fun newInstance(
            list: ArrayList<User>,
            selectCallBack: ((LoginObject) -> Unit)
        ): LoginAccountOptionDialog {
            // The callback is kept only on this instance; the arguments carry just the serialized
            // list.
            val loginDialog = LoginAccountOptionDialog(selectCallBack)
            loginDialog.arguments = Bundle().apply { putString(LOGIN_LIST, MISACommon.convertObjectToJson(list)) }
            return loginDialog
        }
    }

    fun setDataForLoginAccountAdapter(userArrayList: ArrayList<User>) {
        loginList = userArrayList
        // The arguments are updated as well so a re-created dialog parses the new list rather than
        // the first one; if arguments is null, nothing is stored.
        arguments?.putString(LOGIN_LIST, MISACommon.convertObjectToJson(userArrayList))
        // Selection goes back to the first entry of the new list, matching what Accept would pick.
        accountPos = 0
        // adapter is lateinit, so calling this before initView throws
        // UninitializedPropertyAccessException.
        adapter.setNewData(userArrayList)
        adapter.notifyDataSetChanged()
    }
}
