package com.weldetro.android.kt.api

import android.content.Context

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.experimental.CoroutineCallAdapterFactory
import com.weldetro.android.java.utils.Utils

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One WeldeTroService for the app, reached as WeldeTroApi.getInstance or WeldeTroApi.Api.getInstance.
 * Each request carries the signed-in user's token, as every other call to the game server does,
 * read when the request is made.
 */
class WeldeTroApi {

    companion object Api {
        private const val BASE_URL = "https://api.quizgame.example/"

        private var service: WeldeTroService? = null
        private var appContext: Context? = null

        @Synchronized
        fun getInstance(context: Context): WeldeTroService {
            // The token is read through the application of the latest caller.
            appContext = context.applicationContext
            service?.let { return it }

            val client = OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        val request = chain.request().newBuilder()
                        request.header(Utils.TOKEN_KEY, Utils.getToken(appContext))
                        chain.proceed(request.build())
                    }
                    .build()

            val newService = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
                    .create(WeldeTroService::class.java)
            service = newService
            return newService
        }
    }
}
