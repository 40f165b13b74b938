/*
 * Saves a user's nickname and head through a POST to user/update and posts every outcome, success
 * or failure, to the one LiveData that pages watch through updateUserResult(). updateUser keeps
 * the uuid and either saves at once or, given a cropped image path, starts UploadHeadImgTask on an
 * IO coroutine; UploadHeadImgCallback then calls saveUser or uploadFailed. postValue is used
 * because these results can arrive off the main thread.
 */
package com.meta.box.login.information.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.box.login.bean.UpdateUserBean
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Saves the user's new nickname and head at the back end.
 */
class UserInformationViewmodel : ViewModel() {

    /**
     * Built anew for each save by HttpInitialize.createService; the map is sent as the request
     * body, and a null userIcon stays in it as a null value.
     */
    interface UserApi {
        @POST("user/update")
        fun updateUser(@Body params: Map<String, String?>): Call<UpdateUserBean>
    }

    private val updateUserResult = MutableLiveData<UpdateUserBean>()

    fun updateUserResult(): LiveData<UpdateUserBean> = updateUserResult

    /**
     * Set by updateUser and read by saveUser, which may run later from the upload callback, so
     * updateUser must come first; a saveUser call before it sends an empty uuid.
     */
    private var uuid = ""

    /**
     * The head stays [userIcon] unless a cropped head ([path]) is given: that is uploaded first (OSS) and its
     * URL saved as the head.
     */
    fun updateUser(uuid: String, userName: String, userIcon: String?, path: String?) {
        this.uuid = uuid
        if (!path.isNullOrBlank()) {
            // Starts as the current head; an upload's success overwrites this element with the
            // uploaded URL.
            val icon = Ref.ObjectRef<String?>().apply { element = userIcon }
            GlobalScope.launch(Dispatchers.IO) { UploadHeadImgTask(this@UserInformationViewmodel, uuid, path, icon, userName).invoke() }
            // The save waits for the upload.
            return
        }
        saveUser(userName, userIcon)
    }

    /**
     * Code -1 with null data, so the bean's getUserIcon() returns null.
     */
    fun uploadFailed(error: String) = updateUserResult.postValue(UpdateUserBean(-1, error, null))

    fun saveUser(userName: String, userIcon: String?) {
        val params = mapOf("uuid" to uuid, "userName" to userName, "userIcon" to userIcon)
        HttpRequest.create(HttpInitialize.createService(UserApi::class.java).updateUser(params))
            .call(object : OnRequestCallback<UpdateUserBean>() {
                override fun onSuccess(data: UpdateUserBean) = updateUserResult.postValue(data)

                // A failed request takes the bean's shape too, with the exception's code and
                // message and no user.
                override fun onFailed(e: HttpBaseException) = updateUserResult.postValue(UpdateUserBean(e.code, e.errorMsg, null))
            })
    }
}
