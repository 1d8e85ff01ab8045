package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Intent
import android.net.Uri
import com.cyretro.c.amis.services.ServiceRetrofit

    class OpenBaseUrlAction(
        private val fragment: ProcessDetailFragment
    ) : (Boolean) -> Unit {

        override fun invoke(agree: Boolean) {
            openBaseUrl(agree)
        }

        /**
         * The service base URL opens via ACTION_VIEW only on agreement. Declining does nothing.
         */
        private fun openBaseUrl(agree: Boolean) {
            if (agree) {
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(ServiceRetrofit.baseUrl)
                    )
                )
            }
        }
    }
