package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each face-check log request sent to the ELK endpoint and the answer's status code.
 */
class ElkLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d("elk_log", "${request.method} ${request.url}")
        val response = chain.proceed(request)
        Log.d("elk_log", "${response.code} ${request.url}")
        return response
    }
}
