/*
 * Loads one game for the detail page and publishes its parts through separate LiveData fields that
 * the page observes. The usual path is loadGameDetail: initData settles info and its gid, then
 * loadGameInfo fetches the game, fills appInfo, rating and commentCount, sets installCheck and
 * loads the gift list. receiveGift later updates that list in place. Collection is read and
 * changed over the collection service, and each change is reported as true or false. Subscription
 * is read from the device.
 */
package com.meta.gamedetail.mv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.gamedetail.bean.GameCollectionAndVideo
import com.meta.gamedetail.bean.GiftBean
import com.meta.gamedetail.utils.GameSubscribeUtils
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.exception.HttpBaseException
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.user.fragment.mycollection.viewmodel.UserCollectionViewModel

/**
 * The game detail page's data: the game from the back end (its rating and comment count, its gift codes),
 * whether the user collected it (the back end's collection, which the My tab lists) and subscribed to it.
 */
class GameDetailCompatViewModel : ViewModel() {
    private val api = HttpInitialize.createService(GameDetailApi::class.java)
    private val collectionApi = HttpInitialize.createService(UserCollectionViewModel.CollectionApi::class.java)
    /**
     * Never null. initData replaces it with a bare game holding only the id, and a successful load
     * replaces it with the back end's game.
     */
    private var info = MetaAppInfo()
    private var isFromMyGame = false
    private val appInfo = MutableLiveData<MetaAppInfo>()
    private val installCheck = MutableLiveData<Boolean>()
    private val toast = MutableLiveData<String>()
    private val rating = MutableLiveData<Float>()
    private val commentCount = MutableLiveData<Long>()
    private val subscribe = MutableLiveData<Boolean>()
    private val subscribeResult = MutableLiveData<Pair<Boolean, String>>()
    private val unsubscribeResult = MutableLiveData<Pair<Boolean, String>>()
    private val bookingCount = MutableLiveData<Long>()
    private val collectResult = MutableLiveData<Boolean>()
    private val cancelCollectResult = MutableLiveData<Boolean>()
    private val collectionChanged = MutableLiveData<Long>()
    private val collectionAndVideo = MutableLiveData<GameCollectionAndVideo>()
    private val shareUserName = MutableLiveData<String>()
    private val giftList = MutableLiveData<List<GiftBean>>()

    fun getInfo() = info

    fun appInfoLiveData() = appInfo
    fun installCheckLiveData() = installCheck
    fun toastMessage() = toast
    fun ratingLiveData() = rating
    fun commentCountLiveData() = commentCount
    fun subscribeLiveData() = subscribe
    fun subscribeResult() = subscribeResult
    fun unsubscribeResult() = unsubscribeResult
    fun bookingCountLiveData() = bookingCount
    fun collectResult() = collectResult
    fun cancelCollectResult() = cancelCollectResult
    fun collectionChangedLiveData() = collectionChanged
    fun collectionAndVideoLiveData() = collectionAndVideo
    fun shareUserName() = shareUserName
    fun getGiftList() = giftList

    /** The game as shared from its page. */
    fun getShareInfo() = info

    /** The game the page was given, or one of only its id. */
    fun initData(info: MetaAppInfo?, gameId: Long, isFromMyGame: Boolean) {
        // A given game with no gid (0 or below) takes gameId, so info.gid 0 with gameId 42 gives
        // 42. If both are unset, later loads use 0.
        this.info = info ?: MetaAppInfo().apply { gid = gameId }
        if (this.info.gid <= 0) this.info.gid = gameId
        this.isFromMyGame = isFromMyGame
    }

    /** Loads the game from the back end; installCheck hears whether it loaded. */
    fun loadGameInfo(gameId: Long) {
        HttpRequest.create(api.getGameInfo(gameId)).call(object : OnRequestCallback<RecommendApi.Result<MetaAppInfo>>() {
            override fun onSuccess(data: RecommendApi.Result<MetaAppInfo>) {
                val game = data.data
                // A reply without a game goes down the failure path with the back end's code and
                // message, so installCheck turns false.
                if (game == null) {
                    onFailed(HttpBaseException(data.return_code, data.return_msg))
                    return
                }
                // info is replaced before any LiveData is set, so an observer that calls getInfo
                // sees the new game.
                info = game
                appInfo.value = game
                rating.value = game.averageRating.toFloat()
                commentCount.value = game.commentCount
                installCheck.value = true
                // Gifts load only after the game has loaded, and they use the back end's gid.
                loadGifts(game.gid)
            }

            override fun onFailed(e: HttpBaseException) {
                installCheck.value = false
            }
        })
    }

    fun loadGameDetail(info: MetaAppInfo?, gameId: Long, isFromMyGame: Boolean) {
        initData(info, gameId, isFromMyGame)
        // A given game's own gid wins over gameId; gameId is used only when info is null or its
        // gid is unset.
        loadGameInfo(this.info.gid)
    }

    /**
     * Reloads with the gid of the last loaded game, or with the one initData set if nothing has
     * loaded yet.
     */
    fun retryLoad() = loadGameInfo(info.gid)

    /** Whether the user collected the game: its id to collectionChanged when so. */
    fun loadAppInfo(gameId: Long) {
        // Ids of 0 or below are not looked up.
        if (gameId <= 0) return
        HttpRequest.create(collectionApi.isCollected(uuid(), gameId)).call(object : OnRequestCallback<RecommendApi.Result<Boolean>>() {
            override fun onSuccess(data: RecommendApi.Result<Boolean>) {
                // Only a true answer is posted. A false or null answer leaves collectionChanged as
                // it was.
                if (data.data == true) collectionChanged.value = gameId
            }

            override fun onFailed(e: HttpBaseException) {}
        })
    }

    fun follow(gameId: Long) {
        HttpRequest.create(collectionApi.add(collection(gameId))).call(resultTo(collectResult))
    }

    fun unfollow(gameId: Long) {
        HttpRequest.create(collectionApi.remove(collection(gameId))).call(resultTo(cancelCollectResult))
    }

    private fun uuid() = ModulesMgr.get(ILoginModule::class.java).currentUserUUID

    /**
     * The body shared by the add and remove calls: the user's uuid and the game's gid.
     */
    private fun collection(gameId: Long) = mapOf("uuid" to uuid(), "gid" to gameId)

    /** Whether the back end took the change, to [result]. */
    private fun resultTo(result: MutableLiveData<Boolean>) = object : OnRequestCallback<RecommendApi.Result<Any>>() {
        override fun onSuccess(data: RecommendApi.Result<Any>) {
            // Success means return code 200 in the body. Any other code counts as refused, and so
            // does a transport failure.
            result.value = data.return_code == 200
        }

        override fun onFailed(e: HttpBaseException) {
            result.value = false
        }
    }

    /** The game's gift codes, with the ones the user received. */
    fun loadGifts(gameId: Long) {
        HttpRequest.create(api.getGifts(gameId, ModulesMgr.get(ILoginModule::class.java).currentUserUUID)).call(object : OnRequestCallback<RecommendApi.Result<List<GiftBean>>>() {
            override fun onSuccess(data: RecommendApi.Result<List<GiftBean>>) {
                giftList.value = data.data.orEmpty()
            }

            override fun onFailed(e: HttpBaseException) {}
        })
    }

    /** Receives a code of the gift; the list then shows it, or the toast tells why not. */
    fun receiveGift(gameId: Long, giftId: Long) {
        HttpRequest.create(api.receiveGift(gameId, giftId, ModulesMgr.get(ILoginModule::class.java).currentUserUUID)).call(object : OnRequestCallback<RecommendApi.Result<GiftBean>>() {
            override fun onSuccess(data: RecommendApi.Result<GiftBean>) {
                // A reply without a gift is handled as a failure, so the toast gets that
                // exception's message.
                val gift = data.data ?: return onFailed(HttpBaseException(data.return_code, data.return_msg))
                // The received gift replaces the entry with the same id: gift 7 with its new code
                // replaces the old gift 7. If the list was never loaded, it stays empty.
                giftList.value = giftList.value.orEmpty().map { if (it.id == gift.id) gift else it }
            }

            override fun onFailed(e: HttpBaseException) {
                toast.value = e.message
            }
        })
    }

    fun resetState() {
        // Only the subscribed flag is cleared; every other LiveData keeps its value.
        subscribe.value = false
    }

    /** The subscription of the game, as the device keeps it. */
    fun refreshData() {
        subscribe.value = GameSubscribeUtils.isGameSubscribed(info.gid)
    }

    companion object {
        fun defaultTitle() = "点击开始，秒玩游戏"
    }
}
