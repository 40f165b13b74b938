/*
 * Stateless singleton Matisse OnSelectedListener whose callback ignores every selection change and
 * leaves both lists untouched.
 */
package com.meta.community.usermessage

import android.net.Uri

import com.zhihu.matisse.listener.OnSelectedListener

object NoOpSelectedListener : OnSelectedListener {
    override fun onSelected(uriList: MutableList<Uri>, pathList: MutableList<String>) {
        // 选择变化无需处理，结果在 onActivityResult 中获取
    }

}
