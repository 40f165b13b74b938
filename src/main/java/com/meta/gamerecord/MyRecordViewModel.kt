package com.meta.gamerecord

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.common.room.MetaDBHelper
import com.meta.common.room.bean.RecordVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The user's screen recordings from the records table, newest first.
 */
class MyRecordViewModel : ViewModel() {
    val myRecordListLiveData = MutableLiveData<List<RecordVideoEntity>?>()
    private val viewModelScope = MainScope()

    override fun onCleared() {
        viewModelScope.cancel()
    }

    /** Loads the recordings for the screen. */
    fun bind(owner: LifecycleOwner) {
        viewModelScope.launch {
            myRecordListLiveData.value = withContext(Dispatchers.IO) { MetaDBHelper.getRecordVideoDao().queryAll() }
        }
    }

    /** Deletes the recordings' rows and video files; then [callback] on the main thread. */
    fun deleteRecords(list: List<RecordVideoEntity>, callback: () -> Unit) {
        val records = list.toList()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                MetaDBHelper.getRecordVideoDao().delete(records)
                records.forEach { record -> record.recordPath?.let { File(it).delete() } }
            }
            callback()
        }
    }
}
