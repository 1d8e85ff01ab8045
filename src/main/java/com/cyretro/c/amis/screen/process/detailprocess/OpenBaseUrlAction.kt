/*
 * Confirmation callback that, only on a true answer, opens the ServiceRetrofit base URL with an
 * ACTION_VIEW intent; false does nothing.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Intent
import android.net.Uri
import com.cyretro.c.amis.services.ServiceRetrofit

class OpenBaseUrlAction(private val fragment: ProcessDetailFragment) : (Boolean ) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            fragment.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(ServiceRetrofit.baseUrl)
                )
            )
        }
    }
}
