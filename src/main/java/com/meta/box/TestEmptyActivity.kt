/*
 * Bare activity that shows the activity_main layout and adds no behaviour; focus changes simply go
 * to the superclass.
 */
package com.meta.box

import android.app.Activity
import android.os.Bundle
import com.tools.growth.wydhd.nearme.gamecenter.R

class TestEmptyActivity:Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
