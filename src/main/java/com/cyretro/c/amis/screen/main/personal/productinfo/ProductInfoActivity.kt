package com.cyretro.c.amis.screen.main.personal.productinfo

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.CustomToolbar
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ProductInfoActivity : BaseActivity<ProductInfoPresenter>(), IBaseView {
    override fun getLayoutID(): Int {
        return layoutID
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.heightStatusBar))
            MISACommon.setFullStatusBarLight(this)
            findViewById<TextView>(R.id.tvCopyRight).text=HtmlCompat.fromHtml(String.format(getString(R.string.copyright),  Calendar.getInstance().get(Calendar.YEAR).toString()), HtmlCompat.FROM_HTML_MODE_LEGACY)
            // The version string gets the literal "R2" as its format argument.
            findViewById<TextView>(R.id.tvVersion).text=getString(R.string.version, "R2")
            findViewById<CustomToolbar>(R.id.toolbar).setOnClickListener(object : CustomToolbar.OnClickListener{
                override fun actionClickLeft() {
                    super.actionClickLeft()
                    finish()
                }

            })
            findViewById<RelativeLayout>(R.id.rlPolicy).setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/chinh-sach-bao-mat")))
                // The tapped row is passed to disableView right after the viewer intent is
                // started.
                MISACommon.disableView(it)
            }
        } catch (e: Exception) {

            MISACommon.handleException(e)
        }
    }


    override fun getPresenter(): ProductInfoPresenter {
        return ProductInfoPresenter(this, CompositeDisposable())
    }

    /**
     * Holds the layout resource that getLayoutID returns.
     */
    private val layoutID=R.layout.activity_product_info


}
