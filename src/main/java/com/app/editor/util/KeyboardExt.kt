package com.app.editor.util

import android.app.Activity
import com.meta.location.helper.KeyboardUtil

/** Hides the soft keyboard of the screen. */
fun hideKeyboard(activity: Activity) = KeyboardUtil.hide(activity, null)
