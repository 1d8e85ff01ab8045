/*
 * Shows a user's avatar full screen. The image address arrives as the AVATAR_URL intent extra.
 * Glide loads it with a session header attached, and a cancel button closes the screen.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import android.os.Build

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class ViewAvatarActivity : BaseActivity<ViewAvatarPresenter>() {
    override fun initView() {
        try {
            // On API 21 and later the window flag is changed through MISACommon.setWindowFlag
            // before the status bar turns black; older versions get a gray bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MISACommon.setWindowFlag(this, false)
                window.statusBarColor = ContextCompat.getColor(this, R.color.black)
            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.textGray)
            }
            // A missing extra becomes an empty string rather than null. The stored session value
            // is decrypted and sent as the x-sessionid header on this request.
            val imgUrl = GlideUrl(
                intent.getStringExtra(AVATAR_URL) ?: "", LazyHeaders.Builder()
                    .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                    .build()
            )
            // Any load failure shows the no_image drawable.
            Glide.with(this)
                .load(imgUrl)
                .error(R.drawable.no_image)
                .into(findViewById<AppCompatImageView>(R.id.ivAvatarFull))
            findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
                finish()
            }
        } catch (e: Exception) {
            // Setup errors are only passed to the handler, so the screen stays open with whatever
            // was set before the failure.
            MISACommon.handleException(e)

        }
    }

    override fun getPresenter(): ViewAvatarPresenter {
        // Hands the activity's compositeDisposable to the presenter.
        return ViewAvatarPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.activty_view_avatar
    }

    companion object {
        const val AVATAR_URL = "AVATAR_URL"
    }
}
