package com.meta.pandora.ipc

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.core.teaparams.PandoraHelper

/**
 * The main process's A/B answers to the app's other processes (IpcCaller): "stateMainGetConfig" gives
 * the state of its config request (0 none yet, 1 updated, 2 failed, 3 over the limit), or the caller's
 * default before the SDK has started.
 */
class PandoraProvider : ContentProvider() {
    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "stateMainGetConfig") return null
        val state = PandoraHelper.abRepository?.getMainProcessConfigState()?.toString()
            ?: extras?.getString("pandora_ipc_call_method_return_def_value")
        return Bundle().apply { putString("pandora_ipc_call_method_return_value", state) }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
