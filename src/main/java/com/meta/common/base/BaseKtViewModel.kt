package com.meta.common.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Base of the app's view models: runs coroutines until the view model is cleared.
 */
abstract class BaseKtViewModel : ViewModel(), CoroutineScope by MainScope() {
    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
