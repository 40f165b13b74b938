/*
 * Posts to cleanSizeLiveData the total size of one of two package lists, picked by comparing two
 * storage figures. The work runs on an IO coroutine in GlobalScope, which is not cancelled
 * together with the view model.
 */
package com.meta.user.fragment.mygame.viewmodel

import com.meta.location.helper.StoragePaths
import app.clean.AppDataScanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 根据剩余存储空间，选择计算其中一组数据的大小并发布
 */
fun UserGameViewModel.getAllCleanSize(dataList: ArrayList<String>, dataOFList: ArrayList<String>) {
    GlobalScope.launch(Dispatchers.IO) {
        val optDirSpace = StoragePaths.getOptDirSpace()
        val userCacheSpace = StoragePaths.getUserCacheSpace()
        val bigFileSize = AppDataScanner.getTotalSizeOfPackages(dataList)
        // When optDirSpace times cleanMultiplier is below userCacheSpace, the dataList total is
        // posted. Otherwise dataOFList is also summed, and its total is posted instead.
        if(optDirSpace * cleanMultiplier < userCacheSpace){
            cleanSizeLiveData().postValue(bigFileSize)
        }else{
            val ofFileSize = AppDataScanner.getTotalSizeOfPackages(dataOFList)
            cleanSizeLiveData().postValue(ofFileSize)
        }
    }
}
