// Stand-in for the points screen of another of the maker's products (not served): a plain screen
// that shows the points service is not available here, keeping the token it was handed.
package vn.com.cyretro.misapoint.screens.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class MainFragment : Fragment() {
    var source: String = ""
    var accessToken: String = ""
    var pointContext: String = ""
    var contextId: String = ""
    var onError: (String?) -> Unit = {}
    var actionToken: () -> Unit = {}
    private var message: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        view.gravity = Gravity.CENTER
        view.setBackgroundColor(0xFFFFFFFF.toInt())
        view.setTextColor(0xFF212121.toInt())
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        message = view
        show()
        return view
    }

    /** Takes a new access token; without one the screen asks its host for a fresh token. */
    fun refreshData(accessToken: String) {
        this.accessToken = accessToken
        show()
    }

    private fun show() {
        if (accessToken.isEmpty()) {
            message?.text = "Points: signing in"
            actionToken.invoke()
        } else {
            message?.text = "Points are not available in this build"
        }
    }

    companion object {
        fun newInstance(
            source: String,
            accessToken: String,
            onError: (String?) -> Unit,
            actionToken: () -> Unit,
            context: String,
            contextId: String
        ): MainFragment = MainFragment().also {
            it.source = source
            it.accessToken = accessToken
            it.onError = onError
            it.actionToken = actionToken
            it.pointContext = context
            it.contextId = contextId
        }
    }
}
