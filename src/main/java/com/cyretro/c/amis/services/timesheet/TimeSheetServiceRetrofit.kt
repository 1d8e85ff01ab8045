/*
 * Builds and caches a single Retrofit client for the timesheet API. newInstance builds an
 * OkHttpClient on its first call, or after setApiService(null). That client has a logging
 * interceptor, an SSL socket factory backed by the platform's default X509 trust manager, and an
 * interceptor that adds session, device and app headers to every request. The built client is kept
 * in httpClientObject so cancelAllRequest can stop its calls. The base URL is read only while
 * building, so a changed environment takes effect only once the cached service is cleared.
 */
package com.cyretro.c.amis.services.timesheet

import android.os.Build

import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment

import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object TimeSheetServiceRetrofit {
    /**
     * Cached service; newInstance returns any non-null value here as is, without building
     * anything.
     */
    private var apiService: ITimesheetAPI? = null

    /** Null makes the next newInstance build the client again. */
    fun setApiService(service: ITimesheetAPI?) {
        // A non-null service set here is used without building a client, so httpClientObject stays
        // as it was.
        apiService = service
    }

    /**
     * Interceptor intercept all request, add SessionID
     * */
    private val interceptor = Interceptor {
        // Runs for every request, so the session header always carries the value stored at send
        // time without rebuilding the client.
        var request = it.request()
        val builder = request.newBuilder()
            .addHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
            .addHeader("AppVersion", "13")
            .addHeader("Content-Type", "application/json")
            .addHeader("DeviceOS", "Android")
            .addHeader("DeviceName", Build.MODEL)
            .addHeader("AppCode", "System")
            .addHeader("DeviceId", MISACommon.getDeviceID())
        // Rebuilding with the original method and body leaves the request unchanged apart from the
        // added headers.
        request = builder.method(request.method, request.body).build()
        it.proceed(request)
    }

    /**
     * Gắn SSL socket factory dùng trust manager mặc định của hệ thống
     * */
    private fun addTrustCertificateOkHttpClient(client: OkHttpClient.Builder) {
        try {
            val trustManager = getX509TrustManager()
            val sslContext = SSLContext.getInstance("SSL")
            // Null key managers means no client certificate is offered; only the system trust
            // manager decides which server certificates are accepted.
            sslContext.init(null, arrayOf(trustManager), SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            client.sslSocketFactory(sslSocketFactory, trustManager)
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Assigned only by newInstance when it builds a client; cancelAllRequest checks isInitialized
     * because it may run before any client exists.
     */
    lateinit var httpClientObject: OkHttpClient

    /**
     * Hàm lấy X509Trust verify các chứng chỉ SSL
     * */
    private fun getX509TrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trust anchors.
        factory.init(null as KeyStore?)
        // first() throws if the factory returns no X509TrustManager, and that error reaches
        // newInstance.
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * Hàm huỷ tất cả request
     * */
    fun cancelAllRequest() {
        try {
            if (::httpClientObject.isInitialized) {
                // Cancels both queued and running calls on this client's dispatcher.
                httpClientObject.dispatcher.cancelAll()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    val baseUrl: String
        get() {
            return CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        }

    fun newInstance(): ITimesheetAPI {
        if (this.apiService == null) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.NONE
            val client = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
            // Application interceptors run in the order added, so the logger sees requests before
            // the header interceptor adds its headers.
            client.addInterceptor(logging)
            addTrustCertificateOkHttpClient(client)
            client.addInterceptor(interceptor)
            httpClientObject = client.build()
            // The base URL is the environment URL plus the DomainConfig timesheet path; Retrofit
            // rejects a base URL that does not end with '/'.
            this.apiService =
                Retrofit.Builder().baseUrl(this.baseUrl + DomainConfig.pathTimesheetEmployeeMobileAPI)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(MISACommon.createGsonISODate()))
                    .client(httpClientObject)
                    .build().create<ITimesheetAPI>(ITimesheetAPI::class.java)
        }
        // Non-null here because the branch above assigned it or it was already set.
        return apiService!!
    }
}
