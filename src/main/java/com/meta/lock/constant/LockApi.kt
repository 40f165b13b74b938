package com.meta.lock.constant

import com.meta.pojos.LockListBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The back end's lock list: the keys asked ("keys", separated by commas) and the device's location.
 */
interface LockApi {
    @GET("lock/list")
    fun getLockConfig(@QueryMap params: Map<String, String>): Call<LockListBean>
}
