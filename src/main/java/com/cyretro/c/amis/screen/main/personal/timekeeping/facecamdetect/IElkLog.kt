/*
 * Retrofit API that POSTs an ElkObject as the JSON body to the root path of its base URL.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IElkLog {
    @POST("/")
    fun logElk(@Body obj: ElkObject): Call<Any>
}
