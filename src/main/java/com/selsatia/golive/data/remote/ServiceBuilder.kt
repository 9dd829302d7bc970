/*
 * Creates Retrofit service implementations on demand and caches one instance per interface class,
 * so repeated lookups return the same object. buildService picks an OkHttp client for the
 * interface, builds a Retrofit instance around it and stores the created service. buildRetrofit
 * reads the base URL from Settings at that moment, uses Gson for bodies and subscribes every call
 * on the io scheduler.
 */
package com.selsatia.golive.data.remote

import com.selsatia.golive.App
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.remote.interceptor.RequestInterceptor
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap

class ServiceBuilder private constructor() {
    companion object {
        private val mapHolder = HashMap<Class<*>, Any>()
        private val okHttpAuthClient = OkHttpClient.Builder()
                .addInterceptor(
                        HttpLoggingInterceptor()
                                .setLevel(HttpLoggingInterceptor.Level.NONE)
                )
                .build()

        /**
         * This is the only client that adds RequestInterceptor. Both clients log at level NONE.
         */
        private val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.NONE)
                )
                .addInterceptor(RequestInterceptor())
                .build()

        fun <T> buildService(service: Class<T>): T {
            // Locking on the companion object makes the check and the insert one atomic step, so
            // two threads cannot create two instances for the same class. MainApi and
            // CheckAppVersionApi are separate keys and each gets its own Retrofit instance.
            synchronized(this) {
                if (!mapHolder.containsKey(service)) {
                    mapHolder[service] = buildRetrofit(
                            when (service) {
                                MainApi::class.java -> okHttpClient
                                CheckAppVersionApi::class.java -> okHttpClient
                                else -> okHttpAuthClient
                            }
                    ).create(service) as Any
                }
                return mapHolder[service] as T
            }
        }

        private fun buildRetrofit(okHttpClient: OkHttpClient): Retrofit {
            // The base URL is read only when a service is first built. A later change to
            // backendBaseUrl does not reach services that are already cached in mapHolder.
            return Retrofit.Builder()
                    .baseUrl(Settings.getInstance(App.getContext()).backendBaseUrl)
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }
    }
}
