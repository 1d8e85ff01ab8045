/*
 * Responds to a boolean result either by closing the activity or by opening the store web page
 * through an ACTION_VIEW intent. The store host gets a test prefix whenever the Retrofit base URL
 * contains "test", so the target follows whichever server the API is using.
 */
package com.cyretro.c.amis.screen.process

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.cyretro.c.amis.services.ServiceRetrofit

class StoreLinkCallback(private val activity: AppCompatActivity) : (Boolean) -> Unit {
    fun handleResult(isUnregister: Boolean) {
        if (!isUnregister) {
            activity.finish()
        } else {
            // Open the store page, using the test store when the API points at a test server
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        ("https://" +
                                if (ServiceRetrofit.baseUrl.contains("test")) {
                                    "test"
                                } else {
                                    ""
                                }) + "store.example/"
                    )
                )
            )
        }
    }

    override fun invoke(isUnregister: Boolean) {
        handleResult(isUnregister)
    }
}
