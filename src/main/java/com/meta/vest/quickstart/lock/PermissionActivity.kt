package com.meta.vest.quickstart.lock

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import app.vest.lock.PermissionHelper

/**
 * The screen that asks the user for the permissions that PermissionHelper.requestPermissions was given
 * (the extra "VEST_PERMISSION_KEY"), hands the ones granted to PermissionHelper's callback and closes.
 */
class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra(KEY_PERMISSIONS) ?: emptyArray()
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        PermissionHelper.callback?.invoke(granted.toTypedArray())
        finish()
    }

    companion object {
        private const val KEY_PERMISSIONS = "VEST_PERMISSION_KEY"
        private const val REQUEST_CODE = 1
    }
}
