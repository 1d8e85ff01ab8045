/*
 * Shows a user's avatar full screen. It reads the USER_ID extra, builds a link with
 * MISACommon.getLinkAvatar and loads that link with Glide into the ava image. The back icon
 * finishes the activity.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class AvatarFullScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_full_screen)
        findViewById<ImageView>(R.id.icBack).setOnClickListener { finish() }

        val userId = intent.getStringExtra("USER_ID")
        val link = MISACommon.getLinkAvatar(userId)
        // The avatar request carries an x-sessionid header whose value is read from the COOKIE
        // preference through AppPreferences.getStringDecrypt, so the image is fetched with the
        // stored session.
        val glideUrl = GlideUrl(
            link, LazyHeaders.Builder()
                .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                .build()
        )
        Glide.with(this).load(glideUrl).into(findViewById<ImageView>(R.id.ava))
    }
}
