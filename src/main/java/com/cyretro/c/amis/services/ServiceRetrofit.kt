/*
 * Builds and caches a single Retrofit IApiService on an OkHttpClient that has 60-second timeouts,
 * default certificate checks and an interceptor adding session, app and device headers.
 * newInstance builds the client only while the cached service is null, and setApiService(null)
 * clears it so the next call rebuilds with the current baseUrl. httpClientObject is assigned only
 * during that build, so cancelAllRequest must check it first.
 */
package com.cyretro.c.amis.services

import android.os.Build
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

object ServiceRetrofit {
    private var apiService : IApiService? = null
    lateinit var httpClientObject: OkHttpClient

    /**
     * Runs for every request; the headers are evaluated per call, so a changed stored session
     * value is sent without rebuilding the client.
     */
    private val interceptor = Interceptor { chain ->
        val original = chain.request()
        val requestBuilder = original.newBuilder()
            .addHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
            .addHeader("AppVersion", "13")
            .addHeader("Content-Type", "application/json")
            .addHeader("DeviceOS", "Android")
            .addHeader("DeviceName", Build.MODEL)
            .addHeader("AppCode", "System")
            .addHeader("DeviceId", MISACommon.getDeviceID())
            .method(original.method, original.body)
        chain.proceed(requestBuilder.build())
    }

    private fun addTrustCertificateOkHttpClient(builder: OkHttpClient.Builder) {
        val trustManager = getX509TrustManager()
        val sslContext = SSLContext.getInstance("SSL")
        // No key managers are passed, so no client certificate is offered; trust comes only from
        // the default manager.
        sslContext.init(null, arrayOf(trustManager), SecureRandom())
        val sslSocketFactory = sslContext.socketFactory
        builder.sslSocketFactory(sslSocketFactory, trustManager)
    }

    // Platform default trust manager, so server certificates are validated
    private fun getX509TrustManager(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the default factory yields no X509TrustManager.
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * Hủy tất cả các request
     */
    fun cancelAllRequest() {
        try {
            // Reading the lateinit property before newInstance has built a client would throw, so
            // this skips cancelling until then.
            if (this::httpClientObject.isInitialized) {
                httpClientObject.dispatcher.cancelAll()
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }

    }
    /**
     * Read again on each access, so a rebuilt service uses the stored environment; a null stored
     * value becomes an empty string.
     */
    val baseUrl: String
        get() = CacheEnvironment.getString("URL_ENVIRONMENT","https://api.example") ?: ""

    /** Null makes the next newInstance build the client again, for a changed environment URL. */
    fun setApiService(service: IApiService?) {
        apiService = service
    }

    fun newInstance(): IApiService {
        if (apiService == null) {
            // with interceptor
            val loggingInterceptor = HttpLoggingInterceptor()
            // The logging interceptor is installed but at NONE it writes nothing.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            val httpClientBuilder = OkHttpClient.Builder().retryOnConnectionFailure(true)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
            httpClientBuilder.addInterceptor(loggingInterceptor)
            addTrustCertificateOkHttpClient(httpClientBuilder)
            // Application interceptors run in the order added, so logging sees each request before
            // these headers are attached.
            httpClientBuilder.addInterceptor(interceptor)
            httpClientObject = httpClientBuilder.build()
            apiService = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create( MISACommon.createGsonISODate()))
                .client(httpClientObject)
                .build()
                .create(IApiService::class.java)
        }
        return apiService!!
    }
}
