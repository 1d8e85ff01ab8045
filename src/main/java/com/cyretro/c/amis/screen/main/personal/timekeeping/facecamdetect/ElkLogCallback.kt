package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives the answer to a face-check log entry. The log never affects the check itself, so
 * both outcomes are only written to the device log.
 */
class ElkLogCallback : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        Log.d("elk_log", "sent: ${response.code()}")
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.e("elk_log", t.toString())
    }
}
