/*
 * Fetches the reserved games that have come out and keeps them in onlineGames for the dialog to
 * read later. The request is asynchronous, so onlineGames stays at its previous value until an
 * answer arrives.
 */
package com.meta.appointment

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.pojos.MetaAppInfo
import com.meta.router.interfaces.business.appointment.IAppointmentModule
import retrofit2.Call
import retrofit2.http.GET

/**
 * Reserved games: initDialog loads the ones that came out, for the dialog that announces them.
 */
@Route(path = "/appointment/module", name = "预约模块")
class AppointmentModuleImpl : IAppointmentModule {
    interface AppointmentApi {
        @GET("appointment/online")
        fun getOnlineGames(): Call<Result>
    }

    class Result(val return_code: Int, val data: List<MetaAppInfo>?)

    /** The reserved games that came out, as last loaded. */
    var onlineGames: List<MetaAppInfo> = emptyList()
        private set

    override fun initDialog(isSuperGame: Boolean) {
        val call = HttpInitialize.createService(AppointmentApi::class.java).getOnlineGames()
        HttpRequest.create(call).call(object : OnRequestCallback<Result>() {
            override fun onSuccess(data: Result) {
                // A missing data list counts as no games, never null.
                onlineGames = data.data ?: emptyList()
            }

            // On failure onlineGames keeps whatever it held before, the empty list if nothing has
            // loaded yet.
            override fun onFailed(e: HttpBaseException) {}
        })
    }
}
