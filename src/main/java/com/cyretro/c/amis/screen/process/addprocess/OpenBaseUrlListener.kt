/*
 * Boolean callback that opens ServiceRetrofit.baseUrl with an ACTION_VIEW intent when true and
 * does nothing when false.
 */
package com.cyretro.c.amis.screen.process.addprocess

import android.content.Intent
import android.net.Uri
import com.cyretro.c.amis.services.ServiceRetrofit

internal class OpenBaseUrlListener(
    private val fragment: AddProcessFragment
) :(Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        if (isOpen) fragment.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(ServiceRetrofit.baseUrl))
        )
    }
}
