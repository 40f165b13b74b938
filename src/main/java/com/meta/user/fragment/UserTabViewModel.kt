package com.meta.user.fragment

import androidx.lifecycle.MutableLiveData
import com.meta.common.base.BaseKtViewModel
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.user.fragment.mycollection.viewmodel.UserCollectionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The My tab's data from the back end: the count of the user's collected games.
 */
class UserTabViewModel : BaseKtViewModel() {
    val collectionCount: MutableLiveData<Int>? = MutableLiveData()

    fun loadCollectionCount() {
        launch(Dispatchers.IO) {
            val uuid = ModulesMgr.get(ILoginModule::class.java).currentUserUUID
            UserCollectionViewModel.loadCollections(uuid)?.let { collectionCount?.postValue(it.size) }
        }
    }
}
