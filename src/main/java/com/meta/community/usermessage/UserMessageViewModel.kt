/*
 * Backs the profile page. loadCityData parses the bundled province list into cities, and
 * saveUserMessage posts the edited profile, first uploading a new head image when a path is given.
 * Every save outcome arrives on the same saveResult LiveData as a SaveUserMessageBean: success,
 * HTTP failure or upload failure. The page tells them apart by return_code and return_msg.
 */
package com.meta.community.usermessage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.common.base.LibApp
import com.meta.community.bean.CityJsonBean
import com.meta.community.bean.SaveUserMessageBean
import com.meta.community.bean.UserMessageBean
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The profile page's provinces and cities (the asset province.json) and its save at the back end.
 */
class UserMessageViewModel : ViewModel() {

    interface UserMessageApi {
        @POST("user/update")
        fun saveUserMessage(@Body params: Map<String, String?>): Call<SaveUserMessageBean>
    }

    private val saveResult = MutableLiveData<SaveUserMessageBean>()
    private val cities = MutableLiveData<ArrayList<CityJsonBean>>()

    fun saveResultLiveData(): LiveData<SaveUserMessageBean> = saveResult

    fun cityLiveData(): LiveData<ArrayList<CityJsonBean>> = cities

    fun loadCityData() {
        // Reads the asset synchronously and sets the value directly, so this must run on the main
        // thread, where setValue is allowed. A missing asset makes open throw.
        val json = LibApp.context.assets.open(UserMessageActivity.CITY_PATH).bufferedReader().use { it.readText() }
        cities.value = Gson().fromJson(json, object : TypeToken<ArrayList<CityJsonBean>>() {}.type)
    }

    /** A cropped head ([path]) is uploaded first; the profile is then saved with its URL. */
    fun saveUserMessage(bean: UserMessageBean, path: String?) {
        // With a path the method returns here. The upload's callback calls it again with a null
        // path, so the request below runs once per save.
        if (path != null) return UploadHeadImgJob(this, path, bean).process()
        // The keys are the back end's names, and the uuid is the signed-in user's, not bean.uuid.
        val params = mapOf(
            "uuid" to ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId, "userName" to bean.nickname,
            "userIcon" to bean.portrait, "signature" to bean.signature, "userGender" to bean.gender,
            "birth" to bean.birth, "province" to bean.province, "city" to bean.city
        )
        HttpRequest.create(HttpInitialize.createService(UserMessageApi::class.java).saveUserMessage(params))
            .call(object : OnRequestCallback<SaveUserMessageBean>() {
                override fun onSuccess(data: SaveUserMessageBean) = saveResult.postValue(data)

                // A failure becomes a bean with the exception's code and message (an empty message
                // if it has none) and no data.
                override fun onFailed(e: HttpBaseException) = saveResult.postValue(SaveUserMessageBean(e.code, e.errorMsg ?: "", null))
            })
    }

    /**
     * An upload failure is reported with code 0 and the upload's error text as the message.
     */
    fun uploadFailed(error: String) = saveResult.postValue(SaveUserMessageBean(0, error, null))
}
