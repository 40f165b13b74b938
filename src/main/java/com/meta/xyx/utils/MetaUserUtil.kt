/*
 * Keeps the signed-in user in the default MMKV store: the whole MetaUserInfo as Gson JSON under
 * one key, with uuId and sessionId also cached under keys of their own. saveCurrentUser writes all
 * three keys, pushes the uuid to TeaParamsHelper and LoginStateStore, and posts a UserUpdateEvent;
 * cleanCurrentUser blanks the same entries and the login token. getCurrentUser parses the JSON
 * again on every call, and isLogin, isGuestLogin and getUserUUID are built on it.
 * getCurrentUserUUID and getCurrentUserSessionId read the cached keys first and refill them from
 * the JSON when they are empty.
 */
package com.meta.xyx.utils

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.meta.box.login.bean.LoginUserInfoBean
import com.meta.common.mmkv.MMKVManager
import com.meta.common.utils.FileHelper
import com.meta.p4n.tags.ValueDelegate
import com.meta.p4n.trace.L
import com.meta.pojos.MetaUserInfo
import com.meta.pojos.event.UserUpdateEvent
import com.meta.router.getImpl
import com.meta.router.interfaces.business.login.ILoginModule
import java.io.File
import app.core.teaparams.TeaParamsHelper
import com.meta.location.helper.StoragePaths
import core.common.account.login.LoginStateStore
import events.bus.core.AppEventBus

@Keep
object MetaUserUtil {

    const val FACEBOOK = "facebook"
    const val PHONE = "phone"
    const val QQ = "qq"
    const val WECHAT = "wechat"

    const val KEY_UUID = "uuid"
    private const val KEY_NEW_LOGIN_TOGGLE = "new_login_toggle"
    private const val KEY_SESSION_ID = "sessionId"

    private const val USER_INFO = "meta_user_info"

    private val mGson = Gson()

    /**
     * Last user that parsed successfully. getCurrentUser overwrites it on each parse, but when the
     * stored JSON is empty or malformed it returns null without clearing this field.
     */
    private var mMetaUserInfo: MetaUserInfo? = null
    var canUseCreatedOnlyId = false
    var createdOnlyId: String? = null
    private var isNewLoginToggleOpen = false

    /**
     * Runs once, on first access of the object, before any other member runs. If
     * clearUserInfo.json exists under Box, the three stored keys are removed and the file is
     * deleted, so each file placed there triggers the wipe once.
     */
    init {
        //清除登录信息
        val path = "${StoragePaths.storage.getRootPath()}/Box${File.separator}clearUserInfo.json"
        val file = File(path)
        if (file.exists()) {
            MMKVManager.getDefaultMMKV().removeValueForKey(USER_INFO)
            MMKVManager.getDefaultMMKV().removeValueForKey(KEY_UUID)
            MMKVManager.getDefaultMMKV().removeValueForKey(KEY_SESSION_ID)
            L.d("clear_user generate_new_uuid 清除用户成功")
            FileHelper.deleteFile(file)
        }
        //初始化人造的onlyId
        val onlyIdFile = File(
            "${StoragePaths.storage.getRootPath()}/Box${File.separator}onlyYou.json"
        )
        // Set only from whether onlyYou.json exists. createdOnlyId holds the file's raw text and
        // stays null when the file is absent.
        canUseCreatedOnlyId = onlyIdFile.exists()
        if (canUseCreatedOnlyId) {
            createdOnlyId = FileHelper.readFile2String(onlyIdFile)
        }
        L.d("generate_new_uuid 获取到的人造onlyId", createdOnlyId)
    }

    /**
     * A user counts as logged in only when a stored user parses and has a non-empty uuId, and this
     * includes guests.
     */
    fun isLogin(): Boolean {
        val user = getCurrentUser()
        return if (user != null) {
            L.d("MetaUserUtil", "currentUser不是空 uuid:${user.uuId}   isLogin:${user.isGuest}")
            !TextUtils.isEmpty(user.uuId)
        } else {
            false
        }
    }

    /**
     * Returns true only when every step completes. An exception stops the remaining steps and
     * yields false. mMetaUserInfo is not reset here, but getCurrentUser then reads the empty JSON
     * and returns null.
     */
    @Synchronized
    fun cleanCurrentUser(): Boolean {
        var result = false
        try {
            getImpl(ILoginModule::class.java).saveToken("")
            MMKVManager.getDefaultMMKV().encode(USER_INFO, "")
            MMKVManager.getDefaultMMKV().putString(KEY_UUID, null)
            MMKVManager.getDefaultMMKV().putString(KEY_SESSION_ID, null)
            TeaParamsHelper.setUuid("")
            LoginStateStore.setUuid("")
            result = true
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * True only for a stored user that has a non-empty uuId and has isGuest set. When no user is
     * stored, the result is false.
     */
    fun isGuestLogin(): Boolean {
        return MetaUserUtil.getCurrentUser()?.let {
            !TextUtils.isEmpty(it.uuId) && it.isGuest
        } ?: run {
            false
        }
    }

    /**
     * Always reads the toggle from MMKV again, defaulting to false, and refreshes the in-memory
     * field as a side effect.
     */
    fun getIsNewLoginToggleOpen(): Boolean {
        isNewLoginToggleOpen =
            MMKVManager.getDefaultMMKV().getBoolean(KEY_NEW_LOGIN_TOGGLE, false)
        return isNewLoginToggleOpen
    }

    /**
     * Updates both the in-memory copy and the persisted value, so the next getter call returns
     * this value.
     */
    fun setIsNewLoginToggleOpen(isNewLoginToggleOpen: Boolean) {
        this.isNewLoginToggleOpen = isNewLoginToggleOpen
        MMKVManager.getDefaultMMKV().putBoolean(
            KEY_NEW_LOGIN_TOGGLE,
            isNewLoginToggleOpen
        )
    }

    @ValueDelegate(tag = "getUserUUID")
    @JvmStatic
    fun getUserUUID(): String? {
        val user = MetaUserUtil.getCurrentUser()
        return user?.uuId
    }

    /**
     * A null argument is ignored: nothing is written and no event is posted. The JSON is stored
     * first, then the cached uuid and session keys, then the external uuid holders.
     * UserUpdateEvent is posted last, so listeners can already read the new data. TeaParamsHelper
     * gets "" when uuId is null.
     */
    @Synchronized
    fun saveCurrentUser(mMetaUserInfo: MetaUserInfo?) {
        if (mMetaUserInfo != null) {
            this.mMetaUserInfo = mMetaUserInfo
            val userJson = mGson.toJson(mMetaUserInfo)
            MMKVManager.getDefaultMMKV().encode(USER_INFO, userJson)
            MMKVManager.getDefaultMMKV().putString(KEY_UUID, mMetaUserInfo.uuId)
            MMKVManager.getDefaultMMKV().putString(KEY_SESSION_ID, mMetaUserInfo.sessionId)
            TeaParamsHelper.setUuid(mMetaUserInfo.uuId ?: "")
            LoginStateStore.setUuid(mMetaUserInfo.uuId)
            AppEventBus.getBus().post(
                UserUpdateEvent()
            )
        }
    }

    /**
     * Decodes on every call instead of returning the cached field, so writes by saveCurrentUser or
     * cleanCurrentUser show up at once. Only JsonSyntaxException is caught, and after it the
     * method falls through to return null.
     */
    @Synchronized
    fun getCurrentUser(): MetaUserInfo? {
        val userInfo: String? = MMKVManager.getDefaultMMKV().decodeString(USER_INFO, "")
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                mMetaUserInfo = mGson.fromJson(
                    userInfo,
                    MetaUserInfo::class.java
                )
                L.d("clear_user 存在保存的信息", mMetaUserInfo)
                return mMetaUserInfo
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
        L.d("clear_user 不存在保存的信息", mMetaUserInfo)
        return null
    }

    /**
     * The fast path reads the cached uuid key. If that is empty, it falls back to the JSON user
     * and writes its uuId back to the cache. Example: with the key blank but stored JSON holding
     * uuId "a1", the first call returns "a1" and caches it, and later calls hit the key. Returns
     * "" when neither source has a value.
     */
    fun getCurrentUserUUID(): String {
        val uuid = MMKVManager.getDefaultMMKV().getString(KEY_UUID, "") ?: ""
        if (uuid.isEmpty()) {
            val user = getCurrentUser()
            if (user != null) {
                val id = user.uuId
                if (!id.isNullOrEmpty()) {
                    MMKVManager.getDefaultMMKV().putString(KEY_UUID, id)
                    return id
                }
            }
        }
        return uuid
    }

    /**
     * Same two-level lookup as getCurrentUserUUID, applied to the session id key.
     */
    fun getCurrentUserSessionId(): String {
        val sessionId = MMKVManager.getDefaultMMKV().getString(KEY_SESSION_ID, "") ?: ""
        if (sessionId.isEmpty()) {
            val user = getCurrentUser()
            if (user != null) {
                val id = user.sessionId
                if (!id.isNullOrEmpty()) {
                    MMKVManager.getDefaultMMKV().putString(KEY_SESSION_ID, id)
                    return id
                }
            }
        }
        return sessionId
    }

    /**
     * Always returns a new MetaUserInfo, and with a null bean every field keeps its default.
     * Numeric cash, gold, userId and userGender are stored as their toString forms, so gold 120
     * becomes "120".
     */
    fun convertUserInfo(loginUserInfoBean: LoginUserInfoBean?): MetaUserInfo {
        val userInfo = MetaUserInfo()
        loginUserInfoBean?.let {
            userInfo.uuId = it.uuid
            userInfo.birth = it.birth
            userInfo.sessionId = it.sessionId
            userInfo.userName = it.userName
            userInfo.userIcon = it.userIcon
            userInfo.userBalance = it.cash.toString()
            userInfo.userGold = it.gold.toString()
            userInfo.qqOpenId = it.qqOpenId
            userInfo.weChatOpenId = it.weChatOpenId
            userInfo.userId = it.userId.toString()
            userInfo.signature = it.signature
            userInfo.userGender = it.userGender.toString()
            userInfo.cashMaxRecord = it.cashMaxRecord
            userInfo.frontCardNo = it.frontCardNo
            userInfo.frontRealName = it.frontRealName
            userInfo.age = it.age
            userInfo.token = it.token
        }
        return userInfo
    }
}
