package com.app.publish.util

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import com.meta.common.utils.ToastUtil
import com.meta.publishpost.R

/**
 * Keeps a field to [max] characters; a cut input shows how many are allowed.
 */
class InputLengthFilter(private val max: Int, private val context: Context) : InputFilter.LengthFilter(max) {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = super.filter(source, start, end, dest, dstart, dend)
        if (result != null) ToastUtil.showShort(context.getString(R.string.input_over_length, max))
        return result
    }
}
