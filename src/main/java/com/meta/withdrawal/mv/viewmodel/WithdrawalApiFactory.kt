/*
 * Builds Retrofit services against LibBuildConfig.BASE_URL, converting bodies with
 * JsonConverterFactory. The services share one OkHttp client whose interceptor appends the
 * signed-in user's uuid as a query parameter to each request. Each apiFactory call builds a fresh
 * Retrofit instance. The two LiveData factories return new, empty holders.
 */
package com.meta.withdrawal.mv.viewmodel

import androidx.lifecycle.MutableLiveData
import app.network.converter.JsonConverterFactory
import com.meta.config.LibBuildConfig
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.withdrawal.constant.WithdrawalApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import kotlin.reflect.KClass

/** The withdrawal service's requests name the signed-in user ("uuid"). */
private val client = OkHttpClient.Builder().addInterceptor { chain ->
    val uuid = ModulesMgr.get(ILoginModule::class.java).currentUserUUID
    // The uuid is read at each request, so after the user changes, the next call carries the new
    // one.
    chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder().addQueryParameter("uuid", uuid).build()).build())
}.build()

fun <T : Any> KClass<T>.apiFactory(): T =
    Retrofit.Builder().baseUrl(LibBuildConfig.BASE_URL).client(client).addConverterFactory(JsonConverterFactory.create()).build().create(java)

fun createWithdrawalApi(): WithdrawalApi = WithdrawalApi::class.apiFactory()

fun createSmsCodeStateLiveData() = MutableLiveData<Boolean>()

fun createWithdrawalStateLiveData() = MutableLiveData<Boolean>()
