package com.meta.common.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.common.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Base of the app's view models: runs coroutines until the view model is cleared.
 */
abstract class BaseKtViewModel : ViewModel(), CoroutineScope by MainScope() {
    /** The page's load state (LOADING, SUCCESS, EMPTY, FAILED) and the errors to show. */
    val loadingState = MutableLiveData<Int>()
    val errorLiveData = MutableLiveData<String>()

    fun isLoading(state: Int?) = state == LOADING
    fun isLoadSuccess(state: Int?) = state == SUCCESS
    fun isEmpty(state: Int?) = state == EMPTY
    fun onLoading() = loadingState.postValue(LOADING)
    fun onLoadSucceeded() = loadingState.postValue(SUCCESS)
    fun onLoadEmpty() = loadingState.postValue(EMPTY)
    fun onLoadFailed() = loadingState.postValue(FAILED)

    /** An error for the page to show. */
    fun showError(message: String) = errorLiveData.postValue(message)

    /** A message shown to the user at once. */
    fun showMessage(message: String) = Handler(Looper.getMainLooper()).post { ToastUtil.showShort(message) }

    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    companion object {
        const val LOADING = 1
        const val SUCCESS = 2
        const val EMPTY = 3
        const val FAILED = 4
    }
}
