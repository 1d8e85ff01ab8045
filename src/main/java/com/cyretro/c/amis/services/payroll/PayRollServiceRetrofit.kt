/*
 * Holds one lazily built Retrofit client for the payroll API, together with its OkHttp client.
 * newInstance builds both on first use, reads the base URL at that moment and caches the service.
 * setApiService(null) clears that cache, so the next call rebuilds the client. Every request
 * passes through the header interceptor, and cancelAllRequest aborts calls on the same client.
 */
package com.cyretro.c.amis.services.payroll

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
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object PayRollServiceRetrofit {
    private var apiService: IPayrollAPI? = null

    /** Null makes the next newInstance build the client again. */
    fun setApiService(service: IPayrollAPI?) {
        apiService = service
    }
    /**
     * It is set only by newInstance, so it stays uninitialised until the first build.
     */
    lateinit var httpClientObject: OkHttpClient
    private val interceptor  = object: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request  = chain.request()
            // The session id is decrypted again on each request, so a changed stored cookie takes
            // effect without rebuilding the client.
            val builder = request.newBuilder()
                .addHeader("x-sessionid", com.cyretro.c.amis.common.MISACommon.getStringDecrypt("COOKIE"))
                .addHeader("AppVersion", "13")
                .addHeader("Content-Type", "application/json")
                .addHeader("DeviceOS", "Android")
                .addHeader("DeviceName", Build.MODEL)
                .addHeader("AppCode", "System")
                .addHeader("DeviceId", MISACommon.getDeviceID())
                .method(request.method, request.body)
            return chain.proceed(builder.build())
        }
    }
    @Throws(Exception::class)
    private fun addTrustCertificateOkHttpClient(client: OkHttpClient.Builder) {
        val trustManager = getX509TrustManager()
        val sslContext = SSLContext.getInstance("SSL")
        // Passing null key managers means no client certificate is offered, while server
        // certificates are checked by the platform default trust manager.
        sslContext.init(null, arrayOf(trustManager), SecureRandom())

        val sslSocketFactory = sslContext.socketFactory
        client.sslSocketFactory(sslSocketFactory, trustManager)
    }
    // Platform default trust manager, validating against the system CA store
    private fun getX509TrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if no X509TrustManager exists, and newInstance
        // lets that exception propagate.
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
    fun cancelAllRequest() {
        try {
            // Reading the lateinit before newInstance has run would throw, so this check turns an
            // early cancel into a no-op. cancelAll aborts queued and running calls, including the
            // synchronous ones the Rx adapter starts.
            if (PayRollServiceRetrofit::httpClientObject.isInitialized) {
                httpClientObject.dispatcher.cancelAll()
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
    fun getBaseUrl(): String {
        // The literal is used only when the key is missing, and the elvis operator maps a null
        // result to an empty string.
        return CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""


    }
    fun newInstance(): IPayrollAPI {
        if (apiService == null) {
            val logging = HttpLoggingInterceptor();
            logging.level = HttpLoggingInterceptor.Level.NONE;

            val httpClientBuilder = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
            // Application interceptors run in the order they are added, so logging runs before the
            // header interceptor and never sees those headers.
            httpClientBuilder.addInterceptor(logging)
            addTrustCertificateOkHttpClient(httpClientBuilder)
            httpClientBuilder.addInterceptor(interceptor)
            httpClientObject = httpClientBuilder.build()
            val httpClient: OkHttpClient = httpClientObject

            val builder: Retrofit = Retrofit.Builder()
                .baseUrl(getBaseUrl() + DomainConfig.pathPayRollMobileAPI)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(MISACommon.createGsonISODate()))
                .client(httpClient)
                .build()
            apiService = builder.create(IPayrollAPI::class.java)
        }
        return apiService!!
    }

}
