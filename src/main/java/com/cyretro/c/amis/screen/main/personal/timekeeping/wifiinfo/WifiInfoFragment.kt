/*
 * Shows the BSSID and network name of the Wi-Fi the device is connected to, or a no-data panel
 * when it is disconnected or reading fails. initView wires the back, settings and copy buttons and
 * then fills the views once. A receiver registered in onStart and unregistered in onStop fills
 * them again on each Wi-Fi or network state broadcast, so the panel follows connection changes
 * while the fragment is started. The bssid field keeps the last value read, which the copy button
 * puts on the clipboard.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.wifiinfo

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon

class WifiInfoFragment : BaseFragment<BaseEmptyPresenter>(){
    /**
     * bindView sets this before it checks the connection state, so it changes even on a
     * disconnected read.
     */
    var bssid=""
    companion object {
        fun newInstance(): WifiInfoFragment {
            val fragment = WifiInfoFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Every broadcast matching the filter in registerBroadcast reloads the whole panel from the
     * current connection info.
     */
    private val wifiStateBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
          bindView()
        }
    }
    @SuppressLint("SetTextI18n")
    private fun bindView(){

        try {
            val wifiManager = mActivity.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            // If the platform gives a null BSSID, the replace call below throws and the catch
            // block shows the no-data panel.
            val ipAddress = wifiInfo.bssid
            // The system may report the value wrapped in quotes
            bssid=ipAddress.replace("\"","").toString()
            // Only DISCONNECTED counts as no connection, so states such as scanning or associating
            // still show the info panel.
            if(wifiInfo.supplicantState== SupplicantState.DISCONNECTED){
                requireView().findViewById<ConstraintLayout>(R.id.clNoData).visibility=View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnInfo).visibility=View.GONE
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.clNoData).visibility=View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnInfo).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvDes).text= Html.fromHtml(getString(R.string.bssid_des))
                requireView().findViewById<TextView>(R.id.tvBssid).text=bssid
                requireView().findViewById<TextView>(R.id.tvWifiName).text=wifiInfo.ssid.toString().replace("\"","")
            }
        }catch (ex:Exception){
            // Any failure above, including a missing view, falls back to the no-data panel.
            requireView().findViewById<ConstraintLayout>(R.id.clNoData).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnInfo).visibility=View.GONE
            MISACommon.handleException(ex)
        }
    }

    override fun initView(view: View) {
        try {
            initListener()
            // Listeners are set first so the buttons work even if reading the Wi-Fi info fails.
            bindView()
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wifi_info
    }
    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
        requireView().findViewById<TextView>(R.id.tvWifiSetting).setOnClickListener {
            MISACommon.disableView(it)
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        // Copies whatever bssid holds at click time, which is the value from the latest bindView
        // run.
        requireView().findViewById<LinearLayout>(R.id.lnCopy).setOnClickListener {
            MISACommon.disableView(it)
            MISACommon.copyToClipboard(mActivity,bssid)
            val message=getString(R.string.copy_success)
            showMessage(message)
        }

    }
    /**
     * The receiver is registered on the activity, so it must be unregistered in onStop or it
     * outlives the started fragment.
     */
    private fun registerBroadcast() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            mActivity.registerReceiver(wifiStateBroadcast, intentFilter)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onStart() {
        super.onStart()
        registerBroadcast()
    }

    override fun onStop() {
        super.onStop()
        try {
            // If registration failed, unregistering throws IllegalArgumentException, and that is
            // caught here.
            mActivity.unregisterReceiver(wifiStateBroadcast)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
